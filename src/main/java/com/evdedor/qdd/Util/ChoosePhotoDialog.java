/*
 * Dialog offering two clickable option rows, each click handed to a ChoosePhotoListener together
 * with the tapped row. With type 1, it replaces the layout's texts with a prompt for how to handle
 * a picture and the options enlarge and delete. Its title area is sized to nine tenths of the
 * screen width.
 */
package com.evdedor.qdd.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.R;

public class ChoosePhotoDialog extends Dialog  implements View.OnClickListener{
   private Context  context;
   private int  theme;
   private LinearLayout ll_photo,ll_camer;
   public ChoosePhotoListener  listener;
   /**
    * Stays 0 unless the four-argument constructor sets it; only the value 1 changes the labels.
    */
   private int type;
    
   public ChoosePhotoDialog(Context context, int theme,ChoosePhotoListener listener) {
		super(context, theme);
		this.context=context;
		this.theme=theme;
		this.listener=listener;
	}
   
   public ChoosePhotoDialog(Context context, int theme,ChoosePhotoListener listener,int type) {
		super(context, theme);
		this.context=context;
		this.theme=theme;
		this.listener=listener;
		this.type=type;
	}
   
@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_photolayout);
		View update_layout=findViewById(R.id.update_layout_title);
		
		if(type==1){
			TextView tv_title=(TextView) findViewById(R.id.tv_title);
			TextView choose_1=(TextView) findViewById(R.id.choose_1);
			TextView choose_2=(TextView) findViewById(R.id.choose_2);
			tv_title.setText("请选择图片处理方式");
		    choose_1.setText("放大图片");
		    choose_2.setText("删除图片");
		}
		
		ll_photo=(LinearLayout) findViewById(R.id.ll_photo);
		ll_camer=(LinearLayout) findViewById(R.id.ll_camer);
		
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
	    
		ll_photo.setOnClickListener(this);
		ll_camer.setOnClickListener(this);
		
}
/**
 * The tapped view is the only thing passed on, so the listener must distinguish ll_photo from
 * ll_camer through it.
 */
@Override
	public void onClick(View v) {
	   listener.onclick(v);
	}



/**
 * Callback for both option rows; onclick receives the row that was tapped.
 */
public static interface ChoosePhotoListener{
    public void onclick(View v);
   }
}
