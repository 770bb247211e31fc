/*
 * Feedback form. logicDispose registers the screen with ActivityManager and reads the user id and
 * usercode from the "userinfo" preferences. The send button trims the entered text, rejects empty
 * input with a toast and otherwise posts it through sendFeadback. On success the text field is
 * cleared and the screen stays open; on failure the server's message is shown.
 */
package com.evdedor.qdd.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class FeedBackActivity extends DefaultActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView tv_send;
	private EditText et_desc;
	
	/**
	 * Read from preferences in logicDispose and sent with every feedback request.
	 */
	private String usercode, userid;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_desc = (EditText) findViewById(R.id.et_desc);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid=SPUtils.getStringPreference(context, "userinfo", "userid", "");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_send:
			// Trimming makes whitespace-only input count as empty, so it gets the prompt instead
			// of being sent.
			String content = et_desc.getText().toString().trim();
			if(content == null || "".equals(content)){
				Utils.showToast(this,"请输入你要反馈的建议", false);
			}else{
				sendFeadback(content);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 意见反馈
	 * @param content 反馈内容
	 */
	private void sendFeadback(String content){
		// Posts UserID, usercode and Content to the feedback endpoint without a progress dialog.
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("UserID",userid);
		treeMap.put("usercode",usercode);
		treeMap.put("Content",content);
		DataRequest dr = new DataRequest();
		dr.url =  Constants.APP_DOMAIN + Constants.FEEDBACK_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<Base>() {
			@Override
			public void processData(Base response,boolean resultFlag) throws Exception {
				if (resultFlag) {
					Utils.showToast(FeedBackActivity.this, "您的建议已经提交成功！感谢您的支持！", false);
					// Only the success path clears the text, so a failed submission keeps what the
					// user typed for another try.
					et_desc.setText("");
				} else {
					Utils.showToast(FeedBackActivity.this, response.getMsg(), false);
				}
			}
		});
	}
}
