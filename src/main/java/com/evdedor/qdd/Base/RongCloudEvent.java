package com.evdedor.qdd.Base;

import android.content.Context;

/**
 * Holder for the chat kit's events; MainActivity sets it up right after the kit with its context.
 */
public class RongCloudEvent {

	private static RongCloudEvent mRongCloudInstance;
	private Context mContext;

	private RongCloudEvent(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		mRongCloudInstance = new RongCloudEvent(context);
	}

}
