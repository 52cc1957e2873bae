package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeSettingAttachmentActivity;

import org.robolectric.Robolectric;

/** Steps the notice tests share: opening the notices, tabs, activity results, sending. */
final class NoticeSteps {

    /**
     * Only static steps. Never instantiated.
     */
    private NoticeSteps() {
    }

    /** Opens the notices from the home header's right button. */
    static NoticeActivity openNotices(MainTabActivity main) {
        AppTestSupport.click(main, R.id.header_right_image_btn);
        return AppTestSupport.next(main, NoticeActivity.class);
    }

    /** Touches tab i of the activity's tab strip (its tabs answer touches, not clicks). */
    static void touchTab(Activity activity, int i) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_host);
        View tab = tabs.getChildAt(i);
        // A down event alone at (1,1). The tabs react to the down event.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        tab.dispatchTouchEvent(down);
        // The event is returned to MotionEvent's pool once it has been dispatched.
        down.recycle();
        AppTestSupport.idle();
    }

    /** Hands the result the finished callee set back to the activity that started it, as the system would. */
    static void returnResult(Activity caller, Activity callee) {
        // A result is handed back only from a finished callee. Otherwise the caller would get a
        // result the app never gave.
        assertTrue(callee.getClass().getSimpleName() + " finished", callee.isFinishing());
        // Passes the callee's starting intent so the result matches the request the caller made.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppTestSupport.idle();
    }

    /** Presses send on the second step of composing and runs the release service it starts until it has sent. */
    static void send(NoticeSettingAttachmentActivity setting) {
        startSending(setting);
        AppTestSupport.waitFor("the notice's submit", () -> AppTestSupport.server.getCalls("saveNotice").size() > 0);
        // saveNotice can be called before the service finishes its work, so the test also waits
        // for the service to go idle.
        AppTestSupport.waitFor("the end of sending", ReleaseService::isIdle);
    }

    /** Presses send on the second step of composing and starts the release service it starts. */
    static void startSending(NoticeSettingAttachmentActivity setting) {
        AppTestSupport.click(setting, R.id.base_header_right_btn);
        Intent service;
        // The click may start other services too. The loop skips them until it reaches
        // ReleaseService, and fails if none was started.
        do {
            service = shadowOf(setting).getNextStartedService();
            assertNotNull("no release service started", service);
        } while (!ReleaseService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services by itself. This creates the service and
        // delivers the intent with flags 0 and startId 1.
        Robolectric.buildService(ReleaseService.class, service).create().startCommand(0, 1);
    }
}
