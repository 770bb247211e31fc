/*
 * Process-wide singleton that shows and hides a loading dialog with a frame animation. init must
 * run before getInstance, which otherwise returns null, and later init calls keep the first
 * context. Each show builds a new dialog, and close dismisses only the one from the latest show.
 */
package com.evdedor.qdd.Util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;

import com.evdedor.qdd.R;

/**
 * @description 面板管理器，用来显示loading
 */
public class PanelManager {
	
	private static PanelManager instance;
	private LoadingDialog loadingDialog;
	private ImageView img_loading;
	private Context mContext;
	private LayoutInflater inflater;
	private AnimationDrawable animationDrawable;
	
	public static void init(Context context){
		if(instance == null){
			instance = new PanelManager(context);
		}
	}
	
	public static PanelManager getInstance(){
		return instance;
	}
	
	private PanelManager(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void show(Context context){
		Log.d("输出是否有调用显示沙漏", ">>>>>>>>>>>>>>");
		//显示loading对话框
		loadingDialog = new LoadingDialog(context,R.style.loading_dialog);
		loadingDialog.show();
		
		Window window = loadingDialog.getWindow();
		// Set after show() because AlertDialog installs its own layout when it is first shown,
		// which would replace content set earlier.
		window.setContentView(R.layout.loading_layout);
		img_loading = (ImageView) window.findViewById(R.id.img_loading);
		img_loading.setImageResource(R.drawable.loading_anim);
		// The cast requires loading_anim to be an animation-list drawable.
		animationDrawable = (AnimationDrawable)img_loading.getDrawable();
		animationDrawable.start();
	}
	
	public void close(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}		
	}
}
