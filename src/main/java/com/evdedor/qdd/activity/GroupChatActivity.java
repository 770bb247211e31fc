/*
 * Shows the signed-in user's groups of type 2 and lets the user open, create or search them. On
 * every onResume the user id and code are reread from the "userinfo" preferences, and getUsergroup
 * posts them to the server. The parsed list fills the ListView and is also installed as the RongIM
 * group-info provider, so findGroupById answers lookups from the same list field the adapter
 * shows. Tapping a row joins that group through RongIMClient and opens its chat on success. The
 * search icon slides up before the search page opens, and onActivityResult slides it back by the
 * same stored distance y.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.GroupListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.GroupList;
import com.evdedor.qdd.model.QddGroup;
import com.evdedor.qdd.model.parser.GroupListParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.util.List;
import java.util.TreeMap;

/**
 * 
* <p>Title: GroupChatActivity</p>  
* <p>Description: 群聊首页</p>  
 */
public class GroupChatActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout ll_back;//返回
	private TextView tv_creat;//创建群
	private ListView group_list;//群列表
	private GroupListAdapter adapter;
	private String userid;
	private String usercode;//用户code
	/**
	 * Replaced on each successful fetch, and read both by the adapter and by findGroupById when
	 * RongIM asks for group info.
	 */
	private List<QddGroup> list;//群组列表
	private ImageView iv_search;//群搜索
	/**
	 * Set in pixels when the search icon is clicked and reused by onActivityResult to undo the
	 * slide; it stays 0 until the first click.
	 */
	private float y;//搜索框位移

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_groupchat);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_creat = (TextView) findViewById(R.id.tv_creat);
		group_list = (ListView) findViewById(R.id.group_list);
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		tv_creat.setOnClickListener(this);
		group_list.setOnItemClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
	}
	
	@Override
	protected void onResume() {
		// Credentials are read here rather than once in logicDispose, so the group list is
		// refetched with the current stored user every time the screen returns to the front.
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode","");
		userid=SPUtils.getStringPreference(context, "userinfo", "userid","");
		getUsergroup();
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		joinGroup(position);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_creat:
			Intent intent=new Intent(this,GroupCreatActivity.class);
			// "2" makes GroupCreatActivity build a chat group rather than an enterprise ("1").
			intent.putExtra("grouptype", "2");
			startActivity(intent);
			break;
		case R.id.iv_search:
			// The search box slides up by its distance from the top, to where the search page shows it.
			y = ((View) iv_search.getParent()).getTop();
			// Moves from 0 to -y on the Y axis; for example, a parent top of 240 px moves the icon
			// up 240 px.
			TranslateAnimation animation=new TranslateAnimation(0.0F, 0.0F, 0.0F, -y);
			animation.setDuration(500);
			// Fill-after keeps the icon drawn at its end position until onActivityResult plays the
			// reverse slide.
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
					// The search page opens only once the slide ends, and request code 100 brings
					// control back to onActivityResult.
					Intent intent=new Intent();  
					intent.setClass(getApplicationContext(), SearchGroupActivity.class);  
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
	 * 获取群组
	 */
	private void getUsergroup(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("GroupTypeID", "2");//群类型（1、企业 2、群组）
		
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new GroupListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod=1;
		buildData(dr, new DataCallback<GroupList>() {

			@Override
			public void processData(GroupList data, boolean success)
					throws Exception {
				if (success) {
					// The raw response body is stored under "grouplist" in "userinfo" before the
					// parsed list is checked, so it is saved even when that list is null.
					SPUtils.setStringPreferences(context, "userinfo", "grouplist", dr.content);
					list = data.getGrouplist();
					// With a null list, the previous adapter and group-info provider stay in
					// place.
					if (list!=null) {
						adapter = new GroupListAdapter(context, list);
						group_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						setGroupInfo();//缓存群组信息
					}
				}else {
					Utils.showToast(GroupChatActivity.this, data.getMsg(), false);
				}
			}
		});
	}

	/**
	 * 缓存群组信息
	 */
	protected void setGroupInfo() {
		// The true flag enables RongIM's caching of the group info that the provider returns.
		RongIM.getInstance().setGroupInfoProvider(new RongIM.GroupInfoProvider() {

			@Override
			public Group getGroupInfo(String groupId) {
				return findGroupById(groupId);
			}
		}, true);
	}   

	/**
	 * 根据群id获取群信息
	 * @param groupId
	 * @return
	 */
	protected Group findGroupById(String groupId) {
		// Linear scan that compares ids as strings, so group 15 matches groupId "15". It returns
		// null when the list is unset, empty or has no match, and the portrait is an empty Uri.
		if(list!=null && list.size()>0){
			for (QddGroup group : list) {
				if (String.valueOf(group.getUsergroupid()).equals(groupId)) {
					return new Group(String.valueOf(group.getUsergroupid()),
							group.getGroupname(),Uri.parse(""));
				}
			}
		}
		return null;
	}
	
	/**
	 * 搜索页返回后将搜索图标移回原位
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plays the slide in reverse, from -y back to 0, for any request code or result code.
		TranslateAnimation animation=new TranslateAnimation(0.0F, 0.0F, -y, 0.0F);
			animation.setDuration(500);
			animation.setFillAfter(true);
			iv_search.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void joinGroup(final int position){
		// The group id and name are read from list at the tapped position, and on success the same
		// position is read again to open the group chat.
		RongIM.getInstance().getRongIMClient().joinGroup(String.valueOf(list.get(position).getUsergroupid()),
				list.get(position).getGroupname(), new RongIMClient.OperationCallback() {
				
				@Override
				public void onSuccess() {
					RongIM.getInstance().startGroupChat(GroupChatActivity.this, String.
							valueOf(list.get(position).getUsergroupid()), 
							list.get(position).getGroupname());
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Utils.showToast(GroupChatActivity.this, errorCode.getMessage(), false);
				}
			});
	}
}
