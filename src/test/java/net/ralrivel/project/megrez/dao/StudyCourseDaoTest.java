/*
 * Exercises StudyCourseDao together with StudyVideoTsDao on one cached video. A video row is
 * saved, its expected segment count is set, and two segment rows are added. Completion is checked
 * after each segment succeeds. The same row then feeds the grouped course list, the restart step
 * that turns pending downloads into failed ones, and deletion. Video and segment rows are linked
 * only by the shared video, resource and course-version ids, so the helpers and the test must use
 * the same triple.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A course video put in the download (offline cache) list, as the download screens and offline play read it. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseDaoTest {

    /**
     * Adds one segment row for the shared triple without setting a download state, so it counts as
     * unfinished until succeed marks it.
     */
    private static void saveTs(Context context, String name) throws Exception {
        StudyVideoTSEntity ts = new StudyVideoTSEntity();
        ts.setUserId("rules-learner");
        ts.setVideoId("rules-v1");
        ts.setResourceId("r1");
        ts.setCourseVersionId("cv1");
        ts.setTsName(name);
        new StudyVideoTsDao(context).save(ts);
    }

    /**
     * Marks one segment as succeeded and records its byte size; getTotalTsSize adds these sizes,
     * so 1000 plus 1048 gives the 2048 asserted below.
     */
    private static void succeed(Context context, String name, long size) throws Exception {
        ContentValues values = new ContentValues();
        values.put("download_state", DownloadStateEnum.Succeed.getValue());
        values.put("ts_size", size);
        new StudyVideoTsDao(context).updateTs("rules-v1", "r1", "cv1", name, values);
    }

    @Test
    public void cacheIsCompleteWhenEverySegmentSucceededAndUnfinishedOnesFailOnRestart() throws Exception {
        // The logged-in user is set to the same id the rows carry before any dao call.
        User user = new User();
        user.setUserId("rules-learner");
        LoginUserManager.getInstance().setCurrentUser(user);
        Context context = RuntimeEnvironment.getApplication();
        StudyCourseDao dao = new StudyCourseDao(context);
        StudyCourseVideoListEntity video = new StudyCourseVideoListEntity();
        video.setUserId("rules-learner");
        video.setId("rules-v1");
        video.setResourceId("r1");
        video.setCourseVersionId("cv1");
        video.setCourseName("高等数学");
        video.setName("第一讲 极限");
        video.setVideoUrl("/video/r1/index.m3u8");
        video.setDownloadState(DownloadStateEnum.Waiting.getValue());
        dao.save(video);
        // ts_count is the number of segments the video needs: with 2 here, one succeeded segment
        // is not enough for completion and two are.
        ContentValues count = new ContentValues();
        count.put("ts_count", 2);
        dao.updateCourse("rules-v1", "r1", "cv1", count);
        saveTs(context, "seg0.ts");
        saveTs(context, "seg1.ts");

        // No segment has succeeded yet, so the cache is incomplete.
        assertFalse(dao.isCacheComplete("rules-v1", "r1", "cv1"));
        succeed(context, "seg0.ts", 1000);
        assertFalse(dao.isCacheComplete("rules-v1", "r1", "cv1"));
        succeed(context, "seg1.ts", 1048);
        assertTrue(dao.isCacheComplete("rules-v1", "r1", "cv1"));
        assertEquals(2048, dao.getTotalTsSize("rules-v1", "r1"));

        // One video gives one course with one entry. Its size is the 2048 bytes formatted, and its
        // state is still the Waiting it was saved with: segment success does not change the
        // video's own state.
        List<CourseEntity> courses = dao.getCourseList();
        assertEquals(1, courses.size());
        assertEquals("高等数学", courses.get(0).getCourseName());
        CourseCacheEntity cached = courses.get(0).getKnowledgeList().get(0);
        assertEquals("第一讲 极限", cached.getVideoName());
        assertEquals(FileUtils.formatSize(2048), cached.getSize());
        assertEquals(DownloadStateEnum.Waiting.getValue(), cached.getDownloadState());

        // the app's restart (or logout) turns the user's waiting/running downloads into failed ones
        dao.markWaitingAndDownloadingAsFailed();
        // After the restart step the Waiting video reads back as Failed, while its playlist URL
        // and segment count are kept.
        StudyCourseVideoListEntity read = dao.getCourseVideo("rules-v1", "r1", "cv1");
        assertEquals(DownloadStateEnum.Failed.getValue(), read.getDownloadState());
        assertEquals("/video/r1/index.m3u8", read.getVideoUrl());
        assertEquals(2, read.getTsCount());

        // Deleting by the triple removes the row, so getCourseVideo returns null rather than an
        // entity.
        dao.delete("rules-v1", "r1", "cv1");
        assertFalse(dao.existsCourse("rules-v1", "r1", "cv1"));
        assertNull(dao.getCourseVideo("rules-v1", "r1", "cv1"));
    }
}
