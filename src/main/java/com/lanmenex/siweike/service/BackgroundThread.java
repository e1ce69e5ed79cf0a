/*
 * One lazily started handler thread shared by the whole app; post queues runnables on its looper,
 * so they run one after another off the main thread.
 */
package com.lanmenex.siweike.service;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 全局后台线程，post 的任务依次在其上运行
 */
public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    private BackgroundThread() {
        super("BackgroundThread");
    }

    /**
     * Synchronized so that two first callers cannot each start a thread; getLooper waits until the
     * started thread has its looper.
     */
    private static synchronized Handler getHandler() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
