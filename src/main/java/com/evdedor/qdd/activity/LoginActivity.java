/*
 * Runs the login screen. It checks the phone number and password, posts them to the login endpoint
 * and, on success, keeps the returned profile in fields and shared preferences. It then starts the
 * friend-list and group requests and connects to RongIM with the returned token. Every connect
 * outcome goes to MainActivity when the email is non-empty, or to MyDeatilActivity otherwise, and
 * passes ifConnect as 1 or 0. An incorrect token triggers at most one token reload per login
 * attempt. Pressing back twice within two seconds closes every activity.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.UpdateManager;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.FriendInfo;
import com.evdedor.qdd.model.GroupList;
import com.evdedor.qdd.model.Login;
import com.evdedor.qdd.model.QddGroup;
import com.evdedor.qdd.model.parser.FriendInofParser;
import com.evdedor.qdd.model.parser.GroupListParser;
import com.evdedor.qdd.model.parser.LoginParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles clicks for the login, register and find-password views that are wired up in listener().
 */
public class LoginActivity extends DefaultActivity implements View.OnClickListener {

	private EditText edt_userName;

	private EditText edt_pwd;

	private TextView register;

	private Button btn_login;

	private TextView findpwd;

	/**
	 * Filled by the searchFriendList callback and read by findUserById; while it is null, only the
	 * logged-in user can be resolved.
	 */
	private List<FriendInfo.Friend> friendlist;

	/**
	 * The userid, nickname, photourl, email and usercode fields are set from the login response;
	 * later requests and the RongIM user info read them.
	 */
	private String userid;

	private String nickname;

	private String photourl;

	private String email;

	/**
	 * Groups returned by getUsergroup; findGroupById searches them.
	 */
	private List<QddGroup> list;

	private String usercode;
	// 是否连接成功
	private int ifConnect = 0;
	// token不正确时，是否已重新获取过token
	private int isIncorrect = 0;

	/**
	 * Set for two seconds after the first back press, so that a second press within that window
	 * exits.
	 */
	private boolean isExit = false;

	/**
	 * The first call shows a toast and sets isExit, and a Handler clears the flag after 2000 ms. A
	 * call made while the flag is still set pops every activity through ActivityManager and
	 * finishes this one.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Utils.showToast(LoginActivity.this, "再按一次返回键退出企点点", false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			ActivityManager.getScreenManager().popAllActivity();
			LoginActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Each callback ends in the same navigation rule, except the first incorrect-token case, which
	 * retries through getToken instead.
	 */
	private void connect(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Log.d("lth", "onTokenIncorrect 1:" + isIncorrect);
				// On the first incorrect token, isIncorrect is set to 1 and getToken fetches a
				// fresh token, which calls connect again. If that token is also rejected, this
				// branch navigates with ifConnect 0. Because onClick resets the flag, each login
				// attempt gets only one reload.
				if (isIncorrect == 0) {
					isIncorrect = 1;
					Log.d("lth", "onTokenIncorrect 2:" + isIncorrect);
					getToken();
				} else {
					ifConnect = 0;
					Log.d("lth", "onTokenIncorrect 3:" + isIncorrect);
					Log.d("lth", "LoginActivity connect onIncorrect ifConnect:" + ifConnect);
					// A non-null, non-empty email leads to MainActivity; a null or empty email
					// leads to MyDeatilActivity.
					if (email != null && !"".equals(email)) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("ifConnect", ifConnect);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LoginActivity.this, MyDeatilActivity.class);
						intent.putExtra("ifConnect", ifConnect);
						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void onSuccess(String userId) {
				// The user and group providers are registered only after a successful connection.
				setUserInfo();
				setGroupInfo();
				// The current user is built from the fields that the login callback set before
				// connect was called.
				RongIM.getInstance().setCurrentUserInfo(
						new UserInfo(userid, nickname, Uri.parse(photourl)));
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				ifConnect = 1;
				Log.d("lth", "LoginActivity connect onSuccess ifConnect:" + ifConnect);

				if (email != null && !"".equals(email)) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("ifConnect", ifConnect);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this, MyDeatilActivity.class);
					intent.putExtra("ifConnect", ifConnect);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// A connection error still leaves the login screen, with ifConnect 0 passed on.
				Utils.showToast(LoginActivity.this, "聊天服务器链接失败" + errorCode, false);
				ifConnect = 0;
				if (email != null && !"".equals(email)) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("ifConnect", ifConnect);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(LoginActivity.this, MyDeatilActivity.class);
					intent.putExtra("ifConnect", ifConnect);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Registers a provider that answers RongIM's user lookups by id through findUserById.
	 */
	protected void setUserInfo() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String targetId) {
				return findUserById(targetId);
			}
		}, true);
	}

	/**
	 * The logged-in user's own id is checked first, so it resolves even before the friend list
	 * arrives. Otherwise friendlist is scanned for an equal friend id. For example, if friendlist
	 * is still null, any other id returns null.
	 */
	protected UserInfo findUserById(String userId) {
		if (userId.equals(userid)) {
			MyLogUtil.LogD("zyf", "setuserinfo1=" + userid);
			return new UserInfo(userid, nickname, Uri.parse(photourl));
		}
		if ((friendlist != null) && (friendlist.size() > 0)) {

			Iterator<FriendInfo.Friend> iterator = friendlist.iterator();
			while (iterator.hasNext()) {
				FriendInfo.Friend friend = iterator.next();
				if (friend.getFriendid().equals(userId)) {
					MyLogUtil.LogD("zyf", "setuserinfo2=" + friend.getFriendid());
					return new UserInfo(String.valueOf(friend.getFriendid()),
							friend.getNickname(), Uri.parse(friend.getUserphoto()));
				}
			}
		}
		return null;
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initView() {

		edt_userName = (EditText) findViewById(R.id.edt_userName);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		register = (TextView) findViewById(R.id.register);
		btn_login = (Button) findViewById(R.id.btn_login);
		findpwd = (TextView) findViewById(R.id.findpwd);

		// UpdateManager is initialized before the update check; if checkUpdate returns false, this
		// activity finishes.
		UpdateManager.init(getApplicationContext());
		boolean isFinish = UpdateManager.getInstance().checkUpdate(this, this);
		if (!isFinish) {
			finish();
		}

	}

	@Override
	public void listener() {
		btn_login.setOnClickListener(this);
		register.setOnClickListener(this);
		findpwd.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.btn_login:
			// Both flags are reset so that each new login attempt starts disconnected and with its
			// single token retry available.
			ifConnect = 0;
			isIncorrect = 0;
			// Both inputs are trimmed, so an entry made only of spaces counts as empty and shows
			// the matching toast.
			String name = edt_userName.getText().toString().trim();
			String pwd = edt_pwd.getText().toString().trim();
			if (name == null || "".equals(name)) {
				Utils.showToast(this, "手机号码不能为空", false);
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				Utils.showToast(this, "请输入密码", false);
				return;
			}
			login(name, pwd);
			break;

		case R.id.register:
			intent = new Intent(this, ChoiceAcitivity.class);
			startActivity(intent);
			break;
		case R.id.findpwd:
			intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void login(final String name, final String pwd) {
		// The parameters go into a TreeMap, which keeps them ordered by key (Mobile, Password,
		// Sign) before RequestParams wraps them.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("Mobile", name);
		treeMap.put("Password", pwd);
		treeMap.put("Sign", "");
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.LOGIN_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new LoginParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<Login>() {

			@Override
			public void processData(Login loginInfo, boolean success) throws Exception {
				if (success) {
					userid = loginInfo.getUserid();
					nickname = loginInfo.getNickname();
					photourl = loginInfo.getUserphoto();
					email = loginInfo.getEmail();
					usercode = loginInfo.getUsercode();
					// These two requests depend on userid and usercode being assigned just above.
					// They run asynchronously alongside connect, so RongIM lookups made before
					// their responses arrive find no friends or groups.
					searchFriendList();
					getUsergroup();
					connect(loginInfo.getToken());
					SPUtils.setStringPreferences(context, "userinfo", "userid",
							loginInfo.getUserid());
					SPUtils.setStringPreferences(context, "userinfo", "nickname",
							loginInfo.getNickname());
					SPUtils.setStringPreferences(context, "userinfo", "email", loginInfo.getEmail());
					SPUtils.setStringPreferences(context, "userinfo", "userphoto",
							loginInfo.getUserphoto());
					SPUtils.setStringPreferences(context, "userinfo", "token", loginInfo.getToken());
					SPUtils.setStringPreferences(context, "userinfo", "phonenum", name);
					// Only the result of Utils.passwordDigest is stored, not the typed password.
					SPUtils.setStringPreferences(context, "userinfo", "pwd", Utils.passwordDigest(pwd));
					SPUtils.setStringPreferences(context, "userinfo", "usercode",
							loginInfo.getUsercode());
				} else {
					Utils.showToast(LoginActivity.this, loginInfo.getMsg(), false);
				}

			}
		});
	}

	/**
	 * Asks the token endpoint with reload set to 1 and parses the reply with LoginParser, since it
	 * carries a token. On success the new token goes back to connect while isIncorrect is already
	 * 1; on failure the server message is shown as a toast.
	 */
	private void getToken() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("usercode", usercode);
		treeMap.put("userid", userid);
		treeMap.put("reload", "1");
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETTOKEN_DO;
		dr.showDialgFlag = true;
		dr.jsonParse = new LoginParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		Log.d("lth", "gettoken url:" + dr.url);
		buildData(dr, new DataCallback<Login>() {

			@Override
			public void processData(Login loginInfo, boolean success) throws Exception {
				Log.d("lth", "success:" + success);
				if (success) {
					Log.d("lth", "gotToken isIncorrect:" + isIncorrect);
					Log.d("lth", "token after getToken received");
					connect(loginInfo.getToken());
				} else {
					Utils.showToast(LoginActivity.this, loginInfo.getMsg(), false);
				}
			}
		});
	}

	/**
	 * Runs without a dialog. On success it keeps the parsed list in friendlist and stores the raw
	 * response text, dr.content, under "friendlist"; dr is final so the callback can read it.
	 */
	private void searchFriendList() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("usercode", usercode);
		treeMap.put("UserId", userid);
		final DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETFRIENDLIST_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new FriendInofParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<FriendInfo>() {

			@Override
			public void processData(FriendInfo friendInfo, boolean success) throws Exception {
				if (success) {
					friendlist = friendInfo.getUserlist();
					SPUtils.setStringPreferences(context, "userinfo", "friendlist", dr.content);
				}
			}
		});

	}

	/**
	 * Registers a provider that answers RongIM's group lookups through findGroupById.
	 */
	protected void setGroupInfo() {
		MyLogUtil.LogD("zyf", "提供组内容=");
		RongIM.getInstance();
		RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
			@Override
			public Group getGroupInfo(String groupId) {
				MyLogUtil.LogD("zyf", "提供组内容1=");
				return findGroupById(groupId);
			}
		}, true);
	}

	/**
	 * Each usergroupid is compared as text, so a numeric id of 15 matches the groupId "15". Null
	 * is returned when the list is null or empty, or when nothing matches.
	 */
	protected Group findGroupById(String groupId) {
		MyLogUtil.LogD("zyf", "提供组内容2=");
		if ((list != null) && (list.size() > 0)) {
			MyLogUtil.LogD("zyf", "提供组内容3=");
			Iterator<QddGroup> iterator = list.iterator();
			while (iterator.hasNext()) {
				QddGroup group = iterator.next();
				MyLogUtil.LogD("zyf", "提供组内容4=");
				MyLogUtil.LogD("zyf", "setgroupinfo1=" + group.getUsergroupid());
				if (String.valueOf(group.getUsergroupid()).equals(groupId)) {
					MyLogUtil.LogD("zyf",
							"setgroupinfo2=" + group.getUsergroupid());
					return new Group(String.valueOf(group.getUsergroupid()),
							group.getGroupname(), Uri.parse(""));
				}
			}
		}
		return null;
	}

	/**
	 * 获取群组
	 * */
	private void getUsergroup() {
		// Runs without a dialog. On success it stores the raw response under "grouplist" and keeps
		// the parsed groups in list; on failure it shows the server message.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		treeMap.put("GroupTypeID", "2");
		final DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETUSERGROUP_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new GroupListParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback<GroupList>() {

			@Override
			public void processData(GroupList groupList, boolean success) throws Exception {
				if (success) {
					SPUtils.setStringPreferences(context, "userinfo", "grouplist", dr.content);
					list = groupList.getGrouplist();
				} else {
					Utils.showToast(LoginActivity.this, groupList.getMsg(), false);
				}
			}
		});
	}

}
