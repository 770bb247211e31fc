/*
 * Wraps an answer's list of bills, each an int id and an address string; billlist stays null until
 * something fills it.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 票据列表
 */
public class BillList extends Base {

	private List<Bill> billlist;

	public List<Bill> getBilllist() {
		return billlist;
	}

	/**
	 * 一张票据
	 */
	public static class Bill {

		private int billid;
		private String billurl;

		public int getBillid() {
			return billid;
		}

		public String getBillurl() {
			return billurl;
		}

	}
}
