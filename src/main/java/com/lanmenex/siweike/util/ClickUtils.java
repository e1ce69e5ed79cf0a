/*
 * Lets a click through only when at least a second has passed since the previous call.
 */
package com.lanmenex.siweike.util;

/**
 * 防重复点击
 */
public class ClickUtils {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** 距上次点击已过 1 秒时返回 true（可以执行） */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_DELAY_TIME) {
            flag = true;
        }
        // Updated on rejected calls too: calls at 0, 600 and 1700 ms give true, false, true, since
        // 1700 is 1100 after 600.
        lastClickTime = curClickTime;
        return flag;
    }
}
