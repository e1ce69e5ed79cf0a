package com.lanmenex.siweike.bean;

/**
 * AP 配网结果
 */
public class DeviceResultModel {
}
