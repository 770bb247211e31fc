/*
 * Confirms and sends a request for the current user to join one group. The group id and name come
 * in through the launching Intent, and the user's id and usercode come from the "userinfo"
 * preferences. All of these are read in logicDispose before any click can post them. On success it
 * closes itself and the search screen that led here; on failure it shows the server's message.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;

import java.util.TreeMap;

public class AddGroupActivity extends DefaultActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private LinearLayout ll_cancel;
	private Button btn_add;
	private TextView tv_num;
	private String groupname;
	private String userid, usergroupid;
	private String usercode;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_addgroup);

	}

	@Override
	public void initView() {
		btn_add = (Button) findViewById(R.id.btn_add);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);

	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		btn_add.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		// Null when the launcher omitted the extra, and addGroup would then put null as
		// UserGroupID.
		usergroupid = intent.getStringExtra("usergroupid");
		groupname = intent.getStringExtra("groupname");
		tv_num.setText(groupname);
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode",
				"");
		ActivityManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cancel:
			finish();
			break;
		case R.id.btn_add:
			addGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a join request in which the same userid is both the requesting UserId and the
	 * JoinUserID, so the user adds themselves to usergroupid.
	 */
	private void addGroup() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("usercode", usercode);
		treeMap.put("UserId", userid);
		treeMap.put("JoinUserID", userid);
		treeMap.put("UserGroupID", usergroupid);

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.USERJOINGROUP_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		MyLogUtil.LogD("zyf", "请求链接" + dr.url);
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(AddGroupActivity.this, "添加成功", false);
					finish();
					// Closes the search screen through its static instance, so
					// SearchGroupActivity.instance must be set. A null there throws after this
					// screen has already finished.
					SearchGroupActivity.instance.finish();
				} else {
					Utils.showToast(AddGroupActivity.this,
							data.getMsg(), false);
				}
			}
		});

	}
}
