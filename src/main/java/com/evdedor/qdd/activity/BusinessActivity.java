/*
 * Acts as the enterprise home screen: it loads the user's enterprise groups, keeps one of them as
 * current, and routes each feature entry either to that feature or to group creation. getUsergroup
 * runs from logicDispose and again from every onResume. Its callback makes the first returned
 * group current and stores its id and name in the "userinfo" preferences, which other screens
 * read. A header tap or the arrow toggles a dropdown list of groups, and picking one in
 * onItemClick changes the current group and stores it the same way. Every feature entry checks
 * usergroupid first, and while it is null or empty the user is sent to GroupCreatActivity with
 * grouptype "1".
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.MyEnterpriseGroupAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.GroupList;
import com.evdedor.qdd.model.QddGroup;
import com.evdedor.qdd.model.parser.GroupListParser;

import java.util.List;
import java.util.TreeMap;

public class BusinessActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ll_account_manger;
	private LinearLayout ll_navigation;
	private LinearLayout ll_group_manger;
	private LinearLayout ll_report_query;
	private TextView tv_group;
	private ImageView iv_choosegroup;
	private RelativeLayout rl_pull;
	private LinearLayout lv_creat;
	private ListView lv_list;
	/**
	 * Groups from the last successful load, in server order; dropdown positions index into it.
	 */
	private List<QddGroup> list;
	private String groupname;
	private MyEnterpriseGroupAdapter adapter;
	private String userid;
	private String usercode;
	/**
	 * True while the group dropdown is shown. Each path that closes it resets this flag, the arrow
	 * image and the two entry rows together.
	 */
	private boolean isopen = false;
	/**
	 * Stays null until the first load succeeds and is set to empty when the user has no groups;
	 * both values make the feature entries open group creation.
	 */
	private String usergroupid;
	private LinearLayout ll_first;
	private LinearLayout ll_second;

	private static BusinessActivity instance;
	private TextView radio_text2;
	private TextView radio_text3;
	private TextView radio_text0;
	private TextView radio_text1;
	private ImageView tab_0;
	private ImageView tab_1;
	private ImageView tab_2;
	private ImageView tab_3;
	private RelativeLayout rl_0;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;
	private RelativeLayout top;
	private LinearLayout ll_invoice;
	private LinearLayout ll_payable_report;

	@Override
	public void initView() {
		instance = this;
		ll_account_manger = (LinearLayout) findViewById(R.id.ll_account_manger);
		ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
		ll_group_manger = (LinearLayout) findViewById(R.id.ll_group_manger);
		ll_report_query = (LinearLayout) findViewById(R.id.ll_report_query);
		tv_group = (TextView) findViewById(R.id.tv_group);
		iv_choosegroup = (ImageView) findViewById(R.id.iv_choosegroup);
		rl_pull = (RelativeLayout) findViewById(R.id.rl_pull);
		lv_creat = (LinearLayout) findViewById(R.id.lv_creat);
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The dropdown starts hidden, matching isopen being false.
		rl_pull.setVisibility(View.GONE);
		ll_first = (LinearLayout) findViewById(R.id.ll_first);
		ll_second = (LinearLayout) findViewById(R.id.ll_second);
		ll_payable_report = (LinearLayout) findViewById(R.id.ll_payable_report);
		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		top = (RelativeLayout) findViewById(R.id.top);
		
		
	}

	@Override
	public void logicDispose() {
		usercode = SPUtils.getStringPreference(context, "userinfo",
				"usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		getUsergroup();
	}

	@Override
	public void listener() {
		ll_account_manger.setOnClickListener(this);
		ll_navigation.setOnClickListener(this);
		ll_group_manger.setOnClickListener(this);
		ll_report_query.setOnClickListener(this);
		iv_choosegroup.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		lv_creat.setOnClickListener(this);
		top.setOnClickListener(this);
		ll_invoice.setOnClickListener(this);
		ll_payable_report.setOnClickListener(this);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_business);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
		case R.id.iv_choosegroup:
			// Opening uses INVISIBLE rather than GONE for the entry rows, so they keep their space
			// and the layout behind the dropdown does not shift.
			if (isopen) {
				isopen = false;
				iv_choosegroup.setBackgroundResource(R.drawable.qdd_up);
				rl_pull.setVisibility(View.GONE);
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.VISIBLE);
			} else {
				isopen = true;
				iv_choosegroup.setBackgroundResource(R.drawable.qdd_down);
				rl_pull.setVisibility(View.VISIBLE);
				ll_first.setVisibility(View.INVISIBLE);
				ll_second.setVisibility(View.INVISIBLE);
			}
			break;
		// The dropdown is closed before leaving for the creation screen. When this screen resumes,
		// getUsergroup reloads so a newly created group appears.
		case R.id.lv_creat:
			Intent intent_creat = new Intent(BusinessActivity.this,
					GroupCreatActivity.class);
			intent_creat.putExtra("grouptype", "1");
			startActivity(intent_creat);
			rl_pull.setVisibility(View.GONE);
			isopen = false;
			iv_choosegroup.setBackgroundResource(R.drawable.qdd_up);
			ll_first.setVisibility(View.VISIBLE);
			ll_second.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_account_manger:
			// A click that arrives before getUsergroup's response sees a null id and also goes to
			// creation.
			if (usergroupid == null || "".equals(usergroupid)) {
				Intent intent3 = new Intent(BusinessActivity.this,
						GroupCreatActivity.class);
				intent3.putExtra("grouptype", "1");
				startActivity(intent3);
			} else {
				Intent intent1 = new Intent(BusinessActivity.this,
						AccountMangerActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.ll_group_manger:
			// 企业群管理
			if (usergroupid == null || "".equals(usergroupid)) {
				Intent intent = new Intent(BusinessActivity.this,
						GroupCreatActivity.class);
				intent.putExtra("grouptype", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(BusinessActivity.this,
						EnterpriseGroupActivity.class);
				startActivity(intent);
			}
			

			break;
		case R.id.ll_report_query:
			if (usergroupid == null || "".equals(usergroupid)) {
				Intent intent = new Intent(BusinessActivity.this,
						GroupCreatActivity.class);
				intent.putExtra("grouptype", "1");
				startActivity(intent);
			} else {
				// 进入报表查询
				Intent intent_query = new Intent(BusinessActivity.this,
						ReportQueryActivity.class);
				startActivity(intent_query);
			}

			break;
		// The payable report and invoice entries follow the same rule as the other feature
		// entries.
		case R.id.ll_payable_report:
			if (usergroupid == null || "".equals(usergroupid)) {
				Intent intent3 = new Intent(BusinessActivity.this,
						GroupCreatActivity.class);
				intent3.putExtra("grouptype", "1");
				startActivity(intent3);
			} else {
				Intent intent_report = new Intent(BusinessActivity.this,
						PayableReportActivity.class);
				startActivity(intent_report);
			}
			
			break;
		case R.id.ll_invoice:
			if (usergroupid == null || "".equals(usergroupid)) {
				Intent intent = new Intent(BusinessActivity.this,
						GroupCreatActivity.class);
				intent.putExtra("grouptype", "1");
				startActivity(intent);
			} else {
				Intent intent_report = new Intent(BusinessActivity.this,
						InvoiceActivity.class);
				startActivity(intent_report);
			}
			
			break;
		}
	}

	@Override
	protected void onResume() {
		// Credentials are read again on each resume, so a value stored by another screen is used
		// by the next request.
		usercode = SPUtils.getStringPreference(context, "userinfo",
				"usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		getUsergroup();
		super.onResume();
	}

	/**
	 * 用户中的群列表
	 */
	private void getUsergroup() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		// Only groups of type "1" are requested, the same value passed as grouptype when creating
		// a group from this screen.
		treeMap.put("GroupTypeID", "1");
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new GroupListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<GroupList>() {

			@Override
			public void processData(GroupList data, boolean success)
					throws Exception {
				if (success) {
					list = data.getGrouplist();
					if (list != null && list.size() > 0) {
						lv_creat.setVisibility(View.GONE);
						// The first returned group becomes current on every load, so a choice made
						// in the dropdown holds only until the next resume.
						groupname = list.get(0).getGroupname();
						usergroupid = String.valueOf(list.get(0)
								.getUsergroupid());
						if (groupname != null && !"".equals(groupname)) {
							tv_group.setText(groupname);
						}
						iv_choosegroup.setVisibility(View.VISIBLE);
						// The id stored under qddusergroupid is what BillMangerActivity later
						// reads and sends as UserGroupID.
						SPUtils.setStringPreferences(context, "userinfo",
								"qddusergroupid",
								String.valueOf(list.get(0).getUsergroupid()));
						SPUtils.setStringPreferences(context, "userinfo",
								"qddgroupname", list.get(0).getGroupname());
						adapter = new MyEnterpriseGroupAdapter(context, list);
						lv_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						iv_choosegroup.setVisibility(View.GONE);
						// No enterprise is left: none stays chosen, stored or listed, and the
						// entries and the create row lead to creating one.
						usergroupid = "";
						tv_group.setText("我的企业");
						lv_creat.setVisibility(View.VISIBLE);
						lv_list.setAdapter(new MyEnterpriseGroupAdapter(context, list));
						SPUtils.setStringPreferences(context, "userinfo", "qddusergroupid", "");
						SPUtils.setStringPreferences(context, "userinfo", "qddgroupname", "");
					}
				} else {
					// On failure the previous selection, list and stored preferences are left as
					// they were.
					Utils.showToast(BusinessActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from lv_list, whose adapter wraps this same list, so the index matches.
		groupname = list.get(position).getGroupname();
		usergroupid = String.valueOf(list.get(position).getUsergroupid());
		if (groupname != null && !"".equals(groupname)) {
			tv_group.setText(groupname);
		}
		// The same preference keys as in getUsergroup are written, keeping the stored group and
		// the shown group in step.
		SPUtils.setStringPreferences(context, "userinfo", "qddusergroupid",
				String.valueOf(list.get(position).getUsergroupid()));
		SPUtils.setStringPreferences(context, "userinfo", "qddgroupname", list
				.get(position).getGroupname());
		rl_pull.setVisibility(View.GONE);
		isopen = false;
		iv_choosegroup.setBackgroundResource(R.drawable.qdd_up);
		ll_first.setVisibility(View.VISIBLE);
		ll_second.setVisibility(View.VISIBLE);
	}

}
