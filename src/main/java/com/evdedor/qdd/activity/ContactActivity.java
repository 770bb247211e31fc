/*
 * Shows the signed-in user's friend list and routes taps to the friend, group and search screens.
 * Each onResume reads usercode from the "userinfo" preferences and calls searchFriendList, whose
 * callback replaces the friendlist field and the list adapter together. onItemClick then indexes
 * that same list. The search icon's slide-up distance is kept in y, so onActivityResult can slide
 * the icon back by the same amount when the search page returns.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.SearchListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.FriendInfo;
import com.evdedor.qdd.model.parser.FriendInofParser;

import java.util.List;
import java.util.TreeMap;

/**
 * 类描述：通讯录
 */

public class ContactActivity extends DefaultActivity implements
		View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{
	/** 没使用*/
	private LinearLayout ll_search;
	/**添加按钮*/
	private ImageView iv_add;
	/**添加好友*/
	private LinearLayout ll_addfriend;
	/**添加群组*/
	private LinearLayout ll_addgroup;
	/**通讯录列表*/
	private ListView lv_list_message;
	/**跳入搜索*/
	private ImageView et_search;
	/**好友列表*/
	private List<FriendInfo.Friend> friendlist;
	/**适配器*/
	private SearchListAdapter SLAdapter;
	/**跳转搜索使用*/
	private float y;
	private static ContactActivity instance;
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
	private String usercode;

	

	@Override
	public void initView() {
		instance=this;
		iv_add = (ImageView) findViewById(R.id.iv_add);
		ll_addfriend=(LinearLayout)findViewById(R.id.ll_addfriend);
		lv_list_message = (ListView) findViewById(R.id.lv_list_message);
		et_search=(ImageView)findViewById(R.id.et_search);
		ll_addgroup = (LinearLayout) findViewById(R.id.ll_addgroup);
	}
	

@Override
protected void onResume() {
	//重启事件，刷新通讯录列表
	usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
	MyLogUtil.LogD("zyf", "ContactActivityonResume()");
	// The usercode field must be read before this call, because searchFriendList puts the field's
	// current value into the request; userid is read inside the method instead.
	searchFriendList();
	
	super.onResume();
}
	@Override
	public void logicDispose() {
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
	}

	@Override
	public void listener() {
		iv_add.setOnClickListener(this);
		ll_addfriend.setOnClickListener(this);
		lv_list_message.setOnItemClickListener(this);
		et_search.setOnClickListener(this);
		ll_addgroup.setOnClickListener(this);
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_contact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent intent=new Intent(this,FindFriendActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.et_search:
			//平移动画，跳转到搜索页面
			// The search box slides up by its distance from the top, to where the search page shows it.
			y = ((View) et_search.getParent()).getTop();
			// The icon moves from its own place to -y on the vertical axis. For example, a parent
			// whose top is 300 px gives a 300 px rise over the 500 ms set below.
			TranslateAnimation  animation=new TranslateAnimation(0, 0, 0, -y);
			animation.setDuration(500);
			// Fill-after keeps the icon at the raised position once the animation ends, so it does
			// not jump back while the search page opens.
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
	  		        // This is called right after the start so that the two custom animations
	  		        // replace the default transition for this launch.
	  		        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
	  				
	  			}
	  		});
	  		et_search.startAnimation(animation);
			break;
		case R.id.ll_addfriend:
			//添加好友
			Intent new_friend_intent=new Intent(this,NewFriendActivity.class);
			startActivity(new_friend_intent);
			break;
		case R.id.ll_addgroup:
			Intent intent_1 = new Intent(this,GroupChatActivity.class);
			startActivity(intent_1);
			break;

		default:
			break;
		}
		
	}
	
	//获取好友列表
		private void searchFriendList(){
			TreeMap<String, String> treeMap=new TreeMap<String, String>();
			treeMap.put("usercode",usercode);
			String userid=SPUtils.getStringPreference(context, "userinfo", "userid", "");
			treeMap.put("UserId",userid);
			DataRequest dr=new DataRequest();
			dr.url=Constants.APP_DOMAIN + Constants.GETFRIENDLIST_DO;
			dr.showDialgFlag=true;
			dr.jsonParse=new FriendInofParser();
			dr.requestParams= new RequestParams(treeMap);
			dr.requestMethod=1;
			// The callback replaces friendlist and the adapter at the same time, so the row
			// positions that onItemClick receives match the list indices.
			buildData(dr, new DataCallback<FriendInfo>() {
				@Override
				public void processData(FriendInfo data, boolean success) throws Exception {
					if(success){
						friendlist=data.getUserlist();
						//将返回的好友列表，保存成json格式
						SPUtils.setStringPreferences(context, "userinfo", "friendlist",dr.content);
						if(friendlist!=null&&friendlist.size()>0){
							SLAdapter=new SearchListAdapter(ContactActivity.this, friendlist);
							lv_list_message.setAdapter(SLAdapter);
							SLAdapter.notifyDataSetChanged();
						}else{
							// With a null or empty list, an adapter over that same list is still
							// set, which clears rows left from an earlier load before the prompt
							// is shown.
							lv_list_message.setAdapter(new SearchListAdapter(ContactActivity.this, friendlist));
							Utils.showToast(ContactActivity.this, "您暂未添加好友，赶快添加吧！", false);
						}
					}else{
						Utils.showToast(ContactActivity.this, data.getMsg(), false);
					}
				}
			});
		}
	
 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		Intent intent = new Intent(this,FriendDeatilActivity.class);
		// The position indexes friendlist directly. The friend id is turned into a String for the
		// extra, while the nickname and photo are passed as they are.
		intent.putExtra("friendid", String.valueOf(friendlist.get(position).getFriendid()));
		intent.putExtra("friendnickname", friendlist.get(position).getNickname());
		intent.putExtra("friendphoto", friendlist.get(position).getUserphoto());
		startActivity(intent);
		
	}
	/**
	 * Runs for any result from request 100. It animates from -y back to 0, using the y stored when
	 * the icon was clicked, so the icon returns to where it started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//再次回到页面时，进行搜索图片变更动画
		TranslateAnimation  animation=new TranslateAnimation(0, 0, -y, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		et_search.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
