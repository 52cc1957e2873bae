/*
 * Walks the app through its first screens in one test. Each new screen is built from the Intent
 * the previous one started, and its visible view tree is printed. The login form is filled and
 * submitted. follow pumps the main looper and polls for the next started activity, and print walks
 * the views depth-first.
 */
package net.ralrivel.project.megrez.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/**
 * Starts the app under Robolectric as a phone would: the server stand-in serves its shipped data, the manifest's
 * launcher (SplashActivity, under MegrezApplication) comes up, the account logs in, and each screen prints what it
 * shows. Run with `mvn -B -Pstart test`; another account: -Dstart.user=... -Dstart.password=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start();
        // The property is set before any activity is built, so its value is in place from the
        // first screen on.
        System.setProperty("megrez.server", server.getBaseUrl());
        System.out.println("server stand-in: " + server.getBaseUrl());

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        screen = follow(screen);
        print(screen);

        EditText user = (EditText) screen.findViewById(R.id.phoneNumber);
        if (user == null) {
            return; // a saved login went straight on
        }
        user.setText(System.getProperty("start.user", "student01"));
        ((EditText) screen.findViewById(R.id.user_pwd)).setText(System.getProperty("start.password", "123456"));
        screen.findViewById(R.id.user_login_bt).performClick();
        Activity login = screen;
        screen = follow(login);
        // follow gives null when no activity was started within 15 s. The latest toast is then
        // printed in place of a next screen.
        if (screen == null) {
            System.out.println("login: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        print(screen);
    }

    /** Lets the app run until it starts another screen (up to 15 s), and starts it. */
    private static Activity follow(Activity from) throws Exception {
        // Each pass runs the main looper's queued tasks and then checks whether from has started
        // an activity. The 20 ms sleep gives work on other threads time to post back before the
        // next pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            // An Intent without a component has already been taken by getNextStartedActivity and
            // is dropped while polling goes on. The new activity is built with the Intent itself,
            // so its extras reach it.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Idling again lets work that the new screen posted during setup run before the
                // screen is printed.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView, including EditText and Button, prints its text, or its hint in brackets
        // when the text is empty.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        // An AdapterView prints only its adapter's item count, and its child rows still print
        // below it through the ViewGroup branch.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + "(" + list.getAdapter().getCount() + " items)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list rather than a nested
                // one.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
