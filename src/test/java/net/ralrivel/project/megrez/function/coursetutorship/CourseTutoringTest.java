/*
 * Runs the tutor's course screens after StaffAccount logs in a tutor. openCourse primes the test
 * server with one tutored course, its intro, and two chapters of which only the first holds a
 * video. It then opens the course from the tutoring menu and waits for the intro. One test
 * switches to the discussion tab and follows a discussion down to the comment screen. The other
 * points the video at a local playlist file, starts the local video service, and checks that
 * tapping the video row saves a watch record.
 */
package net.ralrivel.project.megrez.function.coursetutorship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.discussion.DiscussionCommentActivity;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;
import net.ralrivel.project.megrez.webserver.LocalVideoService;
import net.ralrivel.project.megrez.webserver.VideoProxyTest;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A tutor opens a tutored course, its discussions and its videos. */
@RunWith(RobolectricTestRunner.class)
public class CourseTutoringTest {

    /**
     * The video path goes into the server's video list as given: empty for the discussion test, a
     * local file path for the playback test.
     */
    private static CourseTutorDetailActivity openCourse(String videoPath) {
        MainTabActivity main = StaffAccount.loginAsTutor();
        AppTestSupport.server.setData("tutorFindCourseList", "{\"count\":\"1\",\"teacherTutorCourses\":["
                + "{\"courseVersionId\":\"cv1\",\"courseVersionName\":\"数据结构\",\"imagePath\":\"\"}]}");
        AppTestSupport.server.setData("tutorFindCourseInfo", "{\"courseName\":\"数据结构\",\"courseSummary\":\"<p>线性表与树</p>\",\"teacherList\":[]}");
        AppTestSupport.server.setData("tutorFindVideoList", "{\"topicList\":[{\"id\":\"t1\",\"name\":\"第一章\",\"isVirtual\":1,\"sequence\":1,"
                + "\"videoList\":[{\"id\":\"v1\",\"resourceId\":\"r1\",\"name\":\"绪论\",\"videoPath\":\"" + videoPath + "\"}]},"
                + "{\"id\":\"t2\",\"name\":\"第二章\",\"isVirtual\":1,\"sequence\":2}]}");
        // The course list's adapter is set only once the courses have loaded, hence the wait
        // before clicking.
        CourseTutoringActivity courses = AppTestSupport.openMenu(main, HomeMenuEnum.CourseTutoring, CourseTutoringActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.course_tutorship_listView);
        AppTestSupport.waitFor("the courses", () -> list.getAdapter() != null);
        // Clicks the container of the first row, which opens the course detail.
        ListRows.clickInRow(list, 0, R.id.container);
        CourseTutorDetailActivity course = AppTestSupport.next(courses, CourseTutorDetailActivity.class);
        TextView name = (TextView) course.findViewById(R.id.course_name);
        // The intro loads after the screen opens; an empty name means it is not there yet.
        AppTestSupport.waitFor("the course intro", () -> name.getText().length() > 0);
        return course;
    }

    @Test
    public void tutorOpensACoursesDiscussion() {
        CourseTutorDetailActivity course = openCourse("");
        // The summary's HTML paragraph is shown as plain text, and trim drops the surrounding
        // whitespace.
        assertEquals("线性表与树", ((TextView) course.findViewById(R.id.course_content_txt)).getText().toString().trim());
        // The video list is requested with the course version id of the opened course.
        assertEquals("cv1", AppTestSupport.server.getLastCall("tutorFindVideoList").getParam("courseVersionId"));

        AppTestSupport.server.setData("tutorFindDiscussionList", "{\"discussList\":[{\"courseVersionId\":\"cv1\",\"courseActivityId\":\"a7\",\"courseActivityName\":\"链表讨论\"}]}");
        AppTestSupport.server.setData("tutorFindDiscussionDetailList", "{\"discussDetailList\":[{\"courseActivityId\":\"a7\",\"courseActivityName\":\"链表讨论\",\"targetKey\":\"res7\"}]}");
        ((ViewPagerIndicatorView) course.findViewById(R.id.study_class_viewPagerIndicatorView)).setCurrentTab(4);
        // Tab 4 is the discussion tab. Its RecyclerView exists only once that page is created, so
        // the test waits for it and for its one discussion row.
        AppTestSupport.waitFor("the discussions", () -> course.findViewById(R.id.discussion_RecyclerView) != null
                && ((RecyclerView) course.findViewById(R.id.discussion_RecyclerView)).getChildCount() == 1);
        View discussion = ListRows.row(course, R.id.discussion_RecyclerView, 0);
        AppTestSupport.tap(discussion, discussion.findViewById(R.id.study_discussion_list_item_container));

        CourseTutorDiscussionDetailActivity topics = AppTestSupport.next(course, CourseTutorDiscussionDetailActivity.class);
        ListView topicList = (ListView) topics.findViewById(R.id.course_discussion_listView);
        AppTestSupport.waitFor("the topics", () -> topicList.getAdapter() != null);
        // The topic list is requested with the discussion's activity id.
        assertEquals("a7", AppTestSupport.server.getLastCall("tutorFindDiscussionDetailList").getParam("courseActivityId"));
        ListRows.clickInRow(topicList, 0, R.id.study_discussion_list_item_container);
        // Tapping a topic starts DiscussionCommentActivity, with the topic's targetKey passed as
        // resourceId.
        Intent comments = shadowOf(topics).getNextStartedActivity();
        assertEquals(DiscussionCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("res7", comments.getStringExtra("resourceId"));
    }

    @Test
    public void videoRowPlaysItsVideoThroughTheLocalProxy() throws Exception {
        // Writes a one-segment HLS playlist to the cache dir; the video row's path points at this
        // file.
        File playlist = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v1.m3u8");
        try (FileOutputStream out = new FileOutputStream(playlist)) {
            out.write("#EXTM3U\n#EXTINF:30.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
        }
        CourseTutorDetailActivity course = openCourse(playlist.getAbsolutePath());
        AppTestSupport.waitFor("the videos", () -> course.findViewById(R.id.course_level_RecyclerView) != null
                && ((RecyclerView) course.findViewById(R.id.course_level_RecyclerView)).getAdapter() != null);
        // The local video service runs only for this test and is destroyed in finally, so a failed
        // wait does not leave it running for later tests.
        ServiceController<LocalVideoService> service = VideoProxyTest.runStartedVideoService();
        try {
            ListRows.tapInRow(course, R.id.course_level_RecyclerView, 0, R.id.container);
            StudyCourseHistoryDao history = new StudyCourseHistoryDao(course);
            // hasHistory may throw while the record is still being written; an exception counts as
            // not yet saved, and the wait retries.
            AppTestSupport.waitFor("the watch record", () -> {
                try {
                    return history.hasHistory("v1", "r1", "cv1");
                } catch (Exception e) {
                    return false;
                }
            });
            // the record is saved once the player has opened the playlist the proxy answered
            assertEquals(playlist.getAbsolutePath(), history.getHistory("v1", "r1", "cv1").getVideoUrl());
            // The record takes its name from the video row.
            assertEquals("绪论", history.getHistory("v1", "r1", "cv1").getName());
        } finally {
            service.destroy();
        }
    }
}
