package com.evdedor.qdd.model;

/**
 * 台账：paytaxstage 0 未缴 1 已缴；reportstage 0 无报表 1 未查看 2 已查看
 */
public class AccountDetial extends Base {

	private int paytaxstage;
	private int reportstage;

	public int getPaytaxstage() {
		return paytaxstage;
	}

	public int getReportstage() {
		return reportstage;
	}
}
