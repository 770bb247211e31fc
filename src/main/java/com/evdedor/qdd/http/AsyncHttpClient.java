package com.evdedor.qdd.http;

/**
 * The app's HTTP client: loopj's asynchronous client, kept under the app's own package.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
