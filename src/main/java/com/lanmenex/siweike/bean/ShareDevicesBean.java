/*
 * Read-only device entry with id, name and icon; ShareListBean keeps a list of these.
 */
package com.lanmenex.siweike.bean;

/**
 * 分享（或接收）的一台设备
 */
public class ShareDevicesBean {
    private String device_id;
    private String device_name;
    private String icon;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getIcon() {
        return icon;
    }
}
