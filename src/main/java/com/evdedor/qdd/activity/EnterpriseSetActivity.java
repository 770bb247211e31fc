/*
 * Screen for managing one member of a group: it shows the member's mobile number and nickname,
 * loads the group's role types and checks the member's current role, and offers saving a new role,
 * toggling whether the member's report can be viewed, and removing the member or dissolving the
 * group. logicDispose reads the stored user credentials and the intent extras, then
 * GetGroupRoleType fills list and map, which TypeAdapter renders. onItemClick rewrites map and
 * type, and SetGroupRole later sends that type. Every server action builds a sorted parameter map
 * and a DataRequest and passes them to buildData; its callback shows the server's message on
 * failure.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.TypeAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.VerifyType;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.VerifyTypeParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EnterpriseSetActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout ll_cancel;
	private TextView tv_num;
	private TextView tv_name;
	private ListView lv_list;
	private ImageView iv_set;
	private TextView tv_username;
	private Button btn_delete;
	/**
	 * userid, usercode and groupid come from the "userinfo" preferences. joinuserid, mobile and
	 * nickname come from the intent. joinuserid is the member being managed, and its equality with
	 * userid decides what the delete button does.
	 */
	private String mobile,nickname,usercode,userid,joinuserid,groupid;
	/**
	 * isviewreport only seeds the starting state. isclick tracks the current view-report state and
	 * flips only after the server confirms a change.
	 */
	private boolean isviewreport,isclick;
	private TypeAdapter adpter;
	/**
	 * Stays null until GetGroupRoleType succeeds with a non-empty list; onItemClick reads it by
	 * position.
	 */
	private List<VerifyType.Verify> list;
	private TextView tv_save;
	//类型列表中各项的选中状态
	Map<Integer,Boolean> map=new HashMap<Integer,Boolean>();
	/**
	 * Role id from the intent, 0 when absent, then the role tapped in the list. It picks the
	 * checked list entry and is sent as GroupRoleID on save.
	 */
	private int type;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_enterpriseset);
	}

	@Override
	public void initView() {
		ll_cancel=(LinearLayout) findViewById(R.id.ll_cancel);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_name=(TextView) findViewById(R.id.tv_name);
		lv_list=(ListView) findViewById(R.id.lv_list);
		iv_set=(ImageView) findViewById(R.id.iv_set);
		tv_username=(TextView) findViewById(R.id.tv_username);
		btn_delete=(Button) findViewById(R.id.btn_delete);
		tv_save=(TextView)findViewById(R.id.tv_save);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid=SPUtils.getStringPreference(context,"userinfo","userid","");
		groupid=SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", "");
		Intent intent=getIntent();
		joinuserid=intent.getStringExtra("joinuserid");
		// Falls back to 0 when the extra is absent, so no entry is checked unless some role type
		// has typeid 0.
		type=intent.getIntExtra("grouproleid", 0);
		mobile=intent.getStringExtra("mobile");
		nickname=intent.getStringExtra("nickname");
		isviewreport=intent.getBooleanExtra("isviewreport", false);
		tv_num.setText(mobile);
		tv_name.setText(nickname);
		tv_username.setText(nickname);
		// The icon and isclick are set together so that SetViewReport sends the opposite of the
		// state shown.
		if(isviewreport){
			iv_set.setBackgroundResource(R.drawable.enterprise_2);
			isclick = true;
		}else{
			iv_set.setBackgroundResource(R.drawable.enterprise_1);
			isclick = false;
		}
		// Runs after type is read, because the callback compares each typeid against type to build
		// the checked state.
		GetGroupRoleType();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			SetGroupRole();
			break;
		case R.id.ll_cancel:
			finish();
			break;
		case R.id.iv_set:
			SetViewReport();
			break;
		case R.id.btn_delete:
			// If the managed member is the logged-in user, the button dissolves the whole group;
			// otherwise it removes that member. userid defaults to "" rather than null, so equals
			// is always callable.
			if(userid.equals(joinuserid)){
				DropUserGroup();
			}else{
				UserLeaveGroup();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only existing keys are rewritten, so exactly the tapped position becomes true. For
		// example, tapping position 2 of four entries gives {0:false, 1:false, 2:true, 3:false}.
		for (Integer itr : map.keySet()) {
			map.put(itr, itr == position);
		}
		// The new role is only held locally until the save button sends it through SetGroupRole.
		type = list.get(position).getTypeid();
		adpter.notifyDataSetChanged();
	}

	/**
	 * 获取群成员类型
	 */
	private void GetGroupRoleType(){
		// Fetches the role types for group type "1" and marks the entry matching type.
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		treeMap.put("GroupTypeID","1");
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.GETGROUPROLETYPE_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new VerifyTypeParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<VerifyType>() {
			@Override
			public void processData(VerifyType response,boolean resultFlag) throws Exception {
				if (resultFlag) {
					list=response.getTypelist();
					// An empty or null list leaves the ListView without an adapter, so the screen
					// shows no roles.
					if(list!=null&&list.size()>0){
						for(int i=0;i<list.size();i++){
							// Example: with type 3 and typeids [1, 2, 3], map becomes {0:false,
							// 1:false, 2:true}.
							if(type==list.get(i).getTypeid()){
								map.put(i, true);
							}else{
								map.put(i, false);
							}
						}
					adpter = new TypeAdapter(context, list,map);
					lv_list.setAdapter(adpter);
					adpter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	
	/**
	 * 设置人员类型
	 */
	private void SetGroupRole(){
		// Sends the role chosen in the list, or the intent's grouproleid if nothing was tapped,
		// and closes the screen on success.
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		treeMap.put("UserGroupID",groupid);
		treeMap.put("JoinUserID",joinuserid);
		// type is sent as a decimal string, so 0 becomes "0".
		treeMap.put("GroupRoleID",String.valueOf(type));
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.SETGROUPROLE_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<Base>() {
			@Override
			public void processData(Base response,boolean resultFlag) throws Exception {
				if (resultFlag) {

					Utils.showToast(EnterpriseSetActivity.this, "设置成功", false);
					finish();
				} else {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	
	/**
	 * 设置或取消设置 查看成员定位轨迹
	 */
	private void SetViewReport(){
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		// Reads the same preference key that logicDispose stored in groupid.
		treeMap.put("UserGroupID",SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", ""));
		treeMap.put("JoinUserID",joinuserid);
		// Requests the opposite of the current state: "0" when viewing is on and "1" when it is
		// off.
		if(isclick){
		treeMap.put("ViewReportID","0");
		}else{
		treeMap.put("ViewReportID","1");
		}
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.SETVIEWREPORT_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<Base>() {
			@Override
			public void processData(Base response,boolean resultFlag) throws Exception {
				if (resultFlag) {
					// The icon and flag flip only on success, so they keep matching the server
					// after a failed request.
					if(isclick){
						iv_set.setBackgroundResource(R.drawable.enterprise_1);
						isclick = false;
					}else{
						isclick = true;
						iv_set.setBackgroundResource(R.drawable.enterprise_2);
					}
					Utils.showToast(EnterpriseSetActivity.this, "设置成功", false);
				} else {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	
	/**
	 * 解散群
	 */
	private void DropUserGroup(){
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		treeMap.put("UserGroupID",groupid);
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.DROPUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<Base>() {
			@Override
			public void processData(Base response,boolean resultFlag) throws Exception {
				if (resultFlag) {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
					// pageIndex 2 selects the 企点 page of MainActivity, per the inline comment.
					Intent intent=new Intent(EnterpriseSetActivity.this,MainActivity.class);
					intent.putExtra("pageIndex", 2);//代表跳转到企点界面
					startActivity(intent);
					finish();
					// Also closes the group screen through its static instance, because the
					// dissolved group no longer exists.
					EnterpriseGroupActivity.instance.finish();
				} else {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	
	/**
	 * 将成员移出群
	 */
	private void UserLeaveGroup(){
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		treeMap.put("UserGroupID",groupid);
		treeMap.put("JoinUserID",joinuserid);
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.USERLEAVEGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<Base>() {
			@Override
			public void processData(Base response,boolean resultFlag) throws Exception {
				if (resultFlag) {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
					// Closes the screen after the member is removed, returning to the previous
					// screen.
					finish();
				} else {
					Utils.showToast(EnterpriseSetActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	
	

}
