/*
 * Builds a non-cancelable prompt dialog whose title, body and two button labels depend on a type
 * string, optional version text and a force-update flag. The three constructors only store these
 * values. onCreate inflates the layout and applies the labels for the type. It then lets the force
 * flag and any non-empty title or body override those labels, and sizes the panel to nine tenths
 * of the screen width. Both buttons report clicks to the caller's UpdateListener, which must tell
 * them apart by view id and dismiss the dialog itself.
 */
package com.evdedor.qdd.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdedor.qdd.R;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener {
		
		/**
		 * 提示弹出框
		 * type:   1.update―>"马上升级"  2.quit―>"确定退出"
		 */
		private int theme;
		private Context context;
		private String versionTitle = "";
		private String versionText = "";
		private boolean isForceUpdate = false;
		private UpdateListener updatelistener;
		private String type;
		public static final String CMD_SETNETWORK = "setnetwork";
		
		public UpdateDialog(Context context, int theme, String type, UpdateListener updatelistener) {
			super(context, theme);
			this.context = context;
			this.theme = theme;
			this.type = type;
			this.updatelistener = updatelistener;
			// With cancelable off, back presses and outside touches do not close the dialog, so
			// only the listener's handling of a button can.
			setCancelable(false);
		}
		public UpdateDialog(Context context, int theme, String type, UpdateListener updatelistener,
				String versionTitle, String versionText) {
			super(context, theme);
			this.context = context;
			this.theme = theme;
			this.type = type;
			this.updatelistener = updatelistener;
			this.versionTitle = versionTitle;
			this.versionText = versionText;
			setCancelable(false);
		}		
		public UpdateDialog(Context context, int theme, String type, UpdateListener updatelistener,
				boolean isForceUpdate, String versionTitle, String versionText) {
			super(context, theme);
			this.context = context;
			this.theme = theme;
			this.type = type;
			this.updatelistener = updatelistener;
			this.isForceUpdate = isForceUpdate;
			this.versionTitle = versionTitle;
			this.versionText = versionText;
			setCancelable(false);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.update_layout);
			View update_layout = findViewById(R.id.update_layout_title);
			TextView update_tv_title = (TextView) findViewById(R.id.update_tv_title);
			TextView update_tv_stands = (TextView) findViewById(R.id.update_tv_stands);
			Button update_now = (Button) findViewById(R.id.btn_update_now);
			Button update_later = (Button) findViewById(R.id.btn_update_later);
			// type must be non-null here or this call throws. Only "error" is compared
			// case-sensitively. "quit" and "error" change the texts but leave the button labels as
			// the layout defines them, and an unknown type changes nothing.
			if (type.equalsIgnoreCase("update")) {
				update_now.setText("马上升级");
				update_later.setText("暂不体验");
			}
			else if (type.equalsIgnoreCase("checkUpdate")) {
				update_now.setText("升级");
				update_later.setText("取消");
			}
			else if (type.equalsIgnoreCase("quit")) {
				update_tv_title.setText("退出提示");
				update_tv_stands.setText("确定退出营业厅吗？");
			}else if (type.equalsIgnoreCase(CMD_SETNETWORK)){
				update_now.setText("设置");
				update_later.setText("取消");
			} else if (type.equals("error")) {
				update_tv_title.setText("错误提示");
				update_tv_stands.setText("获取二维码信息失败！");
			}
			// Checked after the type branches, so a forced update always shows these two labels
			// whatever the type.
			if (isForceUpdate) {
				update_now.setText("马上升级");
				update_later.setText("退出");
			}
			if (versionTitle != null && versionTitle.length() > 0) {
				update_tv_title.setText(versionTitle);
			}
			if (versionText != null && versionText.length() > 0) {
				update_tv_stands.setText(versionText);
			}
			DisplayMetrics  dm = new DisplayMetrics();  
	        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int diswidth = dm.widthPixels;
			ViewGroup.LayoutParams lp1 = update_layout.getLayoutParams();
			// For example, a 1080-pixel-wide display gives 1080 * 9 / 10 = 972 pixels; integer
			// division drops any fraction.
			lp1.width = (diswidth * 9) / 10;
			update_layout.setLayoutParams(lp1);
			Log.d("输出布局的宽度", ">>>>>>>>>>"+ lp1.width);
			
			update_now.setOnClickListener(this);
			update_later.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// Forwards every click unchanged; updatelistener must be non-null or this throws.
			updatelistener.onClick(v);
		}

		public interface UpdateListener{  
		    /**这个方法是为View设置的点击监听器*/  
		    public void onClick(View v);  
		}
		
		
}
