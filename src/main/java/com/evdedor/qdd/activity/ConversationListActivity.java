/*
 * Conversation-list tab that shows either the conversation list or a hint layout, depending on the
 * "ifConnect" Intent extra. Its add button opens a popup menu that can start a RongIM private
 * chat. The search icon slides up before opening the search page, and slides back in
 * onActivityResult using the shared y. Back presses go through exit(), which finishes the screen
 * only on a second press within two seconds.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.Utils;

import io.rong.imkit.RongIM;

public class ConversationListActivity extends DefaultActivity implements
		View.OnClickListener {
	private ImageView iv_add;
	/**搜索按钮*/
	private ImageView iv_search;
	private RelativeLayout rl_0;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;
	private ImageView tab_0;
	private ImageView tab_1;
	private ImageView tab_2;
	private ImageView tab_3;
	private TextView radio_text0;
	private TextView radio_text1;
	private TextView radio_text2;
	private TextView radio_text3;
	/**pop popupmenu*/
	private PopupMenu popupMenu;
	/**会话列表 */
	private LinearLayout ll_conversation_list;
	private LinearLayout ll_hint;
	/**跳入搜索页面使用*/
	private float y;
	/**融云连接状态 1 成功 0 失败*/
	private int ifConnect=0;

	private boolean isExit = false;
	
	@Override
	public void initView() {
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_search=(ImageView) findViewById(R.id.iv_search);
		ll_conversation_list=(LinearLayout) findViewById(R.id.ll_conversation_list);
		ll_hint=(LinearLayout) findViewById(R.id.ll_hint);
	}
	@Override
	public void logicDispose() {
		//根据融云连接状态，判定显示哪个布局
		ifConnect=getIntent().getIntExtra("ifConnect", 1);
		Log.d("lth", "ConversationListActivity ifConnect:"+ifConnect);
		if(ifConnect==0){
			ll_conversation_list.setVisibility(View.GONE);
			ll_hint.setVisibility(View.VISIBLE);
			Utils.showToast(context, "融云连接失败，暂时无法聊天！", false);
		}else{
			ll_hint.setVisibility(View.GONE);
			ll_conversation_list.setVisibility(View.VISIBLE);
		}
	}

	

	@Override
	public void listener() {
		iv_add.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// The menu is built and inflated only on the first click, then reused; it stays
			// anchored to the view passed on that first click.
			if (popupMenu==null) {
				popupMenu = new PopupMenu(this, v);
				popupMenu.getMenuInflater().inflate(R.menu.webview_settings, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.chat:
							// The chat is started only when RongIM returns an instance; otherwise
							// the tap does nothing.
							if (RongIM.getInstance() != null) {
							   RongIM.getInstance().startPrivateChat(ConversationListActivity.this, "22", "自己");
							 }	
							break;
						default:
							break;
						}
						// Returning false reports the item click as not consumed to PopupMenu.
						return false;
					}
				});
			}
				popupMenu.show();
			break;
		case R.id.iv_search:
			//平移动画，跳入search页面
			// The search box slides up by its distance from the top, to where the search page shows it.
			y = ((View) iv_search.getParent()).getTop();
			// Same slide as on the contact screen: the icon rises by its parent's top offset over
			// 500 ms and stays there until onActivityResult reverses it.
			TranslateAnimation  animation=new TranslateAnimation(0, 0, 0, -y);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent=new Intent();
			    	intent.setClass(getApplicationContext(), SearchContentActivity.class);
			    	intent.putExtra("type", "0");
			    	startActivityForResult(intent, 100);
			        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
					
				}
			});
			iv_search.startAnimation(animation);
			break;
		default:
			break;
		}
	}
	/**
	 * The first press sets isExit, shows a toast and posts a reset 2000 ms later. For example, a
	 * press at 0 s followed by one at 1.5 s finishes the screen, while a second press at 2.5 s
	 * only shows the toast again.
	 */
	public void exit() {  
        if (!isExit) {  
            isExit = true;  
            Utils.showToast(context, "再按一次返回键退出示例应用", false);  
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {  
            finish();  
        }  
    }  

	@Override
	public void onBackPressed() {  
	    // super.onBackPressed is not called, so back never closes this screen directly, only
	    // through exit().
	    exit();
	}  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//根据search页面跳回时 ，进行动画调整
		TranslateAnimation  animation=new TranslateAnimation(0, 0, -y, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		iv_search.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
