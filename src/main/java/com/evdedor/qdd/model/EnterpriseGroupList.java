/*
 * Response model for enterprise members, filled by Gson through EnterpriseGroupListParser. The
 * JSON keys usergroupid and groupuserlist map onto the two fields, and each list element becomes
 * an EnterpriseGroup. Keys absent from the JSON keep Java defaults, so usergroupid stays 0 and
 * groupuserlist stays null rather than empty.
 */
package com.evdedor.qdd.model;

import java.util.List;

/**
 * 企业成员
 */
public class EnterpriseGroupList extends Base {

    private int usergroupid;

    /**
     * This is null, not an empty list, when the response has no groupuserlist key, so callers that
     * iterate it must check for null first.
     */
    private List<EnterpriseGroup> groupuserlist;

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public List<EnterpriseGroup> getGroupuserlist() {
        return groupuserlist;
    }

    public void setGroupuserlist(List<EnterpriseGroup> groupuserlist) {
        this.groupuserlist = groupuserlist;
    }

    /**
     * One member row. Gson matches each field name to a JSON key spelled the same way, so renaming
     * a field silently stops it from being filled.
     */
    public static class EnterpriseGroup {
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

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserphoto() {
            return userphoto;
        }

        public void setUserphoto(String userphoto) {
            this.userphoto = userphoto;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPowername() {
            return powername;
        }

        public void setPowername(String powername) {
            this.powername = powername;
        }

        /**
         * The getter name is derived from the field isviewreport. Gson reads the field directly,
         * not this getter, so the JSON key stays isviewreport.
         */
        public boolean isIsviewreport() {
            return isviewreport;
        }

        public void setIsviewreport(boolean isviewreport) {
            this.isviewreport = isviewreport;
        }

        public int getGrouproleid() {
            return grouproleid;
        }

        public void setGrouproleid(int grouproleid) {
            this.grouproleid = grouproleid;
        }
    }
}
