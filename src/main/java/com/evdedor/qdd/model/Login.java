/*
 * Holds what login and related answers return: user id, nickname, photo address, email, usercode
 * and token, all as strings, besides Base's result and msg.
 */
package com.evdedor.qdd.model;

/**
 * 登录、获取 token 与修改头像的应答
 */
public class Login extends Base {

	private String userid;
	private String nickname;
	private String userphoto;
	private String email;
	private String usercode;
	private String token;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getEmail() {
		return email;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getToken() {
		return token;
	}
}
