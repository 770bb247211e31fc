/*
 * Exercises the profile screens against the test server: profile completion in MyDeatilActivity,
 * the Mine tab and the screens it opens, UserInfoActivity with its edit, picture and QR code,
 * feedback, logout and message settings. Pictures come from png() and reach a screen through
 * pick(), which writes them into the file named by the pick intent. showsPicture() then recognises
 * the result by its SIDE x SIDE size. Server state is checked by calling the server directly, for
 * example by logging in again to read the stored photo URL.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.evdedor.qdd.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Profile completion and the Mine tab with the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/** A picked picture is 37 x 23: the screens show its middle square, round, 23 x 23. */
	private static final int SIDE = 23;

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Builds a solid 37 x 23 PNG. Because it is wider than tall, a view showing a 23 x 23 bitmap
	 * proves the middle square was cut out rather than the raw picture being shown.
	 */
	private static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(37, SIDE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFD02020);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Answers the screen's picture pick as the gallery does: the cropped picture goes to the "output" file. */
	private static void pick(Activity activity) throws IOException {
		// Fails unless the screen launched a gallery ACTION_PICK on external images.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri output = pick.intent.getParcelableExtra("output");
		// Writes the picture straight to the path the screen chose, which is why an empty Intent
		// is enough as the result.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(png());
		}
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
	}

	private static boolean showsPicture(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Only a BitmapDrawable of exactly SIDE by SIDE counts. A placeholder of another type or
		// size keeps waitFor polling.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == SIDE
				&& ((BitmapDrawable) drawable).getBitmap().getHeight() == SIDE;
	}

	private static String photoOnServer(String mobile) {
		// Logs in again with the password the tests use and reads "userphoto" from the reply;
		// "Sign" is sent empty.
		return call("login", "Mobile", mobile, "Password", "123456", "Sign", "").optString("userphoto");
	}

	@Test
	public void profileCompletionSavesNameAndEmailAndOpensMain() {
		String mobile = mobile();
		register(mobile, "123456");
		signIn(mobile, "123456");
		MyDeatilActivity detail = start(MyDeatilActivity.class);
		type(detail, R.id.et_name, "王会计");
		type(detail, R.id.et_mail, "wang@qdd.example");
		// ly_girl selects female, which the server then reports as "女".
		click(detail, R.id.ly_girl);
		click(detail, R.id.tv_success);
		// follow(detail) yields the activity the screen moved to after saving.
		assertEquals(MainActivity.class, follow(detail).getClass());
		assertEquals("wang@qdd.example", stored("email"));
		assertEquals("王会计", stored("nickname"));
		String info = call("getuserinfo", "UserID", stored("userid"), "usercode", stored("usercode")).toString();
		// Checks substrings of the raw JSON, so the order of fields in the reply does not matter;
		// the full reply is the failure message.
		assertTrue(info, info.contains("\"nickname\":\"王会计\"") && info.contains("\"gender\":\"女\"")
				&& info.contains("\"email\":\"wang@qdd.example\""));
	}

	@Test
	public void profileCompletionRefusesABadEmailAndUploadsAPickedHead() throws IOException {
		String mobile = mobile();
		user(mobile, "小周");
		MyDeatilActivity detail = start(MyDeatilActivity.class);
		type(detail, R.id.et_name, "小周");
		type(detail, R.id.et_mail, "zhou@qdd");
		click(detail, R.id.tv_success);
		assertEquals("输入的邮箱格式不正确，请重新输入", toast());
		// An address without a dot after the @, such as "zhou@qdd", is refused with a toast and
		// the field is cleared.
		assertEquals("", text(detail, R.id.et_mail));

		click(detail, R.id.iv_head);
		pick(detail);
		waitFor(() -> showsPicture(detail.findViewById(R.id.iv_head)));
		// The uploaded picture comes back from the server as a URL. The stored value and the value
		// a fresh login returns must agree.
		assertTrue(stored("userphoto").startsWith("http"));
		assertEquals(stored("userphoto"), photoOnServer(mobile));
	}

	@Test
	public void mineTabShowsTheStoredAccountAndOpensItsScreens() {
		String mobile = mobile();
		String me = user(mobile, "小李");
		// Uploads the PNG as unwrapped base64 before signIn, so the signed-in account already has
		// a picture for the home screen to load.
		call("modifyuserphoto", "UserID", me, "usercode", stored("usercode"), "UserPhoto",
				Base64.encodeToString(png(), Base64.NO_WRAP));
		signIn(mobile, "123456");
		MyHomeActivity home = start(MyHomeActivity.class);
		assertEquals("小李", text(home, R.id.tv_name));
		assertEquals(mobile, text(home, R.id.tv_num));
		waitFor(() -> showsPicture(home.findViewById(R.id.iv_mybg)));

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.iv_mybg, R.id.ll_save, R.id.ll_feadback, R.id.ll_update, R.id.ll_about };
		Class<?>[] screens = { UserInfoActivity.class, SaveActivity.class, FeedBackActivity.class,
				SetActivity.class, AboutActivity.class };
		Intent next = null;
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			next = started(home);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// After the loop, next holds the intent for AboutActivity, the last screen, and its
		// version text is checked.
		assertEquals("for Android 1.0", text(open(next), R.id.tv_code));
	}

	@Test
	public void userInfoLoadsAndShowsTheEditedProfileOnReturn() {
		String mobile = mobile();
		user(mobile, "小钱");
		// Built through a controller so the test can later pause and resume this same instance.
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = controller.get();
		waitFor(() -> text(info, R.id.tv_mobile).equals(mobile));
		assertEquals("小钱", text(info, R.id.tv_nickname));
		assertEquals("男", text(info, R.id.tv_gender));

		click(info, R.id.tv_reset);
		Activity reset = open(started(info));
		assertEquals("小钱", text(reset, R.id.et_name));
		// user() stored the mobile number at qdd.example as the email, and the edit screen must be
		// pre-filled with it.
		assertEquals(mobile + "@qdd.example", text(reset, R.id.et_mail));
		type(reset, R.id.et_name, "钱会计");
		click(reset, R.id.ly_girl);
		click(reset, R.id.tv_success);
		waitFor(reset::isFinishing);
		// Pausing and resuming makes UserInfoActivity show the edited profile, which is how the
		// new name appears here.
		controller.pause().resume();
		waitFor(() -> text(info, R.id.tv_nickname).equals("钱会计"));
		assertEquals("女", text(info, R.id.tv_gender));
		assertEquals("钱会计", stored("nickname"));
	}

	@Test
	public void userInfoUploadsAPickedPicture() throws IOException {
		String mobile = mobile();
		user(mobile, "小孙");
		UserInfoActivity info = start(UserInfoActivity.class);
		click(info, R.id.iv_mybg);
		pick(info);
		waitFor(() -> showsPicture(info.findViewById(R.id.iv_mybg)));
		assertTrue(stored("userphoto").startsWith("http"));
		assertEquals(stored("userphoto"), photoOnServer(mobile));
	}

	@Test
	public void myQrCodeEncodesTheStoredNumber() throws Exception {
		String mobile = mobile();
		user(mobile, "小吴");
		UserInfoActivity info = start(UserInfoActivity.class);
		click(info, R.id.rl_my_qr);
		Activity qr = open(started(info));
		// Copies the shown bitmap's pixels into zxing's RGB luminance source and decodes them as a
		// QR code; the decoded text must equal the stored mobile number.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_my_qr)).getDrawable()).getBitmap();
		int w = code.getWidth();
		int h = code.getHeight();
		int[] pixels = new int[w * h];
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(mobile, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheText() {
		String me = user(mobile(), "小冯");
		FeedBackActivity feedback = start(FeedBackActivity.class);
		click(feedback, R.id.tv_send);
		assertEquals("请输入你要反馈的建议", toast());
		type(feedback, R.id.et_desc, "报表能导出吗");
		click(feedback, R.id.tv_send);
		waitForToast("您的建议已经提交成功！感谢您的支持！");
		assertEquals("", text(feedback, R.id.et_desc));
		// feedbackOf(me) lists what the server received from that user. A single entry shows that
		// the empty send never reached the server.
		assertEquals(List.of("报表能导出吗"), server().feedbackOf(me));
	}

	@Test
	public void logoutClearsTheLoginAndLogsTheChatKitOut() {
		user(mobile(), "小郑");
		// Records a private conversation "7" in the chat client. After logout, removing it must
		// find nothing.
		RongIMClient.getInstance().recordConversation(ConversationType.PRIVATE, "7");
		SetActivity set = start(SetActivity.class);
		click(set, R.id.ll_out);
		assertEquals(LoginActivity.class.getName(), started(set).getComponent().getClassName());
		// Each login key must be reset to the empty string; the key name serves as the assertion
		// message.
		for (String key : new String[] { "userid", "usercode", "token", "phonenum", "pwd" }) {
			assertEquals(key, "", stored(key));
		}
		assertFalse(RongIMClient.getInstance().removeConversation(ConversationType.PRIVATE, "7"));
		assertTrue(set.isFinishing());
	}

	@Test
	public void messageSettingsToggleSoundAndVibration() {
		SetActivity set = start(SetActivity.class);
		click(set, R.id.ll_message);
		Activity settings = open(started(set));
		ImageView voice = settings.findViewById(R.id.iv_voice);
		ImageView vibrate = settings.findViewById(R.id.iv_vibrate);
		voice.performClick();
		vibrate.performClick();
		// Each click swaps an icon's background between two drawables. After one click, voice
		// shows enterprise_1 and vibrate shows enterprise_2, so the two started in different
		// states; a second click returns voice to enterprise_2.
		assertEquals(R.drawable.enterprise_1, shadowOf(voice.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.enterprise_2, shadowOf(vibrate.getBackground()).getCreatedFromResId());
		voice.performClick();
		assertEquals(R.drawable.enterprise_2, shadowOf(voice.getBackground()).getCreatedFromResId());
	}
}
