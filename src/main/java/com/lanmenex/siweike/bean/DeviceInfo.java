/*
 * Serializable record of one bound device. Only online and power_switch have setters, so those are
 * the only fields that can change after loading.
 */
package com.lanmenex.siweike.bean;

import java.io.Serializable;

/**
 * 已绑定的设备（设备列表项）
 */
public class DeviceInfo implements Serializable {
    private String device_id;
    private String device_name;
    private String device_type;
    private String product_name;
    /**
     * An int, unlike the string device_id.
     */
    private int product_id;
    // 26/50 摄像机，62 NVR，85/44 单路开关
    private int classify_id;
    private String icon;
    private String room_name;
    // 0 自己的设备，1 别人分享的设备
    private int share;
    // "0" 离线，"1" 在线，"3" 休眠
    private String online;
    private String power_switch;
    private String template_url;
    private String network;
    private String network_photo;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoom_name() {
        return room_name;
    }

    public int getShare() {
        return share;
    }

    public String getOnline() {
        return online;
    }

    /**
     * Stored unchecked; it takes the same string codes as the field, e.g. "1" for online.
     */
    public void setOnline(String online) {
        this.online = online;
    }

    public String getPower_switch() {
        return power_switch;
    }

    /**
     * Stored as given with no check of the value.
     */
    public void setPower_switch(String power_switch) {
        this.power_switch = power_switch;
    }

    public String getTemplate_url() {
        return template_url;
    }

    public String getNetwork() {
        return network;
    }

    public String getNetwork_photo() {
        return network_photo;
    }
}
