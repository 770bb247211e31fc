/*
 * Gson-filled response model pairing a userid with a list of QddGroup entries, read from the keys
 * grouplist and userid.
 */
package com.evdedor.qdd.model;

import java.util.List;

public class GroupList extends Base {
	/**
	 * 班组列表
	 */

	private List<QddGroup> grouplist;
	private int userid;

	public List<QddGroup> getGrouplist() {
		return grouplist;
	}

	public void setGrouplist(List<QddGroup> grouplist) {
		this.grouplist = grouplist;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
