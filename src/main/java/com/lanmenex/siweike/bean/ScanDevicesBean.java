package com.lanmenex.siweike.bean;

/**
 * 扫描到的局域网设备
 */
public class ScanDevicesBean {
}
