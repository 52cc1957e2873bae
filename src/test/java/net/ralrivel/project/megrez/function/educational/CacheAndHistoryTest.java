/*
 * Covers two flows of a logged-in student: caching a course video and finding it on the cache
 * page, and the play history list. The first test goes from course detail to the download screen
 * and picks the first video of the first group. It confirms the mobile-network prompt and polls
 * StudyCourseDao until the cache is complete, then goes through my page to the cache page, where
 * tapping the video starts ActivityStudyDetail with playType 3. The second test seeds the server's
 * history reply, plays the entry through a started LocalVideoService, checks that playback resumes
 * at the seeded position, and then clears the history.
 */
package net.ralrivel.project.megrez.function.educational;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.function.study.StudentApp;
import net.ralrivel.project.megrez.function.study.StudyCourseDownLoadActivity;
import net.ralrivel.project.megrez.webserver.LocalVideoService;
import net.ralrivel.project.megrez.webserver.VideoProxyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.widget.media.IjkPlayer;

/** A course video downloaded from the course detail and found in the cache page; the play history. */
@RunWith(RobolectricTestRunner.class)
public class CacheAndHistoryTest {

    @Test
    public void downloadedVideoIsInTheCachePage() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        ActivityStudyDetail detail = StudentApp.openCourseDetail(main);
        AppTestSupport.tap(detail, R.id.tv_cache);
        StudyCourseDownLoadActivity download = AppTestSupport.next(detail, StudyCourseDownLoadActivity.class);
        final ExpandableListView videos = (ExpandableListView) download.findViewById(R.id.download_expendlist);
        // The expandable adapter is set only after loading, and group 0 must be expanded before
        // its child view is built and clicked.
        AppTestSupport.waitFor("the course's videos", () -> videos.getExpandableListAdapter() != null);
        videos.expandGroup(0);
        ExpandableListAdapter adapter = videos.getExpandableListAdapter();
        // The child view of group 0, child 0 is passed as the clicked view; 1 is its flat list
        // position, because the expanded group header sits at position 0.
        videos.performItemClick(adapter.getChildView(0, 0, true, null, videos), 1, 0);
        AppTestSupport.tap(download, R.id.course_download);
        // on the mobile network the app asks first; "continue caching"
        Dialog ask = ShadowDialog.getLatestDialog();
        // The button text is checked so the test knows it is pressing the continue choice and not
        // the cancel button.
        assertEquals("继续缓存", ((TextView) ask.findViewById(R.id.dialog_button2)).getText().toString());
        ask.findViewById(R.id.dialog_button2).performClick();

        // Built with the download activity as context, so it reads the same cache records that the
        // download writes.
        final StudyCourseDao courses = new StudyCourseDao(download);
        AppTestSupport.waitFor("the video cached", () -> {
            try {
                // The three ids name the activity, resource and course version of the chosen
                // video; any exception from the query counts as not yet complete, so polling goes
                // on.
                return courses.isCacheComplete("v-1", "r-1", "cv-1");
            } catch (Exception e) {
                return false;
            }
        });
        // the device's storage, which the cache page shows
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        MyActivity my = StudyInfoTest.openMyPage(main);
        AppTestSupport.tap(my, R.id.course_cache_rel);
        CourseCacheActivity cache = AppTestSupport.next(my, CourseCacheActivity.class);
        ListView list = (ListView) cache.findViewById(R.id.course_cache_lv);
        // Exactly one cached course is expected, the one just downloaded.
        assertEquals(1, list.getAdapter().getCount());
        View course = ListRows.row(list, 0);
        assertEquals("高等数学", ((TextView) course.findViewById(R.id.course_cache_name_txt)).getText().toString());
        // the cached video plays offline
        ListRows.clickInRow((ListView) course.findViewById(R.id.video_name_lv), 0, R.id.course_cache_lin);
        Intent play = shadowOf(cache).getNextStartedActivity();
        assertEquals(ActivityStudyDetail.class.getName(), play.getComponent().getClassName());
        // The play intent must carry playType 3; the default of 0 makes a missing extra fail.
        assertEquals(3, play.getIntExtra("playType", 0));
    }

    @Test
    public void playHistoryListsAndClears() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // historyPosition 12000 is the resume point checked later, and the ids v-9 and r-9 differ
        // from the downloaded video's ids.
        AppTestSupport.server.setData("videoHistory", "[{\"courseActivityId\":\"v-9\",\"resourceId\":\"r-9\",\"courseVersionId\":\"cv-1\","
                + "\"courseVersionName\":\"高等数学\",\"name\":\"1.1 数列的极限\",\"videoLength\":20000,\"watchLength\":12,\"historyPosition\":12000,"
                + "\"modifyTime\":\"2024-03-02 10:00:00\",\"videoPath\":\"${baseUrl}/video/lesson1.m3u8\"}]");
        MyActivity my = StudyInfoTest.openMyPage(main);
        AppTestSupport.tap(my, R.id.view_history_lesson);
        PlayHistoryActivity history = AppTestSupport.next(my, PlayHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.play_history_lv);
        // The wait requires exactly one row, the single seeded entry.
        AppTestSupport.waitFor("the history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1.1 数列的极限", ((TextView) ListRows.row(list, 0).findViewById(R.id.play_history_content_txt)).getText().toString());

        // the video, not yet in the local history, resumes at the server's position
        ServiceController<LocalVideoService> video = VideoProxyTest.runStartedVideoService();
        try {
            ListRows.clickInRow(list, 0, R.id.parent_rel);
            ActivityStudyDetail detail = AppTestSupport.next(history, ActivityStudyDetail.class);
            // ReflectionHelpers reads the field named player directly from the detail activity.
            IjkPlayer player = ReflectionHelpers.getField(detail, "player");
            AppTestSupport.waitFor("the video playing", player::isPlaying);
            // 12000 equals the seeded historyPosition, so playback began at the server's position
            // rather than at 0.
            assertEquals(12000, player.getCurrentPosition());
        } finally {
            video.destroy();
        }

        // The clear reply is seeded before the tap, so the request that follows gets an answer.
        AppTestSupport.server.setData("cleanVideoRecord", "{}");
        AppTestSupport.tap(history, R.id.base_header_right_btn);
        // The header button opens the clear prompt and this button confirms it.
        AppTestSupport.tap(history, R.id.course_cache_clear_sure_btn);
        StudentApp.waitForCall("cleanVideoRecord");
        // After the clear call has been made, the history screen switches to its no-data view.
        AppTestSupport.waitFor("the empty history", () -> history.findViewById(R.id.play_history_no_data_lin).getVisibility() == View.VISIBLE);
    }
}
