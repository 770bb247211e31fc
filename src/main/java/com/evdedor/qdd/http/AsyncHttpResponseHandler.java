package com.evdedor.qdd.http;

import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's response handler: loopj's, whose onStart, onSuccess(String), onFailure(Throwable) and
 * onFinish the screens override.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * loopj 1.4.4 reaches a handler from the main thread only through a weak reference, so a
	 * handler collected before its answer is handled never hears of it (fixed in loopj 1.4.5):
	 * each one is held here until its finish message has been handled.
	 */
	private static final Set<AsyncHttpResponseHandler> WAITING =
			Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AsyncHttpResponseHandler, Boolean>()));

	public AsyncHttpResponseHandler() {
		WAITING.add(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			WAITING.remove(this);
		}
	}
}
