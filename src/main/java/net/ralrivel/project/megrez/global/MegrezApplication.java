/*
 * Android application class that publishes itself as a static instance in onCreate and then
 * initialises AppContext. getInstance and getContext return null until onCreate has run. The
 * analytics tracker is created on first request.
 */
package net.ralrivel.project.megrez.global;

import android.app.Application;
import android.content.Context;

import org.piwik.sdk.Tracker;

/**
 * 应用程序
 */
public class MegrezApplication extends Application {

    private static MegrezApplication instance;

    /** 页面访问统计 */
    private Tracker tracker;

    public static MegrezApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before AppContext init, so code run during init can already reach the
        // application through getInstance or getContext.
        instance = this;

        // 初始化全局应用管理者
        AppContext.getInstance().init(this);
    }

    /**
     * 取页面访问统计
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
