/*
 * Process-wide singleton that tracks open activities in the order added, a current activity set by
 * callers, and the MainTabActivity. addActivity also records a MainTabActivity when one is added.
 * removeActivity falls back to the last added activity when the current one goes.
 * finishAllActivities finishes a copy of the list, then clears the list and the current activity;
 * exitApp also drops the main tab reference. Every method touching the fields is synchronized on
 * the instance.
 */
package net.ralrivel.project.megrez.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.function.main.MainTabActivity;

/**
 * Activity 栈管理：记录打开的页面、当前页面和主页面，用于刷新和退出应用。
 */
public class AppActivityManager {

    private static AppActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private Activity currentActivity;

    private MainTabActivity mainTabActivity;

    private AppActivityManager() {
    }

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    /**
     * 加入 Activity 栈
     */
    public synchronized void addActivity(Activity activity) {
        // Null and already listed activities are not added twice.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
        // Checked even when the activity was already listed, so the main tab reference is
        // refreshed.
        if (activity instanceof MainTabActivity) {
            mainTabActivity = (MainTabActivity) activity;
        }
    }

    /**
     * 从 Activity 栈中移除
     */
    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            // For example, with [A, B, C] and C current, removing C makes B current; removing an
            // activity that is not current leaves the current one alone.
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * 当前（最上层）的 Activity
     */
    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public synchronized MainTabActivity getMainTabActivity() {
        return mainTabActivity;
    }

    public synchronized void setMainTabActivity(MainTabActivity mainTabActivity) {
        this.mainTabActivity = mainTabActivity;
    }

    /**
     * 关闭所有 Activity
     */
    public synchronized void finishAllActivities() {
        // Iterates a copy so the list can change during the loop without breaking it.
        List<Activity> list = new ArrayList<Activity>(activities);
        for (Activity activity : list) {
            // Activities already finishing are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        currentActivity = null;
    }

    /**
     * 退出应用：关闭所有 Activity
     */
    public void exitApp() {
        // Not synchronized itself; each of the two calls takes the lock on its own.
        finishAllActivities();
        setMainTabActivity(null);
    }
}
