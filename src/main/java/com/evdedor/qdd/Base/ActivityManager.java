package com.evdedor.qdd.Base;

import android.app.Activity;

import com.evdedor.qdd.Util.MyLogUtil;

import java.util.Stack;

/**
 * Stack of the screens that push themselves, so the back-twice exit can close them all at once.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * Screens that have been closed meanwhile are dropped first, so the stack holds no dead
	 * screens.
	 */
	public void pushActivity(Activity activity) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.push(activity);
	}

	/**
	 * 退出程序时调用：关闭栈中所有界面。The caller finishes itself right after. A caller that
	 * pushed itself (MainActivity) is finished here as
	 * well and its own finish() then changes nothing; LoginActivity never pushes itself. Screens
	 * still open under the caller, such as MainActivity under LoginActivity after a logout, are
	 * closed too, so the app really exits.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				MyLogUtil.LogD("ActivityManager", "关闭界面:" + activity.getClass().getSimpleName());
				activity.finish();
			}
		}
	}

}
