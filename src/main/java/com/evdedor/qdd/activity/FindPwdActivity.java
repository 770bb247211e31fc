/*
 * Lets a user reset a forgotten password. A tap on the send-code text requests an SMS code for the
 * typed phone number and starts a 60-second countdown on that text. The confirm button posts the
 * phone number, the new password and the code. Both requests go through the inherited buildData
 * with a DataRequest, and their callbacks report back through toasts. A successful reset opens
 * LoginActivity and closes this screen, and onDestroy cancels the countdown.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;

import java.util.TreeMap;

/**
 * 
 * 找回密码界面
 */
public class FindPwdActivity extends DefaultActivity implements View.OnClickListener {

	private EditText et_num;// 手机

	private TextView tv_sendcode;// 再次发送

	/**
	 * Countdown started by sendMessage and cancelled in onDestroy.
	 */
	private TimeCount time;

	private EditText edt_code;// 验证码

	private Button btn_ok;// 确认
	private TextView      tv_cancel;

	private EditText et_pwd;// 密码

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_findpwd);
	}

	@Override
	public void initView() {
		edt_code = (EditText) findViewById(R.id.edt_code);// 验证码
		et_num = (EditText) findViewById(R.id.edt_userName);// 用户名
		tv_sendcode = (TextView) findViewById(R.id.tv_sentcode);
		btn_ok = (Button) findViewById(R.id.btn_regist);
		et_pwd = (EditText) findViewById(R.id.edt_pwd);// 密码
		// 60000 ms in all with a tick every 1000 ms, so the send-code label counts down from about
		// 60 seconds before it can be tapped again.
		time = new TimeCount(60000, 1000);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
	}

	@Override
	public void listener() {
		btn_ok.setOnClickListener(this);
		tv_sendcode.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新发送验证码
		case R.id.tv_sentcode:
			String mobile = et_num.getText().toString().trim();
			// An empty or all-space number stops here, before the countdown or any request starts.
			if (mobile == null || "".equals(mobile)) {
				Utils.showToast(this, "手机号码不能为空", false);
				return;
			}
			sendMessage(mobile);
			break;
		// 重置密码
		case R.id.btn_regist:

			mobile = et_num.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String validatecode = edt_code.getText().toString().trim();
			if (mobile == null || "".equals(mobile)) {
				Utils.showToast(this, "手机号码不能为空", false);
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				Utils.showToast(this, "请输入密码", false);
				return;
			}

			// Only the length is checked, so any four characters pass, while "123" and "12345" are
			// both rejected.
			if (validatecode.length() != 4) {
				Utils.showToast(this, "请输入4位验证码", false);
				return;
			}

			// Checks run in the order phone, password, code, so only the first problem is
			// reported.
			regist(mobile, pwd, validatecode);
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	/**
	 * 重置密码请求
	 * 
	 * @param mobile
	 * @param pwd
	 * @param validatecode
	 */
	private void regist(String mobile, String pwd, String validatecode) {
		// Parameters are keyed by the exact names below, so renaming a key changes what the
		// request carries.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("Mobile", mobile);
		treeMap.put("Password", pwd);
		treeMap.put("validatecode", validatecode);

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.FINDPASSWORD_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;

		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {

				// finish() after startActivity removes this form from the back stack, so back from
				// the login screen does not return here.
				if (success) {
					Utils.showToast(FindPwdActivity.this, "密码重置成功，请登录！", false);
					Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();

				} else {
					Utils.showToast(FindPwdActivity.this, data.getMsg(), false);
				}

			}
		});
	}

	/**
	 * 验证码请求
	 * 
	 * @param mobile
	 */
	private void sendMessage(String mobile) {
		// The countdown starts before the request is built, so it runs whether or not the SMS
		// request succeeds.
		time.start();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("Mobile", mobile);
		treeMap.put("UserID", "0");
		treeMap.put("usercode", "");
		treeMap.put("SmsTypeID", "2");

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.SENDMESSAGE_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;

		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {

				// Both branches show the response's own message, so success and failure differ
				// only in that text.
				if (success) {
					Utils.showToast(FindPwdActivity.this, data.getMsg(), false);
				} else {
					Utils.showToast(FindPwdActivity.this, data.getMsg(), false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls, which would otherwise touch the
		// views of a destroyed screen.
		time.cancel();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			final TextView tv_sentcode = (TextView) findViewById(R.id.tv_sentcode);
			tv_sentcode.setText("重新验证");
			tv_sentcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			final TextView tv_sentcode = (TextView) findViewById(R.id.tv_sentcode);
			// Clickability is cleared on each tick and restored in onFinish, so taps during the
			// countdown cannot start another request. For example, 45000 ms left gives 45000 /
			// 1000 = 45, shown as "45秒".
			tv_sentcode.setClickable(false);
			tv_sentcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
