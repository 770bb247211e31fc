/*
 * Gson-filled model of a role id and a report-viewing flag. Missing keys leave them at 0 and
 * false.
 */
package com.evdedor.qdd.model;

public class UserRight extends Base {

	private int grouproleid;
	private boolean isviewreport;

	public int getGrouproleid() {
		return grouproleid;
	}

	public void setGrouproleid(int grouproleid) {
		this.grouproleid = grouproleid;
	}

	public boolean isIsviewreport() {
		return isviewreport;
	}

	public void setIsviewreport(boolean isviewreport) {
		this.isviewreport = isviewreport;
	}
}
