package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdedor.qdd.R;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The conversation list tab and the chat screens the kit opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		server();
	}

	/** The screen the kit opened last, from an activity or (for null) from the application. */
	private static Activity kitOpened(Activity from) {
		Intent[] next = new Intent[1];
		// Polls until an intent shows up, because the kit may start its screen after a delay.
		waitFor(() -> (next[0] = from == null ? shadowOf((Application) app()).getNextStartedActivity()
				: shadowOf(from).getNextStartedActivity()) != null);
		// Resolving the component lets open build the activity the manifest assigns to the
		// implicit intent.
		next[0].setComponent(next[0].resolveActivity(app().getPackageManager()));
		return open(next[0]);
	}

	private static Activity view(String path, int ifConnect) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.evdedor.qdd/" + path))
				.putExtra("ifConnect", ifConnect);
		intent.setComponent(intent.resolveActivity(app().getPackageManager()));
		return open(intent);
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void conversationListShowsTheListWhenConnectedTheHintWhenNotAndItsMenuOpensAChat() {
		user(mobile(), "会话甲");
		MessageActivity messages = start(MessageActivity.class);
		click(messages, R.id.iv_add);
		Activity list = kitOpened(messages);
		assertEquals(ConversationListActivity.class, list.getClass());
		// When connected, the list is shown, the hint is hidden, and no toast appears.
		assertTrue(shown(list, R.id.ll_conversation_list) && !shown(list, R.id.ll_hint));
		assertNull(toast());

		click(list, R.id.iv_add);
		// The popup's chat item opens a chat with the user themself, titled 自己.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.chat, 0);
		Activity chat = kitOpened(list);
		assertEquals(ConversationActivity.class, chat.getClass());
		assertEquals("自己", text(chat, R.id.title));
		click(list, R.id.iv_search);
		// The search icon slides left when tapped.
		assertTrue(slid(list.findViewById(R.id.iv_search)) < 0);

		// The first back press only shows the toast. settle lets its window run out, so the second
		// press shows it again without finishing, and the third press, made at once, finishes the
		// list.
		list.onBackPressed();
		assertEquals("再按一次返回键退出示例应用", toast());
		settle();
		list.onBackPressed();
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());

		// With ifConnect 0 the hint replaces the list, and a toast says the chat connection
		// failed.
		Activity offline = view("conversationlist", 0);
		assertTrue(shown(offline, R.id.ll_hint) && !shown(offline, R.id.ll_conversation_list));
		assertEquals("融云连接失败，暂时无法聊天！", toast());
	}

	@Test
	public void chatIconsOpenFriendSettingsOrGroupDetailAndDeletingTheFriendClosesTheChat() {
		// In these arrays index 1 is the user id, 2 the usercode and 3 the nickname shown on
		// screens.
		String[] friend = friend("group聊天乙"), me = friend("聊天甲");
		call("joinvalidate", "UserID", me[1], "usercode", me[2], "JoinID", friend[1], "JoinType", "1");
		call("addfriend", "UserID", friend[1], "usercode", friend[2], "FriendID", me[1]);

		RongIM.getInstance().startPrivateChat(app(), friend[1], friend[3]);
		Activity chat = kitOpened(null);
		assertEquals(friend[3], text(chat, R.id.title));
		// A private chat shows only the single-person icon, and a group chat only the group icon.
		assertTrue(shown(chat, R.id.iv_single) && !shown(chat, R.id.iv_group));
		click(chat, R.id.iv_single);
		Activity settings = kitOpened(chat);
		assertEquals(FriendDeleteActivity.class, settings.getClass());
		assertEquals(friend[1], settings.getIntent().getStringExtra("friendid"));
		click(settings, R.id.btn_delete);
		waitForToast("删除好友成功");
		// Deleting the friend from its settings finishes both the settings screen and the open
		// chat.
		assertTrue(settings.isFinishing() && chat.isFinishing());

		RongIM.getInstance().startGroupChat(app(), "7", "财务群");
		Activity group = kitOpened(null);
		assertTrue(shown(group, R.id.iv_group) && !shown(group, R.id.iv_single));
		click(group, R.id.iv_group);
		Intent detail = shadowOf(group).getNextStartedActivity();
		// The group icon opens the group detail with the chat's id and name.
		assertEquals(MyGroupDeatilActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("groupid"));
		assertEquals("财务群", detail.getStringExtra("groupname"));

		// The sub-list screen shows its own title, and its back button finishes it.
		Activity sub = view("subconversationlist", 1);
		assertEquals("我的群组聊天", text(sub, R.id.title));
		click(sub, R.id.iv_back);
		assertTrue(sub.isFinishing());
	}
}
