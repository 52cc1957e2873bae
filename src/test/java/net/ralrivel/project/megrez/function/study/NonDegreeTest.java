/*
 * Checks the non-degree study space: the project header, score, paging arrows, a swipe that folds
 * the header, and opening a course. openSpace builds the server answers from two JSON templates.
 * It waits for the course list and checks the detail was requested for the listed project. shows
 * searches the whole view tree for a visible text. The tests cover a studyable project, a project
 * with no plan answer, and an ended project whose course must not open.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** The non-degree study space: the current project, its score and courses, one opened. */
@RunWith(RobolectricTestRunner.class)
public class NonDegreeTest {

    /**
     * A single project, so both paging arrows hit an end. The %s placeholder is canStudy. trainId
     * tr-1 is expected in the course's start intent.
     */
    private static final String PROJECTS = "[{\"trainId\":\"tr-1\",\"userProjectId\":\"up-1\",\"projectId\":\"p-1\",\"name\":\"教师继续教育\","
            + "\"canStudy\":\"%s\",\"isVirtual\":0}]";
    /**
     * The first %s is displayScore and the second is executeStateName; courseVersionId cv-7 is the
     * id the course click should pass on.
     */
    private static final String PROJECT = "{\"currentProject\":{\"startDate\":\"2024-03-01 00:00:00\",\"endDate\":\"2024-07-01 00:00:00\","
            + "\"assessmentContext\":\"修满学分\",\"progressContext\":\"进度\",\"displayScore\":\"%s\",\"progress\":50,\"executeStateName\":\"%s\","
            + "\"courseList\":[{\"courseVersionId\":\"cv-7\",\"courseVersionName\":\"教育心理学\",\"credit\":\"2\"}]}}";

    /**
     * Sets both answers, opens the space from the home menu and returns it once the course list
     * has an adapter.
     */
    private NonDegreeActivity openSpace(String canStudy, String state, String score) {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("userProjectList", String.format(PROJECTS, canStudy));
        // score comes before state here because displayScore precedes executeStateName in PROJECT.
        // For example, ("true", "进行中", "86") fills displayScore with 86 and executeStateName with
        // 进行中.
        server.setData("currentUserProject", String.format(PROJECT, score, state));
        NonDegreeActivity space = AppTestSupport.openMenu(main, HomeMenuEnum.StudySpace, NonDegreeActivity.class);
        final ListView courses = (ListView) space.findViewById(R.id.course_listview);
        AppTestSupport.waitFor("the project's courses", () -> courses.getAdapter() != null);
        // The detail request must use the userProjectId from the project list, up-1.
        assertEquals("up-1", server.getLastCall("currentUserProject").getParam("userProjectId"));
        return space;
    }

    private static void clickCourse(NonDegreeActivity space) {
        // Clicks the container view inside the first course row.
        ListRows.clickInRow((ListView) space.findViewById(R.id.course_listview), 0, R.id.container);
    }

    /** Whether the screen shows a text with these words. */
    private static boolean shows(View view, String text) {
        // A TextView with the exact text counts only if it is shown, meaning it and all its
        // ancestors are visible and attached.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // Views that are not ViewGroups fail the loop condition at once. A group returns true as
        // soon as any descendant matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void projectCourseOpensTheCourseDetail() {
        NonDegreeActivity space = openSpace("true", "进行中", "86");
        assertEquals("教师继续教育", ((TextView) space.findViewById(R.id.tv_professional_info)).getText().toString());
        View screen = space.getWindow().getDecorView();
        // The score 86 is expected with 分 appended.
        assertTrue(shows(screen, "86分"));
        assertFalse(shows(screen, "暂无考核") || shows(screen, "考核未完成") || shows(screen, "暂无课程"));
        // the arrows page through the projects: there is one
        AppTestSupport.tap(space, R.id.imageview_right);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        AppTestSupport.tap(space, R.id.imageview_left);
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        // a finger pushing the course list up folds the progress and the training time away
        ListView courses = (ListView) space.findViewById(R.id.course_listview);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and up at y 200 within 100 ms: an upward push of 200
        // pixels.
        courses.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        courses.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        assertFalse(space.findViewById(R.id.roundProgressBar).isShown() || space.findViewById(R.id.professional_train_time).isShown());
        clickCourse(space);
        // The course is expected to start an activity, recorded by Robolectric rather than shown.
        Intent intent = shadowOf(space).getNextStartedActivity();
        assertEquals(ActivityStudyDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("cv-7", intent.getStringExtra("courseVersionId"));
        // trainId comes from the project list, not from the current project's answer.
        assertEquals("tr-1", intent.getStringExtra("trainId"));
    }

    @Test
    public void projectWithoutPlanShowsNoProgress() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // This project has no trainId or projectId, and the test sets no answer for
        // currentUserProject.
        AppTestSupport.server.setData("userProjectList", "[{\"userProjectId\":\"up-2\",\"name\":\"新教师培训\",\"canStudy\":\"true\",\"isVirtual\":0}]");
        NonDegreeActivity space = AppTestSupport.openMenu(main, HomeMenuEnum.StudySpace, NonDegreeActivity.class);
        View screen = space.getWindow().getDecorView();
        AppTestSupport.waitFor("the no-plan notice", () -> shows(screen, "暂无培养计划进度"));
        // Without a plan, both the progress ring and the course list are hidden.
        assertFalse(space.findViewById(R.id.roundProgressBar).isShown() || space.findViewById(R.id.course_listview).isShown());
    }

    @Test
    public void endedProjectKeepsItsCoursesClosed() {
        // The score is a text this time. It is expected as sent, with no 分 added, and next to it
        // the acquired credit is hidden.
        NonDegreeActivity space = openSpace("false", "已结束", "考核未完成");
        assertTrue(shows(space.getWindow().getDecorView(), "考核未完成"));
        assertFalse(space.findViewById(R.id.accquired_credit).isShown());
        clickCourse(space);
        // Nothing is started; the click only gives the toast.
        assertEquals(null, shadowOf(space).getNextStartedActivity());
        assertEquals("课程已学完了，不必再上这门课了", ShadowToast.getTextOfLatestToast());
    }
}
