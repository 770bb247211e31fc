/*
 * Holds one report: a date string and its rows, each a subject plus five amount columns. The
 * amounts are kept as strings, so any arithmetic must parse them first.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 税务与应收应付报表：最后一行是合计
 */
public class ProjectList extends Base {

	private String date;
	/**
	 * The closing total row sits in this same list, so code summing the rows must stop one short.
	 */
	private List<Project> projectlist;

	public String getDate() {
		return date;
	}

	public List<Project> getProjectlist() {
		return projectlist;
	}

	/**
	 * 报表的一行
	 */
	public static class Project {

		private String subject;
		private String amount;
		private String afteramount;
		private String beforeamount;
		private String debtoramount;
		private String lenderamount;

		public String getSubject() {
			return subject;
		}

		public String getAmount() {
			return amount;
		}

		public String getAfteramount() {
			return afteramount;
		}

		public String getBeforeamount() {
			return beforeamount;
		}

		public String getDebtoramount() {
			return debtoramount;
		}

		public String getLenderamount() {
			return lenderamount;
		}

	}
}
