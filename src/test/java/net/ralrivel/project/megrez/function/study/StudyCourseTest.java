package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseAssessmentDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.PlayHistoryEntity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.webserver.LocalVideoService;
import net.ralrivel.project.megrez.webserver.VideoProxyTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import platform.server.PlatformServer;

/** Job 16: a degree course from the home menu: the course list, the course's detail, its video played and recorded. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseTest {
    private ServiceController<LocalVideoService> video;

    @After
    public void stopVideoService() {
        if (video != null) {
            video.destroy();
        }
    }

    @Test
    public void openCourseAndPlayItsVideo() throws Exception {
        MainTabActivity main = AppTestSupport.startAndLogin();
        video = VideoProxyTest.runStartedVideoService();
        PlatformServer server = AppTestSupport.server;
        server.setData("videoAssessment", "{\"id\":\"as-1\"}");

        ActivityStudyDetail detail = StudentApp.openCourseDetail(main);
        assertEquals("1", server.getLastCall("findCourseList").getParam("type"));
        assertEquals("cv-1", server.getLastCall("userCourseInfo").getParam("courseVersionId"));
        AppTestSupport.click(detail, R.id.video_play_btn);

        final StudyCourseHistoryDao history = new StudyCourseHistoryDao(detail);
        AppTestSupport.waitFor("the watch record", () -> {
            try {
                return history.hasHistory("v-1", "r-1", "cv-1");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("1.1 数列的极限", history.getHistory("v-1", "r-1", "cv-1").getName());
        assertEquals("cv-1", server.getLastCall("studyCourseRecord").getParam("courseId"));
        assertEquals("v-1", server.getLastCall("videoAssessment").getParam("courseActivityId"));
        assertEquals("as-1", new StudyCourseAssessmentDao(detail).findAssessmentId("cv-1", "v-1", "r-1"));

        // the video plays for some seconds: the next save (every 5 s) keeps the seconds watched, which the upload
        // service sends to the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTestSupport.waitFor("the seconds watched", () -> {
            try {
                for (PlayHistoryEntity watched : history.getPlayHistoryList()) {
                    if ("v-1".equals(watched.getCourseActivityId()) && watched.getWatchLength() > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // not yet saved
            }
            return false;
        });
    }
}
