package com.evdedor.qdd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.QddServer;

/**
 * What the tests share: the server stand-in (one per test JVM, on a free port, with the app's
 * address pointed at it), starting and following screens, and signing users up and in.
 */
public final class Screens {

	private static QddServer server;
	private static int numbers = new java.util.Random().nextInt(1000000) * 100;

	private Screens() {
	}

	public static synchronized QddServer server() {
		if (server == null) {
			server = QddServer.start(0);
			System.setProperty("qdd.domain", "http://127.0.0.1:" + server.port() + "/appapi/");
		}
		return server;
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, and lets its clock pass, until the condition holds: answers come from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	public static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		looper.idleFor(Duration.ofMillis(100));
	}

	/** Waits a little for answers that should not come. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the activity started last, with its component resolved as Android would. */
	public static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent != null && intent.getComponent() == null) {
			ComponentName component = intent.resolveActivity(app().getPackageManager());
			intent.setComponent(component);
		}
		return intent;
	}

	/** Waits for the activity to start another screen, then starts that screen. */
	public static Activity follow(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(from)) != null);
		return open(next[0]);
	}

	public static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
					intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** How far down the animation just started on the view moves it by its end; up is negative. */
	public static float slid(View view) {
		Animation animation = view.getAnimation();
		Transformation end = new Transformation();
		animation.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		animation.getTransformation(0, end);
		animation.getTransformation(animation.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a user sees on the view, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Posts a form to the server stand-in, as the app does, and returns its JSON answer. */
	public static JSONObject call(String endpoint, String... namesAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < namesAndValues.length; i += 2) {
				body.append(body.length() == 0 ? "" : "&").append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"http://127.0.0.1:" + server().port() + "/appapi/" + endpoint + ".html").openConnection();
			connection.setDoOutput(true);
			try (OutputStream os = connection.getOutputStream()) {
				os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream is = connection.getInputStream()) {
				is.transferTo(answer);
			}
			return new JSONObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signs a new number up through the server, with the code its SMS stand-in sent. */
	public static void register(String mobile, String password) {
		call("sendmessage", "Mobile", mobile, "SmsTypeID", "1");
		JSONObject answer = call("register", "Mobile", mobile, "Password", password,
				"validatecode", server().smsCode(mobile));
		if (!"0".equals(answer.optString("result"))) {
			throw new AssertionError(answer.toString());
		}
	}

	/** Logs in through the server and stores the login as LoginActivity does; returns the user id. */
	public static String signIn(String mobile, String password) {
		JSONObject login = call("login", "Mobile", mobile, "Password", password, "Sign", "");
		for (String key : new String[] { "userid", "nickname", "email", "userphoto", "token", "usercode" }) {
			SPUtils.setStringPreferences(app(), "userinfo", key, login.optString(key));
		}
		SPUtils.setStringPreferences(app(), "userinfo", "phonenum", mobile);
		SPUtils.setStringPreferences(app(), "userinfo", "pwd", Utils.passwordDigest(password));
		return login.optString("userid");
	}

	/** A new account with a nickname and email, logged in; returns its user id. */
	public static String user(String mobile, String nickname) {
		register(mobile, "123456");
		String userid = signIn(mobile, "123456");
		call("updateuserinfo", "UserID", userid, "usercode", stored("usercode"), "Nickname", nickname,
				"Gender", "男", "Email", mobile + "@qdd.example");
		return signIn(mobile, "123456");
	}

	/** A new account, now the stored login: {mobile, userid, usercode, nickname}. */
	public static String[] account(String nickname) {
		String mobile = mobile();
		String userid = user(mobile, nickname);
		return new String[] { mobile, userid, stored("usercode"), nickname };
	}

	/** A server call made as the account. */
	public static JSONObject as(String[] account, String endpoint, String... params) {
		String[] all = new String[params.length + 4];
		all[0] = "UserID";
		all[1] = account[1];
		all[2] = "usercode";
		all[3] = account[2];
		System.arraycopy(params, 0, all, 4, params.length);
		return call(endpoint, all);
	}

	/** A new account, signed in, whose nickname no other account has. */
	public static String[] friend(String nickname) {
		return account(nickname + mobile().substring(7));
	}

	/** Signs the account in again, as the stored login. */
	public static void as(String[] who) {
		signIn(who[0], "123456");
	}

	/** Creates an enterprise through the server and chooses it as BusinessActivity does. */
	public static String enterprise(String name) {
		JSONObject group = call("createusergroup", "UserID", stored("userid"), "usercode", stored("usercode"),
				"VerifyTypeID", "1", "GroupTypeID", "1", "GroupName", name);
		SPUtils.setStringPreferences(app(), "userinfo", "qddusergroupid", group.optString("usergroupid"));
		SPUtils.setStringPreferences(app(), "userinfo", "qddgroupname", name);
		return group.optString("usergroupid");
	}

	/** a asks b, b accepts, through the server. */
	public static void befriend(String[] a, String[] b) {
		as(a, "joinvalidate", "JoinID", b[1], "JoinType", "1");
		as(b, "addfriend", "FriendID", a[1]);
	}

	/** The texts of each row, as the list's adapter shows them. */
	public static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\|$", ""));
		}
		return rows;
	}

	/** The rows whose check box shows as chosen. */
	public static List<String> checked(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView check = row.findViewById(R.id.iv_check);
			if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.checkbox_click) {
				names.add(rows(list).get(i));
			}
		}
		return names;
	}

	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The list once the screen has given it its adapter. */
	public static <T extends AdapterView<?>> T loaded(Activity activity, int id) {
		T list = activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** A phone number no other test has used. */
	public static synchronized String mobile() {
		return "139" + String.format("%08d", ++numbers);
	}

	public static String stored(String key) {
		return SPUtils.getStringPreference(app(), "userinfo", key, "");
	}
}
