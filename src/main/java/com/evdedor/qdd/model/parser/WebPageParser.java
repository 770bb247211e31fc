/*
 * Converts JSON text into a WebPage model with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.WebPage;

public class WebPageParser extends  BaseParser<WebPage>{
	@Override
	public WebPage parseJSON(String json) throws JsonParseException {
		
		WebPage web ;
		// Null returns null without logging or parsing.
		if(json == null)
			web = null;
		else{
			MyLogUtil.LogD("zyf", "WebPageParser="+json);
			web = gson.fromJson(json, WebPage.class);
		}
		return web;
	}

}
