/*
 * Members of one group, with the group's int id. UserGroup only extends EnterpriseGroup, so each
 * row has exactly the enterprise member's fields and getters.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 群组成员列表，也用作查找用户的结果行
 */
public class UserGroupList extends Base {

	private int usergroupid;
	private List<UserGroup> groupuserlist;

	public int getUsergroupid() {
		return usergroupid;
	}

	public List<UserGroup> getGroupuserlist() {
		return groupuserlist;
	}

	/**
	 * 一个成员或用户：与企业成员行同样的字段
	 */
	public static class UserGroup extends EnterpriseGroupList.EnterpriseGroup {
	}
}
