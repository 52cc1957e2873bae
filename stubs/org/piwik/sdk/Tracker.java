/*
 * Stand-in for the Piwik Android SDK's Tracker. Nothing is sent to an analytics server: the tracker keeps the
 * screen views it is given (the last one and how many).
 */
package org.piwik.sdk;

public class Tracker {

    private String lastScreenPath;
    private String lastScreenTitle;
    private int screenViewCount = 0;

    public Tracker() {
    }

    public synchronized void trackScreenView(String path, String title) {
        lastScreenPath = path;
        lastScreenTitle = title;
        screenViewCount++;
    }

    public synchronized String getLastScreenPath() {
        return lastScreenPath;
    }

    public synchronized String getLastScreenTitle() {
        return lastScreenTitle;
    }

    public synchronized int getScreenViewCount() {
        return screenViewCount;
    }
}
