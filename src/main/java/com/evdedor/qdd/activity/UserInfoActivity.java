/*
 * Shows the signed-in user's profile and lets them change their avatar. getuserinfo fetches the
 * profile both when the logic first runs and on every resume, and its result fields feed the
 * intent for the edit screen. Tapping the avatar opens the gallery with crop extras that write
 * into a temporary file. onActivityResult decodes that file and rounds it, then uplodePhoto sends
 * it as Base64, stores and shows the returned URL and refreshes the RongIM user cache.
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

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.ApplicationEx;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.ReadImgToBinary;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.Login;
import com.evdedor.qdd.model.QddUserInfo;
import com.evdedor.qdd.model.parser.LoginParser;
import com.evdedor.qdd.model.parser.UserInfoParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.TreeMap;

public class UserInfoActivity extends DefaultActivity implements
		View.OnClickListener {

	private LinearLayout ll_cancel;
	private ImageView iv_set;
	private ImageView iv_erweima;
	/**
	 * Crop output width and height, passed as outputX and outputY.
	 */
	private int crop = 150;
	/**
	 * Target file for the cropped image, named with SystemClock.currentThreadTimeMillis, the
	 * thread's CPU time, and chosen once per initView, so later picks reuse the same path.
	 */
	private File sdcardTempFile;
	private String userphoto;
	private String usercode;
	private String userid;
	private String mobile;
	private String nickname;
	private TextView tv_mobile;
	private TextView tv_nickname;
	private TextView tv_gender;
	/**
	 * gender, nickname and email are filled by getuserinfo and stay null until its first
	 * successful answer.
	 */
	private String gender;
	private RelativeLayout rl_my_qr;
	private TextView tv_reset;
	private String email;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_userinfo);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		rl_my_qr = (RelativeLayout) findViewById(R.id.rl_my_qr);
		iv_set = (ImageView) findViewById(R.id.iv_mybg);
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		sdcardTempFile = new File(ApplicationEx.appSdCardPath, "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		tv_reset = (TextView) findViewById(R.id.tv_reset);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		rl_my_qr.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		usercode = SPUtils
				.getStringPreference(context, "userinfo", "usercode", "");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		// The profile request is sent before the avatar is drawn; its answer arrives through the
		// callback and does not touch the avatar.
		getuserinfo();
		userphoto = SPUtils.getStringPreference(context, "userinfo",
				"userphoto", "");
		// A stored value starting with http is loaded as a network image. Any other non-empty
		// value is taken as a local file path and shown rounded only if it decodes.
		if (userphoto != null && !"".equals(userphoto)) {
			if (userphoto.startsWith("http")) { // 加载网络图片
				Tools.showPhoto(iv_set, userphoto, R.drawable.mybg);

			} else {
				Bitmap bmp = BitmapFactory.decodeFile(userphoto);
				if (bmp != null & !"".equals(bmp)) {
					bmp = Tools.toRoundBitmap(bmp);
					iv_set.setImageBitmap(bmp);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人信息设置
		case R.id.tv_reset:
			// Passes the current profile fields, which are null if the profile answer has not
			// arrived yet.
			Intent intent_set = new Intent(this, ResetUserActivity.class);
			intent_set.putExtra("nickname", nickname);
			intent_set.putExtra("email", email);
			intent_set.putExtra("gender", gender);
			startActivity(intent_set);
			break;
		// 我的二维码
		case R.id.rl_my_qr:
			Intent intent_qr = new Intent(this, MyQrCodeActivity.class);
			startActivity(intent_qr);
			break;
		case R.id.iv_mybg:
			Intent intent_pho = new Intent(Intent.ACTION_PICK);
			intent_pho.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			intent_pho.putExtra("output", Uri.fromFile(sdcardTempFile));
			intent_pho.putExtra("crop", "true"); // 开启剪裁
			intent_pho.putExtra("aspectX", 1);// 剪裁框比例
			intent_pho.putExtra("aspectY", 1);// 剪裁框比例
			intent_pho.putExtra("outputX", crop);// 剪裁返回数据大小
			intent_pho.putExtra("outputY", crop);// 剪裁返回数据大小
			// The result comes back with request code 2 and is read from sdcardTempFile, not from
			// the returned intent.
			startActivityForResult(intent_pho, 2);// 返回剪裁判断
			break;
		case R.id.ll_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogUtil.LogD("zyf", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is handled by reading sdcardTempFile, whatever the request code; a
		// cancelled pick does nothing.
		if (resultCode == RESULT_OK) {
			MyLogUtil.LogD("zyf", "picpath:" + sdcardTempFile.getAbsolutePath());
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
					.getAbsolutePath());
			// A missing or undecodable file gives a null bitmap and leads to the toast.
			if (bmp != null && !"".equals(bmp)) {
				bmp = Tools.toRoundBitmap(bmp);
				uplodePhoto(sdcardTempFile, bmp);
			} else {
				Utils.showToast(this, "请重新选择头像", false);
			}
		}
	}

	// 上传头像文件
	private void uplodePhoto(File f, Bitmap bitmap) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		// The local userphoto holds the Base64 text of the image; the field of the same name is
		// not changed here.
		String userphoto = ReadImgToBinary.imgToBase64(f.getAbsolutePath(), bitmap, "");
		MyLogUtil.LogD("zyf", "上传服务端图片：" + userphoto);
		treeMap.put("UserPhoto", userphoto);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.UPLOADPHOTO_DO;
		dr.showDialgFlag = false;
		// The answer is parsed as a Login so that the new photo URL can be read from it.
		dr.jsonParse = new LoginParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Login>() {
			@Override
			public void processData(Login loginInfo, boolean success)
					throws Exception {
				if (success) {
					// The server URL replaces the stored userphoto, so the next logicDispose takes
					// the http branch. RongIM's cache gets the same URL with the stored nickname,
					// as the user info answer may not have come yet.
					Tools.reloadPhoto(iv_set, loginInfo.getUserphoto(),
							R.drawable.mybg);
					SPUtils.setStringPreferences(context, "userinfo",
							"userphoto", loginInfo.getUserphoto());
					// 刷新融云用户信息缓存
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(userid, SPUtils.getStringPreference(context, "userinfo", "nickname", ""),
									Uri.parse(loginInfo.getUserphoto())));
				} else {
					Utils.showToast(UserInfoActivity.this,
							loginInfo.getMsg(), false);
				}
			}
		});
	}

	// 查询用户信息
	private void getuserinfo() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERINFO_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new UserInfoParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<QddUserInfo>() {
			@Override
			public void processData(QddUserInfo userInfo, boolean success)
					throws Exception {
				// Success fills the fields read by the tv_reset tap and the three labels; failure
				// shows the server message and keeps the old values.
				if (success) {
					mobile = userInfo.getMobile();
					nickname = userInfo.getNickname();
					gender = userInfo.getGender();
					email = userInfo.getEmail();
					tv_gender.setText(gender);
					tv_mobile.setText(mobile);
					tv_nickname.setText(nickname);
				} else {
					Utils.showToast(UserInfoActivity.this,
							userInfo.getMsg(), false);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on every resume refreshes the labels after returning from
		// ResetUserActivity or any other screen.
		getuserinfo();
	}
}
