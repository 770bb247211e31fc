package com.evdedor.qdd.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's request parameters: loopj's, with the plain text parameters exposed so the session
 * parameter can be read and replaced before a request is sent.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams(Map<String, String> source) {
		super(source);
	}

	public ConcurrentHashMap<String, String> getUrlParams() {
		return urlParams;
	}
}
