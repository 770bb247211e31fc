/*
 * Gson-filled, read-only model carrying a userid string and a token string.
 */
package com.evdedor.qdd.model;

public class Token extends Base{

	String userid;
	String token;

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}
}
