/*
 * Converts JSON text into a GroupList, whose grouplist holds QddGroup entries.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.GroupList;

public class GroupListParser extends  BaseParser<GroupList>{
	@Override
	public GroupList parseJSON(String json) throws JsonParseException {
		
		GroupList grouplist ;
		if(json == null)
			grouplist = null;
		else{
			MyLogUtil.LogD("zyf", "GroupListParser="+json);
			// Missing keys leave grouplist null and userid 0 rather than failing.
			grouplist = gson.fromJson(json, GroupList.class);
		}
		return grouplist;
	}

}
