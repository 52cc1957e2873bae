package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Job 17: the non-degree study space: the current project, its courses, one opened. */
@RunWith(RobolectricTestRunner.class)
public class NonDegreeTest {

    private static final String PROJECTS = "[{\"trainId\":\"tr-1\",\"userProjectId\":\"up-1\",\"projectId\":\"p-1\",\"name\":\"教师继续教育\","
            + "\"canStudy\":\"%s\",\"isVirtual\":0}]";
    private static final String PROJECT = "{\"currentProject\":{\"startDate\":\"2024-03-01 00:00:00\",\"endDate\":\"2024-07-01 00:00:00\","
            + "\"assessmentContext\":\"修满学分\",\"progressContext\":\"进度\",\"displayScore\":\"86\",\"progress\":50,\"executeStateName\":\"%s\","
            + "\"courseList\":[{\"courseVersionId\":\"cv-7\",\"courseVersionName\":\"教育心理学\",\"credit\":\"2\"}]}}";

    private NonDegreeActivity openSpace(String canStudy, String state) {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("userProjectList", String.format(PROJECTS, canStudy));
        server.setData("currentUserProject", String.format(PROJECT, state));
        NonDegreeActivity space = AppTestSupport.openMenu(main, HomeMenuEnum.StudySpace, NonDegreeActivity.class);
        final ListView courses = (ListView) space.findViewById(R.id.course_listview);
        AppTestSupport.waitFor("the project's courses", () -> courses.getAdapter() != null);
        assertEquals("up-1", server.getLastCall("currentUserProject").getParam("userProjectId"));
        return space;
    }

    private static void clickCourse(NonDegreeActivity space) {
        ListView courses = (ListView) space.findViewById(R.id.course_listview);
        View row = courses.getAdapter().getView(0, null, courses);
        row.findViewById(R.id.container).performClick();
    }

    @Test
    public void projectCourseOpensTheCourseDetail() {
        NonDegreeActivity space = openSpace("true", "进行中");
        assertEquals("教师继续教育", ((TextView) space.findViewById(R.id.tv_professional_info)).getText().toString());
        assertEquals("86分", ((TextView) space.findViewById(R.id.accquired_credit)).getText().toString());
        clickCourse(space);
        Intent intent = shadowOf(space).getNextStartedActivity();
        assertEquals(ActivityStudyDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("cv-7", intent.getStringExtra("courseVersionId"));
        assertEquals("tr-1", intent.getStringExtra("trainId"));
    }

    @Test
    public void endedProjectKeepsItsCoursesClosed() {
        NonDegreeActivity space = openSpace("false", "已结束");
        clickCourse(space);
        assertEquals(null, shadowOf(space).getNextStartedActivity());
        assertEquals("课程已学完了，不必再上这门课了", ShadowToast.getTextOfLatestToast());
    }
}
