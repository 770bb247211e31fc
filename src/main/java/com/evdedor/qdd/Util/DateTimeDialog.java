/*
 * Date-selection dialog that opens its DatePicker on today's date and sizes its title area to nine
 * tenths of the screen width. Clicks on the OK button are forwarded to a DateTimeListener.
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
import android.widget.DatePicker;

import com.evdedor.qdd.R;

import java.util.Calendar;

public class DateTimeDialog  extends Dialog  implements android.view.View.OnClickListener {

	private Context context;
	private int theme;
	private Button btn_OK;
	private DatePicker date_picker;
	private DateTimeListener listener;
	public DateTimeDialog(Context context, int theme,DateTimeListener listener) {
		super(context, theme);
		this.context=context;
		this.theme=theme;
		this.listener=listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_dialog);
		View update_layout=findViewById(R.id.update_layout_title);	
		btn_OK=(Button) findViewById(R.id.btn_OK);
		date_picker=(DatePicker) findViewById(R.id.date_picker);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, which is what DatePicker.init expects, so January goes in
		// as 0. No date-change listener is attached.
		date_picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
		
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
		btn_OK.setOnClickListener(this);
	}
	/**
	 * Only btn_OK registers this dialog as its click listener here. The private picker is not
	 * handed to the listener.
	 */
	@Override
	public void onClick(View v) {
		listener.onclick(v);
		
	}
	
	/**
	 * Callback for the OK button; it receives the clicked view.
	 */
	public static interface DateTimeListener{
		public void onclick(View v);
	}

}
