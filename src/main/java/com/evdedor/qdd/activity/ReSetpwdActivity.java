/*
 * Lets a logged-in user change the password. logicDispose reads the saved password value, usercode
 * and userid from the "userinfo" preferences. onClick checks the old, new and repeated fields in a
 * fixed order and only calls resetpwd once every check passes. resetpwd posts the request through
 * buildData. On success the callback blanks the stored login keys and opens LoginActivity, so the
 * user must sign in again; on failure the server's message is shown in a toast.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;

import java.util.TreeMap;

/**
 * 重置新密码
 */
public class ReSetpwdActivity extends DefaultActivity implements View.OnClickListener{

	/**
	 * Value of the "pwd" preference loaded in logicDispose; the digest of the typed old password
	 * must equal it before any request is made.
	 */
	private String savepwd;
	private String phonenum;
	private EditText new_pwd,old_pwd,renew_pwd;
	private Button btn_resetpwd;
	private LinearLayout ll_cancel;
	/**
	 * Read from preferences in logicDispose and sent unchanged as "usercode" and "UserID" in the
	 * reset request.
	 */
	private String usercode,userid;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_resetpwd);
	}

	@Override
	public void initView() {
		renew_pwd = (EditText) findViewById(R.id.renew_pwd);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		btn_resetpwd = (Button) findViewById(R.id.btn_resetpwd);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		btn_resetpwd.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		phonenum = SPUtils.getStringPreference(context, "userinfo", "phonenum", "");
		savepwd = SPUtils.getStringPreference(context,"userinfo","pwd","");
		ActivityManager.getScreenManager().pushActivity(this);
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cancel:
				finish();
				break;
			case R.id.btn_resetpwd:
				//验证两次输入的密码是否一致，是提交修改密码请求，否弹出提示框，重新输入密码
				String pwd = old_pwd.getText().toString().trim();
				String newpwd = new_pwd.getText().toString().trim();
				String renewpwd = renew_pwd.getText().toString().trim();
				//验证原密码是否为空，不为空验证是否为保存的密码，不是提示密码输入错误
				if (pwd!=null&&!"".equals(pwd)) {
					// The old password is checked on the device, not by the server: a mismatch
					// clears only the old-password field, shows a toast and stops here.
					if (Utils.passwordDigest(pwd).equals(savepwd)) {
						if (newpwd!=null&&!"".equals(newpwd)) {
							//判断输入新密码长度是否在6到12位之间
							if (newpwd.length()>=6&&newpwd.length()<=12) {
								if (renewpwd !=null&&!"".equals(renewpwd)) {
									//判断两次输入值是否一致，一致提交修改密码请求，不一致提示重新输入
									if (newpwd.equals(renewpwd)) {
										// The new password goes first and the plain typed old
										// password (not its digest) goes second, matching
										// resetpwd's parameter order.
										resetpwd(newpwd,pwd);
									}else {
										Utils.showToast(this, "两次输入的密码不一致，请重新输入", false);
										// On a mismatch both new-password fields are cleared but
										// the old password is kept, so the user only retypes the
										// new one.
										new_pwd.setText("");
										renew_pwd.setText("");
									}
								}else {
									Utils.showToast(this, "请再次输入新密码", false);
								}
							}else {
								//新密码位数不在范围内，提示输入6-12位新密码
								Utils.showToast(this, "请输入6-12位的新密码！", false);
							}
						}else {
							//新密码为空，提示输入新密码
							Utils.showToast(this, "请输入新密码", false);
						}
					}else {
						//原密码与保存的密码不同，提示输入错误，重新输入
						Utils.showToast(this, "输入密码错误，请重新输入", false);
						old_pwd.setText("");
					}
				}else {
					//原密码为空，提示输入原密码
					Utils.showToast(this, "请输入原密码", false);
				}
				break;
			default:
				break;
		}
	}
	
	//重置密码请求
	private void resetpwd(String newpwd,final String pwd) {
		// A TreeMap orders keys by natural String order, so the parameters are kept as
		// OldPassword, Password, UserID, usercode, with uppercase keys before lowercase ones.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("OldPassword", pwd);
		treeMap.put("Password", newpwd);
		treeMap.put("usercode", usercode);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.MODIFYPWD_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				if (success) {
					Utils.showToast(ReSetpwdActivity.this, "密码修改成功，请重新登陆", false);
					// Blanks the listed login keys, including userid, token and pwd. The follow-up
					// finish() removes this screen, so going back does not return to a session
					// whose stored password no longer matches.
					SPUtils.setStringPreferences(context,"userinfo","userid","");
					SPUtils.setStringPreferences(context,"userinfo","nickname","");
					SPUtils.setStringPreferences(context,"userinfo","realname","");
					SPUtils.setStringPreferences(context,"userinfo","userphoto","");
					SPUtils.setStringPreferences(context,"userinfo","token","");
					SPUtils.setStringPreferences(context,"userinfo","phonenum","");
					SPUtils.setStringPreferences(context,"userinfo","pwd","");
					Intent intent = new Intent(ReSetpwdActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					// On failure the screen stays open with its fields intact and shows the
					// message returned by the server.
					Utils.showToast(ReSetpwdActivity.this, data.getMsg(), false);
				}
			}
		});
	}
}
