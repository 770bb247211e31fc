/*
 * Carries the result code and message that every answer class extending it shares; its subclasses
 * also inherit Serializable from here.
 */
package com.evdedor.qdd.model;

import java.io.Serializable;

/**
 * 服务器应答的公共部分：result 为 "0" 时成功，否则 msg 说明原因。
 */
public class Base implements Serializable {

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
