/*
 * Turns a JSON response into an AccountDetial with the inherited Gson instance, logging the raw
 * text first.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.AccountDetial;

public class AccountDetialParser extends BaseParser<AccountDetial>{
	@Override
	public AccountDetial parseJSON(String json) throws JsonParseException {

		AccountDetial accountDetial;
		// Null input returns null without logging or parsing. Malformed text makes Gson throw a
		// JsonParseException subtype to the caller.
		if(json ==null){
			accountDetial=null;
		}else{
			MyLogUtil.LogD("lth","AccountDetialParser="+json);
			accountDetial=gson.fromJson(json,AccountDetial.class);
		}
		return accountDetial;

	}
}
