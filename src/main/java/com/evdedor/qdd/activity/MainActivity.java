package com.evdedor.qdd.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.MyContext;
import com.evdedor.qdd.Base.RongCloudEvent;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.UpdateManager;
import com.evdedor.qdd.Util.Utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class MainActivity extends Activity {

	private Intent tabIntent1;
	private Intent tabIntent2;
	private Intent tabIntent3;
	private Intent tabIntent4;

	/**
	 * These are null until init runs, so changeTabDrawble must not be called before this
	 * activity's onCreate.
	 */
	public static TabHost tabhost;
	public static ImageView tab_0, tab_1, tab_2, tab_3;
	public static TextView radio_text0, radio_text1, radio_text2, radio_text3;
	public static RelativeLayout rl_0, rl_1, rl_2, rl_3;
	public static View rl_view0, rl_view1, rl_view2, rl_view3, rl_view00;
	/**
	 * The tab index applied on the next onResume when the intent has no pageIndex extra; -1 keeps
	 * the current tab, and onResume resets it to -1 each time.
	 */
	public static int mPageIndex;
	public static boolean mHomeExist;
	/**
	 * csl1 is the selected text colour (qdd_orangered) and csl2 the unselected one
	 * (qdd_darkgray1), both loaded in init.
	 */
	public static ColorStateList csl1;
	public static ColorStateList csl2;
	/**
	 * Set in onCreate and used as the context for RongIM, MyContext, RongCloudEvent and preference
	 * reads.
	 */
	public static MainActivity instance = null;

	/**
	 * Read from the launching intent, 1 when absent, and passed on to the conversation-list tab.
	 */
	private int ifConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		mPageIndex = -1;
		mHomeExist = true;
		// The manager must get dispatchCreate before tabhost.setup, and setup must run before init
		// adds intent-based tabs.
		lam = new LocalActivityManager(MainActivity.this,
				true);

		tabhost = (TabHost) this.findViewById(android.R.id.tabhost);
		lam.dispatchCreate(savedInstanceState);
		lam.dispatchResume();
		tabhost.setup(lam);
		init();

		// 初始化融云并设置会话扩展功能
		if (RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {

			MyContext.init(MainActivity.instance);
			RongCloudEvent.init(MainActivity.instance);

			InputProvider.ExtendProvider[] provider = {
					new ImageInputProvider(RongContext.getInstance()),
					new CameraInputProvider(RongContext.getInstance()) };
			RongIM.getInstance().resetInputExtensionProvider(
					Conversation.ConversationType.PRIVATE, provider);

			RongIM.getInstance().resetInputExtensionProvider(
					Conversation.ConversationType.GROUP, provider);

		} else {

			RongIM.init(MainActivity.instance);
			MyContext.init(MainActivity.instance);
			RongCloudEvent.init(MainActivity.instance);

			InputProvider.ExtendProvider[] provider = {
					new ImageInputProvider(RongContext.getInstance()),
					new CameraInputProvider(RongContext.getInstance()) };
			RongIM.getInstance().resetInputExtensionProvider(
					Conversation.ConversationType.PRIVATE, provider);

			RongIM.getInstance().resetInputExtensionProvider(
					Conversation.ConversationType.GROUP, provider);
		}
		// Registering here lets exit pop every tracked activity on the second back press.
		ActivityManager.getScreenManager().pushActivity(this);

		String userid = SPUtils.getStringPreference(MainActivity.instance,
				"userinfo", "userid", "");
		String nickname = SPUtils.getStringPreference(MainActivity.instance,
				"userinfo", "nickname", "");
		String userphoto = SPUtils.getStringPreference(MainActivity.instance,
				"userinfo", "userphoto", "");
		MyLogUtil.LogD("zyf", userid + nickname + userphoto);
		// Pushes the stored name and photo into RongIM's cache so the conversation views show the
		// current user.
		RongIM.getInstance().refreshUserInfoCache(
				new UserInfo(userid, nickname, Uri.parse(userphoto)));

		tabhost.setCurrentTabByTag("a");
		changeTabDrawble(0);

		// Each tab row changes both the tab and the icon and colour, because changeTabDrawble
		// styles the custom row views by hand.
		rl_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTabByTag("a");
				changeTabDrawble(0);
			}
		});

		rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTabByTag("b");
				changeTabDrawble(1);

			}
		});

		rl_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTabByTag("c");
				changeTabDrawble(2);

			}
		});

		rl_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTabByTag("d");
				changeTabDrawble(3);

			}
		});

		UpdateManager.init(getApplicationContext());
		// When checkUpdate returns false, this screen finishes right after creation.
		boolean isFinish = UpdateManager.getInstance().checkUpdate(
				this, this);

		if (!isFinish) {

			finish();

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isExit = false;
	/** Runs the tab screens: it pauses, resumes and destroys them with this screen. */
	private LocalActivityManager lam;

	/**
	 * The first back press only arms the flag and shows a hint. A second press within two seconds
	 * pops every other tracked activity and finishes. The flag clears after those two seconds, and
	 * onResume clears it too, so a later press or one after returning asks again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Utils.showToast(MainActivity.this, "再按一次返回键退出企点点", false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			ActivityManager.getScreenManager().popAllActivity();
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press reaches exit, and super is not called for it.
		// Repeats and the matching up event go to super as usual.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			this.exit();
			ret = false;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Indices 0 to 7 of attrs hold normal and selected icons in pairs, tab by tab. Every tab is
	 * reset to normal and gray, and then the tab at index is highlighted. For index 2, tab_2 gets
	 * attrs[5] and the orangered colour. Any index outside 0 to 3 leaves all tabs unselected.
	 */
	public static void changeTabDrawble(int index) {
		int[] attrs = { R.drawable.icon_1_n, R.drawable.icon_1_n_s,
				R.drawable.icon_2_n, R.drawable.icon_2_n_s,
				R.drawable.icon_3_n, R.drawable.icon_3_n_s,
				R.drawable.icon_4_n, R.drawable.icon_4_n_s,
				R.drawable.maintab_toolbar_bg,
				R.drawable.maintab_toolbar_bg_s };
		tab_0.setImageResource(attrs[0]);
		tab_1.setImageResource(attrs[2]);
		tab_2.setImageResource(attrs[4]);
		tab_3.setImageResource(attrs[6]);
		radio_text0.setTextColor(csl2);
		radio_text1.setTextColor(csl2);
		radio_text2.setTextColor(csl2);
		radio_text3.setTextColor(csl2);

		switch (index) {
		case 0:
			tab_0.setImageResource(attrs[1]);
			radio_text0.setTextColor(csl1);
			break;

		case 1:
			tab_1.setImageResource(attrs[3]);
			radio_text1.setTextColor(csl1);
			break;

		case 2:
			tab_2.setImageResource(attrs[5]);
			radio_text2.setTextColor(csl1);

			break;

		case 3:
			tab_3.setImageResource(attrs[7]);
			radio_text3.setTextColor(csl1);

			break;

		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {

		ifConnect = getIntent().getIntExtra("ifConnect", 1);

		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话是否聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 群组
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 讨论组
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")// 系统
				.build();

		tabIntent1 = new Intent(Intent.ACTION_VIEW, uri);
		tabIntent1.putExtra("ifConnect", ifConnect);
		tabhost.addTab(tabhost.newTabSpec("a").setIndicator("消息")
				.setContent(tabIntent1));

		// Only the contacts and personal tabs add FLAG_ACTIVITY_CLEAR_TOP to their intents.
		tabIntent2 = new Intent(MainActivity.this, ContactActivity.class);
		tabhost.addTab(tabhost.newTabSpec("b").setIndicator("联系人")
				.setContent(tabIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabIntent3 = new Intent(MainActivity.this, BusinessActivity.class);
		tabhost.addTab(tabhost.newTabSpec("c").setIndicator("业务")
				.setContent(tabIntent3));

		tabIntent4 = new Intent(MainActivity.this, MyHomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("d").setIndicator("我的")
				.setContent(tabIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// These lookups must finish before onCreate calls changeTabDrawble(0), which reads these
		// fields.
		tab_0 = (ImageView) findViewById(R.id.radio_button0);
		tab_1 = (ImageView) findViewById(R.id.radio_button1);
		tab_2 = (ImageView) findViewById(R.id.radio_button2);
		tab_3 = (ImageView) findViewById(R.id.radio_button3);
		rl_0 = (RelativeLayout) findViewById(R.id.rl_0);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		radio_text0 = (TextView) findViewById(R.id.radio_text0);
		radio_text1 = (TextView) findViewById(R.id.radio_text1);
		radio_text2 = (TextView) findViewById(R.id.radio_text2);
		radio_text3 = (TextView) findViewById(R.id.radio_text3);
		csl1 = getResources().getColorStateList(R.color.qdd_orangered);
		csl2 = getResources().getColorStateList(R.color.qdd_darkgray1);

	}

	@Override
	protected void onResume() {

		// Returning to this screen cancels a pending back press, so the next press asks again.
		isExit = false;
		Intent intent = getIntent();
		// The extra is removed after it is read, so a later resume does not apply it again. For
		// example, pageIndex 3 while tab "a" is shown switches to "d" and highlights tab 3.
		int pageIndex = intent.getIntExtra("pageIndex", -1);
		intent.removeExtra("pageIndex");
		if (pageIndex == -1)
			pageIndex = mPageIndex;
		switch (pageIndex) {
		case 0:
			if (!tabhost.getCurrentTabTag().equals("a")) {
				tabhost.setCurrentTabByTag("a");
				changeTabDrawble(0);
			}
			break;
		case 1:
			if (!tabhost.getCurrentTabTag().equals("b")) {
				tabhost.setCurrentTabByTag("b");
				changeTabDrawble(1);

			}

			break;
		case 2:
			if (!tabhost.getCurrentTabTag().equals("c")) {
				tabhost.setCurrentTabByTag("c");
				changeTabDrawble(2);

			}

			break;
		case 3:

			if (!tabhost.getCurrentTabTag().equals("d")) {
				tabhost.setCurrentTabByTag("d");
				changeTabDrawble(3);
			}
			break;

		default:
			break;
		}
		mPageIndex = -1;
		super.onResume();
		// Child tab activities resume only after this activity has resumed.
		lam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing lets the child activities know whether this pause comes before the
		// activity closes.
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
	}

}
