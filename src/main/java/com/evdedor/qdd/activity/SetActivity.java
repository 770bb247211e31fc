/*
 * Settings screen with four entries: back, profile, message settings and logout. Logout blanks the
 * stored user fields, opens the login screen, logs out of RongIM and closes this screen.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;

import io.rong.imkit.RongIM;

public class SetActivity extends DefaultActivity implements View.OnClickListener {

	private LinearLayout ll_cancel;
	private LinearLayout ll_userinfo;
	private LinearLayout ll_message;
	private LinearLayout ll_out;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_set);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_out = (LinearLayout) findViewById(R.id.ll_out);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		ll_userinfo.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		ll_out.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Hands this screen to ActivityManager.getScreenManager() through pushActivity once its
		// logic runs.
		ActivityManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		退出登录
		case R.id.ll_out:
			// Eight userinfo keys are reset to empty strings, while qddusergroupid and
			// qddgroupname are not touched, so ServiceQueryActivity still reads the old group
			// after logout.
			SPUtils.setStringPreferences(context, "userinfo", "userid", "");
			SPUtils.setStringPreferences(context, "userinfo", "nickname", "");
			SPUtils.setStringPreferences(context, "userinfo", "realname", "");
			SPUtils.setStringPreferences(context, "userinfo", "userphoto", "");
			SPUtils.setStringPreferences(context, "userinfo", "token", "");
			SPUtils.setStringPreferences(context, "userinfo", "phonenum", "");
			SPUtils.setStringPreferences(context, "userinfo", "pwd", "");
			SPUtils.setStringPreferences(context, "userinfo", "usercode", "");
			Intent intent_out = new Intent(this, LoginActivity.class);
			startActivity(intent_out);
//			 退出融云
			RongIM.getInstance().logout();
			finish();
			break;
			
//		消息设置
			case R.id.ll_message:
				Intent intent_message = new Intent(this, MessageSetActivity.class);
				startActivity(intent_message);
				break;
				
//		个人资料
			case R.id.ll_userinfo:
				// The profile screen reads userid and usercode from preferences itself, so the
				// intent carries nothing.
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
				break;
		case R.id.ll_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
