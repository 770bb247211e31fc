/*
 * Checks where LogoActivity sends the user, based on two preference files. In "sp", the key
 * "guide" set to "none" marks the guide as done. A user signed in with user() goes to
 * MainActivity, unless the stored email is empty, which opens profile completion. The last test
 * moves the guide to its final page and presses its button.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash screen's routes and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Starts the splash screen and returns, through follow(), the activity it moved to.
	 */
	private Activity splashGoesTo() {
		LogoActivity logo = start(LogoActivity.class);
		return follow(logo);
	}

	@Test
	public void firstLaunchOpensTheGuide() {
		assertEquals(GuideActivity.class, splashGoesTo().getClass());
	}

	@Test
	public void guideDoneWithoutTokenOpensLogin() {
		SPUtils.setStringPreferences(app(), "sp", "guide", "none");
		assertEquals(LoginActivity.class, splashGoesTo().getClass());
	}

	@Test
	public void storedTokenOpensMainOrProfileCompletion() {
		SPUtils.setStringPreferences(app(), "sp", "guide", "none");
		user(mobile(), "老王");
		assertEquals(MainActivity.class, splashGoesTo().getClass());

		// Clearing only the email changes the route, so the email decides between main and profile
		// completion.
		SPUtils.setStringPreferences(app(), "userinfo", "email", "");
		assertEquals(MyDeatilActivity.class, splashGoesTo().getClass());
	}

	@Test
	public void guideLastPageButtonOpensLoginAndMarksGuideDone() {
		GuideActivity guide = start(GuideActivity.class);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guideViewPager);
		// Jumps to the last page; idle() runs pending work so the pager has its pages before they
		// are searched.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle();
		// Neighbouring pages are attached as pager children as well, so only the button that is
		// shown gets clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View button = pager.getChildAt(i).findViewById(R.id.finishGuide);
			if (button.isShown()) {
				button.performClick();
			}
		}
		Intent next = started(guide);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("none", SPUtils.getStringPreference(app(), "sp", "guide", ""));
		// Null here shows that the button started only one screen.
		assertNull(started(guide));
	}
}
