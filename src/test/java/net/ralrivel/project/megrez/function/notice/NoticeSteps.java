package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.global.AppContext;

/** Steps the notice tests share: logging in as a teacher, opening the notices, list rows, activity results. */
final class NoticeSteps {

    private NoticeSteps() {
    }

    /** From the launcher, logs in the sample account answered as a teacher (role code 2). */
    static MainTabActivity startAndLoginAsTeacher() throws Exception {
        // the app keeps the receiver choice for its process's life; each test is a new start of the app
        AppContext.getInstance().clearTempReceivers();
        AppContext.getInstance().clearReceivers();
        LoginActivity login = AppTestSupport.startToLogin();
        String json = new String(Files.readAllBytes(Paths.get("stubs/platform/server/data/login.json")),
                StandardCharsets.UTF_8);
        AppTestSupport.server.setData("login", json.replace("\"roleCode\": 4", "\"roleCode\": 2")
                .replace("\"currentRoleCode\": 4", "\"currentRoleCode\": 2"));
        AppTestSupport.login(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        return AppTestSupport.next(login, MainTabActivity.class);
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
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        tab.dispatchTouchEvent(down);
        down.recycle();
        AppTestSupport.idle();
    }

    /** Waits for the list to have rows, lays it out and answers row i. */
    static View row(Activity activity, int listId, int i) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        AppTestSupport.waitFor("rows of the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(i);
    }

    /** Hands the result the finished callee set back to the activity that started it, as the system would. */
    static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.getClass().getSimpleName() + " finished", callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppTestSupport.idle();
    }

    /** The next service of this type the app started (other services started meanwhile are skipped). */
    static Intent startedService(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
