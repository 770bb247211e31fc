/*
 * Shows a project report for the user's current group, with two tabs that request report type "1"
 * (ll_receivable) or "2" (ll_payable), and type "1" is loaded on entry. The user id, usercode,
 * group id and group name are read from the "userinfo" preferences, and the group name becomes the
 * title. Each tab tap restyles both tabs and calls accountsPayableReport. That method posts the
 * parameters and, on success, either fills the list with a new PayableListAdapter or shows the
 * warning text in place of the data area. The screen also pushes itself onto ActivityManager's
 * screen manager.
 */
package com.evdedor.qdd.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.PayableListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.ProjectList;
import com.evdedor.qdd.model.parser.ProjectListParser;

import java.util.List;
import java.util.TreeMap;

public class PayableReportActivity extends DefaultActivity implements View.OnClickListener {

    private LinearLayout ll_cancel, ll_receivable, ll_payable,ll_data;
    private TextView tv_date, tv_title, tv_receivable, tv_payable, tv_waring;
    private ListView lv_project_list;

    private String usergroupid, usercode, userid, groupname;
    /**
     * Loaded once in initView. The selected tab's text uses csl_white and the other tab's text
     * uses csl_hui.
     */
    private ColorStateList csl_white, csl_hui;
    private PayableListAdapter newPayableListAdapter;
    private List<ProjectList.Project> list;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_payable_report);
    }

    @Override
    public void initView() {
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_receivable = (LinearLayout) findViewById(R.id.ll_receivable);
        ll_payable = (LinearLayout) findViewById(R.id.ll_payable);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_receivable = (TextView) findViewById(R.id.tv_receivable);
        tv_payable = (TextView) findViewById(R.id.tv_payable);
        lv_project_list = (ListView) findViewById(R.id.lv_project_list);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_waring = (TextView) findViewById(R.id.tv_waring);
        csl_white = getResources().getColorStateList(R.color.qdd_white);
        csl_hui = getResources().getColorStateList(R.color.qdd_hui);
    }

    @Override
    public void listener() {
        ll_cancel.setOnClickListener(this);
        ll_receivable.setOnClickListener(this);
        ll_payable.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        ActivityManager.getScreenManager().pushActivity(this);
        usergroupid = SPUtils.getStringPreference(context, "userinfo", "qddusergroupid", "");
        usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        groupname =  SPUtils.getStringPreference(context, "userinfo", "qddgroupname", "");
        tv_title.setText(groupname);
        // This requests the same type as the ll_receivable tab, so the first report shown belongs
        // to that tab.
        accountsPayableReport("1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_receivable:
                // Clearing the other tab's background with 0 keeps payable_report_2 on exactly one
                // tab at a time. Tapping an already selected tab still sends a fresh request.
                ll_payable.setBackgroundResource(0);
                ll_receivable.setBackgroundResource(R.drawable.payable_report_2);
                tv_payable.setTextColor(csl_hui);
                tv_receivable.setTextColor(csl_white);
                accountsPayableReport("1");
                break;
            case R.id.ll_payable:
                ll_receivable.setBackgroundResource(0);
                ll_payable.setBackgroundResource(R.drawable.payable_report_2);
                tv_payable.setTextColor(csl_white);
                tv_receivable.setTextColor(csl_hui);
                accountsPayableReport("2");
                break;
        }
    }

    /**
     * reportType is "1" or "2" from the callers and goes to the server as ReportType alongside the
     * stored user and group ids.
     */
    private void accountsPayableReport(String reportType) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("UserID", userid);
        treeMap.put("usercode", usercode);
        treeMap.put("UserGroupID", usergroupid);
        treeMap.put("ReportType", reportType);

        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.ACCOUNTSPAYABLEREPORT_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new ProjectListParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<ProjectList>() {
            @Override
            public void processData(ProjectList data, boolean success) throws Exception {
                if (success) {
                    // The date is updated on every successful response, even when the project list
                    // turns out empty.
                    tv_date.setText(data.getDate());
                    list = data.getProjectlist();
                    // A null or empty list shows tv_waring and hides ll_data. The ListView then
                    // keeps its previous adapter, which stays hidden until a non-empty report
                    // arrives. A non-empty list swaps the visibility and installs a fresh adapter,
                    // so results from the two tabs never mix.
                    if (list != null && list.size() > 0) {
                        tv_waring.setVisibility(View.GONE);
                        ll_data.setVisibility(View.VISIBLE);
                        newPayableListAdapter = new PayableListAdapter(context, list);
                       lv_project_list.setAdapter(newPayableListAdapter);
                        newPayableListAdapter.notifyDataSetChanged();
                    } else {
                        tv_waring.setVisibility(View.VISIBLE);
                        ll_data.setVisibility(View.GONE);
                    }

                } else {
                    // On failure only a toast appears, and the date, list and warning keep showing
                    // the last successful report, which may belong to the other tab.
                    Utils.showToast(PayableReportActivity.this, data.getMsg(), false);
                }
            }
        });


    }
}
