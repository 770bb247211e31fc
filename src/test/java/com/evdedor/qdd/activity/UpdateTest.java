/*
 * Checks the update offer made by LoginActivity and MainActivity. A dialog appears only when the
 * server publishes a version newer than "1.0", and tearDown publishes "1.0" again so one test's
 * version does not carry into the next. offer() waits until a dialog is actually showing before
 * returning it.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evdedor.qdd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check of LoginActivity and MainActivity against the version the server announces. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		user(mobile(), "小陈");
	}

	@After
	public void tearDown() {
		server().publish("1.0");
	}

	private static Dialog offer() {
		// Polled because the check answers after start; the dialog must exist and also be showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionIsOfferedOnLoginAndMain() {
		server().publish("1.1");
		LoginActivity login = start(LoginActivity.class);
		Dialog dialog = offer();
		assertEquals("发现新版本1.1 | 发现新版本，是否升级？ | 马上升级 | 暂不体验 |",
				texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.btn_update_later).performClick();
		assertFalse(dialog.isShowing());
		// "Later" closes the dialog without starting anything.
		assertNull(started(login));

		// Drops the login screen's dialog, so offer() waits for the one MainActivity shows.
		ShadowDialog.reset();
		Activity main = start(MainActivity.class);
		dialog = offer();
		dialog.findViewById(R.id.btn_update_now).performClick();
		assertFalse(dialog.isShowing());
		Intent download = started(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// "Update now" opens a view intent on the apk served at the local test server's port.
		assertEquals("http://127.0.0.1:" + server().port() + "/download/qdd.apk", download.getDataString());
	}

	@Test
	public void theSameOrAnOlderVersionIsNotOffered() {
		for (String version : new String[] { "1.0", "0.9" }) {
			server().publish(version);
			start(LoginActivity.class);
			settle();
			// For an equal or older version no dialog exists at all once settle() returns; the
			// version is the failure message.
			assertNull(version, ShadowDialog.getLatestDialog());
		}
	}
}
