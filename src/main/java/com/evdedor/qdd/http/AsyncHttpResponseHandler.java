package com.evdedor.qdd.http;

/**
 * The app's response handler: loopj's, whose onStart, onSuccess(String), onFailure(Throwable) and
 * onFinish the screens override.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
