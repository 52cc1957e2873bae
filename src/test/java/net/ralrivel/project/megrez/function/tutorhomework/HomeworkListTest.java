/*
 * Robolectric tests of the tutor's homework list, which shows one row per course from the
 * tutorHomeworkList answer. Tapping the course selector fetches a list of courses in a popup, and
 * picking one narrows the list to that course or back to all of them. An empty answer swaps the
 * list for a no-data view, and a server error is shown as a toast with the server's message.
 */
package net.ralrivel.project.megrez.function.tutorhomework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The homework list of job 34: the course filter, the no-data view and the server's errors. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {

    @Test
    public void courseFilterShowsOneCourseOrAll() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // Two courses with no homework still give two rows, since the rows are per course.
        AppTestSupport.server.setData("tutorHomeworkList", "{\"tutorCourseVersionHomeworkResultList\":["
                + "{\"courseVersionId\":\"cv1\",\"courseVersionName\":\"数据结构\",\"tutorHomeworkList\":[]},"
                + "{\"courseVersionId\":\"cv2\",\"courseVersionName\":\"操作系统\",\"tutorHomeworkList\":[]}]}");
        // The first choice has no courseVersionId and stands for all courses; the second matches
        // cv2. The popup asks for this list when the selector is tapped.
        AppTestSupport.server.setData("tutorCourseListByType", "{\"teacherTutorCourses\":["
                + "{\"courseVersionName\":\"全部\"},{\"courseVersionId\":\"cv2\",\"courseVersionName\":\"操作系统\"}]}");
        TutorHomeworkActivity screen = AppTestSupport.openMenu(main, HomeMenuEnum.TutorHomework, TutorHomeworkActivity.class);
        ListView courses = (ListView) screen.findViewById(R.id.course_recycler_view);
        AppTestSupport.waitFor("the homework list", () -> courses.getAdapter() != null);
        assertEquals(2, courses.getAdapter().getCount());

        AppTestSupport.tap(screen, R.id.course_select_linearlayout);
        AppTestSupport.waitFor("the course popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup request carries the fixed activity type "9".
        assertEquals("9", AppTestSupport.server.getLastCall("tutorCourseListByType").getParam("activityType"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.course_listview);
        // Picking cv2 leaves one row and puts that course's name into the selector.
        ListRows.clickInRow(choices, 1, R.id.tutor_course_type_linearlayout);
        assertEquals(1, courses.getAdapter().getCount());
        assertEquals("操作系统", ((TextView) screen.findViewById(R.id.tutor_homework_course_type)).getText().toString());

        AppTestSupport.tap(screen, R.id.course_select_linearlayout);
        // The first popup stays the latest until a new one is shown, so the wait is for a
        // different window.
        AppTestSupport.waitFor("the course popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The choice without an id restores both courses and the selector's text.
        ListRows.clickInRow((ListView) again.getContentView().findViewById(R.id.course_listview), 0, R.id.tutor_course_type_linearlayout);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("全部", ((TextView) screen.findViewById(R.id.tutor_homework_course_type)).getText().toString());
    }

    @Test
    public void emptyListShowsNoDataAndAnErrorTheServersMessage() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // An empty result hides the list and shows the no-data view.
        AppTestSupport.server.setData("tutorHomeworkList", "{\"tutorCourseVersionHomeworkResultList\":[]}");
        TutorHomeworkActivity screen = AppTestSupport.openMenu(main, HomeMenuEnum.TutorHomework, TutorHomeworkActivity.class);
        View noData = screen.findViewById(R.id.tutor_homework_no_data_linearlayout);
        AppTestSupport.waitFor("the no-data view", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.course_recycler_view).getVisibility());

        // Error code 1 with a message, shown as a toast when the screen opens again.
        AppTestSupport.server.setError("tutorHomeworkList", 1, "没有辅导的课程");
        AppTestSupport.openMenu(main, HomeMenuEnum.TutorHomework, TutorHomeworkActivity.class);
        AppTestSupport.waitFor("the error", () -> "没有辅导的课程".equals(ShadowToast.getTextOfLatestToast()));
    }
}
