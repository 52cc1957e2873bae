/*
 * Checks StudyVideoTsDao, which keeps one row per playlist segment keyed by video id, resource id,
 * course-version id and segment name. Three rows are saved across two videos. The test then checks
 * lookups by that key and that the restart step turns only Downloading rows into Failed. It also
 * checks that deleting one video's key removes only that video's segments.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ts segments of a cached video: a download resumes by their state and skips the ones already done. */
@RunWith(RobolectricTestRunner.class)
public class StudyVideoTsDaoTest {

    /**
     * Builds a segment row for resource r9 and version cv9 with a local path under /cache; only
     * the video id, name and state vary.
     */
    private static StudyVideoTSEntity ts(String videoId, String name, DownloadStateEnum state) {
        StudyVideoTSEntity ts = new StudyVideoTSEntity();
        ts.setUserId("rules-learner");
        ts.setVideoId(videoId);
        ts.setResourceId("r9");
        ts.setCourseVersionId("cv9");
        ts.setTsName(name);
        ts.setTsLocalFullPath("/cache/" + name);
        ts.setDownloadState(state.getValue());
        return ts;
    }

    @Test
    public void segmentStatesAreKeptAndInterruptedOnesMarkedFailed() throws Exception {
        StudyVideoTsDao dao = new StudyVideoTsDao(RuntimeEnvironment.getApplication());
        dao.save(ts("rules-v9", "seg0.ts", DownloadStateEnum.Succeed));
        dao.save(ts("rules-v9", "seg1.ts", DownloadStateEnum.Downloading));
        // A second video with the same segment name, so the delete below must match on the video
        // id and not on the name alone.
        dao.save(ts("rules-v10", "seg0.ts", DownloadStateEnum.Downloading));

        assertTrue(dao.existsTs("rules-v9", "r9", "cv9", "seg1.ts"));
        assertFalse(dao.existsTs("rules-v9", "r9", "cv9", "seg2.ts"));
        assertEquals(DownloadStateEnum.Succeed.getValue(), dao.getDownloadState("rules-v9", "r9", "cv9", "seg0.ts"));

        // Only the interrupted Downloading segment becomes Failed; the Succeed one keeps its
        // state, so a resumed download can skip it.
        dao.markDownloadingAsFailed();
        assertEquals(DownloadStateEnum.Failed.getValue(), dao.getDownloadState("rules-v9", "r9", "cv9", "seg1.ts"));
        assertEquals(DownloadStateEnum.Succeed.getValue(), dao.getDownloadState("rules-v9", "r9", "cv9", "seg0.ts"));

        // deleting a cached video drops its segments only
        dao.deleteByVideoResourceVersion("rules-v9", "r9", "cv9");
        assertFalse(dao.existsTs("rules-v9", "r9", "cv9", "seg0.ts"));
        assertFalse(dao.existsTs("rules-v9", "r9", "cv9", "seg1.ts"));
        assertTrue(dao.existsTs("rules-v10", "r9", "cv9", "seg0.ts"));
    }
}
