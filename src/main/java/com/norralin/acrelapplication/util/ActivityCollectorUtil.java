/*
 * Keeps a static list of open activities so all of them can be finished at once.
 */
package com.norralin.acrelapplication.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，用于一次全部关闭
 */
public class ActivityCollectorUtil {
    /**
     * Shared across the process; adding one activity twice stores two entries, and remove drops
     * only the first.
     */
    public static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static void finishAllActivity() {
        // 复制一份再遍历，onDestroy会从列表中移除
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
