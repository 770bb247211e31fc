/*
 * Creates either a chat group or an enterprise, chosen by the "grouptype" intent extra.
 * logicDispose reads credentials, switches the title and hint for type "1", and fetches the
 * verification types for that group type, preselecting the first. The map of row positions to
 * checked flags is shared with VerifyListAdapter, and onItemClick rewrites it so only the tapped
 * row is true and stores that row's type id. Submitting posts the name, type and credentials. On
 * success a group is cached in RongIM and the screen closes, while an enterprise id is saved and
 * MainActivity is opened.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.VerifyListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.QddGroup;
import com.evdedor.qdd.model.VerifyType;
import com.evdedor.qdd.model.parser.GroupParser;
import com.evdedor.qdd.model.parser.VerifyTypeParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
* <p>Title: GroupCreatActivity</p>  
* <p>Description: 创建群</p>  
 */
public class GroupCreatActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private LinearLayout ll_back;//返回
	private ListView list_type;//状类列表
	private VerifyListAdapter adpter;
	private String grouptype;//群类型（1、企业 2、群组）
	private TextView tv_creat;//创建
	private EditText et_groupname;//群名称
	private String usercode;
	private String userid;
	private List<VerifyType.Verify> list;//状类列表
	/**
	 * Id of the selected verification type; it stays 0 until the type list loads.
	 */
	private int type;//状类id
	/**
	 * Row position to checked flag, handed to VerifyListAdapter, which is refreshed after every
	 * change to it.
	 */
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private TextView tv_title;
	private LinearLayout ll_text;
	private TextView tv_text;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_groupcreat);
	}
	
	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		tv_creat = (TextView) findViewById(R.id.tv_creat);
		list_type = (ListView) findViewById(R.id.list_type);
		et_groupname = (EditText) findViewById(R.id.et_groupname);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text = (TextView) findViewById(R.id.tv_text);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		tv_creat.setOnClickListener(this);
		list_type.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode","");
		userid=SPUtils.getStringPreference(context, "userinfo", "userid","");
		// The default "2" is overwritten whenever an intent exists, so an intent without the extra
		// leaves grouptype null.
		grouptype="2";
		Intent intent=getIntent();
		if(intent!=null && !"".equals(intent)){
			grouptype=intent.getStringExtra("grouptype");
		}
		// Only "1" changes the layout: the title and hint switch to enterprise wording, ll_text
		// hides and tv_text shows. Any other value keeps the group layout.
		if("1".equals(grouptype)){
			tv_title.setText("创建企业");
			et_groupname.setHint("请输入企业名称（20个字符以内）");
			ll_text.setVisibility(View.GONE);
			tv_text.setVisibility(View.VISIBLE);
		}
		getVerifyType();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_creat:
			String groupname=et_groupname.getText().toString().trim();
			// Because of trim(), a name made only of spaces is rejected with a toast.
			if(groupname!=null && !"".equals(groupname)){
				creatGroup(groupname);
			}else{
				Utils.showToast(GroupCreatActivity.this, "请输入群组名称", false);
			}
			break;
		default:
			break;
		}
	}
	
	private void getVerifyType(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("GroupTypeID", grouptype);
		
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETVERIFYTYPE_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new VerifyTypeParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod=1;
		buildData(dr, new DataCallback<VerifyType>() {

			@Override
			public void processData(VerifyType data, boolean success)
					throws Exception {
				if (success) {
					list = data.getTypelist();
					if (list!=null && list.size()>0) {
						// The first type is preselected so creatGroup has an id even if no row is
						// tapped; three types give map {0=true, 1=false, 2=false}.
						type =list.get(0).getTypeid();
						for (int i = 0; i < list.size(); i++) {
							if (i==0) {
								map.put(i, true);
							}else {
								map.put(i, false);
							}
						}
						adpter = new VerifyListAdapter(context,list,map);
						list_type.setAdapter(adpter);
						adpter.notifyDataSetChanged();
					}
				}else{
					Utils.showToast(GroupCreatActivity.this, data.getMsg(), false);
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every key is revisited and only the tapped position is set true; tapping row 2 turns
		// {0=true, 1=false, 2=false} into {0=false, 1=false, 2=true}.
		Iterator<Integer> it = map.keySet().iterator();
		while(it.hasNext()){
			Integer itr = it.next();
			
			if (itr!=position) {
				map.put(itr, false);
			}else {
				map.put(itr, true);
			}
		}
		type = list.get(position).getTypeid();
		adpter.notifyDataSetChanged();
	}
	
	/**
	 * 创建群(企业)
	 * @param groupname 提交的群组名称
	 */
	private void creatGroup(final String groupname){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		// Sends 0 if the verification types never loaded.
		treeMap.put("VerifyTypeID", String.valueOf(type));//状类id
		treeMap.put("GroupTypeID", grouptype);//群类型（1、企业 2、群组）
		treeMap.put("GroupName", groupname);//群名称
		
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.CREDTUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new GroupParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod=1;
		buildData(dr, new DataCallback<QddGroup>() {

			@Override
			public void processData(QddGroup data, boolean success)
					throws Exception {
				if (success) {
					if ("2".equals(grouptype)) {
						// An id of 0 is not stored, but the RongIM cache refresh, the toast and
						// finish still happen.
						if(data.getUsergroupid()!=0){
							SPUtils.setStringPreferences(context, "userinfo", "usergroupid", 
									String.valueOf(data.getUsergroupid()));
						}
						// Puts the new name into RongIM's group cache directly instead of waiting
						// for a provider lookup.
						RongIM.getInstance().refreshGroupInfoCache(new Group
								(String.valueOf(data.getUsergroupid()), groupname, Uri.parse("")));
						Utils.showToast(GroupCreatActivity.this, "创建群组成功", false);
						finish();
					}else{
						// For enterprises, saving, the toast and navigation all require a nonzero
						// id; with id 0 the screen stays open and shows nothing.
						if(data.getUsergroupid()!=0){
							SPUtils.setStringPreferences(context, "userinfo", "qddusergroupid", 
								String.valueOf(data.getUsergroupid()));
							SPUtils.setStringPreferences(context, "userinfo", "qddgroupname", groupname);
							Utils.showToast(GroupCreatActivity.this, "创建企业组成功", false);
							Intent intent=new Intent(GroupCreatActivity.this,MainActivity.class);
							intent.putExtra("pageIndex", 2);//进入
							startActivity(intent);
							finish();
						}
					}
				}else {
					Utils.showToast(GroupCreatActivity.this, data.getMsg(), false);
				}
			}
		});
	}
}
