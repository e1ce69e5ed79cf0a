/*
 * Read-only share entry: one account's username, nickname and profile, plus its device list.
 * AcceptListBean reuses it unchanged.
 */
package com.lanmenex.siweike.bean;

import java.util.List;

/**
 * 我分享给的一个账号及分享给他的设备
 */
public class ShareListBean {
    private String username;
    private String nickname;
    private String profile;
    private List<ShareDevicesBean> devices;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Returns the stored list itself; null if the list was never set.
     */
    public List<ShareDevicesBean> getDevices() {
        return devices;
    }
}
