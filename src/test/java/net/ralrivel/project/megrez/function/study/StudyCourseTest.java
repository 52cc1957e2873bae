package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import platform.server.PlatformServer;

/** A degree course from the home menu: the course list, the course's detail, its video played and recorded. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseTest {
    private ServiceController<LocalVideoService> video;

    @After
    public void stopVideoService() {
        // Null when the test failed before the video service started.
        if (video != null) {
            video.destroy();
        }
    }

    @Test
    public void openCourseAndPlayItsVideo() throws Exception {
        MainTabActivity main = AppTestSupport.startAndLogin();
        video = VideoProxyTest.runStartedVideoService();
        PlatformServer server = AppTestSupport.server;
        // The platform's assessment id for the video. It is asserted below as the one the app
        // stored locally for this course, video and resource.
        server.setData("videoAssessment", "{\"id\":\"as-1\"}");

        // The first video lasts 10 s, so it plays to its end within the 13 s the looper is
        // advanced below. The second lasts 60 s, so it is still playing when its seconds are read.
        ActivityStudyDetail detail = StudentApp.openCourseDetail(main, "[" + video("v-1", "1.1 数列的极限", 10)
                + "," + video("v-2", "1.2 函数的极限", 60) + "]");
        assertEquals("1", server.getLastCall("findCourseList").getParam("type"));
        assertEquals("cv-1", server.getLastCall("userCourseInfo").getParam("courseVersionId"));
        AppTestSupport.click(detail, R.id.video_play_btn);

        final StudyCourseHistoryDao history = new StudyCourseHistoryDao(detail);
        // The record is saved asynchronously, and the query can throw before anything exists; a
        // throw counts as not yet.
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
        AppTestSupport.waitFor("the seconds watched", () -> watched(history, "v-1") > 0);

        // played to its end, then the second video of the chapter (shown open): its watched time counts its own seconds only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Tab 1 holds the chapter list.
        StudentApp.showTab(detail, 1);
        ExpandableListView chapters = (ExpandableListView) detail.findViewById(R.id.expendlist);
        long start = System.currentTimeMillis();
        // Row 0 is the open chapter and rows 1 and 2 are its two videos, so row 2 is the second
        // video.
        AppTestSupport.tap(chapters, ListRows.row(chapters, 2));
        AppTestSupport.waitFor("the second video's seconds", () -> watched(history, "v-2") > 0);
        // At most the whole seconds since the tap plus 1 for rounding. For example, 2.4 s gives at
        // most 3, while a count carrying over the first video's 10 s would fail.
        assertTrue(watched(history, "v-2") <= (System.currentTimeMillis() - start) / 1000 + 1);
    }

    /** A video of the course's chapter, its playlist a file of this many seconds. */
    private static String video(String id, String name, int seconds) throws Exception {
        // The file is named by the video id so the two playlists don't overwrite each other in the
        // cache dir.
        File playlist = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".m3u8");
        try (FileOutputStream out = new FileOutputStream(playlist)) {
            // One segment of the given length, with ENDLIST marking the playlist complete. The
            // video's length is therefore exactly these seconds.
            out.write(("#EXTM3U\n#EXTINF:" + seconds + ".0,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
        }
        // resourceId is "r" plus the id after its first letter: "v-1" gives "r-1", the resource id
        // the history and assessment lookups use.
        return "{\"id\":\"" + id + "\",\"resourceId\":\"r" + id.substring(1) + "\",\"name\":\"" + name + "\",\"videoPath\":\""
                + playlist.getAbsolutePath() + "\"}";
    }

    /** The seconds watched that the app saved for this video (0 before it saved any). */
    private static int watched(StudyCourseHistoryDao history, String videoId) {
        // Reading the list can throw before the app has saved anything; that case returns 0.
        try {
            for (PlayHistoryEntity watched : history.getPlayHistoryList()) {
                if (videoId.equals(watched.getCourseActivityId())) {
                    return watched.getWatchLength();
                }
            }
        } catch (Exception e) {
            // not yet saved
        }
        return 0;
    }
}
