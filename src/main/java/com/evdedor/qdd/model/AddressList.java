/*
 * Pairs a contact's name and number, both fixed by the constructor since the class has no setters.
 */
package com.evdedor.qdd.model;

/**
 * 通讯录中的一个联系人
 */
public class AddressList {

	private String name;
	private String num;

	public AddressList(String name, String num) {
		this.name = name;
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
