/*
 * Checks the play-record queue kept by StudyCourseHistoryDao. Two unsynced records are saved out
 * of play order, and getFirstUnsyncedAssessment must return the older one first, joined with its
 * assessment row when one exists. Marking records synced through updateHistory walks the queue
 * until it is empty, and a later play update puts a record back in it. clearHistory ends the test
 * by removing every record.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play records: the player resumes from them, the upload service sends the unsynced ones, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseHistoryDaoTest {

    /**
     * Builds an unsynced record for the test user, with the video id reused as its name and a
     * watch length of 60; the play date decides its place in the queue.
     */
    private static StudyCourseHistoryEntity record(String videoId, String resourceId, String playDate, long position) {
        StudyCourseHistoryEntity record = new StudyCourseHistoryEntity();
        record.setUserId("rules-viewer");
        record.setVideoId(videoId);
        record.setResourceId(resourceId);
        record.setCourseVersionId("cv1");
        record.setName(videoId);
        record.setPlayDate(playDate);
        record.setHistoryPosition(position);
        record.setWatchLength(60);
        record.setSyncState(BooleanEnum.False.getValue());
        return record;
    }

    @Test
    public void unsyncedRecordsAreHandedOutOldestFirstUntilMarkedSynced() throws Exception {
        // The logged-in user is set to the id the records carry before any dao call.
        User user = new User();
        user.setUserId("rules-viewer");
        LoginUserManager.getInstance().setCurrentUser(user);
        Context context = RuntimeEnvironment.getApplication();
        StudyCourseHistoryDao dao = new StudyCourseHistoryDao(context);
        // The newer record is saved first, so the oldest-first order cannot come from insertion
        // order.
        dao.save(record("rules-v2", "r2", "2016-05-02 09:00:00", 30000));
        dao.save(record("rules-v1", "r1", "2016-05-01 10:00:00", 120000));
        // An assessment row with the older record's video, resource and course-version ids. The
        // unsynced query joins it, giving the assessment id alongside the record's position and
        // watch length.
        StudyCourseAssessmentEntity assessment = new StudyCourseAssessmentEntity();
        assessment.setUserId("rules-viewer");
        assessment.setCourseVersionId("cv1");
        assessment.setResourceId("r1");
        assessment.setVideoId("rules-v1");
        assessment.setAssessmentId("as-1");
        new StudyCourseAssessmentDao(context).save(assessment);

        StudyCourseAssessmentEntity first = dao.getFirstUnsyncedAssessment();
        assertEquals("rules-v1", first.getVideoId());
        assertEquals("as-1", first.getAssessmentId());
        assertEquals(120000, first.getHistoryPosition());
        assertEquals(60, first.getWatchLength());
        // The play history list runs the other way, newest play first, and exposes the video id as
        // the course activity id.
        assertEquals("rules-v2", dao.getPlayHistoryList().get(0).getCourseActivityId());

        ContentValues synced = new ContentValues();
        synced.put("sync_state", BooleanEnum.True.getValue());
        dao.updateHistory("rules-v1", "r1", "cv1", synced);
        // Once the older record is synced the newer one comes next; it has no assessment row, so
        // its assessment id is null.
        StudyCourseAssessmentEntity next = dao.getFirstUnsyncedAssessment();
        assertEquals("rules-v2", next.getVideoId());
        assertNull(next.getAssessmentId());
        dao.updateHistory("rules-v2", "r2", "cv1", synced);
        // With both records synced the queue is empty and null is returned.
        assertNull(dao.getFirstUnsyncedAssessment());

        // playing on moves the resume position and makes the record unsynced again
        ContentValues played = new ContentValues();
        // Writing a new position together with the unsynced state puts the record back at the head
        // of the queue.
        played.put("history_position", 150000);
        played.put("sync_state", BooleanEnum.False.getValue());
        dao.updateHistory("rules-v1", "r1", "cv1", played);
        assertEquals(150000, dao.getLastHistoryPosition("rules-v1", "r1", "cv1"));
        assertEquals("rules-v1", dao.getFirstUnsyncedAssessment().getVideoId());

        // After clearHistory a missing record reads as position 0 rather than failing.
        dao.clearHistory();
        assertTrue(dao.getPlayHistoryList().isEmpty());
        assertEquals(0, dao.getLastHistoryPosition("rules-v1", "r1", "cv1"));
    }
}
