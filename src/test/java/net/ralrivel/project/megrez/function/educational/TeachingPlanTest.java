/*
 * Checks the teaching plan screen, opened from the home menu, against a seeded findCourseSchedule
 * reply. The first test gives one term with two courses. It reads the term row and the row's
 * nested course list straight from their adapters and checks the formatted term, credit and score
 * texts. The second test gives an empty term list, waits for the request and the empty text, and
 * checks that the plan layout stays hidden.
 */
package net.ralrivel.project.megrez.function.educational;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.StudentApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teaching plan, its courses by term; a plan with no term shows the empty text. */
@RunWith(RobolectricTestRunner.class)
public class TeachingPlanTest {

    @Test
    public void planListsEachTermsCourses() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // termName "1" should become the heading "第1学期"; the first course has credit "4" and score
        // "88", and the second has an empty score.
        AppTestSupport.server.setData("findCourseSchedule", "{\"specialtyName\":\"计算机科学与技术\",\"levelName\":\"专升本\",\"batchName\":\"2023春\","
                + "\"termCourseList\":[{\"termName\":\"1\",\"courseInfoList\":[{\"title\":\"高等数学\",\"courseType\":1,\"credit\":\"4\","
                + "\"score\":\"88\",\"scoreStatus\":\"已通过\"},{\"title\":\"大学英语\",\"courseType\":2,\"credit\":\"3\",\"score\":\"\",\"scoreStatus\":\"-1\"}]}]}");
        MyTeachingPlanActivity plan = AppTestSupport.openMenu(main, HomeMenuEnum.TeachPlan, MyTeachingPlanActivity.class);
        final ListView terms = (ListView) plan.findViewById(R.id.my_plan_first_semester_lv);
        AppTestSupport.waitFor("the terms", () -> terms.getAdapter() != null);
        // The schedule request must be sent with type 0.
        assertEquals("0", AppTestSupport.server.getLastCall("findCourseSchedule").getParam("type"));
        assertEquals("计算机科学与技术", ((TextView) plan.findViewById(R.id.my_plan_course_txt)).getText().toString());

        // The row is built straight from the adapter with getView(0, null, parent), so no layout
        // pass is needed; each term view holds its own course list.
        View term = terms.getAdapter().getView(0, null, terms);
        assertEquals("第1学期", ((TextView) term.findViewById(R.id.my_plan_semester_txt)).getText().toString());
        ListView courses = (ListView) term.findViewById(R.id.my_plan_course_lv);
        // Two courses are expected, matching the two entries in courseInfoList.
        assertEquals(2, courses.getAdapter().getCount());
        View course = courses.getAdapter().getView(0, null, courses);
        assertEquals("高等数学", ((TextView) course.findViewById(R.id.my_plan_course_txt)).getText().toString());
        // The credit "4" is shown with a suffix, giving "4学分".
        assertEquals("4学分", ((TextView) course.findViewById(R.id.my_plan_credits_txt)).getText().toString());
        assertEquals("88", ((TextView) course.findViewById(R.id.plan_course_score_txt)).getText().toString());
    }

    @Test
    public void planWithoutTermsShowsTheEmptyText() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("findCourseSchedule", "{\"specialtyName\":\"计算机科学与技术\",\"termCourseList\":[]}");
        MyTeachingPlanActivity plan = AppTestSupport.openMenu(main, HomeMenuEnum.TeachPlan, MyTeachingPlanActivity.class);
        // The test first waits for the request itself, then polls the view until the empty text
        // shows.
        StudentApp.waitForCall("findCourseSchedule");
        AppTestSupport.waitFor("the empty text", () -> plan.findViewById(R.id.my_teaching_plan_zanwu_txt).getVisibility() == View.VISIBLE);
        // With no terms, the whole plan layout stays hidden.
        assertEquals(View.GONE, plan.findViewById(R.id.my_teaching_plan_lin).getVisibility());
    }
}
