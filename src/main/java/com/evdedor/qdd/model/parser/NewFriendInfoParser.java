/*
 * Converts JSON text into a NewFriendInfo model.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.NewFriendInfo;

public class NewFriendInfoParser extends   BaseParser<NewFriendInfo>{
	@Override
	public NewFriendInfo parseJSON(String json) throws JsonParseException {
		
		NewFriendInfo newFriendInfo ;
		if(json == null)
			newFriendInfo = null;
		else{
			MyLogUtil.LogD("Lth", "NewFriendInofParser="+json);
			// The application entries must arrive under the key applylist, the field name Gson
			// matches. A userlist key would be ignored.
			newFriendInfo = gson.fromJson(json, NewFriendInfo.class);
		}
		return newFriendInfo;
	}
}
