package net.ralrivel.project.megrez.function.study;


import android.widget.ListView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;


import platform.server.PlatformServer;

/** The sample (student) account from the app's start, and the home menu items it opens. */
public final class StudentApp {

    /**
     * Holds only static helpers.
     */
    private StudentApp() {
    }

    /** The course list's answers (one course being learnt) and the course detail's answer (one chapter, these videos). */
    public static void setCourseData(String videoList) {
        PlatformServer server = AppTestSupport.server;
        server.setData("findCourseInfo", "{\"leraningCount\":1,\"notLearnCount\":0,\"leranedCount\":0,\"specialtyName\":\"计算机科学\","
                + "\"levelName\":\"专升本\",\"process\":40,\"graduationTotalCredit\":80,\"acquiredCredit\":30}");
        // Exactly one course, which openCourseDetail waits for.
        server.setData("findCourseList", "{\"type\":1,\"allCount\":1,\"courseList\":[{\"courseId\":\"cv-1\",\"title\":\"高等数学\","
                + "\"credit\":\"4\",\"score\":\"0\",\"targetType\":1}]}");
        // videoList is put into the JSON as is, so it must be a JSON array.
        server.setData("userCourseInfo", "{\"courseName\":\"高等数学\",\"courseSummary\":\"<p>极限与导数</p>\",\"courseWatchLength\":0,"
                + "\"requiredVideoLength\":600,\"topicList\":[{\"id\":\"t-1\",\"name\":\"第一章 极限\",\"sequence\":1,\"isVirtual\":0,"
                + "\"videoList\":" + videoList + "}]}");
    }

    /** From the main screen: the home menu's course study, the course being learnt, its detail (one video). */
    public static ActivityStudyDetail openCourseDetail(MainTabActivity main) {
        return openCourseDetail(main, "[{\"id\":\"v-1\",\"resourceId\":\"r-1\",\"name\":\"1.1 数列的极限\","
                + "\"videoPath\":\"${baseUrl}/video/lesson1.m3u8\"}]");
    }

    /** The same, with these videos in the course's chapter. */
    public static ActivityStudyDetail openCourseDetail(MainTabActivity main, String videoList) {
        setCourseData(videoList);
        StudyCourseActivity list = AppTestSupport.openMenu(main, HomeMenuEnum.StudyCourse, StudyCourseActivity.class);
        final ListView courses = (ListView) list.findViewById(R.id.lv_sub_layout);
        // The list must hold exactly the one course set above before its row is clicked.
        AppTestSupport.waitFor("the course list", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        // The click goes to the row's container view.
        ListRows.clickInRow(courses, 0, R.id.container);
        ActivityStudyDetail detail = AppTestSupport.next(list, ActivityStudyDetail.class);
        // The detail's own request must have been made before callers read its tabs.
        waitForCall("userCourseInfo");
        return detail;
    }

    /** Shows this tab of the course detail (0 intro, 1 videos, 2 online work, 3 homework, 4 discussion). */
    public static void showTab(ActivityStudyDetail detail, int index) {
        ((ViewPagerIndicatorView) detail.findViewById(R.id.study_class_viewPagerIndicatorView)).setCurrentTab(index);
        // Lets the tab switch and its page load settle.
        AppTestSupport.idle();
    }

    /** Waits until the server stand-in got a call of this method. */
    public static void waitForCall(final String method) {
        // This checks only that some call of the method is listed; it does not count calls.
        AppTestSupport.waitFor("a " + method + " call", () -> !AppTestSupport.server.getCalls(method).isEmpty());
    }
}
