/*
 * Converts JSON text into a UserRight holding grouproleid and isviewreport.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.UserRight;

public class UserRightParse extends  BaseParser<UserRight> {
	@Override
	public UserRight parseJSON(String json) throws JsonParseException {
		
		UserRight userRight ;
		// Null input returns null. Otherwise absent keys give grouproleid 0 and isviewreport
		// false.
		if(json == null)
			userRight = null;
		else{
			MyLogUtil.LogD("zyf", "UserRightParse="+json);
			userRight = gson.fromJson(json, UserRight.class);
		}
		return userRight;
	}
}
