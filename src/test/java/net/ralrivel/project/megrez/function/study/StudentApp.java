package net.ralrivel.project.megrez.function.study;


import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;


import platform.server.PlatformServer;

/** The sample (student) account from the app's start, and the home menu items it opens. */
public final class StudentApp {

    private StudentApp() {
    }

    /** The course list's answers (one course being learnt) and the course detail's answer (one chapter, one video). */
    public static void setCourseData() {
        PlatformServer server = AppTestSupport.server;
        server.setData("findCourseInfo", "{\"leraningCount\":1,\"notLearnCount\":0,\"leranedCount\":0,\"specialtyName\":\"计算机科学\","
                + "\"levelName\":\"专升本\",\"process\":40,\"graduationTotalCredit\":80,\"acquiredCredit\":30}");
        server.setData("findCourseList", "{\"type\":1,\"allCount\":1,\"courseList\":[{\"courseId\":\"cv-1\",\"title\":\"高等数学\","
                + "\"credit\":\"4\",\"score\":\"0\",\"targetType\":1}]}");
        server.setData("userCourseInfo", "{\"courseName\":\"高等数学\",\"courseSummary\":\"<p>极限与导数</p>\",\"courseWatchLength\":0,"
                + "\"requiredVideoLength\":600,\"topicList\":[{\"id\":\"t-1\",\"name\":\"第一章 极限\",\"sequence\":1,\"isVirtual\":0,"
                + "\"videoList\":[{\"id\":\"v-1\",\"resourceId\":\"r-1\",\"name\":\"1.1 数列的极限\",\"videoPath\":\"${baseUrl}/video/lesson1.m3u8\"}]}]}");
    }

    /** From the main screen: the home menu's course study, the course being learnt, its detail (with setCourseData()). */
    public static ActivityStudyDetail openCourseDetail(MainTabActivity main) {
        setCourseData();
        StudyCourseActivity list = AppTestSupport.openMenu(main, HomeMenuEnum.StudyCourse, StudyCourseActivity.class);
        final ListView courses = (ListView) list.findViewById(R.id.lv_sub_layout);
        AppTestSupport.waitFor("the course list", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.container).performClick();
        ActivityStudyDetail detail = AppTestSupport.next(list, ActivityStudyDetail.class);
        waitForCall("userCourseInfo");
        return detail;
    }

    /** Shows this tab of the course detail (0 intro, 1 videos, 2 online work, 3 homework, 4 discussion). */
    public static void showTab(ActivityStudyDetail detail, int index) {
        ((ViewPagerIndicatorView) detail.findViewById(R.id.study_class_viewPagerIndicatorView)).setCurrentTab(index);
        AppTestSupport.idle();
    }

    /** Clicks the view with this id in the list's row at this position, as bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    public static void clickRow(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.findViewById(viewId).performClick();
        AppTestSupport.idle();
    }

    /** Waits until the server stand-in got a call of this method. */
    public static void waitForCall(final String method) {
        AppTestSupport.waitFor("a " + method + " call", () -> !AppTestSupport.server.getCalls(method).isEmpty());
    }
}
