/*
 * Response model that Gson fills with the full friend list, read from the JSON key userlist.
 */
package com.evdedor.qdd.model;

import java.util.List;

public class AllFriendInfo extends Base {

	/**
	 * 获取全部好友列表
	 */

	private List<UserGroupList.UserGroup> userlist;

	public List<UserGroupList.UserGroup> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<UserGroupList.UserGroup> userlist) {
		this.userlist = userlist;
	}

}
