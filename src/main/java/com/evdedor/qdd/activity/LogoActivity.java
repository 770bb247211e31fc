/*
 * Splash screen that reads cached state from preferences, fades in its layout, then sends the user
 * on to the next screen. In logicDispose it records the first launch time and parses the stored
 * friend and group JSON into lists. It also loads the current user's id, nickname, photo and
 * email. onStart animates the view that setupViewLayout inflated, so that layout must be set
 * first. When the animation ends, redirectTo picks the guide screen, the login screen or a RongIM
 * connect. A successful connect registers user and group providers that answer from the cached
 * lists.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.UpdateDialog;
import com.evdedor.qdd.model.FriendInfo;
import com.evdedor.qdd.model.GroupList;
import com.evdedor.qdd.model.QddGroup;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Date;
import java.util.List;

public class LogoActivity extends DefaultActivity {
	private TextView hintView;
	private RelativeLayout rl_bg;
	private View view;
	/**
	 * Parsed from the "friendlist" preference; it stays null when the entry is empty or cannot be
	 * parsed, and findUserById checks for that.
	 */
	private List<FriendInfo.Friend> friendlist;
	/**
	 * Groups parsed from the "grouplist" preference; when null or empty, findGroupById answers
	 * every lookup with null.
	 */
	private List<QddGroup> list;
	private UpdateDialog changeDialog;
	/**
	 * Read once in logicDispose with "" as the default; an empty email later routes a connected
	 * user to the detail screen instead of the main screen.
	 */
	private String userid, nickname, photourl, email;

	@Override
	public void logicDispose() {

		// The launch time is written only while no value is stored, so every later launch keeps
		// the first one.
		String firstSetupTime = SPUtils.getStringPreference(this, "sp", "firstSetupTime",
				"");
		if (firstSetupTime == null || firstSetupTime.length() == 0) {
			// This is just the current epoch milliseconds, stored as a decimal string.
			Date curDate = new Date(System.currentTimeMillis());
			SPUtils.setStringPreferences(this, "sp", "firstSetupTime",
					String.valueOf(curDate.getTime()));
		}

		String content = SPUtils.getStringPreference(context, "userinfo",
				"friendlist", "");

		if (content != null && !"".equals(content)) {
			MyLogUtil.LogD("zyf", "提供朋友内容=" + content);
			// Any parse failure is swallowed without a log, and friendlist keeps its old value. A
			// null user list makes the size call throw, and this catch absorbs that too.
			try {
				GsonBuilder gsonb = new GsonBuilder();
				Gson g = gsonb.create();

				FriendInfo friendInfo = g.fromJson(content, FriendInfo.class);
				friendlist = friendInfo.getUserlist();
				MyLogUtil.LogD("zyf", "提供朋友内容2=" + content + "friendlist的长度"
						+ friendlist.size());
			} catch (Exception e) {

			}
		}

		String groupcontent = SPUtils.getStringPreference(context, "userinfo",
				"grouplist", "");
		MyLogUtil.LogD("zyf", "提供组内容=" + groupcontent);

		if (groupcontent != null && !"".equals(groupcontent)) {
			// Unlike the friend parse above, a failure here is logged.
			try {
				GsonBuilder gsonb = new GsonBuilder();
				Gson g = gsonb.create();
				GroupList groupInfo = g.fromJson(groupcontent, GroupList.class);
				list = groupInfo.getGrouplist();
				MyLogUtil.LogD("zyf", "提供组内容2=" + groupcontent + "list的长度"
						+ list.size());
			} catch (Exception e) {
				MyLogUtil.LogD("zyf", "解析组内容失败");
			}
		}

		// These fields feed the current-user branch of findUserById and the UserInfo set after a
		// successful connect.
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		nickname = SPUtils.getStringPreference(context, "userinfo", "nickname",
				"");
		photourl = SPUtils.getStringPreference(context, "userinfo", "userphoto",
				"");

		email = SPUtils.getStringPreference(context, "userinfo", "email", "");

	}

	@Override
	protected void onStart() {
		super.onStart();

		// 过渡动画：淡入
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// 动画结束后根据引导和登录状态跳转
				redirectTo();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * A guide value of "none" means the guide is done: a non-empty token goes to connect, and an
	 * empty one goes to login. If the key is missing, GuideActivity opens. If the key holds any
	 * other string, no branch runs and the splash stays on screen.
	 */
	private void redirectTo() {
		// 判断引导流程是否完成
		if (SPUtils.getStringPreference(this, "sp", "guide", "").equals("none")) {
			// 已经完成引导进入下一级流程
			String token = SPUtils.getStringPreference(this, "userinfo",
					"token", "");
			if (token != null && !"".equals(token)) {
				connect(token);
			} else {
				goToLoginPage();
			}
		} else {
			// 引导流程没完成
			if (SPUtils.getStringPreference(this, "sp", "guide", null) == null) {
				Intent intent = new Intent(LogoActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public void setupViewLayout() {
		// The inflated root is kept in view so that onStart can animate it.
		view = View.inflate(this, R.layout.activity_logo, null);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void initView() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		hintView = (TextView) findViewById(R.id.hint);
	}

	/**
	 * 跳转到登陆页面
	 */
	public void goToLoginPage() {
		// Finishing removes the splash, so back from the next screen does not return here.
		Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void goToMainActivity() {
		Intent intent = new Intent(LogoActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void listener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void connect(String token) {

		// A bad token and any connect error both end on the login screen.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {

				goToLoginPage();

			}

			@Override
			public void onSuccess(String userid) {

				// The providers are registered before the current user is set, so RongIM can look
				// up names and photos from the cached lists.
				setUserInfo();
				setGroupInfo();
				// This uses the activity's userid field, because the callback parameter with the
				// same name hides it.
				RongIM.getInstance().setCurrentUserInfo(
						new UserInfo(LogoActivity.this.userid, nickname, Uri
								.parse(photourl)));
				RongIM.getInstance().setMessageAttachedUserInfo(true);

				// For example, a stored profile with email "" opens MyDeatilActivity, while any
				// non-empty email opens MainActivity.
				if (email == null || "".equals(email)) {

					Intent intent = new Intent(LogoActivity.this,
							MyDeatilActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(LogoActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();

				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {

				goToLoginPage();

			}

		});
	}

	protected void setUserInfo() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {

				return findUserById(userId);// 根据 userId 去你的用户系统里查询对应的用户信息返回给融云
			}
		}, true);
	}

	/**
	 * The current user is matched first from the stored profile fields. Otherwise the friend list
	 * is scanned in order, and the first friend whose id equals userId is returned. The result is
	 * null when nothing matches or the list is null or empty.
	 */
	protected UserInfo findUserById(String userId) {
		UserInfo u = null;
		if (userId.equals(userid)) {
			MyLogUtil.LogD("zyf", "setuserinfo1=" + userid);
			u = new UserInfo(userid, nickname, Uri.parse(photourl));

		} else {
			if (friendlist != null && friendlist.size() > 0) {

				for (FriendInfo.Friend friend : friendlist) {
					if (friend.getFriendid().equals(userId)) {
						MyLogUtil.LogD("zyf", "setuserinfo2="
								+ friend.getFriendid());
						u = new UserInfo(String.valueOf(friend.getFriendid()),
								friend.getNickname(),
								Uri.parse(friend.getUserphoto()));
						break;
					}
				}

			}
		}
		return u;

	}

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
	 * Each group id goes through String.valueOf before the compare, so a numeric id 12 matches
	 * groupId "12". The first match is returned with an empty portrait URI. The result is null
	 * when there is no match or no list.
	 */
	protected Group findGroupById(String groupId) {
		MyLogUtil.LogD("zyf", "提供组内容2=");
		if (list != null && list.size() > 0) {
			MyLogUtil.LogD("zyf", "提供组内容3=");
			for (QddGroup group : list) {
				MyLogUtil.LogD("zyf", "提供组内容4=");
				MyLogUtil.LogD("zyf",
						"setgroupinfo1=" + group.getUsergroupid());
				if ((String.valueOf(group.getUsergroupid()).equals(groupId))) {

					MyLogUtil.LogD("zyf",
							"setgroupinfo2=" + group.getUsergroupid());
					return new Group(String.valueOf(group
							.getUsergroupid()), group.getGroupname(),
							Uri.parse(""));
				}
			}

		}
		return null;
	}

}
