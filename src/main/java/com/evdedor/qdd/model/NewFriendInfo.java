/*
 * Gson-filled model of friend applications, each a NewFriend exposed through read-only getters.
 */
package com.evdedor.qdd.model;

import java.util.List;

public class NewFriendInfo extends Base {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the JSON key applylist, not userlist. The getUserlist and setUserlist accessors
	 * read and write this same field.
	 */
	private List<NewFriend> applylist;

	public List<NewFriend> getUserlist() {
		return applylist;
	}

	public void setUserlist(List<NewFriend> applylist) {
		this.applylist = applylist;
	}

	public static class NewFriend{
		private String senduserid;
		private String nickname;
		private String userphoto;
		private int status;
		private String remark;
		private int joinid;
		private String joinname;
		private int jointype;


		public String getSenduserid() {
			return senduserid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUserphoto() {
			return userphoto;
		}

		public int getStatus() {
			return status;
		}
	}
}
