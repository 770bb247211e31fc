/*
 * The int id starts at 0 until set, so an unset group reads as none.
 */
package com.evdedor.qdd.model;

/**
 * 群组或企业；usergroupid 为 0 表示没有
 */
public class QddGroup extends Base {

	private int usergroupid;
	private String groupname;

	public int getUsergroupid() {
		return usergroupid;
	}

	public String getGroupname() {
		return groupname;
	}
}
