/*
 * Shows one month's bills and tax status for the user's group, and lets the user upload a bill
 * photo. initView works out the year and month, and every request sends them together with the
 * user id, user code and group id read in logicDispose, so initView must run before logicDispose.
 * logicDispose fires three requests: the bill count, the account stage and the tax report. Each
 * request fills its views through a DataCallback. A photo picked from the gallery or taken with
 * the camera goes through onActivityResult to UpLoadBill, and a successful upload reloads the bill
 * count; onResume reloads it as well.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.ApplicationEx;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.ChoosePhotoDialog;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.PicUtil;
import com.evdedor.qdd.Util.NoScrollListview;
import com.evdedor.qdd.Util.ReadImgToBinary;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.ProjectListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AccountDetial;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.BillList;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.ProjectList;
import com.evdedor.qdd.model.parser.AccountDetialParser;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.BillListParser;
import com.evdedor.qdd.model.parser.ProjectListParser;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/**
 * 首页---账单管理
 */
public class AccountMangerActivity extends DefaultActivity implements
		View.OnClickListener {

	private LinearLayout ll_cancel;
	private ImageView iv_capture;
	private ChoosePhotoDialog dialog;
	private TextView tv_time;
	/**
	 * time keeps the full dash-separated string, and year and month are its first two fields; year
	 * and month are the period sent with every request.
	 */
	private String time, year, month;
	private String[] times;
	private ChoosePhotoDialog.ChoosePhotoListener listener;
	/**
	 * Target file handed to the gallery pick intent under the "output" extra; the pick result
	 * itself is read back from the returned Intent data instead.
	 */
	private File sdcardTempFile1;
	/**
	 * Target file the camera writes its picture to, and the file onActivityResult decodes for
	 * request code 4.
	 */
	private File sdcardTempFile2;
	private RelativeLayout rl_report,rl_manager;
	private String userid;
	private String usercode;
	private String usergroupid;
	private TextView tv_size;
	private TextView tv_title;
	private String groupname;
	/**
	 * Bills from the last successful bill-list response; only its size is shown on this screen.
	 */
	private List<BillList.Bill> list;
	private AccountDetial accountdetial;
	private TextView tv_paytaxstage;
	private TextView tv_reportstage;
	private List<ProjectList.Project> projectlist;
	private ProjectListAdapter projectListAdapter;
	private NoScrollListview lv_paytax_report;
	private LinearLayout ll_amount,ll_paytax_totally;
	private ImageView iv_updown;
	/**
	 * Whether the tax report list is expanded; ll_amount clicks flip it and swap the backgrounds
	 * to match.
	 */
	private Boolean ifReport=false;
	private TextView tv_paytax_totally;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_accountmanger);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		tv_time = (TextView) findViewById(R.id.tv_time);
		time = Tools.getCurrMonth();
		times = time.split("-");
		year = times[0];
		month = times[1];
		// The period depends on the third dash-separated field: for "15" the year and month stay
		// as read, while for "08" (8 is not above 10) time is passed through Tools.submonth and
		// split again.
		if (Integer.valueOf(times[2]) > 10) {
			month = month;
		} else {
			time = Tools.submonth(time);
			times = time.split("-");
			year = times[0];
			month = times[1];
		}
		tv_time.setText(year + "年" + month + "月");
		iv_capture = (ImageView) findViewById(R.id.iv_capture);
		rl_report = (RelativeLayout) findViewById(R.id.rl_report);
		rl_manager = (RelativeLayout) findViewById(R.id.rl_manager);
		
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_paytaxstage = (TextView) findViewById(R.id.tv_paytaxstage);
		tv_reportstage = (TextView) findViewById(R.id.tv_reportstage);
		tv_paytax_totally=(TextView) findViewById(R.id.tv_paytax_totally);
		lv_paytax_report = (NoScrollListview) findViewById(R.id.lv_paytax_report);
		ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
		ll_paytax_totally = (LinearLayout) findViewById(R.id.ll_paytax_totally);
		iv_updown=(ImageView) findViewById(R.id.iv_updown);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		iv_capture.setOnClickListener(this);
		rl_report.setOnClickListener(this);
		rl_manager.setOnClickListener(this);
		ll_amount.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		usergroupid = SPUtils.getStringPreference(context, "userinfo",
				"qddusergroupid", "");
		groupname = SPUtils.getStringPreference(context, "userinfo",
				"qddgroupname", "");
		tv_title.setText(groupname);
		// Both file names carry SystemClock.currentThreadTimeMillis(), which is this thread's
		// running time rather than wall-clock time, so only the tmp1/tmp2 prefix keeps the two
		// files apart.
		sdcardTempFile1 = new File(ApplicationEx.appSdCardPath, "tmp1_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		sdcardTempFile2 = new File(ApplicationEx.appSdCardPath, "tmp2_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		userid = SPUtils.getStringPreference(context, "userinfo",
				"userid", "");
		usercode = SPUtils.getStringPreference(context, "userinfo",
				"usercode", "");
		
		// All three requests read userid, usercode and usergroupid, so they are sent only after
		// the preferences above are loaded.
		getBillList();
		getAccontDetial();
		payTaxReport();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cancel:// 取消
			finish();
			break;
		case R.id.iv_capture:// 拍照
			dialog = new ChoosePhotoDialog(context, R.style.update_dialog,
					new ChoosePhotoDialog.ChoosePhotoListener() {
						@Override
						public void onclick(View v) {
							switch (v.getId()) {
							case R.id.ll_photo:
								Intent intent_pho = new Intent(
										Intent.ACTION_PICK);
								intent_pho.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								// The pick intent asks for output into sdcardTempFile1, and its
								// result comes back as request code 3.
								intent_pho.putExtra("output",
										Uri.fromFile(sdcardTempFile1));
								startActivityForResult(intent_pho, 3);
								dialog.dismiss();
								break;
							case R.id.ll_camer:
								Intent intent_takepho = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								// The camera saves its picture to sdcardTempFile2, which is why
								// the request-code-4 branch decodes that file rather than the
								// returned Intent.
								intent_takepho.putExtra("output",
										Uri.fromFile(sdcardTempFile2));
								startActivityForResult(intent_takepho, 4);
								dialog.dismiss();
								break;
							}
						}
					});
			dialog.show();
			break;
			
		case R.id.rl_report:// 查看报表
			Intent intent = new Intent(this, ReportQueryActivity.class);
			startActivity(intent);
			// Opening the report closes this screen, while bill management (below) keeps it on the
			// back stack.
			finish();
			break;
				
		case R.id.rl_manager://账单管理
			Intent intent_manager = new Intent(this, BillMangerActivity.class);
			startActivity(intent_manager);
			break;
			
		case R.id.ll_amount://展开/收起纳税报表
			if(!ifReport){				
				lv_paytax_report.setVisibility(View.VISIBLE);
				ll_paytax_totally.setBackgroundResource(R.drawable.paytax_totally_2);
				iv_updown.setBackgroundResource(R.drawable.qdd_up_hui);
				ifReport=true;
			}else{
				lv_paytax_report.setVisibility(View.GONE);
				ll_paytax_totally.setBackgroundResource(R.drawable.paytax_totally_1);
				iv_updown.setBackgroundResource(R.drawable.qdd_down_hui);
				ifReport=false;
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogUtil.LogD("zyf", "requestCode:" + requestCode + "requestCode:"
				+ resultCode);
		// Cancelled picks or captures skip decoding and uploading entirely, but the call still
		// reaches super.
		if (resultCode == RESULT_OK) {
			if (requestCode == 4) {
				MyLogUtil.LogD("zyf",
						"picpath:" + sdcardTempFile2.getAbsolutePath());
				Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile2
						.getAbsolutePath());
				if (bmp != null && !"".equals(bmp)) {
					UpLoadBill(sdcardTempFile2.getAbsolutePath(), bmp);
				} else {
					Utils.showToast(this, "请重新需要上传的票据", false);
				}

			} else {
				MyLogUtil.LogD("zyf",
						"picpath:" + sdcardTempFile1.getAbsolutePath());
				String picturePath = PicUtil.getPicturePath(this, data.getData());
				Bitmap bmp = BitmapFactory.decodeFile(picturePath);
				if (bmp != null && !"".equals(bmp)) {
					UpLoadBill(picturePath, bmp);
				} else {
					Utils.showToast(this, "请重新需要上传的票据", false);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传票据
	 */
	private void UpLoadBill(String picPath, Bitmap bitmap) {
		// Every request in this class builds the same five keys from the shared fields; a TreeMap
		// keeps them sorted by key.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("Year", year);
		treeMap.put("Month", month);
		// The image is sent inline as a Base64 string in the BillPic form field, not as a file
		// part.
		String userphoto = ReadImgToBinary.imgToBase64(picPath, bitmap, "");
		MyLogUtil.LogD("zyf", "上传服务端图片：" + userphoto);
		treeMap.put("BillPic", userphoto);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.UPLOADBILL_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(AccountMangerActivity.this, "上传票据成功", false);
					// Reloading after a successful upload updates tv_size with the new bill count.
					getBillList();
				} else {
					Utils.showToast(AccountMangerActivity.this,
							data.getMsg(), false);
				}
			}
		});

	}

	/**
	 * 获取票据列表
	 */
	private void getBillList() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("Year", year);
		treeMap.put("Month", month);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETBILLLIST_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BillListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<BillList>() {
			@Override
			public void processData(BillList data, boolean success)
					throws Exception {
				if (success) {
					// A non-empty list shows its size and saves the raw response text under
					// "billList" in the "userinfo" preferences; an empty or null list shows "0张"
					// and leaves any saved copy as it was.
					list = data.getBilllist();
					if (list != null && list.size() > 0) {
						tv_size.setText(list.size() + "张");
						SPUtils.setStringPreferences(context, "userinfo",
								"billList", dr.content);// 把数据存储起来
					} else {
						tv_size.setText("0张");

					}
				} else {
					Utils.showToast(AccountMangerActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

	/**
	 * 获取账单详情
	 */
	private void getAccontDetial() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("Year", year);
		treeMap.put("Month", month);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETACCOUNTDETIAL_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new AccountDetialParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<AccountDetial>() {
			@Override
			public void processData(AccountDetial data,
					boolean success) throws Exception {
				
				if (success) {
					accountdetial = data;
					// A stage value outside the listed cases matches no branch and leaves the text
					// view unchanged.
					switch (accountdetial.getPaytaxstage()) {
					case 0:
						tv_paytaxstage.setText("未缴纳");
						break;
					case 1:
						tv_paytaxstage.setText("已缴纳");
						break;

					}
					switch (accountdetial.getReportstage()) {
					case 0:
						tv_reportstage.setText("未生成");
						break;
					case 1:
						tv_reportstage.setText("未查看");
						break;
					case 2:
						tv_reportstage.setText("已查看");
						break;

					}
				} else {
					Utils.showToast(AccountMangerActivity.this,
							data.getMsg(), false);
					// On failure, the result code "10051" also marks the report as not generated,
					// in addition to the toast shown above.
					if ("10051".equals(data.getResult())) {
						tv_reportstage.setText("未生成");
					}
				}
			}
		});
	}
	/**
	 * 获取纳税报表
	 */
	private void payTaxReport() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		treeMap.put("Year", year);
		treeMap.put("Month", month);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.PAYTAXREPORT_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new ProjectListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<ProjectList>() {
			@Override
			public void processData(ProjectList data, boolean success) throws Exception {
				if (success) {
					projectlist=data.getProjectlist();
					if(projectlist!=null && projectlist.size()>0){
						ll_paytax_totally.setVisibility(View.VISIBLE);
						// The total shown is the amount of the last project in the list; for
						// example, with three entries it comes from index 2.
						tv_paytax_totally.setText(projectlist.get(projectlist.size()-1).getAmount());
						// A new adapter is created for each response, so the list always shows
						// only the latest report.
						projectListAdapter = new ProjectListAdapter(AccountMangerActivity.this, projectlist);
						lv_paytax_report.setAdapter(projectListAdapter);
						projectListAdapter.notifyDataSetChanged();
					}else{
						ll_paytax_totally.setVisibility(View.GONE);
					}
				}else{
					Utils.showToast(AccountMangerActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Refreshes the bill count whenever the screen comes back into view, for example after
		// returning from BillMangerActivity.
		getBillList();
		super.onResume();
	}
}
