package com.evdedor.qdd.model;

import java.util.List;

/**
 * 群组成员列表，也用作查找用户的结果行
 */
public class UserGroupList extends Base {

	private int usergroupid;
	private List<UserGroup> groupuserlist;

	public int getUsergroupid() {
		return usergroupid;
	}

	public List<UserGroup> getGroupuserlist() {
		return groupuserlist;
	}

	/**
	 * 一个成员或用户
	 */
	public static class UserGroup {

		private int userid;
		private String mobile;
		private String nickname;
		private String userphoto;
		private String gender;
		private boolean isviewreport;
		private int grouproleid;
		private String powername;

		public int getUserid() {
			return userid;
		}

		public String getMobile() {
			return mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUserphoto() {
			return userphoto;
		}

		public String getGender() {
			return gender;
		}

		public boolean isIsviewreport() {
			return isviewreport;
		}

		public int getGrouproleid() {
			return grouproleid;
		}

		public String getPowername() {
			return powername;
		}

	}
}
