/*
 * Captures the default display's metrics once, at construction, and reports the height in pixels.
 * A later rotation or resize is not reflected.
 */
package net.ralrivel.project.megrez.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    private DisplayMetrics metrics = new DisplayMetrics();

    public ScreenUtils(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * 屏幕高度(px)
     */
    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
