package com.evdedor.qdd;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host here runs it: the manifest's launcher activity under
 * Robolectric, against the server named by -Dqdd.domain (by default the stand-in of stubs/server
 * on port 8080 of this machine). It lets each screen run, follows every screen it opens and prints
 * that screen's class and visible texts. Run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() {
		if (System.getProperty("qdd.domain") == null) {
			System.setProperty("qdd.domain", "http://127.0.0.1:8080/appapi/");
		}
		Intent launch = Screens.app().getPackageManager()
				.getLaunchIntentForPackage(Screens.app().getPackageName());
		Activity screen = Screens.open(launch);
		for (int i = 0; screen != null && i < 20; i++) {
			Screens.settle();
			System.out.println("== " + screen.getClass().getName());
			System.out.println(Screens.texts(screen.getWindow().getDecorView()));
			Intent next = null;
			for (int wait = 0; next == null && wait < 10; wait++) {
				Screens.settle();
				next = Screens.started(screen);
			}
			screen = next == null ? null : Screens.open(next);
		}
	}
}
