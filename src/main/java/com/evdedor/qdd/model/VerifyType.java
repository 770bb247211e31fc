/*
 * A list of choices, each an int typeid and a typename; VerifyListAdapter and TypeAdapter show the
 * names.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 类型列表：加入方式、聊天类型或角色
 */
public class VerifyType extends Base {

	private List<Verify> typelist;

	public List<Verify> getTypelist() {
		return typelist;
	}

	/**
	 * 一种类型
	 */
	public static class Verify {

		private int typeid;
		private String typename;

		public int getTypeid() {
			return typeid;
		}

		public String getTypename() {
			return typename;
		}

	}
}
