package net.ralrivel.project.megrez;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import platform.server.PlatformServer;

/**
 * Runs the app as its start does: the server stand-in on this machine (the setting megrez.server points the app at
 * it), the launcher SplashActivity, the login screen, the sample account, the main screen.
 */
public final class AppTestSupport {
    /** The sample account of the server stand-in's shipped data. */
    public static final String USERNAME = "student01";
    public static final String PASSWORD = "123456";
    /** The running server stand-in (set by {@link #server()}, which each start calls). */
    public static PlatformServer server;
    /** The screens started through {@link #next}; the next start of the app leaves them, as a user does. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * This class is never instantiated and holds static helpers only.
     */
    private AppTestSupport() {
    }

    /** The server stand-in, started once, back to its shipped data with no calls recorded. */
    public static PlatformServer server() {
        // This gives the started server back with its base URL.
        server = PlatformServer.start();
        // The property has to be set before any screen is built, so that the app's requests go to
        // this server.
        System.setProperty("megrez.server", server.getBaseUrl());
        // The reset clears data and recorded calls left by an earlier test in this JVM.
        server.reset();
        return server;
    }

    /**
     * Starts the launcher (with the server stand-in reset, and no login or notice receivers kept from a test before in
     * this JVM) and follows it to the login screen.
     */
    public static LoginActivity startToLogin() {
        // The old screens are left and settled before the reset. Otherwise their late requests
        // would be recorded as calls of this test.
        leaveScreens();
        server();
        LoginUserManager.getInstance().setCurrentUser(null);
        AppContext.getInstance().clearTempReceivers();
        AppContext.getInstance().clearReceivers();
        // setup() takes the launcher through create, start and resume, as the system would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, LoginActivity.class);
    }

    /** Types the account into the login screen and presses the login button. */
    public static void login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(username);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        click(login, R.id.user_login_bt);
    }

    /** From the launcher, logs in the sample account and answers the main screen. */
    public static MainTabActivity startAndLogin() {
        LoginActivity login = startToLogin();
        login(login, USERNAME, PASSWORD);
        return next(login, MainTabActivity.class);
    }

    /** Taps the label of this item of the main screen's home menu, as shown, and answers the screen it starts. */
    public static <T extends Activity> T openMenu(MainTabActivity main, HomeMenuEnum item, Class<T> type) {
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Child i sits at adapter position firstVisible + i. Only the items laid out as
            // children can be found and tapped, and they are matched by identity with the enum
            // constant.
            if (menu.getAdapter().getItem(menu.getFirstVisiblePosition() + i) == item) {
                tap(main.getWindow().getDecorView(), menu.getChildAt(i).findViewById(R.id.home_menu_list_item_name));
                return next(main, type);
            }
        }
        // The item may still be in the adapter and yet not be laid out as a child.
        throw new AssertionError(item + " not shown in the home menu");
    }

    /** Taps the view with this id as the activity shows it (see {@link #tap(View, View)}). */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        tap(activity.getWindow().getDecorView(), view);
    }

    /**
     * Taps the view as a finger does: a touch (down, up) at the centre of what the user sees of it, dispatched from
     * the laid-out screen or row that holds it, so that whatever stands there takes it; then lets the main thread run.
     */
    public static void tap(View from, View view) {
        // A view with zero size or one that is hidden would not receive the touch, so the test
        // fails here instead of passing quietly.
        assertTrue("nothing to tap: " + view + " is " + view.getWidth() + "x" + view.getHeight()
                + (view.isShown() ? "" : ", hidden"), view.getWidth() > 0 && view.getHeight() > 0 && view.isShown());
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // This walks up to from, adding each view's offset less its parent's scroll. For example,
        // the centre (50,20) of a button at left 20 in a row at top 300, in a list scrolled by 50,
        // becomes (70,270). The view must lie inside from.
        for (View v = view; v != from; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            x += v.getLeft() - parent.getScrollX();
            y += v.getTop() - parent.getScrollY();
        }
        // A point beyond from's width or height would fall outside the view that dispatches it.
        assertTrue("off the screen: " + view, x < from.getWidth() && y < from.getHeight());
        long now = SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 80 ms after the down, well under the long-press timeout, so the gesture
        // counts as a tap.
        from.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        // a list's item click comes once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Clicks the view with this id in the activity, then lets the main thread run. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // Unlike tap, this needs no size or layout, and the view's click handling runs directly.
        view.performClick();
        idle();
    }

    /**
     * Waits (up to 10 s, letting the main thread run and the app's HTTP calls come back) for the activity to start
     * one of this type, and starts it as the system would.
     */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        // The array lets the lambda hand the found intent out.
        final Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent intent;
            // This drains the started intents. Intents of other types are consumed and will not be
            // seen again.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // waitFor fails before this line if nothing matched, so found[0] is set here. Building
        // with the intent passes its extras to the new screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, found[0]).setup();
        // the screens that finished are destroyed, as the system does
        for (ActivityController<?> open : screens) {
            // The isDestroyed check keeps a screen from being destroyed twice.
            if (open.get().isFinishing() && !open.get().isDestroyed()) {
                leave(open);
                open.destroy();
            }
        }
        // The new screen is added after the loop, so this call never destroys it.
        screens.add(screen);
        return screen.get();
    }

    /**
     * Stops the screens a test before left open, and lets what they had started finish, so that neither their timers
     * nor their answers run into this test.
     */
    private static void leaveScreens() {
        for (ActivityController<?> screen : screens) {
            leave(screen);
        }
        screens.clear();
        settle();
    }

    private static void leave(ActivityController<?> screen) {
        try {
            // pause() or stop() throws when the screen was already stopped or destroyed, and that
            // case is ignored.
            screen.pause().stop();
        } catch (RuntimeException e) {
            // the test had stopped it already
        }
    }

    /** The user leaves the screen (to the home screen, say) and comes back to it. */
    public static void leaveAndReturn(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                // This runs onPause, onStop, onRestart, onStart and onResume, the callbacks a
                // screen gets when the user leaves it and comes back.
                screen.pause().stop().restart().start().resume();
            }
        }
        idle();
    }

    /** Lets the main thread run what is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app finish what it started: runs the main thread until, for 100 ms, nothing new is due there and the
     * server stand-in has received no new call (answers come back on the app's HTTP threads).
     */
    private static void settle() {
        // quiet counts the 20 ms rounds in a row that had nothing due and no new call. Five rounds
        // come to about 100 ms, and the loop gives up after 3 s in any case. calls starts at -1,
        // so the first round always counts as busy.
        int quiet = 0;
        int calls = -1;
        long end = System.currentTimeMillis() + 3000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            // No server has been started before the first test.
            int received = server == null ? 0 : server.getCalls().size();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || received != calls;
            calls = received;
            idle();
            quiet = busy ? 0 : quiet + 1;
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The pause gives the app's HTTP threads time to answer.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main thread and the app's background work run until the condition holds (fails after 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // fail throws, so the loop ends at the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                // After the condition holds, the work it set off still runs, such as the next
                // screen's requests, before the test goes on.
                settle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep();
        }
    }
}
