/*
 * Only the page address from an answer, besides Base's result and msg.
 */
package com.evdedor.qdd.model;

/**
 * 统计分析页面的地址
 */
public class WebPage extends Base {

	private String pageurl;

	public String getPageurl() {
		return pageurl;
	}
}
