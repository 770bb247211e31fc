/*
 * Converts JSON text into a VerifyType model with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.VerifyType;

public class VerifyTypeParser extends  BaseParser<VerifyType>{
	@Override
	public VerifyType parseJSON(String json) throws JsonParseException {
		
		VerifyType verifyType ;
		if(json == null)
			verifyType = null;
		else{
			MyLogUtil.LogD("zyf", "VerifyTypeParser="+json);
			// Malformed text makes Gson throw a JsonParseException subtype, which propagates to
			// the caller.
			verifyType = gson.fromJson(json, VerifyType.class);
		}
		return verifyType;
	}

}
