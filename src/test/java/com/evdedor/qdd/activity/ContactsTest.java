/*
 * Covers the contacts tab, search in three modes, finding people by scanner and by address book,
 * and the friend detail and settings screens. waitForRows waits until the list's adapter holds the
 * expected count, then returns the row texts. next polls for the intent a screen started, and
 * screen shortens its class name. AddressBook answers every contacts query from a static row list
 * that tests fill and register under the contacts authority. scan fills in the scanner screen a
 * click started and passes its result back to the screen that asked. The arrays from friend() and
 * account() hold the number at index 0, the id at 1, the usercode at 2 and the nickname at 3.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdedor.qdd.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The contacts tab, the search, and finding people by scanner and address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Before
	public void setUp() {
		server();
	}

	/** The texts of each row of the list. */
	private static List<String> waitForRows(ListView list, int count) {
		// The adapter is null until the first load finishes, so both conditions are checked.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return rows(list);
	}

	private static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		// Polls because some screens start the next activity only after a server answer.
		waitFor(() -> (next[0] = started(from)) != null);
		return next[0];
	}

	private static String screen(Intent intent) {
		// A short name such as ".activity.FindFriendActivity" becomes "FindFriendActivity".
		return intent.getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void contactsTabListsMyFriendsCachesThemAndOpensTheirDetailAndEntries() {
		String[] me = friend("通讯甲"), wang = friend("通讯乙");
		befriend(wang, me);
		as(me);
		ContactActivity contacts = start(ContactActivity.class);
		ListView list = contacts.findViewById(R.id.lv_list_message);
		// The tab lists the one friend and also stores the list in friendlist.
		assertEquals(List.of(wang[3]), waitForRows(list, 1));
		assertTrue(stored("friendlist").contains(wang[3]));

		// Tapping the first row opens that friend's detail with the friend's id.
		list.performItemClick(null, 0, 0);
		Activity detail = follow(contacts);
		assertEquals(FriendDeatilActivity.class, detail.getClass());
		assertEquals(wang[3], text(detail, R.id.tv_nickname));
		assertEquals(wang[1], detail.getIntent().getStringExtra("friendid"));

		click(contacts, R.id.iv_add);
		assertEquals("FindFriendActivity", screen(next(contacts)));
		click(contacts, R.id.ll_addfriend);
		assertEquals("NewFriendActivity", screen(next(contacts)));
		click(contacts, R.id.ll_addgroup);
		assertEquals("GroupChatActivity", screen(next(contacts)));
		click(contacts, R.id.et_search);
		assertTrue(slid(contacts.findViewById(R.id.et_search)) < 0);
		Intent search = next(contacts);
		assertEquals("SearchContentActivity", screen(search));
		// The tab's search opens in mode "0", which searches the user's own friends.
		assertEquals("0", search.getStringExtra("type"));
	}

	@Test
	public void contactsTabShowsNoRowsOnceMyLastFriendIsDeleted() {
		String[] me = friend("清空甲"), wang = friend("清空乙");
		befriend(wang, me);
		as(me);
		ActivityController<ContactActivity> tab = Robolectric.buildActivity(ContactActivity.class).setup();
		ListView list = tab.get().findViewById(R.id.lv_list_message);
		waitForRows(list, 1);
		call("deletefriend", "UserID", me[1], "usercode", me[2], "FriendID", wang[1]);
		// Pausing and resuming makes the tab load again, and with no friends left it shows the
		// toast and an empty list.
		tab.pause().resume();
		waitForToast("您暂未添加好友，赶快添加吧！");
		assertEquals(List.of(), rows(list));
	}

	@Test
	public void searchFindsMyFriendsOrAnyUserOrAddsAFriendToTheGroup() {
		String[] stranger = friend("搜索丙"), friend = friend("搜索乙"), me = friend("搜索甲");
		befriend(friend, me);
		as(me);

		SearchContentActivity mine = start(SearchContentActivity.class,
				new Intent(app(), SearchContentActivity.class).putExtra("type", "0"));
		ListView list = mine.findViewById(R.id.lv_list);
		type(mine, R.id.et_search, "搜");
		// Typing and then clearing the text leaves no adapter, so an empty query lists nothing.
		type(mine, R.id.et_search, "");
		settle();
		assertNull(list.getAdapter());
		type(mine, R.id.et_search, "搜索");
		// Mode "0" lists friends only, so the stranger never shows up.
		assertEquals(List.of(friend[3]), waitForRows(list, 1));
		list.performItemClick(null, 0, 0);
		Intent detail = next(mine);
		assertEquals("FriendDeatilActivity", screen(detail));
		assertEquals(friend[1], detail.getStringExtra("friendid"));

		SearchContentActivity all = start(SearchContentActivity.class,
				new Intent(app(), SearchContentActivity.class).putExtra("type", "1"));
		// Mode "1" looks up any user by number, and tapping the result opens the add screen for
		// that user.
		type(all, R.id.et_search, stranger[0]);
		list = all.findViewById(R.id.lv_list);
		assertEquals(List.of(stranger[3]), waitForRows(list, 1));
		list.performItemClick(null, 0, 0);
		Intent add = next(all);
		assertEquals("AddFriendActivity", screen(add));
		assertEquals(stranger[1], add.getStringExtra("userid"));
		type(all, R.id.et_search, "19900000000");
		ListView none = list;
		// A number with no account hides the list.
		waitFor(() -> none.getVisibility() == View.GONE);

		String group = String.valueOf(call("createusergroup", "UserID", me[1], "usercode", me[2],
				"GroupTypeID", "1", "VerifyTypeID", "1", "GroupName", "搜索公司").optInt("usergroupid"));
		// A company group (type 1) with the user as its only member.
		GroupSearchActivity members = start(GroupSearchActivity.class, new Intent(app(), GroupSearchActivity.class)
				.putExtra("UserGroupID", group).putExtra("groupname", "搜索公司"));
		click(members, R.id.iv_search);
		assertTrue(slid(members.findViewById(R.id.iv_search)) < 0);
		Intent typeTwo = next(members);
		// Searching from the group member screen opens mode "2".
		assertEquals("2", typeTwo.getStringExtra("type"));
		SearchContentActivity search = (SearchContentActivity) open(typeTwo);
		type(search, R.id.et_search, friend[3]);
		list = search.findViewById(R.id.lv_list);
		waitForRows(list, 1);
		list.performItemClick(null, 0, 0);
		// In mode "2" a tap adds that friend to the group and finishes both screens.
		waitForToast("加入成功");
		assertTrue(search.isFinishing() && members.isFinishing());
		JSONArray users = call("getusergrouplist", "UserID", me[1], "usercode", me[2], "UserGroupID", group)
				.optJSONArray("groupuserlist");
		assertEquals(2, users.length());
		// The group now holds two users, and the friend is second.
		assertEquals(friend[3], users.optJSONObject(1).optString("nickname"));
	}

	/** The phone's address book: rows of {name, number, photo id, contact id}. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Shared by every instance and every test, so a test clears it before adding its own rows.
		 */
		static final List<Object[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow takes values by position, so these rows only fit a projection that asks for
			// name, number, photo id and contact id in that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			rows.forEach(cursor::addRow);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Types the text into the scanner the screen opened, confirms, and hands the scanner's answer back. */
	private static void scan(Activity from, String text) {
		// Recording a startActivityForResult also adds the intent to the plain started queue.
		// Taking it from there too keeps later started() and next() calls from seeing the scanner.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		Activity scanner = open(request.intent);
		// The scanner layout's first child is the text field and its second is the confirm button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText(text);
		layout.getChildAt(1).performClick();
		assertTrue(scanner.isFinishing());
		// Passes the scanner's own result code and intent back to the screen that asked.
		shadowOf(from).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	@Test
	public void findFriendByScannerOrAddressBookOpensTheAddScreen() {
		String[] known = friend("扫码乙");
		friend("扫码甲");
		FindFriendActivity find = start(FindFriendActivity.class);
		click(find, R.id.rl_scan_qr_code);
		// A scanned number that has an account opens the add screen for that user.
		scan(find, known[0]);
		Activity add = follow(find);
		assertEquals(AddFriendActivity.class, add.getClass());
		assertEquals(known[3], text(add, R.id.tv_num));
		assertEquals(known[1], add.getIntent().getStringExtra("userid"));

		click(find, R.id.rl_scan_qr_code);
		scan(find, "19900000000");
		// A number with no account only shows a toast.
		waitForToast("该用户还未注册企点点");
		assertNull(started(find));

		// An 11-digit number splits into 3, 4 and 4 digits separated by spaces, to check that the
		// spaces do not stop the match.
		String spaced = known[0].substring(0, 3) + " " + known[0].substring(3, 7) + " " + known[0].substring(7);
		AddressBook.rows.clear();
		// A contact with no number is left out of the address list.
		AddressBook.rows.add(new Object[] { "没号码", null, null, 1L });
		AddressBook.rows.add(new Object[] { "老同学", spaced, null, 2L });
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		click(find, R.id.rl_add_from_address_list);
		Activity book = follow(find);
		ListView list = book.findViewById(R.id.lv_address_list);
		assertEquals(List.of("老同学 | " + spaced), rows(list));
		list.performItemClick(null, 0, 0);
		Intent next = next(book);
		assertEquals("AddFriendActivity", screen(next));
		assertEquals(known[1], next.getStringExtra("userid"));

		AddressBook.rows.remove(1);
		click(find, R.id.rl_add_from_address_list);
		// With only the numberless contact left, the address screen finishes at once.
		assertTrue(follow(find).isFinishing());
	}

	/** FriendDeatilActivity as the contacts tab opens it for the friend. */
	private static FriendDeatilActivity detail(String[] friend) {
		// Passes an empty friendphoto.
		return start(FriendDeatilActivity.class, new Intent(app(), FriendDeatilActivity.class)
				.putExtra("friendid", friend[1]).putExtra("friendnickname", friend[3]).putExtra("friendphoto", ""));
	}

	private static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static boolean chosen(ListView types, int position) {
		// getView builds a new row from the adapter's own data, so the check state comes from that
		// data and not from a row already on screen.
		View row = types.getAdapter().getView(position, null, types);
		return resource(((ImageView) row.findViewById(R.id.iv_check)).getDrawable()) == R.drawable.checkbox_click;
	}

	@Test
	public void friendDetailChoosesAChatTypeOpensThePrivateChatAndRenamesTheFriend() {
		String[] friend = friend("详情乙"), me = friend("详情甲");
		befriend(me, friend);
		FriendDeatilActivity detail = detail(friend);
		assertEquals(friend[1], text(detail, R.id.tv_friendid));
		ListView types = detail.findViewById(R.id.list_type);
		// Four chat types, with the first one chosen when the screen opens.
		assertEquals(List.of("财务咨询", "税务咨询", "工商咨询", "其他"), waitForRows(types, 4));
		assertTrue(chosen(types, 0));
		// Choosing position 2 moves the check away from position 0.
		types.performItemClick(null, 2, 2);
		assertTrue(chosen(types, 2) && !chosen(types, 0));

		click(detail, R.id.btn_chat);
		Activity chat = follow(detail);
		assertEquals(ConversationActivity.class, chat.getClass());
		assertEquals(friend[3], text(chat, R.id.title));
		// The chat topic stored on the server is the chosen position plus one: position 2 becomes
		// 3.
		assertEquals(3, server().chatTopic(Integer.parseInt(me[1]), Integer.parseInt(friend[1])));

		click(detail, R.id.tv_set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText("老搭档");
		dialog.findViewById(R.id.btn_now).performClick();
		// The dialog closes only after the rename is saved on the server.
		waitFor(() -> !dialog.isShowing());
		assertEquals("老搭档", text(detail, R.id.tv_nickname));
		assertEquals("老搭档", call("getfriendlist", "UserId", me[1], "usercode", me[2])
				.optJSONArray("userlist").optJSONObject(0).optString("nickname"));
	}

	@Test
	public void friendSettingsShowThePictureFlipTogglesClearRecordsAndDeleteForBoth() throws Exception {
		String name = "设置乙" + mobile().substring(7);
		// Two accounts with the same name. The friend gets a 3-pixel picture and the namesake a
		// 5-pixel one, so seeing 3 on screen shows the picture was found by user id and not by
		// name.
		String[] namesake = account(name), friend = account(name);
		for (String[] user : new String[][] { namesake, friend }) {
			int side = user == friend ? 3 : 5;
			Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			call("modifyuserphoto", "UserID", user[1], "usercode", user[2],
					"UserPhoto", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		}
		String[] me = friend("设置甲");
		befriend(friend, me);

		FriendDeatilActivity detail = detail(friend);
		click(detail, R.id.iv_single);
		Activity settings = follow(detail);
		assertEquals(FriendDeleteActivity.class, settings.getClass());
		assertEquals(friend[3], text(settings, R.id.tv_name));
		ImageView head = settings.findViewById(R.id.iv_head);
		// The head picture downloads in the background.
		waitFor(() -> head.getDrawable().getIntrinsicWidth() == 3);

		View top = settings.findViewById(R.id.iv_messagetop), quiet = settings.findViewById(R.id.iv_nomessage);
		top.performClick();
		quiet.performClick();
		// One click of each leaves top on enterprise_1 and quiet on enterprise_2. A second click
		// of each swaps them, so each view flips between the two pictures.
		assertEquals(R.drawable.enterprise_1, resource(top.getBackground()));
		assertEquals(R.drawable.enterprise_2, resource(quiet.getBackground()));
		top.performClick();
		quiet.performClick();
		assertEquals(R.drawable.enterprise_2, resource(top.getBackground()));
		assertEquals(R.drawable.enterprise_1, resource(quiet.getBackground()));

		click(settings, R.id.clearrecord);
		waitForToast("本地聊记录删除成功！");

		click(settings, R.id.btn_delete);
		waitForToast("删除好友成功");
		Intent main = next(settings);
		assertEquals("MainActivity", screen(main));
		// Deleting returns to MainActivity on page 1 and removes the friendship from both sides.
		assertEquals(1, main.getIntExtra("pageIndex", -1));
		assertTrue(settings.isFinishing());
		assertEquals(0, call("getfriendlist", "UserId", me[1], "usercode", me[2]).optJSONArray("userlist").length());
		assertEquals(0, call("getfriendlist", "UserId", friend[1], "usercode", friend[2]).optJSONArray("userlist").length());
	}

	@Test
	public void chatAndRenameAreRefusedOnceTheFriendHasDeletedMe() {
		String[] friend = friend("断交乙"), me = friend("断交甲");
		befriend(me, friend);
		FriendDeatilActivity detail = detail(friend);
		waitForRows(detail.findViewById(R.id.list_type), 4);
		// The friend deletes the user on the server while the detail screen is still open.
		call("deletefriend", "UserID", friend[1], "usercode", friend[2], "FriendID", me[1]);

		click(detail, R.id.btn_chat);
		waitForToast("对方不是您的好友");
		// The chat is refused and no screen is started.
		assertNull(started(detail));

		ShadowToast.reset();
		click(detail, R.id.tv_set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText("老搭档");
		dialog.findViewById(R.id.btn_now).performClick();
		waitForToast("对方不是您的好友");
		// A refused rename leaves the dialog open and the old nickname on screen.
		assertTrue(dialog.isShowing());
		assertEquals(friend[3], text(detail, R.id.tv_nickname));
	}
}
