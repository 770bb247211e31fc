/*
 * Shows service-count statistics for the stored user group in three reports: an overall total, a
 * yearly one and a monthly one. Tapping a report tab restyles the tabs through setbg, shows or
 * hides the time label and calls getServiceQ. getServiceQ posts the user's IDs to one of three
 * endpoints, adding Year for the yearly report and Year plus month for the monthly one, then
 * writes the returned counts into the labels. The year and month fields are shared: initView seeds
 * them from the current month, the date dialog overwrites them, and getServiceQ reads them.
 */
package com.evdedor.qdd.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.DateTimeDialog;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.ServiceQList;
import com.evdedor.qdd.model.parser.ServiceQListParser;

import java.util.List;
import java.util.TreeMap;

/**
 * 参数：	UserID
 * usercode
 * UserGroupID
 * Year(传给第二个接口)
 * month(传给第三个接口)
 */
public class ServiceQueryActivity extends DefaultActivity implements
		View.OnClickListener {

	private LinearLayout ll_cancel;
	private LinearLayout ll_report1;
	private LinearLayout ll_report2;
	private LinearLayout ll_report3;
	private TextView tv_time;
	private TextView tv_report1;
	private TextView tv_report2;
	private TextView tv_report3;
	private TextView tv_total;
	private TextView tv_shuiwu;
	private TextView tv_jizhang;
	private TextView tv_nashui;
	private TextView tv_suodeshui;
	private DateTimeDialog datedialog;
	/**
	 * Holds the project list from the last successful answer and is replaced on each one.
	 */
	private List<ServiceQList.ServiceQ> list;
	private int total;
	private ColorStateList csl1;
	private ColorStateList csl2;
	private String usergroupid;
	private String usercode;
	private String userid;
	/**
	 * Year and month strings are sent with reports 2 and 3; only initView and the date dialog
	 * change them.
	 */
	private String year;
	private String month;
	/**
	 * Set by the report 2 and 3 taps and read only by the date dialog, to pick which part to show.
	 */
	private int type = 0;// 0表示查询年 1表示查询月
	private String choosetime;
	private String[] time;
	private String groupname;
	private TextView tv_title;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_servicequery);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_report1 = (LinearLayout) findViewById(R.id.ll_report1);
		ll_report2 = (LinearLayout) findViewById(R.id.ll_report2);
		ll_report3 = (LinearLayout) findViewById(R.id.ll_report3);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_report1 = (TextView) findViewById(R.id.tv_report1);
		tv_report2 = (TextView) findViewById(R.id.tv_report2);
		tv_report3 = (TextView) findViewById(R.id.tv_report3);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_shuiwu = (TextView) findViewById(R.id.tv_shuiwu);
		tv_jizhang = (TextView) findViewById(R.id.tv_jizhang);
		tv_nashui = (TextView) findViewById(R.id.tv_nashui);
		tv_suodeshui = (TextView) findViewById(R.id.tv_suodeshui);
		csl1 = getResources().getColorStateList(R.color.qdd_white);
		csl2 = getResources().getColorStateList(R.color.qdd_hui);
		// The current month string is split on '-': the first part becomes year and the second
		// becomes month, so the string must hold at least one '-' or time[1] throws.
		choosetime = Tools.getCurrMonth();
		time = choosetime.split("-");
		year = time[0];
		month = time[1];
		// The time label stays hidden for the total report, which is the one requested first.
		tv_time.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		ll_report1.setOnClickListener(this);
		ll_report2.setOnClickListener(this);
		ll_report3.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		usergroupid = SPUtils.getStringPreference(context, "userinfo",
				"qddusergroupid", "");
		usercode = SPUtils
				.getStringPreference(context, "userinfo", "usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		groupname = SPUtils.getStringPreference(context, "userinfo",
				"qddgroupname", "");
		tv_title.setText(groupname);
		// The title and the three IDs are read from preferences before the first request, since
		// getServiceQ puts the IDs in every query.
		getServiceQ(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cancel:
			finish();
			break;
		// A new dialog is built on each tap. Picking a date updates both year and month whatever
		// the type, but sends no request, so the new values take effect only on the next tap of
		// report 2 or 3.
		case R.id.tv_time:
			datedialog = new DateTimeDialog(context, R.style.update_dialog,
					new DateTimeDialog.DateTimeListener() {

						@Override
						public void onclick(View view) {
							DatePicker dp = (DatePicker) datedialog
									.findViewById(R.id.date_picker);
							year = String.valueOf(dp.getYear());
							// DatePicker months run 0 to 11. After the 10th they are made 1-based
							// (15 March gives "3"); on or before the 10th the raw value is kept (5
							// March gives "2"), and early January gives December of the year before.
							if (dp.getDayOfMonth() > 10) {
								month = String.valueOf(dp.getMonth() + 1);
							} else if (dp.getMonth() > 0) {
								month = String.valueOf(dp.getMonth());
							} else {// 1月10号前为上一年12月
								year = String.valueOf(dp.getYear() - 1);
								month = "12";
							}
							if (type == 0) {
								tv_time.setText(year + "年");
							} else {
								tv_time.setText(month + "月");
							}
							datedialog.dismiss();
						}
					});
			datedialog.show();
			break;
		// Each tab tap refetches, even when that tab is already selected.
		case R.id.ll_report1:
			setbg(1);
			tv_time.setVisibility(View.GONE);
			getServiceQ(1);
			break;
		case R.id.ll_report2:
			setbg(2);
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(year + "年");
			type = 0;
			getServiceQ(2);
			break;
		case R.id.ll_report3:
			setbg(3);
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(month + "月");
			type = 1;
			getServiceQ(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Restyles the three tabs: the chosen one gets the report_query_2 background and csl1 text,
	 * the others csl2 text. An unselected middle tab gets the qdd_huibg colour and unselected
	 * outer tabs get report_query_6. Any other value changes nothing.
	 */
	private void setbg(int report) {
		switch (report) {
		case 1:
			ll_report1.setBackgroundResource(R.drawable.report_query_2);
			tv_report1.setTextColor(csl1);
			ll_report2.setBackgroundResource(R.color.qdd_huibg);
			tv_report2.setTextColor(csl2);
			ll_report3.setBackgroundResource(R.drawable.report_query_6);
			tv_report3.setTextColor(csl2);
			break;
		case 2:
			ll_report1.setBackgroundResource(R.drawable.report_query_6);
			tv_report1.setTextColor(csl2);
			ll_report2.setBackgroundResource(R.drawable.report_query_2);
			tv_report2.setTextColor(csl1);
			ll_report3.setBackgroundResource(R.drawable.report_query_6);
			tv_report3.setTextColor(csl2);
			break;
		case 3:
			ll_report3.setBackgroundResource(R.drawable.report_query_2);
			tv_report3.setTextColor(csl1);
			ll_report2.setBackgroundResource(R.color.qdd_huibg);
			tv_report2.setTextColor(csl2);
			ll_report1.setBackgroundResource(R.drawable.report_query_6);
			tv_report1.setTextColor(csl2);
			break;
		default:
			break;
		}
	}

	// 查询服务次数统计
	private void getServiceQ(int type) {
		// Builds the request for one report and fills the labels from the answer. The parameter
		// shadows the type field: 1 asks for the total, 2 adds Year, and any other value adds Year
		// and month. A TreeMap keeps the parameters sorted by key as they go into RequestParams.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		DataRequest dr = new DataRequest();
		if (type == 1) {
			dr.url = Constants.APP_DOMAIN + Constants.GETTOTALSERVICE_DO;
		} else if (type == 2) {
			treeMap.put("Year", year);
			dr.url = Constants.APP_DOMAIN + Constants.GETYEARSERVICE_DO;
		} else {
			treeMap.put("Year", year);
			treeMap.put("month", month);
			dr.url = Constants.APP_DOMAIN + Constants.GETMONTHSERVICE_DO;
		}
		dr.showDialgFlag = false;
		dr.jsonParse = new ServiceQListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<ServiceQList>() {
			@Override
			public void processData(ServiceQList data,
					boolean success) throws Exception {
				if (success) {
					list = data.getProjectlist();
					total = data.getTotalnum();
					// The total is written even when the project list is null or empty.
					tv_total.setText(total + "次");
					if (list != null && list.size() > 0) {
						// Each project name picks a label, and any name other than the first three
						// falls to tv_suodeshui, so with several such names the last one wins. A
						// label whose project is absent keeps the text from an earlier report.
						for (ServiceQList.ServiceQ s : list) {
							if ("税务稽查".equals(s.getProjectname())) {
								tv_shuiwu
										.setText(s.getProjectnum() + "次");
							} else if ("代理记账".equals(s.getProjectname())) {
								tv_jizhang
										.setText(s.getProjectnum() + "次");
							} else if ("纳税申报".equals(s.getProjectname())) {
								tv_nashui
										.setText(s.getProjectnum() + "次");
							} else {
								tv_suodeshui
										.setText(s.getProjectnum() + "次");
							}
						}
					}
				} else {
					// On failure the message from the parsed object is shown and every label keeps
					// its old text.
					Utils.showToast(ServiceQueryActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}
}
