/*
 * A user's mobile, nickname, gender and email, all strings and read-only here, besides Base's
 * result and msg.
 */
package com.evdedor.qdd.model;

/**
 * 用户详细信息
 */
public class QddUserInfo extends Base {

	private String mobile;
	private String nickname;
	private String gender;
	private String email;

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}
}
