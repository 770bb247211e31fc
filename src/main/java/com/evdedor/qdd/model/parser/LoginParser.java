/*
 * Converts JSON text into a Login model with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.Login;

public class LoginParser extends  BaseParser<Login>{
	@Override
	public Login parseJSON(String json) throws JsonParseException {
		
		Login login ;
		// Null gives null. Malformed text throws from Gson.
		if(json == null)
			login = null;
		else{
			MyLogUtil.LogD("zyf", "LoginParser="+json);
			login = gson.fromJson(json, Login.class);
		}
		return login;
	}

}
