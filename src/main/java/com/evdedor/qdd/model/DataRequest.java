/*
 * Mutable holder for one network request: url, content, context, cache flag, parameters, request
 * method, dialog flag and the parser for its response.
 */
package com.evdedor.qdd.model;

import android.content.Context;

import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.parser.BaseParser;

// 网络请求数据
public class DataRequest {
	public String url;
	public String content;
	public Context context;
	public int cacheFlag;
	public RequestParams requestParams;
	public int requestMethod = 1; // 请求方法
	public boolean showDialgFlag = true;
	public BaseParser<?> jsonParse;
}
