// Stands for com.easemob.chatuidemo.utils.CommonUtils of the Easemob chat demo layer (shipped with the app as
// library code): small helpers; here the class name of the activity on top of the app's task.
package com.easemob.chatuidemo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class CommonUtils {

    /**
     * The class name of the activity on top of the app's task; when the system does not tell, the activity given
     * (if it is one), else "".
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        return "";
    }
}
