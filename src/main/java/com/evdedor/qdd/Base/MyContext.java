package com.evdedor.qdd.Base;

import android.content.Context;

/**
 * Holds the context MainActivity hands over once the chat kit is up.
 */
public class MyContext {

	private static MyContext mInstance;
	private Context mContext;

	private MyContext(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		mInstance = new MyContext(context);
	}

}
