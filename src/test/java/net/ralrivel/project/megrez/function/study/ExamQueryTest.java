/*
 * Checks the unified exam results screen opened from the home menu. The test sets the answer for
 * examCourseList with one failed course that has two sittings and one exempt course with none. It
 * then checks that the request carries the logged-in user's id. Each course row should show its
 * name, a grade coloured by its label, and a nested list of sittings. The no-data view should stay
 * hidden.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unified exams' results (统考成绩查询) from the home menu: each course's grade and its sittings. */
@RunWith(RobolectricTestRunner.class)
public class ExamQueryTest {

    /**
     * Reads the text of the TextView with this id inside a row; the cast fails if the view is not
     * a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void coursesShowTheirGradeAndSittings() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // The first course has a failing grade and two sittings; the second is exempt with an
        // empty detailList.
        AppTestSupport.server.setData("examCourseList", "{\"dataList\":[{\"courseName\":\"大学英语B\",\"gradeLabel\":\"不合格\","
                + "\"detailList\":[{\"batchCode\":\"2023秋\",\"subGradeLabel\":\"不合格\",\"remark\":\"缺考\"},"
                + "{\"batchCode\":\"2024春\",\"subGradeLabel\":\"不合格\",\"remark\":\"52分\"}]},"
                + "{\"courseName\":\"计算机应用基础\",\"gradeLabel\":\"免考\",\"detailList\":[]}]}");
        ExamQueryActivity query = AppTestSupport.openMenu(main, HomeMenuEnum.ExamResultInquire, ExamQueryActivity.class);
        final ListView courses = (ListView) query.findViewById(R.id.exam_query_lv);
        AppTestSupport.waitFor("the courses", () -> courses.getAdapter() != null);
        // The results are requested for the logged-in user, whose id comes from LoginUserManager.
        assertEquals(LoginUserManager.getInstance().getCurrentUser().getUserId(),
                AppTestSupport.server.getLastCall("examCourseList").getParam("userId"));
        assertEquals(2, courses.getAdapter().getCount());

        View failed = courses.getAdapter().getView(0, null, courses);
        assertEquals("大学英语B", text(failed, R.id.exam_query_course_tv));
        assertEquals("不合格", text(failed, R.id.exam_query_state));
        // A 不合格 grade is drawn in #fc451b.
        assertEquals(Color.parseColor("#fc451b"), ((TextView) failed.findViewById(R.id.exam_query_state)).getCurrentTextColor());
        ListView sittings = (ListView) failed.findViewById(R.id.exam_query_adapter_lv);
        assertEquals(2, sittings.getAdapter().getCount());
        // Each sitting row shows batchCode as its batch and remark as its note; for the second
        // sitting that is "52分".
        View second = sittings.getAdapter().getView(1, null, sittings);
        assertEquals("2024春", text(second, R.id.exam_query_batch_tv));
        assertEquals("52分", text(second, R.id.exam_query_note_tv));

        View exempt = courses.getAdapter().getView(1, null, courses);
        // A 免考 grade is drawn in #1b9efc, unlike the failing colour.
        assertEquals(Color.parseColor("#1b9efc"), ((TextView) exempt.findViewById(R.id.exam_query_state)).getCurrentTextColor());
        // With two courses loaded, the no-data view must be GONE.
        assertEquals(View.GONE, query.findViewById(R.id.exam_query_no_data_lin).getVisibility());
    }
}
