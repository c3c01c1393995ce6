/*
 * Read-only holder for a login response: an authorization string, an int flag and a nested
 * UserInfo record. There are no setters or constructors, so the fields keep Java defaults (null,
 * 0, false) unless they are filled from outside, for example by reflection.
 */
package com.dorvizo.bean;

public class LoginBean {

    private UserInfo userInfo;
    private String Authorization;
    private int isAPPEnableSign;

    public String getAuthorization() {
        return Authorization;
    }

    public int getIsAPPEnableSign() {
        return isAPPEnableSign;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * UserInfo is a non-static inner class, so each instance needs an enclosing LoginBean to be
     * created. Of its nineteen fields, only five have getters; the rest cannot be read from
     * outside except by reflection.
     */
    public class UserInfo {

        private String id;
        private String name;
        private String email;
        private String fullName;
        private String mobile;
        private String orgId;
        private boolean locked;
        private String wechatPic;
        private String wechat;
        private String position;
        private String telephone;
        private String headPortrait;
        private String workNum;
        private long expiredTime;
        private int expiredType;
        private long firstLoginTime;
        private boolean firstLogin;
        private boolean enabled;
        private String companyId;

        public String getFullName() {
            return fullName;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }


        public String getOrgId() {
            return orgId;
        }
    }
}
