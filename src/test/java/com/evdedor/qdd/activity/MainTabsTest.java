/*
 * Checks MainActivity's tab host. Tapping a row switches the tab tag and gives its label the
 * colour the first label had at start. A "pageIndex" extra picks the opening tab and is removed
 * once used. Back exits only on a second press that comes soon after the first, which shows a
 * toast.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evdedor.qdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() {
		server();
		user(mobile(), "小李");
	}

	/**
	 * Reads a label's current colour, so the selected and normal colours are learned from the
	 * screen itself rather than from resources.
	 */
	private static int colour(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsSwitchOnTapAndHighlightTheirLabel() {
		MainActivity main = start(MainActivity.class);
		// The tab host is a static field, read through the class after start.
		assertEquals("a", MainActivity.tabhost.getCurrentTabTag());
		int selected = colour(main, R.id.radio_text0);
		int normal = colour(main, R.id.radio_text1);

		main.findViewById(R.id.rl_3).performClick();
		assertEquals("d", MainActivity.tabhost.getCurrentTabTag());
		assertEquals(selected, colour(main, R.id.radio_text3));
		assertEquals(normal, colour(main, R.id.radio_text0));

		main.findViewById(R.id.rl_1).performClick();
		assertEquals("b", MainActivity.tabhost.getCurrentTabTag());
	}

	@Test
	public void pageIndexExtraChoosesTheTabOnce() {
		Intent intent = new Intent(app(), MainActivity.class).putExtra("pageIndex", 2);
		MainActivity main = start(MainActivity.class, intent);
		assertEquals("c", MainActivity.tabhost.getCurrentTabTag());
		// The default -1 comes back, which shows the extra was removed after it chose the tab.
		assertEquals(-1, main.getIntent().getIntExtra("pageIndex", -1));
	}

	@Test
	public void backExitsOnlyWhenPressedAgainSoonAfter() {
		MainActivity main = start(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出企点点", toast());
		// After settle() runs the pending work, the second press counts as a first press again:
		// the activity stays open, and only the press right after it finishes it.
		settle();
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
