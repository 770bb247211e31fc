/*
 * Converts JSON text into a FriendInfo model with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.FriendInfo;

public class FriendInofParser extends  BaseParser<FriendInfo>{
	@Override
	public FriendInfo parseJSON(String json) throws JsonParseException {
		
		FriendInfo friendinfo ;
		// A null body returns null without logging. Malformed text throws a JsonParseException
		// subtype.
		if(json == null)
			friendinfo = null;
		else{
			MyLogUtil.LogD("zyf", "FriendInofParser="+json);
			friendinfo = gson.fromJson(json, FriendInfo.class);
		}
		return friendinfo;
	}

}
