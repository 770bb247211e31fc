/*
 * Follows a friend request across two accounts: one sends it from AddFriendActivity, the other
 * answers it in NewFriendActivity, and ContactActivity then shows each to the other. Calling
 * as(...) with only an account makes the screens that follow act for that account. Rows are built
 * straight from the list adapters, so their clicks can be run and their icons checked.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdedor.qdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend request sent from one account and accepted from the other. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	@Before
	public void setUp() {
		server();
	}

	/** AddFriendActivity as the searches open it for the user. */
	private static AddFriendActivity addScreen(String[] who) {
		// who[1] is the target's user id and who[3] is its display name, which the screen shows in
		// tv_num.
		return start(AddFriendActivity.class, new Intent(app(), AddFriendActivity.class).putExtra("userid", who[1])
				.putExtra("nickname", who[3]).putExtra("friendname", who[3]).putExtra("friendphoto", ""));
	}

	/** The first row of the new-friend list, once it has the given number of rows. */
	private static View firstRequest(int count) {
		NewFriendActivity requests = start(NewFriendActivity.class);
		ListView list = requests.findViewById(R.id.lv_new_friend);
		// Waits until the adapter reports exactly count rows, then builds row 0 from it directly,
		// so clicks on that row reach the adapter's own listeners.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter().getView(0, null, list);
	}

	/** The names the contacts tab lists for the signed-in user. */
	private static String contacts() {
		ContactActivity contacts = start(ContactActivity.class);
		ListView list = contacts.findViewById(R.id.lv_list_message);
		waitFor(() -> list.getAdapter() != null);
		// Only the view the adapter builds for position 0 is read, and callers search its texts
		// with contains.
		return texts(list.getAdapter().getView(0, null, list));
	}

	private static int picture(View row) {
		// Returns the resource id the icon was loaded from: allow_add_friend while a request
		// waits, already_add_friend once it is accepted.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_allow_add_friend)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void requestIsAcceptedByTheOtherAccountAndBothSeeEachOtherInContacts() {
		// The add screen below runs as ann, since the request bob later receives shows ann's name.
		String[] bob = friend("请求乙"), ann = friend("请求甲");
		AddFriendActivity add = addScreen(bob);
		assertEquals(bob[3], text(add, R.id.tv_num));
		click(add, R.id.btn_add);
		waitForToast("添加请求已发送！");
		assertTrue(add.isFinishing());

		as(bob);
		View row = firstRequest(1);
		assertTrue(texts(row).contains(ann[3]));
		assertEquals(R.drawable.allow_add_friend, picture(row));
		row.findViewById(R.id.iv_allow_add_friend).performClick();
		waitForToast("添加成功！");
		// After accepting, the icon loses its click listener, so the same request cannot be
		// accepted twice.
		assertFalse(row.findViewById(R.id.iv_allow_add_friend).hasOnClickListeners());
		assertTrue(contacts().contains(ann[3]));
		as(ann);
		assertTrue(contacts().contains(bob[3]));
	}

	@Test
	public void requestToMyselfOrToAFriendIsRefusedAndAnAcceptedOneCannotBeAcceptedAgain() {
		String[] bob = friend("拒绝乙"), ann = friend("拒绝甲");
		// A request to oneself is refused and the screen stays open.
		AddFriendActivity self = addScreen(ann);
		click(self, R.id.btn_add);
		waitForToast("不能添加自己为好友");
		assertFalse(self.isFinishing());

		click(addScreen(bob), R.id.btn_add);
		waitForToast("添加请求已发送！");
		as(bob);
		start(ContactActivity.class);
		// Before accepting, bob has no friends, and the contacts tab reports this with a toast.
		waitForToast("您暂未添加好友，赶快添加吧！");
		firstRequest(1).findViewById(R.id.iv_allow_add_friend).performClick();
		waitForToast("添加成功！");
		View accepted = firstRequest(1);
		assertEquals(R.drawable.already_add_friend, picture(accepted));
		assertFalse(accepted.findViewById(R.id.iv_allow_add_friend).hasOnClickListeners());

		as(ann);
		AddFriendActivity again = addScreen(bob);
		click(again, R.id.btn_add);
		waitForToast("对方已经是您的好友");
		assertFalse(again.isFinishing());
	}
}
