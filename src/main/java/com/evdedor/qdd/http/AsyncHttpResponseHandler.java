package com.evdedor.qdd.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's response handler: loopj's, whose onStart, onSuccess(String), onFailure(Throwable) and
 * onFinish the screens override. loopj 1.4.4 reaches the handler from the main thread through a
 * weak reference only, so once the request's thread is done the garbage collector could drop an
 * answer still waiting in the main queue: each handler is held here until its finish is handled.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> waiting = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		waiting.add(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			waiting.remove(this);
		}
	}
}
