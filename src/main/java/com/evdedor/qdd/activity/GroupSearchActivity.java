/*
 * Lists the user's friends so that one can be added to the group whose id and name arrive as the
 * "UserGroupID" and "groupname" extras. logicDispose reads those extras and the credentials, then
 * searchFriendList fetches the friend list, caches the raw response and fills the ListView.
 * Tapping a row posts that friend's id with the group id to the join endpoint and closes the
 * screen on success. The search icon animation works as on the group list screen, but it opens
 * SearchContentActivity with type "2" and the group id. A static instance field points to the live
 * screen from initView until its own onDestroy.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.SearchListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.FriendInfo;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.FriendInofParser;

import java.util.List;
import java.util.TreeMap;

/**
 * 
* <p>Title: GroupSearchActivity</p>  
* <p>Description: 群组好友搜索</p>  
 */
public class GroupSearchActivity extends DefaultActivity implements View.OnClickListener, 
AdapterView.OnItemClickListener{

	private LinearLayout ll_back;
	private TextView tv_title;//群名称
	private ImageView iv_search;
	private ListView lv_list_message;
	private String groupname;
	private String groupid;
	private String userid;
	private String usercode;
	private SearchListAdapter SLAdapter;
	private float y;//搜索框位移
	private List<FriendInfo.Friend> friendlist;
	/**
	 * Set in initView and cleared in onDestroy only if it still refers to this activity, so an
	 * older screen being destroyed does not wipe a newer one's reference.
	 */
	public static GroupSearchActivity instance=null;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_groupsearch);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Compares against this, so a later GroupSearchActivity that replaced instance keeps it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_list_message = (ListView) findViewById(R.id.lv_list_message);
		instance=this;
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		lv_list_message.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		Intent intent=getIntent();
		groupid=intent.getStringExtra("UserGroupID");
		groupname=intent.getStringExtra("groupname");
		tv_title.setText(groupname);
		
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid=SPUtils.getStringPreference(context, "userinfo", "userid","");
		searchFriendList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_search:
			// The search box slides up by its distance from the top, to where the search page shows it.
			y = ((View) iv_search.getParent()).getTop();
			TranslateAnimation animation=new TranslateAnimation(0.0F, 0.0F, 0.0F, -y);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Opens the search page only after the slide ends, and request code 100
					// returns control to onActivityResult, which slides the icon back.
					Intent intent=new Intent();  
					intent.setClass(getApplicationContext(), SearchContentActivity.class);  
					intent.putExtra("type", "2");
					intent.putExtra("UserGroupID", groupid);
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
	 * 搜索页返回后将搜索图标移回原位
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reverses the slide from -y to 0 for any request code or result code.
		TranslateAnimation animation=new TranslateAnimation(0.0F, 0.0F, -y, 0.0F);
			animation.setDuration(500);
			animation.setFillAfter(true);
			iv_search.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 搜索好友列表
	 */
	private void searchFriendList(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("usercode", usercode);
		treeMap.put("UserId", userid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETFRIENDLIST_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new FriendInofParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod=1;
		buildData(dr, new DataCallback<FriendInfo>() {

			@Override
			public void processData(FriendInfo data, boolean success)
					throws Exception {
				if (success) {
					friendlist = data.getUserlist();
					// The raw response is cached under "friendlist" even when the parsed list is
					// empty.
					SPUtils.setStringPreferences(context, "userinfo", "friendlist", dr.content);
					// With a null or empty list the user only sees a toast, and any earlier
					// adapter stays on the ListView.
					if(friendlist!=null && friendlist.size()>0){
						SLAdapter=new SearchListAdapter(GroupSearchActivity.this, friendlist);
						lv_list_message.setAdapter(SLAdapter);
						SLAdapter.notifyDataSetChanged();
					}else{
						Utils.showToast(GroupSearchActivity.this, "您暂未添加好友，赶快添加吧！", false);
					}
				}else{
					Utils.showToast(GroupSearchActivity.this, data.getMsg(), false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addGroupUser(position);
	}
	
	/**
	 * 添加好友进群
	 * @param position
	 */
	private void addGroupUser(int position){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// The rows come from an adapter built from friendlist, so a tapped position always indexes
		// that same list.
		treeMap.put("JoinUserID", String.valueOf(friendlist.get(position).getFriendid()));
		treeMap.put("UserGroupID", groupid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserID", userid);
		
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.USERJOINGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod=1;
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(GroupSearchActivity.this, "加入成功", false);
					// Closes only after a successful add; on failure the screen stays open so
					// another friend can be chosen.
					finish();
				}else{
					Utils.showToast(GroupSearchActivity.this, data.getMsg(), false);
				}
			}
		});
	}
}
