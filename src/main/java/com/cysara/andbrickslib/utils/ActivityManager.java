/*
 * Process-wide stack of activities that callers push with addActivity and drop with
 * removeActivity. It is used to finish every activity of one class, or all of them at once. Both
 * static getters reach the same lazily created singleton.
 */
package com.cysara.andbrickslib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public static ActivityManager getInstance() {
        return getActivityManager();
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so removing from the stack inside the loop is allowed. Matching is
        // by exact class, so subclasses are not finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Pops the newest activity first and finishes each one until the stack is empty.
            activityStack.pop().finish();
        }
    }
}
