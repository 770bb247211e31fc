/*
 * Converts JSON text into a UserGroupList with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.UserGroupList;

public class UserGroupListParser extends  BaseParser<UserGroupList>{
	@Override
	public UserGroupList parseJSON(String json) throws JsonParseException {
		
		UserGroupList usergrouplist ;
		if(json == null)
			usergrouplist = null;
		else{
			MyLogUtil.LogD("zyf", "UserGroupListParser="+json);
			// Nested UserGroup entries are built from the declared list element type.
			usergrouplist = gson.fromJson(json, UserGroupList.class);
		}
		return usergrouplist;
	}

}
