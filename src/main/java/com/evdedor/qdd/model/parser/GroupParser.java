/*
 * Parses a single QddGroup, unlike GroupListParser, which parses a list of them.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.QddGroup;

public class GroupParser extends  BaseParser<QddGroup>{
	@Override
	public QddGroup parseJSON(String json) throws JsonParseException {
		
		QddGroup qddgroup ;
		if(json == null)
			qddgroup = null;
		else{
			MyLogUtil.LogD("zyf", "GroupParser="+json);
			// The whole JSON object must describe one group, because its keys map onto QddGroup
			// fields.
			qddgroup = gson.fromJson(json, QddGroup.class);
		}
		return qddgroup;
	}

}
