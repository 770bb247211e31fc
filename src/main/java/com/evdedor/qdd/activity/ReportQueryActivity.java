/*
 * Shows a report list for the stored user group, filtered by one of four report types and by a
 * year and month. initView defaults to type "1" and the current month from Tools.getCurrMonth,
 * split on "-" into year and month. logicDispose loads the user and group values from preferences,
 * sets the title and fetches the first list. Each tab click restyles the tabs with setbg, sets
 * ReportType and fetches again. The time row opens a DateTimeDialog whose confirm sets year and
 * month and fetches again. A non-empty result fills the ListView and then triggers checkReport
 * with the same parameters, which shows a toast only when that check fails.
 */
package com.evdedor.qdd.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.DateTimeDialog;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.AccountListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.ReportList;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.ReportListParser;

import java.util.List;
import java.util.TreeMap;

/**
 * 报表查询
 */
public class ReportQueryActivity extends DefaultActivity implements View.OnClickListener{

	private LinearLayout ll_cancel,ll_report1,ll_report2,ll_report3,ll_report4,ll_time;
	private TextView tv_report1,tv_report2,tv_report3,tv_report4,tv_time,tv_title;
	private ColorStateList csl1,csl2;
	private ImageView iv_year,iv_month1,iv_month2;
	private RelativeLayout rl_waring;
	private ListView lv_list;
	/**
	 * Parts of choosetime after splitting on "-"; index 0 is the year and index 1 the month, so
	 * choosetime must contain a "-" or reading time[1] throws.
	 */
	private String[] time;
	private String choosetime;
	/**
	 * year and month are the only date parameters sent by getReportList and checkReport; only
	 * initView and the date dialog change them.
	 */
	private String year;
	private String month;
	private String usergroupid; //用户组ID
	private String usercode; //用户编码
	private String userid;	 //用户ID
	/**
	 * Holds "1" to "4", matching the tab whose number was last passed to setbg.
	 */
	private String ReportType; //报表类型
	private String groupname;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_reportquery);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_report1 = (LinearLayout) findViewById(R.id.ll_report1);
		ll_report2 = (LinearLayout) findViewById(R.id.ll_report2);
		ll_report3 = (LinearLayout) findViewById(R.id.ll_report3);
		ll_report4 = (LinearLayout) findViewById(R.id.ll_report4);
		tv_report1 = (TextView) findViewById(R.id.tv_report1);
		tv_report2 = (TextView) findViewById(R.id.tv_report2);
		tv_report3 = (TextView) findViewById(R.id.tv_report3);
		tv_report4 = (TextView) findViewById(R.id.tv_report4);
		// csl1 colours the selected tab's text and csl2 the other tabs', as applied in setbg.
		csl1 = getResources().getColorStateList(R.color.qdd_white);
		csl2 = getResources().getColorStateList(R.color.qdd_hui);
		iv_year = (ImageView) findViewById(R.id.iv_year);
		iv_month1 = (ImageView) findViewById(R.id.iv_month1);
		iv_month2 = (ImageView) findViewById(R.id.iv_month2);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The screen opens on the current month, shown in tv_time and split into year and month
		// below.
		choosetime = Tools.getCurrMonth();
		tv_time.setText(choosetime);
		ReportType = "1";
		time = choosetime.split("-");
		year = time[0];
		month = time[1];
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_waring = (RelativeLayout) findViewById(R.id.rl_waring);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		ll_report1.setOnClickListener(this);
		ll_report2.setOnClickListener(this);
		ll_report3.setOnClickListener(this);
		ll_report4.setOnClickListener(this);
		ll_time.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		usergroupid = SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", "");
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		groupname = SPUtils.getStringPreference(context, "userinfo", "qddgroupname", "");
		tv_title.setText(groupname);
		// The first fetch uses the defaults set in initView: type "1" and the current year and
		// month.
		getReportList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cancel:
				finish();
				break;
			case R.id.ll_report1:
				// The highlight is moved before the request, so it changes even if the fetch then
				// fails.
				setbg(1);
				ReportType = "1";
				getReportList();
				break;
			case R.id.ll_report2:
				setbg(2);
				ReportType = "2";
				getReportList();
				break;
			case R.id.ll_report3:
				setbg(3);
				ReportType = "3";
				getReportList();
				break;
			case R.id.ll_report4:
				setbg(4);
				ReportType = "4";
				getReportList();
				break;
			case R.id.ll_time:
				// A new dialog is built on each tap and stored in datedialog before show, so the
				// listener reads the DatePicker and dismisses this same instance.
				datedialog = new DateTimeDialog(context, R.style.update_dialog, new DateTimeDialog.DateTimeListener() {
					@Override
					public void onclick(View view) {
						DatePicker datePicker = (DatePicker) datedialog.findViewById(R.id.date_picker);
						// 初始化年
						year = String.valueOf(datePicker.getYear());
						// 初始化月
						if (datePicker.getDayOfMonth() > 10) {
							month = String.valueOf(datePicker.getMonth() + 1);
						} else if (datePicker.getMonth() > 0) {
							month = String.valueOf(datePicker.getMonth());
						} else {// 1月10号前为上一年12月
							year = String.valueOf(datePicker.getYear() - 1);
							month = "12";
						}
						// Single-digit months are padded to two digits, so "3" becomes "03" while
						// "12" stays as it is.
						if (month.length() == 2) {
							month = month;
						} else {
							month = "0" + month;
						}
						tv_time.setText(year + "-" + month);
						datedialog.dismiss();
						// Only year and month change here; ReportType and the tab highlight keep
						// their current values for the new fetch.
						getReportList();
					}
				});
				datedialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Held in a field so the anonymous listener can reach the dialog's DatePicker and dismiss it.
	 */
	private DateTimeDialog datedialog;

	private DateTimeDialog.DateTimeListener listener;

	private DateTimeDialog dialog;

	/**
	 * Replaced by a new instance on every non-empty result.
	 */
	private AccountListAdapter adapter;

	private List<ReportList.Report> list;

	/**
	 * Exactly one of the four tabs gets the payable_report_2 background and csl1 text; the other
	 * three get background resource 0, which clears it, and csl2. Any value outside 1 to 4 changes
	 * nothing.
	 */
	private void setbg(int i) {
		switch (i) {
			case 1:
				ll_report1.setBackgroundResource(R.drawable.payable_report_2);
				tv_report1.setTextColor(csl1);
				ll_report2.setBackgroundResource(0);
				tv_report2.setTextColor(csl2);
				ll_report3.setBackgroundResource(0);
				tv_report3.setTextColor(csl2);
				ll_report4.setBackgroundResource(0);
				tv_report4.setTextColor(csl2);
				break;
			case 2:
				ll_report1.setBackgroundResource(0);
				tv_report1.setTextColor(csl2);
				ll_report2.setBackgroundResource(R.drawable.payable_report_2);
				tv_report2.setTextColor(csl1);
				ll_report3.setBackgroundResource(0);
				tv_report3.setTextColor(csl2);
				ll_report4.setBackgroundResource(0);
				tv_report4.setTextColor(csl2);
				break;
			case 3:
				ll_report1.setBackgroundResource(0);
				tv_report1.setTextColor(csl2);
				ll_report2.setBackgroundResource(0);
				tv_report2.setTextColor(csl2);
				ll_report3.setBackgroundResource(R.drawable.payable_report_2);
				tv_report3.setTextColor(csl1);
				ll_report4.setBackgroundResource(0);
				tv_report4.setTextColor(csl2);
				break;
			case 4:
				ll_report4.setBackgroundResource(R.drawable.payable_report_2);
				tv_report4.setTextColor(csl1);
				ll_report2.setBackgroundResource(0);
				tv_report2.setTextColor(csl2);
				ll_report3.setBackgroundResource(0);
				tv_report3.setTextColor(csl2);
				ll_report1.setBackgroundResource(0);
				tv_report1.setTextColor(csl2);
				break;
			default:
				break;
		}
	}
	
	//获取报表列表
	private void getReportList() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("ReportType", ReportType);
		treeMap.put("Year", year);
		treeMap.put("month", month);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.QUERYREPORT_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new ReportListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<ReportList>() {

			@Override
			public void processData(ReportList data, boolean success) throws Exception {
				if (success) {
					list = data.getProjectlist();
					// A null or empty list hides the ListView and shows the warning layout instead
					// of binding an adapter.
					if (list!=null&&list.size()>0) {
						rl_waring.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						adapter = new AccountListAdapter(context, list);
						lv_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// The check runs only after a non-empty list has been shown, with the same
						// type, year and month.
						checkReport();
					}else {
						lv_list.setVisibility(View.GONE);
						rl_waring.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed fetch leaves the previous list or warning on screen and only shows
					// the server message.
					Utils.showToast(ReportQueryActivity.this, data.getMsg(), false);
				}
			}
		});
	}
	
	//校验报表
	private void checkReport() {
		// Sends the same six parameters as getReportList to a different endpoint.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("ReportType", ReportType);
		treeMap.put("Year", year);
		treeMap.put("month", month);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.CHECKREPORT_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				// Success is silent; only a failed check shows its message.
				if (!success) {
					Utils.showToast(ReportQueryActivity.this, data.getMsg(), false);
				}
			}
		});
	}
}
