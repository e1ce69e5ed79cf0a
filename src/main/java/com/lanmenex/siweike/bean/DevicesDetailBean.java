/*
 * Serializable product record. network keeps the pairing mode as a string code, so callers compare
 * strings such as "5", not ints. Any value not in the list counts as one-key pairing.
 */
package com.lanmenex.siweike.bean;

import java.io.Serializable;

/**
 * 产品（可添加的设备型号）及其配网方式
 */
public class DevicesDetailBean implements Serializable {
    private int id;
    private int class_id;
    /**
     * A String, while id and class_id are ints; it has no setter.
     */
    private String parent_id;
    private String name;
    private String serial_number;
    // 配网方式："2" 二维码，"3" 声波，"4" 扫码，"5" 蓝牙，"6" AP，其他 一键配网
    private String network;
    private String network_photo;
    private String show_photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Stored unchecked; an unknown code falls under the one-key pairing case.
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork_photo() {
        return network_photo;
    }

    public void setNetwork_photo(String network_photo) {
        this.network_photo = network_photo;
    }

    public String getShow_photo() {
        return show_photo;
    }

    public void setShow_photo(String show_photo) {
        this.show_photo = show_photo;
    }
}
