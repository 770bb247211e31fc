/*
 * A total service count plus per-project counts, each a name and an int; nothing here checks that
 * the project counts add up to totalnum.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 服务次数：总数与各项目的次数
 */
public class ServiceQList extends Base {

	private int totalnum;
	private List<ServiceQ> projectlist;

	public int getTotalnum() {
		return totalnum;
	}

	public List<ServiceQ> getProjectlist() {
		return projectlist;
	}

	/**
	 * 一个服务项目
	 */
	public static class ServiceQ {

		private String projectname;
		private int projectnum;

		public String getProjectname() {
			return projectname;
		}

		public int getProjectnum() {
			return projectnum;
		}

	}
}
