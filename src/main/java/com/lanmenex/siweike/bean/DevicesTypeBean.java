/*
 * Read-only category record with an id and a display name; it has no setters.
 */
package com.lanmenex.siweike.bean;

/**
 * 设备分类（添加设备页左侧列表）
 */
public class DevicesTypeBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
