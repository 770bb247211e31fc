package com.evdedor.qdd.Util;

import android.util.Log;

/**
 * The app's logging over android.util.Log. A null message is logged as "null" instead of
 * throwing.
 */
public class MyLogUtil {

	private static final String TAG = "qdd";

	public static void LogD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void LogD(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void LogI(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

}
