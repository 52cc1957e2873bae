/*
 * Stand-in for the Piwik Android SDK's TrackHelper under the obfuscated names the app calls:
 * d.a() = track(), d#a(Activity) = screen(activity), d.a_2#a(String) = title(title), d.a_2#a(Tracker) = with(tracker),
 * which records the screen view on the Tracker.
 */
package org.piwik.sdk.extra;

import android.app.Activity;

import org.piwik.sdk.Tracker;

public class d {

    public static d a() {
        return new d();
    }

    /** a screen view of this Activity, its path "/" + the Activity's class name */
    public a_2 a(Activity activity) {
        return new a_2("/" + activity.getClass().getSimpleName());
    }

    /** a screen view to send */
    public static class a_2 {

        private String path;
        private String title;

        a_2(String path) {
            this.path = path;
        }

        /** title */
        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        /** with: send it through the tracker */
        public void a(Tracker tracker) {
            if (tracker != null) {
                tracker.trackScreenView(path, title);
            }
        }
    }
}
