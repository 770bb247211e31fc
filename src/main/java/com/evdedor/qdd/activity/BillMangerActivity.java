/*
 * Shows the signed-in user's bills for the current accounting period in a grid, and lets the user
 * open a bill's photo or delete a bill. logicDispose works out the year and month and reads the
 * user and enterprise ids stored in the "userinfo" preferences. It then calls getBillList, whose
 * callback puts a fresh adapter on the grid. deleteBill sends the chosen bill id and, on success,
 * calls getBillList again so the grid is rebuilt from the server. The back button and the header
 * back row share one rule: if the enlarged image is showing, return to the grid, otherwise close
 * the screen.
 */
package com.evdedor.qdd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.ChoosePhotoDialog;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.BillgridviewAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.BillList;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.BillListParser;

import java.util.List;
import java.util.TreeMap;

public class BillMangerActivity extends DefaultActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout ll_back;
	private GridView bill_gridview1;
	private ImageView iv_big;
	private String usergroupid;
	private String userid;
	private String usercode;

	private ChoosePhotoDialog dialog;
	private String time;
	private String year;
	private String month;
	private String[] times;
	private BillgridviewAdapter adapter;

	/**
	 * Bills from the latest successful load; positions from grid clicks index into it, so it must
	 * match the adapter's data.
	 */
	private List<BillList.Bill> list;
	/**
	 * True while the enlarged image replaces the grid; both back paths read it and clear it.
	 */
	private boolean isopen = false;
	private String content;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_billmanger);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		bill_gridview1 = (GridView) findViewById(R.id.bill_gridview1);
		iv_big = (ImageView) findViewById(R.id.iv_big);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		bill_gridview1.setOnItemClickListener(this);
	}

	@Override
	public void logicDispose() {
		time = Tools.getCurrMonth();
		// Integer.valueOf throws NumberFormatException if the third part is not numeric. A third
		// part of 08 gives 8, which is 10 or less, so the period steps back one month.
		if (Integer.valueOf(time.split("-")[2]) <= 10) {// 与账务管理同一账期：10号前为上个月
			time = Tools.submonth(time);
		}
		// Year and month come from the first two dash-separated parts and are sent as the Year and
		// Month parameters in getBillList.
		times = time.split("-");
		year = times[0];
		month = times[1];
		// qddusergroupid is the enterprise id that BusinessActivity stores when it loads or
		// selects a group, and it is empty when the user has none.
		usergroupid = SPUtils.getStringPreference(context, "userinfo",
				"qddusergroupid", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		usercode = SPUtils
				.getStringPreference(context, "userinfo", "usercode", "");
		getBillList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if (isopen) {
				iv_big.setVisibility(View.GONE);
				bill_gridview1.setVisibility(View.VISIBLE);
				isopen = false;
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The photo and delete listeners are attached only here, when a cell is tapped. Each one
		// captures position and reads list only when its own view is clicked, so it uses the list
		// as it is at that moment.
		View iv_photo = view.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillMangerActivity.this,
						PhotoActivity.class);
				intent.putExtra("photo",
						Uri.parse(list.get(position).getBillurl()));
				startActivity(intent);
			}
		});

		View tv_delete = view.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BillMangerActivity.this);
                builder.setMessage("是否删除该票据？");
                builder.setTitle("确认删除");
				builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The dialog closes before the request starts. deleteBill
									// reads list at this point, so the position must still be
									// valid then.
									deleteBill(position);
								}
							});
					builder.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (isopen) {
			iv_big.setVisibility(View.GONE);
			bill_gridview1.setVisibility(View.VISIBLE);
			isopen = false;
		} else {
			finish();
		}
	}

	/**
	 * 获取票据列表
	 */
	private void getBillList() {
		// TreeMap keeps the parameters in key order when they are handed to RequestParams.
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
					list = data.getBilllist();
					// On success with a null list the grid keeps whatever adapter it had; a
					// non-null list, even an empty one, replaces it.
					if (list != null) {
						adapter = new BillgridviewAdapter(context, list);
						bill_gridview1.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(BillMangerActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

	/**
	 * 删除票据
	 * 
	 * @param position
	 */
	private void deleteBill(final int position) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("UserGroupID", usergroupid);
		// Only the bill id, not the period, identifies what is deleted.
		treeMap.put("BillId", String.valueOf(list.get(position).getBillid()));
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.DELETEBILL_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(BillMangerActivity.this, "删除票据成功", false);
					// Reloading replaces list and the adapter, so positions captured by earlier
					// cell listeners refer to the new list.
					getBillList();
				} else {
					Utils.showToast(BillMangerActivity.this,
							data.getMsg(), false);
				}
			}

		});

	}
}
