/*
 * Builds an AllFriendInfo from JSON text, whose userlist field receives the friend entries.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.AllFriendInfo;

public class AllFriendInfoParser extends  BaseParser<AllFriendInfo>{
	@Override
	public AllFriendInfo parseJSON(String json) throws JsonParseException {
		
		AllFriendInfo allFriendInfo ;
		// A null body short-circuits to null, so callers must check the result for null before
		// reading the list.
		if(json == null)
			allFriendInfo = null;
		else{
			MyLogUtil.LogD("zyf", "AllFriendInfoParser="+json);
			allFriendInfo = gson.fromJson(json, AllFriendInfo.class);
		}
		return allFriendInfo;
	}

}
