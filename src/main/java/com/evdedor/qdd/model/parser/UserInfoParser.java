/*
 * Converts JSON text into a QddUserInfo model with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.QddUserInfo;

public class UserInfoParser extends  BaseParser<QddUserInfo>{
	@Override
	public QddUserInfo parseJSON(String json) throws JsonParseException {
		
		QddUserInfo qddUserInfo ;
		if(json == null)
			qddUserInfo = null;
		else{
			MyLogUtil.LogD("zyf", "UserInfoParser="+json);
			// Keys absent from the text leave the matching QddUserInfo fields at Java defaults.
			qddUserInfo = gson.fromJson(json, QddUserInfo.class);
		}
		return qddUserInfo;
	}

}
