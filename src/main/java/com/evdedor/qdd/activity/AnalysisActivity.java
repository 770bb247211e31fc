/*
 * Shows one of four server-built reports for the user's group in a WebView, with a month picker.
 * logicDispose reads the group and credentials from the "userinfo" preferences and requests report
 * 1 for the current month. Each request returns a page URL that is loaded into webview. The tabs
 * and the date dialog both call StatisticalAnalysis, which sends the year and month fields as they
 * stand, so the picker updates them first. The field type records the report on screen, and the
 * two web clients drive progress_horizontal while a page loads.
 */
package com.evdedor.qdd.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.evdedor.qdd.model.WebPage;
import com.evdedor.qdd.model.parser.WebPageParser;

import java.util.TreeMap;

/**
 * 各类报表
 * 
 */
public class AnalysisActivity extends DefaultActivity implements
		View.OnClickListener {
	private LinearLayout ll_cancel;
	private LinearLayout ll_report1, ll_report2, ll_report3, ll_report4,
			ll_time;
	private TextView tv_report1, tv_report2, tv_report3, tv_report4, tv_time,
			tv_title;
	private ImageView iv_year, iv_month1, iv_month2;

	private ColorStateList csl1, csl2;

	private WebView webview;

	private String userid, usercode;

	private String groupname, usergroupid;

	/**
	 * The report shown now, 1 to 4. It starts at 1 to match the first request in logicDispose.
	 */
	private int type = 1;

	private DateTimeDialog datedialog;
	private DateTimeDialog.DateTimeListener listener;
	private DateTimeDialog dialog;
	/**
	 * 默认显示的时间，为当前月份
	 * 
	 */
	private String choosetime;

	/**
	 * Year and month are sent with every request. They start from the current month and change
	 * only through the date dialog.
	 */
	private String[] time;
	private String year;
	private String month;
	private ProgressBar progress_horizontal;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_analysis);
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
		csl1 = getResources().getColorStateList(R.color.qdd_white);
		csl2 = getResources().getColorStateList(R.color.qdd_hui);
		iv_year = (ImageView) findViewById(R.id.iv_year);
		iv_month1 = (ImageView) findViewById(R.id.iv_month1);
		iv_month2 = (ImageView) findViewById(R.id.iv_month2);
		tv_time = (TextView) findViewById(R.id.tv_time);
		choosetime = Tools.getCurrMonth();
		tv_time.setText(choosetime);
		// Splits the current-month text on "-" into year and month, so the text must contain a
		// "-"; otherwise time[1] throws ArrayIndexOutOfBoundsException.
		time = choosetime.split("-");
		year = time[0];
		month = time[1];
		webview = (WebView) findViewById(R.id.webview);
		progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
		progress_horizontal.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_style));
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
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
		usergroupid = SPUtils.getStringPreference(context, "userinfo",
				"qddusergroupid", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode",
				"");
		groupname = SPUtils.getStringPreference(context, "userinfo",
				"qddgroupname", "");
		tv_title.setText(groupname);
		webview.setWebViewClient(new CustomWebViewClient());
		// This client replaces the one set just above. Its override loads every link inside the
		// same WebView and returns true, so no outside browser handles it.
		webview.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new CustomChromeClient());
		StatisticalAnalysis(1);
	}

	/**
	 * Shows the progress bar when a page starts; the other overrides only defer to WebViewClient.
	 */
	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress_horizontal.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Feeds load progress into the bar and hides it at 100, while CustomWebViewClient shows it
	 * again when the next page starts.
	 */
	class CustomChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progress_horizontal.setProgress(newProgress);
			progress_horizontal.postInvalidate();

			if (newProgress == 100) {
				progress_horizontal.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cancel:
			finish();
			break;
		// The tab is restyled on every tap, but a new report is requested only when it differs
		// from type, so tapping the current tab does not reload.
		case R.id.ll_report1:
			setbg(1);
			if (type != 1) {
				StatisticalAnalysis(1);
				type = 1;
			}
			break;
		case R.id.ll_report2:
			setbg(2);
			if (type != 2) {
				StatisticalAnalysis(2);
				type = 2;
			}
			break;
		case R.id.ll_report3:
			setbg(3);
			if (type != 3) {
				StatisticalAnalysis(3);
				type = 3;
			}
			break;
		case R.id.ll_report4:
			setbg(4);
			if (type != 4) {
				StatisticalAnalysis(4);
				type = 4;
			}
			break;
		case R.id.ll_time:
			datedialog = new DateTimeDialog(context, R.style.update_dialog,
					new DateTimeDialog.DateTimeListener() {
						@Override
						public void onclick(View v) {
							// DatePicker months are 0-based. After day 10 the picked month is
							// used: day 15 with getMonth() 2 gives "3". On day 10 or earlier the
							// previous month is used: day 5 with getMonth() 2 gives "2". In
							// January on day 10 or earlier, it moves to December of the year
							// before.
							DatePicker datePicker = (DatePicker) datedialog
									.findViewById(R.id.date_picker);
							year = String.valueOf(datePicker.getYear());
							if (datePicker.getDayOfMonth() > 10) {
								month = String
										.valueOf(datePicker.getMonth() + 1);
							} else if (datePicker.getMonth() > 0) {
								month = String.valueOf(datePicker.getMonth());
							} else {// 1月10号前为上一年12月
								year = String.valueOf(datePicker.getYear() - 1);
								month = "12";
							}
							// Pads a one-digit month to two digits, so "3" becomes "03", while
							// "12" is kept as is.
							if (month.length() == 2) {
								month = month;
							} else {
								month = "0" + month;
							}
							tv_time.setText(year + "-" + month);
							datedialog.dismiss();
							// Requests the report already on screen, now for the new year and
							// month.
							StatisticalAnalysis(type);
						}
					});

			datedialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Styles tab id as selected, with report_query_2 and csl1. Unselected tabs get csl2, with
	 * report_query_6 behind tabs 1 and 4 and the qdd_huibg colour behind tabs 2 and 3. Any other
	 * id changes nothing.
	 */
	private void setbg(int id) {
		switch (id) {
		case 1:
			ll_report1.setBackgroundResource(R.drawable.report_query_2);
			tv_report1.setTextColor(csl1);

			ll_report2.setBackgroundResource(R.color.qdd_huibg);
			tv_report2.setTextColor(csl2);

			ll_report3.setBackgroundResource(R.color.qdd_huibg);
			tv_report3.setTextColor(csl2);

			ll_report4.setBackgroundResource(R.drawable.report_query_6);
			tv_report4.setTextColor(csl2);
			break;
		case 2:
			ll_report1.setBackgroundResource(R.drawable.report_query_6);
			tv_report1.setTextColor(csl2);

			ll_report2.setBackgroundResource(R.drawable.report_query_2);
			tv_report2.setTextColor(csl1);

			ll_report3.setBackgroundResource(R.color.qdd_huibg);
			tv_report3.setTextColor(csl2);

			ll_report4.setBackgroundResource(R.drawable.report_query_6);
			tv_report4.setTextColor(csl2);
			break;
		case 3:
			ll_report3.setBackgroundResource(R.drawable.report_query_2);
			tv_report3.setTextColor(csl1);

			ll_report2.setBackgroundResource(R.color.qdd_huibg);
			tv_report2.setTextColor(csl2);

			ll_report1.setBackgroundResource(R.drawable.report_query_6);
			tv_report1.setTextColor(csl2);

			ll_report4.setBackgroundResource(R.drawable.report_query_6);
			tv_report4.setTextColor(csl2);
			break;
		case 4:
			ll_report4.setBackgroundResource(R.drawable.report_query_2);
			tv_report4.setTextColor(csl1);

			ll_report2.setBackgroundResource(R.color.qdd_huibg);
			tv_report2.setTextColor(csl2);

			ll_report3.setBackgroundResource(R.color.qdd_huibg);
			tv_report3.setTextColor(csl2);

			ll_report1.setBackgroundResource(R.drawable.report_query_6);
			tv_report1.setTextColor(csl2);
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field type, so callers update the field themselves. It sends the
	 * group, credentials, year, month and report number. On success the returned page URL is
	 * loaded into webview; otherwise the server's message is shown.
	 */
	private void StatisticalAnalysis(int type) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("Year", year);
		treeMap.put("Month", month);
		treeMap.put("ReportType", String.valueOf(type));

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.STATISTICALANALYSIS_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new WebPageParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<WebPage>() {

			@Override
			public void processData(WebPage data, boolean success)
					throws Exception {
				if (success) {
					String pageurl = data.getPageurl();
					webview.loadUrl(pageurl);

				} else {
					Utils.showToast(AnalysisActivity.this, data.getMsg(), false);
				}
			}
		});

	}
}
