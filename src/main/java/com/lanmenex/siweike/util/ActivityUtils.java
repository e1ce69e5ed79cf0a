/*
 * Keeps opened activities in the order they were added, so the last one counts as current, and can
 * finish all of them or all but one class.
 */
package com.lanmenex.siweike.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity（由 BaseContext 的生命周期回调维护）
 */
public class ActivityUtils {
    /**
     * Created lazily on the first getInstanse call.
     */
    private static ActivityUtils activityUtils;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtils getInstanse() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 最后打开的 Activity */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivity() {
        // Loops over a copy, so removeActivity running while activities finish cannot change the
        // list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** 关闭除 cls 以外的所有 Activity */
    public void finishAllOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares exact classes, so a subclass of cls is finished as well.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }
}
