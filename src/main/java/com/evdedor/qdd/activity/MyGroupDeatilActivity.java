/*
 * Shows a group's name, its member grid and the user's own nickname, and lets the user leave or
 * dissolve the group. logicDispose reads groupid and groupname from the intent and the credentials
 * from the "userinfo" preferences, then fires the rights and member-list requests. The rights
 * reply sets grouproleid and enables the delete button. A later tap dissolves the group when the
 * role id is 1 and leaves it otherwise. Either success removes the RongIM group conversation and
 * finishes both this activity and the one held in ConversationActivity.instence.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.GroupgridviwlistAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.UserRight;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.UserGroupListParser;
import com.evdedor.qdd.model.parser.UserRightParse;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.TreeMap;

public class MyGroupDeatilActivity extends DefaultActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView tv_groupname;
	private TextView tv_groupsize;
	private TextView tv_mynickname;
	private GridView gridview;
	private String groupname;
	private String groupid;
	private String usercode;
	private String userid;
	private List<UserGroupList.UserGroup> list;
	private GroupgridviwlistAdapter adpter;
	private Button btn_deletegroup;
	/**
	 * Stays 0 until the rights reply arrives; the delete button is disabled until then, so a tap
	 * never acts on the default.
	 */
	private int grouproleid;
	private String nickname;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mygroupdeatil);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_groupsize = (TextView) findViewById(R.id.tv_groupsize);
		tv_mynickname = (TextView) findViewById(R.id.tv_mynickname);
		gridview = (GridView) findViewById(R.id.choose_gridview1);
		btn_deletegroup = (Button) findViewById(R.id.btn_deletegroup);
		// Enabled once the rights answer tells whether delete dissolves the group or leaves it.
		btn_deletegroup.setEnabled(false);

	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		btn_deletegroup.setOnClickListener(this);
		
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		groupname = intent.getStringExtra("groupname");
		tv_groupname.setText(groupname);
		usercode = SPUtils
				.getStringPreference(context, "userinfo", "usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo",
				"userid", "");
		nickname = SPUtils.getStringPreference(context, "userinfo",
				"nickname", "");
		tv_mynickname.setText(nickname);
		// The two requests are independent and their replies may arrive in either order, so the
		// member grid can fill before the button is enabled.
		GetUserRights();
		getUsergrouplist();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_deletegroup:
			// Role id 1 dissolves the whole group; any other value only removes this user.
			if(grouproleid==1){
				DropUserGroup();
			}else{
				UserLeaveGroup();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the member list without a dialog. On success the count label is the list size plus
	 * "人", so five members show "5人". A null or empty list leaves the grid and count as they were.
	 */
	private void getUsergrouplist() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", groupid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERGROUPLIST_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new UserGroupListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<UserGroupList>() {
			@Override
			public void processData(UserGroupList data,
					boolean success) throws Exception {
				if (success) {
					list = data.getGroupuserlist();
					if(list!=null&&list.size()>0){
						tv_groupsize.setText(list.size()+"人");
						adpter = new GroupgridviwlistAdapter(context, list);
						gridview.setAdapter(adpter);
						adpter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

	/**
	 * Sends the user's own id as JoinUserID, so the reply describes this user's role in the group.
	 * On failure the message is toasted and the delete button stays disabled.
	 */
	private void GetUserRights() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", groupid);
		treeMap.put("JoinUserID", userid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERRIGHTS_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new UserRightParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<UserRight>() {
			@Override
			public void processData(UserRight data, boolean success)
					throws Exception {
				if (success) {
					grouproleid=data.getGrouproleid();
					btn_deletegroup.setEnabled(true);
				} else {
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}
	/**
	 * Sends the user's own id as JoinUserID to remove just this member. On success it removes the
	 * local RongIM group conversation, toasts the server message, then finishes this activity and
	 * the one in ConversationActivity.instence. On failure it only toasts.
	 */
	private void UserLeaveGroup() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", groupid);
		treeMap.put("JoinUserID", userid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.USERLEAVEGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid);
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
					finish();
					ConversationActivity.instence.finish();
				} else {
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}
	/**
	 * Same flow as UserLeaveGroup but without JoinUserID, asking the server to drop the whole
	 * group; success clears the local conversation and closes both screens.
	 */
	private void DropUserGroup() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", groupid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.DROPUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid);
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
					finish();
					ConversationActivity.instence.finish();
				} else {
					Utils.showToast(MyGroupDeatilActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}
}
