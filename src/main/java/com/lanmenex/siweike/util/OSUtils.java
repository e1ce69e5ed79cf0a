/*
 * A single check on Wi-Fi frequencies.
 */
package com.lanmenex.siweike.util;

/**
 * 系统相关判断
 */
public class OSUtils {

    /** 频率（MHz）是否为 2.4G */
    public static boolean is24GHz(int frequency) {
        // The bounds are exclusive: 2412 is true, while 2400 and 5180 are false.
        return frequency > 2400 && frequency < 2500;
    }
}
