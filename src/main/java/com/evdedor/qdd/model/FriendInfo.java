/*
 * Wraps an answer's friend list; each Friend is three strings (id, nickname, photo address), the
 * last two shown by SearchListAdapter.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 好友列表
 */
public class FriendInfo extends Base {

	private List<Friend> userlist;

	public List<Friend> getUserlist() {
		return userlist;
	}

	/**
	 * 一个好友
	 */
	public static class Friend {

		private String friendid;
		private String nickname;
		private String userphoto;

		public String getFriendid() {
			return friendid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUserphoto() {
			return userphoto;
		}

	}
}
