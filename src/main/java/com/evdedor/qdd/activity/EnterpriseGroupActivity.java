/*
 * Lists the members of the user's enterprise group, whose id and name come from the "userinfo"
 * preferences, and fetches the caller's own role in that group. A role of 1 shows the add button,
 * which opens member search, and lets a tap on a member open the settings screen for that member.
 * Both requests run in logicDispose and again in every onResume. grouproleid is shared between the
 * rights callback and onItemClick; it stays 0 until a rights response succeeds, so taps do nothing
 * before then.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.EnterpriseGroupAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.EnterpriseGroupList;
import com.evdedor.qdd.model.UserRight;
import com.evdedor.qdd.model.parser.EnterpriseGroupListParser;
import com.evdedor.qdd.model.parser.UserRightParse;

import java.util.List;
import java.util.TreeMap;

public class EnterpriseGroupActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_back;
	private ListView lv_list;
	private List<EnterpriseGroupList.EnterpriseGroup> list;
	private EnterpriseGroupAdapter adapter;
	/**群组id*/
	private String groupid;
	/**群组名称*/
	private String groupname;
	private TextView tv_groupname;
	/**添加人员*/
	private ImageView iv_add;
	/**用户权限id*/
	private int grouproleid;
	private String usercode;
	private String userid;
	public static EnterpriseGroupActivity instance;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_enterprisegroup);
	}

	@Override
	public void initView() {
		instance = this;
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		iv_add = (ImageView) findViewById(R.id.iv_add);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		iv_add.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		groupid = SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", "");
		groupname = SPUtils.getStringPreference(context, "userinfo", "qddgroupname", "");
		// The group name is set only when it is non-empty; otherwise the title keeps the text from
		// the layout.
		if (groupname != null && !"".equals(groupname)){
			tv_groupname.setText(groupname);
		}
		usercode = SPUtils.getStringPreference(context, "userinfo","usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid","");
		getUsergroup();
		GetUserRights();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_add:
			// The member search screen gets the group id under "UserGroupID", the same key the
			// list and rights requests use.
			Intent intent=new Intent(this,GroupSearchActivity.class);
			intent.putExtra("UserGroupID", groupid);
			intent.putExtra("groupname", groupname);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

		private void getUsergroup() {
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			treeMap.put("UserID", userid);
			treeMap.put("usercode", usercode);
			treeMap.put("UserGroupID", groupid);
			DataRequest dr = new DataRequest();
			dr.url = Constants.APP_DOMAIN + Constants.GETUSERGROUPLIST_DO;
			dr.showDialgFlag = false;
			dr.jsonParse = new EnterpriseGroupListParser();
			dr.requestParams = new RequestParams(treeMap);
			dr.requestMethod = 1;
			buildData(dr, new DataCallback<EnterpriseGroupList>() {
				@Override
				public void processData(EnterpriseGroupList data,boolean success) throws Exception {
					if (success) {
						list = data.getGroupuserlist();
						// With a null or empty member list, no new adapter is set on the view.
						if (list != null && list.size() > 0) {
							adapter = new EnterpriseGroupAdapter(context, list);
							lv_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else{
						Utils.showToast(EnterpriseGroupActivity.this,data.getMsg(), false);
					}
				}
			});
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 管理人员设置
		if (grouproleid == 1){
			Intent intent = new Intent(this, EnterpriseSetActivity.class);
			// All the extras come from the tapped row; its user id is turned into a String, and
			// the role, mobile number, report flag and nickname are passed as they are.
			intent.putExtra("joinuserid",String.valueOf(list.get(position).getUserid()));
			intent.putExtra("grouproleid",list.get(position).getGrouproleid());
			intent.putExtra("mobile",list.get(position).getMobile());
			intent.putExtra("isviewreport",list.get(position).isIsviewreport());
			intent.putExtra("nickname",list.get(position).getNickname());
			startActivity(intent);
		}
	}
	
	/**
	 * 获取组织架构用户权限
	 */
	private void GetUserRights() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", groupid);
		// JoinUserID is set to the caller's own userid, so the rights returned are those of the
		// signed-in user in this group.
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
					grouproleid = data.getGrouproleid();// 用户权限
					// 如果是企业管理员
					if (grouproleid == 1) {
						iv_add.setVisibility(View.VISIBLE);
					} else {
						iv_add.setVisibility(View.GONE);
					}
				} else {
					Utils.showToast(EnterpriseGroupActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// The ids are re-read from preferences and both requests are sent again on every resume,
		// so a first launch sends them twice: once from logicDispose and once here.
		usercode = SPUtils.getStringPreference(context, "userinfo","usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid","");
		getUsergroup();
		GetUserRights();
		MyLogUtil.LogD("zyf", "entergrouponResume");
		super.onResume();
	}
}
