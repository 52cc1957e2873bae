/*
 * Stand-in for Umeng analytics' MobclickAgent. Nothing is sent anywhere: it only keeps the signed-in account and
 * whether a page session is open.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static String profileId = null;
    private static int resumedPages = 0;

    public static void onResume(Context context) {
        resumedPages++;
    }

    public static void onPause(Context context) {
        if (resumedPages > 0) {
            resumedPages--;
        }
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }

    public static void onKillProcess(Context context) {
        resumedPages = 0;
    }

    public static String getProfileId() {
        return profileId;
    }
}
