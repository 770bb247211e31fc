/*
 * Lets the signed-in user edit nickname, email and gender, and replace the avatar with a cropped
 * gallery image. logicDispose reads the stored user id and code from the "userinfo" preferences
 * and picks a temp JPEG path. Every request sends that id and code, and the picker writes to that
 * path, so logicDispose must run before any click is handled. Tapping the head image launches a
 * picker that writes a square crop to the temp file. onActivityResult decodes and rounds that
 * image and uploads it as Base64. After a successful save or upload the activity writes the
 * results back to "userinfo" and refreshes the RongIM user cache.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.Login;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.LoginParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDeatilActivity extends DefaultActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private LinearLayout ly_qiye;
	private LinearLayout ly_kuaiji;
	private ImageView iv_qiye;
	private ImageView iv_kuaiji;
	/**
	 * Holds 0 or 1 to mark which of the qiye and kuaiji checkboxes is ticked; only the display
	 * reads it, and updateUserInfo does not send it.
	 */
	private int type = 0;
	private ImageView iv_boy;
	private ImageView iv_girl;
	/**
	 * Starts at 0; updateUserInfo sends "男" for 0 and "女" for any other value.
	 */
	private int gender = 0;
	private LinearLayout ly_boy;
	private LinearLayout ly_girl;
	private ImageView iv_head;
	private TextView tv_success;
	private EditText et_mail;
	private EditText et_name;
	private String userid;
	private String usercode;
	/**
	 * Handed back to MainActivity after a successful save; logicDispose overwrites it with the
	 * intent extra, which defaults to 1 when the extra is absent.
	 */
	private int ifConnect=0;
	/**
	 * 位图相片文件
	 */
	private File sdcardTempFile;
	/**
	 * Edge length in pixels of the square crop requested from the picker, used for both outputX
	 * and outputY, so the result is 150x150.
	 */
	private int crop = 150;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mydeatile);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ly_qiye = (LinearLayout) findViewById(R.id.ly_qiye);
		ly_kuaiji = (LinearLayout) findViewById(R.id.ly_kuaiji);
		ly_boy = (LinearLayout) findViewById(R.id.ly_boy);
		ly_girl = (LinearLayout) findViewById(R.id.ly_girl);
		iv_qiye = (ImageView) findViewById(R.id.iv_qiye);
		iv_kuaiji = (ImageView) findViewById(R.id.iv_kuaiji);
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_success = (TextView) findViewById(R.id.tv_success);

	}

	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		ly_qiye.setOnClickListener(this);
		ly_kuaiji.setOnClickListener(this);
		ly_boy.setOnClickListener(this);
		ly_girl.setOnClickListener(this);
		tv_success.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		userid = SPUtils.getStringPreference(context, "userinfo",
				"userid", "");
		usercode = SPUtils
				.getStringPreference(context, "userinfo", "usercode", "");
		// The picker writes to this file and onActivityResult reads from it, so both sides go
		// through this one field; the thread-time suffix varies the name between launches.
		sdcardTempFile = new File(ApplicationEx.appSdCardPath, "tmp_pic_"
				 +  SystemClock.currentThreadTimeMillis() + ".jpg");
		ifConnect=getIntent().getIntExtra("ifConnect",1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts MainActivity explicitly and finishes this screen instead of just popping back.
		case R.id.ll_back:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ly_qiye:
			// The qiye and kuaiji rows act as a radio pair: the guard skips redrawing when the row
			// is already selected, otherwise one box is ticked and the other cleared. The gender
			// rows below follow the same pattern.
			if (type != 0) {
				type = 0;
				iv_qiye.setBackgroundResource(R.drawable.checkbox_click);
				iv_kuaiji.setBackgroundResource(R.drawable.checkbox_normal);
			}
			break;
		case R.id.ly_kuaiji:
			if (type != 1) {
				type = 1;
				iv_qiye.setBackgroundResource(R.drawable.checkbox_normal);
				iv_kuaiji.setBackgroundResource(R.drawable.checkbox_click);
			}
			break;
		case R.id.ly_boy:
			if (gender != 0) {
				gender = 0;
				iv_boy.setBackgroundResource(R.drawable.checkbox_click);
				iv_girl.setBackgroundResource(R.drawable.checkbox_normal);
			}
			break;
		case R.id.ly_girl:
			if (gender != 1) {
				gender = 1;
				iv_boy.setBackgroundResource(R.drawable.checkbox_normal);
				iv_girl.setBackgroundResource(R.drawable.checkbox_click);
			}
			break;
		case R.id.iv_head:
			// The "output" extra makes the cropper write its result to sdcardTempFile rather than
			// return it in the intent, and aspect 1:1 with outputX/outputY of 150 gives a 150x150
			// square. onActivityResult checks only resultCode, not the request code 1.
			Intent intent_pho = new Intent(Intent.ACTION_PICK, null);
			intent_pho.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			intent_pho.putExtra("output", Uri.fromFile(sdcardTempFile));
			intent_pho.putExtra("crop", "true");
			intent_pho.putExtra("aspectX", 1);
			intent_pho.putExtra("aspectY", 1);
			intent_pho.putExtra("outputX", crop);
			intent_pho.putExtra("outputY", crop);
			startActivityForResult(intent_pho, 1);
			break;
		case R.id.tv_success:
			String nickname=et_name.getText().toString().trim();
			String email=et_mail.getText().toString().trim();
			// Both values are trimmed, so whitespace-only input counts as empty. The nickname is
			// checked first, so at most one toast appears per tap.
			if(nickname==null||"".equals(nickname)){
				Utils.showToast(this, "请输入您的姓名或昵称", false);
				return;
			}
			if(email==null||"".equals(email)){
				Utils.showToast(this, "请输入您的邮箱地址", false);
				return;
			}
			// A bad address clears the email field so the user retypes it. Nickname and gender are
			// kept.
			if(isEmail(email)){
				updateUserInfo(nickname,email);
			}else {
				Utils.showToast(this, "输入的邮箱格式不正确，请重新输入", false);
				et_mail.setText("");
			}
		default:
			break;
		}
	}

	/**
	 * Posts the user id, code, nickname, gender label and email with the progress dialog shown. On
	 * success it stores email and nickname in "userinfo". It then rebuilds the RongIM cache entry
	 * from the new nickname and the photo already stored, and returns to MainActivity carrying
	 * ifConnect. On failure it toasts the server message and stays on this screen.
	 */
	private void updateUserInfo(final String nickname,final String email) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("Nickname", nickname);
		String Gender="";
		if(gender==0){
			Gender="男";
		}else{
			Gender="女";
		}
		treeMap.put("Gender", Gender);
		treeMap.put("usercode", usercode);
		treeMap.put("Email", email);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.UPDATEUSERINFO_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success)
					throws Exception {
				if (success) {
					SPUtils.setStringPreferences(context, "userinfo", "email",
							email);
					SPUtils.setStringPreferences(context, "userinfo", "nickname",
							nickname);
					String userphoto=SPUtils.getStringPreference(context, "userinfo", "userphoto", "");
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, Uri.parse(userphoto)));
					Intent intent = new Intent(MyDeatilActivity.this, MainActivity.class);
					intent.putExtra("ifConnect", ifConnect);
					startActivity(intent);
					finish();
				}else{
					Utils.showToast(MyDeatilActivity.this, data.getMsg(), false);
				}
			}
		});
	}
	public static boolean isEmail(String strEmail) {
		String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogUtil.LogD("debug", "requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the avatar unchanged. decodeFile returns null when the crop file
		// is missing or undecodable, and the user is then asked to pick again.
		if (resultCode == RESULT_OK) {
			MyLogUtil.LogD("debug", "picpath:"+sdcardTempFile.getAbsolutePath());
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			if(bmp==null||"".equals(bmp)){
				Utils.showToast(this, "请重新选择头像", false);
				return;
			}
			// The rounded bitmap is passed along with the file path to imgToBase64 for encoding.
			bmp=Tools.toRoundBitmap(bmp);
			uplodePhoto(sdcardTempFile, bmp);
		}
	}

	/**
	 * Uploads the Base64 photo without a progress dialog and parses the reply as Login. On success
	 * iv_head is reloaded from the returned URL, not from the local bitmap, and that URL is stored
	 * in preferences. RongIM is then refreshed with the stored nickname. On failure the server
	 * message is toasted.
	 */
	private void uplodePhoto(File file,Bitmap bitmap) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		String userphoto = ReadImgToBinary.imgToBase64(file.getAbsolutePath(),bitmap,"");
		MyLogUtil.LogD("debug", "上传服务端图片："+userphoto);
		treeMap.put("UserPhoto", userphoto);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.UPLOADPHOTO_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new LoginParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Login>() {
			@Override
			public void processData(Login loginInfo, boolean success)
					throws Exception {
				if (success) {
					Tools.reloadPhoto(iv_head, loginInfo.getUserphoto(), R.drawable.mybg);
					SPUtils.setStringPreferences(context, "userinfo", "userphoto",
							loginInfo.getUserphoto());
					String nickname=SPUtils.getStringPreference(context, "userinfo", "nickname", "");
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, Uri.parse(loginInfo.getUserphoto())));
				}else{
					Utils.showToast(MyDeatilActivity.this, loginInfo.getMsg(), false);
				}
			}
		});
	}
}
