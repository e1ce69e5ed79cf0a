/*
 * Read-only user entry holding a nickname and a profile string, with no setters.
 */
package com.lanmenex.siweike.bean;

/**
 * 设备被分享给的用户
 */
public class ShareDetailBean {
    private String nickname;
    private String profile;

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }
}
