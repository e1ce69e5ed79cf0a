/*
 * Enum of device kinds; Q2P is its only constant.
 */
package com.lanmenex.siweike.bean;

/**
 * 设备类型
 */
public enum DeviceType {
    Q2P
}
