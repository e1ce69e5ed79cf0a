package com.lanmenex.siweike.bean;

import java.util.List;

/**
 * 分享给我的一个账号及他分享给我的设备
 */
public class AcceptListBean {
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

    public List<ShareDevicesBean> getDevices() {
        return devices;
    }
}
