/*
 * Registers a new account by phone number. Tapping the send-code text requests an SMS code and
 * starts a 60-second TimeCount that disables that text and shows the seconds left. Tapping
 * register checks the phone number, a 4-character code and a 6–12 character password, then posts
 * them in regist. onDestroy cancels the countdown so its callbacks stop touching the view. A
 * successful registration opens LoginActivity and finishes this screen; any server failure shows
 * the returned message.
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
 * 注册界面
 */
public class RegistAcitivity extends DefaultActivity implements View.OnClickListener {

	private EditText edt_code, et_pwd, edt_pwd_confirm,et_num;
	private Button btn_ok;
	private TextView tv_sendcode,tv_cancel;
	/**
	 * Countdown shared by sendMessage, which starts it, and onDestroy, which cancels it; created
	 * once in initView.
	 */
	private TimeCount time;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_regist);
	}

	@Override
	public void initView() {
		edt_code = (EditText) findViewById(R.id.edt_code);
		et_num = (EditText) findViewById(R.id.edt_userName);
		tv_sendcode = (TextView) findViewById(R.id.tv_sentcode);
		btn_ok = (Button) findViewById(R.id.btn_regist);
		et_pwd = (EditText) findViewById(R.id.edt_pwd);
		// 60000 ms total with a 1000 ms interval, so the label steps down about once a second; for
		// example, 45300 ms left shows "45秒".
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
			case R.id.tv_sentcode:	
				// 获取手机号码
				String mobile = et_num.getText().toString().trim();
				// Only emptiness of the trimmed number is checked before an SMS is requested; its
				// format is left to the server.
				if (mobile != null && !"".equals(mobile)) {
					sendMessage(mobile);
				}else{
					Utils.showToast(this, "手机号码不能为空", false);
				}
			break;
			case R.id.btn_regist:
				mobile = et_num.getText().toString().trim();
				String pwd = et_pwd.getText().toString().trim();
				String validatecode = edt_code.getText().toString().trim();
				if (mobile != null && !"".equals(mobile)) {
					// Exactly four characters after trimming are required; a code of 3 or 5
					// characters stops here before the password checks run.
					if (validatecode.length()==4) {
						//判断密码是否为空，不为空判断密码长度是否在6-12位范围内，不在提示用户输入6-12位的密码，在，则提交注册请求
						if (pwd!=null&&!"".equals(pwd)) {
							// Inclusive range on the trimmed password, so 6 and 12 characters pass
							// while 5 or 13 characters fail.
							if (pwd.length()>=6&&pwd.length()<=12) {
								regist(mobile,pwd,validatecode);
							}else {
								Utils.showToast(this, "请输入6-12位的密码！", false);
							}
						}else {
							Utils.showToast(this, "请输入密码！", false);
						}
					}else {								
						Utils.showToast(this, "请输入4位验证码！", false);
					}
				} else {
					Utils.showToast(this, "手机号码不能为空", false);
				}
				break;
			// Falls through to default, which only breaks, so the effect is simply closing the
			// screen.
			case R.id.tv_cancel:
				finish();
			default:
				break;
		}
	}

	// 注册提交请求
	private void regist(String mobile, final String pwd, final String validatecode) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// The TreeMap sorts these keys, so they are held as Mobile, Password, validatecode.
		treeMap.put("Mobile", mobile);
		treeMap.put("Password", pwd);
		treeMap.put("validatecode", validatecode);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.REGIST_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				if (success) {
					Utils.showToast(RegistAcitivity.this, "注册成功，请登录！", false);
					Intent intent = new Intent(RegistAcitivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Utils.showToast(RegistAcitivity.this, data.getMsg(), false);
				}
			}
		});
	}

	// 发送消息获取验证码
	private void sendMessage(String mobile) {
		// The countdown starts before the request is built, so the send-code text is locked for
		// the full 60 seconds whether or not the SMS request succeeds.
		time.start();// 开始计时
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("Mobile", mobile);
		// Fixed values go with this request: UserID "0", an empty usercode and SmsTypeID "1".
		treeMap.put("UserID", "0");
		treeMap.put("usercode", "");
		treeMap.put("SmsTypeID", "1");
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.SENDMESSAGE_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				// Both outcomes show the server's message; the countdown keeps running either way.
				if (success) {
					Utils.showToast(RegistAcitivity.this, data.getMsg(), false);
				} else {
					Utils.showToast(RegistAcitivity.this, data.getMsg(), false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so onTick and onFinish no longer run against a destroyed activity's
		// views.
		time.cancel();
	}

	// 计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Looks the view up again rather than using the tv_sendcode field; it turns clicking
			// back on so a new code can be requested.
			TextView tv_sentcode = (TextView) findViewById(R.id.tv_sentcode);
			tv_sentcode.setText("重新验证");
			tv_sentcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			TextView tv_sentcode = (TextView) findViewById(R.id.tv_sentcode);
			// Clicking is disabled on every tick, so the text stays locked for the whole
			// countdown.
			tv_sentcode.setClickable(false);
			tv_sentcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
