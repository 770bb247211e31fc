/*
 * Tests BaseSlidingFragmentActivity through MenuScreen, a minimal subclass with plain text views
 * as content and behind menu. showMenu, toggle and showContent change isMenuShowing on the
 * SlidingMenu the activity returns, and Back closes an open menu before it would close the screen.
 */
package com.evdedor.qdd.customview.slidingmenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding base class: a menu behind the content that show, toggle and Back move. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/**
	 * Public and static so Robolectric can create it by reflection without an outer instance.
	 */
	public static class MenuScreen extends BaseSlidingFragmentActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView content = new TextView(this);
			content.setText("内容");
			setContentView(content);
			TextView menu = new TextView(this);
			menu.setText("菜单");
			setBehindContentView(menu);
		}
	}

	@Test
	public void menuShowsTogglesAndBackClosesIt() {
		MenuScreen screen = Robolectric.buildActivity(MenuScreen.class).setup().get();
		SlidingMenu menu = screen.getSlidingMenu();
		assertFalse(menu.isMenuShowing());

		screen.showMenu();
		assertTrue(menu.isMenuShowing());
		screen.toggle();
		assertFalse(menu.isMenuShowing());
		screen.toggle();
		assertTrue(menu.isMenuShowing());

		// With the menu open, Back is consumed (onKeyUp returns true): the menu closes and the
		// activity keeps running.
		assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isMenuShowing());
		assertFalse(screen.isFinishing());

		screen.showMenu();
		// showContent hides a menu that is showing.
		screen.showContent();
		assertFalse(menu.isMenuShowing());
	}
}
