package com.lanmenex.siweike.base;

import android.content.Context;

/**
 * 全局 Context，由 BaseContext.onCreate 在任何页面创建前设置
 */
public class ProjectContext {
    public static Context appContext;
}
