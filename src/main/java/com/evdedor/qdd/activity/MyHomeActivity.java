/*
 * Profile hub that shows the stored avatar, nickname and phone number and opens UserInfoActivity,
 * SaveActivity, FeedBackActivity, SetActivity or AboutActivity on tap. setview reads all three
 * values from the "userinfo" preferences. It runs from logicDispose and again from every onResume,
 * so changes saved on another screen appear on return.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;

public class MyHomeActivity extends DefaultActivity implements View.OnClickListener {
	private RelativeLayout rl_0;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;

	private LinearLayout ll_save;
	private LinearLayout ll_feadback;
	private LinearLayout ll_update;
	private LinearLayout ll_about;
	private ImageView tab_0;
	private ImageView tab_1;
	private ImageView tab_2;
	private ImageView tab_3;
	private TextView radio_text0;
	private TextView radio_text1;
	private TextView radio_text2;
	private TextView radio_text3;
	/**
	 * Set in initView and used by setview as the context for preference reads, so initView must
	 * run before setview.
	 */
	private MyHomeActivity instance;
	private TextView tv_name;
	private TextView tv_num;
	private String nickname;
	private String phonenum;
	private String userphoto;
	public ImageView iv_mybg;

	@Override
	public void initView() {
		instance = this;
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		ll_feadback = (LinearLayout) findViewById(R.id.ll_feadback);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_mybg = (ImageView) findViewById(R.id.iv_mybg);
	}

	@Override
	public void logicDispose() {
		setview();
	}

	@Override
	public void listener() {
		ll_save.setOnClickListener(this);
		ll_feadback.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		iv_mybg.setOnClickListener(this);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_myhome);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mybg:
			Intent intent_mybg = new Intent(this, UserInfoActivity.class);
			startActivity(intent_mybg);
			break;
		case R.id.ll_save:
			Intent intent_save = new Intent(this, SaveActivity.class);
			startActivity(intent_save);
			break;
		case R.id.ll_feadback:
			Intent intent_feedback = new Intent(this, FeedBackActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.ll_update:
			Intent intent = new Intent(this, SetActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_about:
			Intent intent_about = new Intent(this, AboutActivity.class);
			startActivity(intent_about);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loads the stored photo URL into iv_mybg, passing rc_default_portrait along with it. An empty
	 * stored nickname or phone number leaves the matching TextView with its existing text rather
	 * than blanking it.
	 */
	private void setview() {
		userphoto = SPUtils.getStringPreference(context, "userinfo",
				"userphoto", "");
		MyLogUtil.LogD("debug", userphoto);
		Tools.showPhoto(iv_mybg, userphoto,
				R.drawable.rc_default_portrait);
		nickname = SPUtils.getStringPreference(instance, "userinfo",
				"nickname", "");
		if (nickname != null && !"".equals(nickname)) {
			tv_name.setText(nickname);
		}
		phonenum = SPUtils.getStringPreference(instance, "userinfo",
				"phonenum", "");
		if (phonenum != null && !"".equals(phonenum)) {
			tv_num.setText(phonenum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setview();
	}
}
