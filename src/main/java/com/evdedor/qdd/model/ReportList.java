/*
 * Statement rows, each one subject string and one amount string. The field is named projectlist,
 * as in ProjectList, though it holds Report rows.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 资产负债表、利润表、现金流量表等报表的行
 */
public class ReportList extends Base {

	private List<Report> projectlist;

	public List<Report> getProjectlist() {
		return projectlist;
	}

	/**
	 * 报表的一行
	 */
	public static class Report {

		private String subject;
		private String amount;

		public String getSubject() {
			return subject;
		}

		public String getAmount() {
			return amount;
		}

	}
}
