/*
 * Modal dialog that asks for a name and cannot be cancelled by the user. It stores the trimmed
 * input in a static field after every edit, and sizes its title area to nine tenths of the screen
 * width.
 */
package com.evdedor.qdd.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evdedor.qdd.R;

public class ChooseNameDialog extends Dialog {
    private Context context;
	private int theme;
	/**
	 * Static, so the input of the most recently created dialog is reachable from other classes;
	 * each onCreate overwrites it.
	 */
	public static EditText et_name;
	/**
	 * Shared by all instances and refreshed after every change, with surrounding spaces trimmed.
	 */
	private static String name;
	public ChooseNameDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		this.theme=theme;
		setCancelable(false);
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_name);
		
		View update_layout=findViewById(R.id.update_layout_title);	
		et_name=(EditText) findViewById(R.id.et_name);
		Button  btn_cancel=(Button) findViewById(R.id.btn_cancel);
		Button  btn_now=(Button) findViewById(R.id.btn_now);
		
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                name=s.toString().trim();
			}
		});
		
		
	    
		// 获取窗口像素密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int diswidth = dm.widthPixels;// 屏幕宽度,单位为像素
				
		// Dialog 获取布局大小
		ViewGroup.LayoutParams lp1 = update_layout.getLayoutParams();

		// 根据不同分辨率设置	dialog 窗口大小
		lp1.width=(diswidth*9)/10;
		update_layout.setLayoutParams(lp1);
		Log.d("输出布局的宽度", ">>>>>>>>>>"+lp1.width);
		
		
	}
    
}
