/*
 * Shows another user, whose id, nickname and photo come in as Intent extras, and sends that user a
 * join request. logicDispose reads the extras, shows the photo and nickname, loads the current
 * user's id and code from the "userinfo" preferences, and pushes this screen onto the
 * ActivityManager stack. Pressing btn_add calls addFriend, which posts the request; on success it
 * shows a toast and closes the screen, and on failure it shows the server's message.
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
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;

import java.util.TreeMap;

/**
 * 首页---添加好友
 */
public class AddFriendActivity extends DefaultActivity implements
		View.OnClickListener {

	private TextView tv_num;
	private Button btn_add;
	private String userid;
	private String friend_userid;
	private String friendname;
	private ImageView iv_photo;
	private String friendphoto;
	private LinearLayout ll_back;
	private String usercode;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_add_friend);
	}

	@Override
	public void initView() {
		btn_add = (Button) findViewById(R.id.btn_add);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		// The "userid" extra is the other user's id; the current user's own id is read from
		// preferences a few lines down.
		friend_userid = intent.getStringExtra("userid");
		friendname = intent.getStringExtra("friendname");
		friendphoto = intent.getStringExtra("friendphoto");
		Tools.showPhoto(iv_photo, friendphoto, R.drawable.mybg);
		String nickname = intent.getStringExtra("nickname");
		tv_num.setText(nickname);
		userid = SPUtils.getStringPreference(context, "userinfo",
				"userid", "");
		usercode = SPUtils.getStringPreference(context, "userinfo",
				"usercode", "");
		// Registers this screen with the shared ActivityManager stack, so that code can close it
		// together with other screens.
		ActivityManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回上一页
			finish();
			break;
		case R.id.btn_add://添加好友请求
			addFriend();
			break;
		}
	}

	/**
	 * 发送添加好友请求
	 */
	private void addFriend() {
		// JoinID and RequestUserId both carry friend_userid, UserID carries the sender, and the
		// remark is sent empty.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("usercode", usercode);
		treeMap.put("JoinID", friend_userid);
		treeMap.put("UserID", userid);
		treeMap.put("Remark", "");
		treeMap.put("RequestUserId", friend_userid);
		treeMap.put("JoinType", "1");
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.JOINVALIDATE_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		MyLogUtil.LogD("zyf", "打印出来的借口信息：" + dr.url);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					Utils.showToast(AddFriendActivity.this, "添加请求已发送！",
							false);
					// The screen closes only after the server accepts the request; on failure it
					// stays open, so the user can press add again.
					finish();
				} else {
					Utils.showToast(AddFriendActivity.this,
							data.getMsg(), false);
				}
			}
		});
	}

}
