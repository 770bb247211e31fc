/*
 * Takes register, password recovery, login and password change through their screens. Each outcome
 * is checked both on screen, through toasts and the next activity started, and on the server
 * through loginResult, where the tests read "0" as accepted and "10006" as refused. refusal resets
 * earlier toasts before its click, so a stale toast is never taken as the click's answer.
 * countdownEndsWith reads the code label, destroys the screen, runs pending work and expects the
 * same text.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.evdedor.qdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, find password, login and change password, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Returns the login screen so the caller can follow the activity it starts, or check that it
	 * starts none.
	 */
	private static LoginActivity login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_userName, mobile);
		type(login, R.id.edt_pwd, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** The toast a click shows at once, or null when it shows none. */
	private static String refusal(Activity activity, int button) {
		// Without this reset, toast() could return a toast left over from an earlier step.
		ShadowToast.reset();
		click(activity, button);
		return toast();
	}

	private static String loginResult(String mobile, String password) {
		// Logs in directly with an empty Sign. optString gives "" when the answer has no result.
		return call("login", "Mobile", mobile, "Password", password, "Sign", "").optString("result");
	}

	@Test
	public void registerFromLoginThroughChoice() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register);
		// Login opens the choice screen, and its btn_qiye button opens registration.
		Activity choice = open(started(login));
		click(choice, R.id.btn_qiye);
		Activity regist = open(started(choice));
		String mobile = mobile();
		type(regist, R.id.edt_userName, mobile);
		click(regist, R.id.tv_sentcode);
		waitForToast("验证码已发送");
		// The code is read from the server for the number, just as the user would read it from the
		// text message.
		type(regist, R.id.edt_code, server().smsCode(mobile));
		type(regist, R.id.edt_pwd, "abc123");
		click(regist, R.id.btn_regist);
		assertEquals(LoginActivity.class, follow(regist).getClass());
		assertEquals("注册成功，请登录！", toast());
		// The new account accepts the password typed on the screen.
		assertEquals("0", loginResult(mobile, "abc123"));
	}

	@Test
	public void registerRefusesEmptyNumberBadCodeOrPasswordAndAWrongCode() {
		// Keeps the controller so the screen can be destroyed at the end for the countdown check.
		ActivityController<RegistAcitivity> screen = Robolectric.buildActivity(RegistAcitivity.class).setup();
		RegistAcitivity regist = screen.get();
		// Both buttons check the number before anything else.
		assertEquals("手机号码不能为空", refusal(regist, R.id.tv_sentcode));
		assertEquals("手机号码不能为空", refusal(regist, R.id.btn_regist));
		String mobile = mobile();
		type(regist, R.id.edt_userName, mobile);
		click(regist, R.id.tv_sentcode);
		waitForToast("验证码已发送");
		String code = server().smsCode(mobile);
		// Dropping the first character leaves three digits, for example 5821 becomes 821, which
		// breaks the 4-digit rule.
		type(regist, R.id.edt_code, code.substring(1));
		type(regist, R.id.edt_pwd, "abc123");
		assertEquals("请输入4位验证码！", refusal(regist, R.id.btn_regist));
		type(regist, R.id.edt_code, code);
		// Five characters is below the 6–12 range. The next password, 13 characters, is above it.
		type(regist, R.id.edt_pwd, "abc12");
		assertEquals("请输入6-12位的密码！", refusal(regist, R.id.btn_regist));
		type(regist, R.id.edt_pwd, "abc1234567890");
		assertEquals("请输入6-12位的密码！", refusal(regist, R.id.btn_regist));
		// Always a 4-digit code that differs from the real one, so only the server can reject it.
		type(regist, R.id.edt_code, code.equals("0000") ? "1111" : "0000");
		type(regist, R.id.edt_pwd, "abc123");
		click(regist, R.id.btn_regist);
		waitForToast("验证码错误");
		assertNull(started(regist));
		// The rejected registration left no account behind, so the login is refused.
		assertEquals("10006", loginResult(mobile, "abc123"));
		countdownEndsWith(screen);
	}

	/** Closing the screen stops its code countdown, which no longer touches the label. */
	private static void countdownEndsWith(ActivityController<?> screen) {
		// The label is read before destroy. settle then runs any pending ticks, and if it still
		// reads the same, the countdown stopped with the screen.
		String shown = text(screen.get(), R.id.tv_sentcode);
		screen.destroy();
		settle();
		assertEquals(shown, text(screen.get(), R.id.tv_sentcode));
	}

	@Test
	public void findPasswordSetsANewOneWithTheCode() {
		String mobile = mobile();
		// An existing account with a known old password.
		register(mobile, "old123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.findpwd);
		// Builds the recovery screen from the exact intent login started, keeping the controller
		// for the countdown check.
		ActivityController<FindPwdActivity> finding = Robolectric.buildActivity(FindPwdActivity.class, started(login)).setup();
		Activity find = finding.get();
		type(find, R.id.edt_userName, mobile);
		click(find, R.id.tv_sentcode);
		waitForToast("验证码已发送");
		type(find, R.id.edt_code, server().smsCode(mobile));
		type(find, R.id.edt_pwd, "new123");
		click(find, R.id.btn_regist);
		assertEquals(LoginActivity.class, follow(find).getClass());
		assertEquals("密码重置成功，请登录！", toast());
		// After the reset the old password is refused and the new one is accepted.
		assertEquals("10006", loginResult(mobile, "old123"));
		assertEquals("0", loginResult(mobile, "new123"));
		countdownEndsWith(finding);
	}

	@Test
	public void loginStoresProfileFriendsAndGroupsAndOpensMain() {
		// Makes a friend account and remembers its usercode before the next user() call replaces
		// what is stored.
		String friend = user(mobile(), "小赵");
		String friendCode = stored("usercode");
		String mobile = mobile();
		String me = user(mobile, "老张");
		// The join request and the friend add make the two users friends, and the group gives
		// grouplist something to hold.
		call("joinvalidate", "UserID", friend, "usercode", friendCode, "JoinID", me, "Remark", "");
		call("addfriend", "UserID", me, "usercode", stored("usercode"), "FriendID", friend);
		call("createusergroup", "UserID", me, "usercode", stored("usercode"), "GroupTypeID", "2",
				"VerifyTypeID", "1", "GroupName", "记账群");
		// Clearing userinfo makes the login itself fill in every stored field that is checked
		// below.
		app().getSharedPreferences("userinfo", 0).edit().clear().commit();

		Activity main = follow(login(mobile, "123456"));
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(1, main.getIntent().getIntExtra("ifConnect", 0));
		// The friend and group lists are fetched after MainActivity opens, so the test waits for
		// both.
		waitFor(() -> stored("friendlist").contains("小赵") && stored("grouplist").contains("记账群"));
		assertEquals(me, stored("userid"));
		assertEquals("老张", stored("nickname"));
		assertEquals(mobile + "@qdd.example", stored("email"));
		assertEquals(mobile, stored("phonenum"));
		// The stored password is not the typed text.
		assertNotEquals("123456", stored("pwd"));
		assertTrue(!stored("token").isEmpty() && !stored("usercode").isEmpty());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndFetchesARejectedTokenAgain() {
		String mobile = mobile();
		register(mobile, "123456");
		LoginActivity login = start(LoginActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A settle runs between the two back presses, and even the second press leaves the login
		// screen open.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		settle();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(login.isFinishing());
		// Empty number is checked first, then empty password, and only then does the server see
		// the wrong password.
		assertEquals("手机号码不能为空", refusal(login, R.id.btn_login));
		type(login, R.id.edt_userName, mobile);
		assertEquals("请输入密码", refusal(login, R.id.btn_login));
		type(login, R.id.edt_pwd, "654321");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		assertNull(started(login));

		// With the server's token for this number dropped, login goes on to MyDeatilActivity
		// instead of MainActivity, still with ifConnect 1.
		server().dropToken(mobile);
		Activity next = follow(login(mobile, "123456"));
		assertEquals(MyDeatilActivity.class, next.getClass());
		assertEquals(1, next.getIntent().getIntExtra("ifConnect", 0));
	}

	@Test
	public void changePasswordFromAccountSecurity() {
		String mobile = mobile();
		user(mobile, "小孙");
		SaveActivity save = start(SaveActivity.class);
		// Reaches the change screen the way a user does, from account security.
		click(save, R.id.rl_reserpwd);
		Activity reset = open(started(save));
		type(reset, R.id.old_pwd, "123456");
		type(reset, R.id.new_pwd, "abcdef");
		type(reset, R.id.renew_pwd, "abcdef");
		click(reset, R.id.btn_resetpwd);
		assertEquals(LoginActivity.class, follow(reset).getClass());
		assertEquals("密码修改成功，请重新登陆", toast());
		// A successful change empties the stored id, token, number and password, and returns the
		// user to login.
		for (String key : new String[] { "userid", "token", "phonenum", "pwd" }) {
			assertEquals(key, "", stored(key));
		}
		assertEquals("10006", loginResult(mobile, "123456"));
		assertEquals("0", loginResult(mobile, "abcdef"));
	}

	@Test
	public void changePasswordRefusesWrongOldPasswordBadLengthAndMismatch() {
		user(mobile(), "小孙");
		ReSetpwdActivity reset = start(ReSetpwdActivity.class);
		type(reset, R.id.old_pwd, "654321");
		type(reset, R.id.new_pwd, "abcdef");
		type(reset, R.id.renew_pwd, "abcdef");
		// A wrong old password is refused before the server sees anything, and that field is
		// cleared.
		assertEquals("输入密码错误，请重新输入", refusal(reset, R.id.btn_resetpwd));
		assertEquals("", text(reset, R.id.old_pwd));
		type(reset, R.id.old_pwd, "123456");
		type(reset, R.id.new_pwd, "abcde");
		assertEquals("请输入6-12位的新密码！", refusal(reset, R.id.btn_resetpwd));
		type(reset, R.id.new_pwd, "abcdefg");
		// A 7-character new password passes the length rule but not the match with the 6-character
		// repeat, and both new fields are cleared.
		assertEquals("两次输入的密码不一致，请重新输入", refusal(reset, R.id.btn_resetpwd));
		assertEquals("", text(reset, R.id.new_pwd) + text(reset, R.id.renew_pwd));
		settle();
		assertNull(started(reset));
		// None of the refused attempts changed the password.
		assertEquals("0", loginResult(stored("phonenum"), "123456"));
	}
}
