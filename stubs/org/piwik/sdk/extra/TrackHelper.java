/*
 * Stand-in for the Piwik Android SDK's TrackHelper: track().screen(activity).title(title).with(tracker) records the
 * screen view on the Tracker.
 */
package org.piwik.sdk.extra;

import android.app.Activity;

import org.piwik.sdk.Tracker;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    /** a screen view of this Activity, its path "/" + the Activity's class name */
    public Screen screen(Activity activity) {
        return new Screen("/" + activity.getClass().getSimpleName());
    }

    /** a screen view to send */
    public static class Screen {

        private String path;
        private String title;

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        /** sends it through the tracker */
        public void with(Tracker tracker) {
            if (tracker != null) {
                tracker.trackScreenView(path, title);
            }
        }
    }
}
