/*
 * AlertDialog with a given theme, used by PanelManager as the container for its loading animation.
 */
package com.evdedor.qdd.Util;

import android.app.AlertDialog;
import android.content.Context;

/**  
 * @decription 加载中对话框，点击外部不消失
 */
public class LoadingDialog extends AlertDialog {
		
	
	public LoadingDialog(Context context,int theme){
		super(context,theme);
		setCanceledOnTouchOutside(false);
	}
	
}
