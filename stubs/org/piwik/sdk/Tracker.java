/*
 * Stand-in for the Piwik Android SDK's Tracker. Nothing is sent to an analytics server.
 */
package org.piwik.sdk;

public class Tracker {

    public Tracker() {
    }

    public void trackScreenView(String path, String title) {
    }
}
