/*
 * Saves assessment ids for two users and videos under one course version and resource. It checks
 * that the lookup returns an id only for the current user's own video and for the matching course
 * version.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The assessment id the server gave for a video: asked for once, then found locally for that user and video. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseAssessmentDaoTest {

    /**
     * Every record built here uses course version cv5 and resource r5, so only user and video
     * vary.
     */
    private static StudyCourseAssessmentEntity assessment(String userId, String videoId, String assessmentId) {
        StudyCourseAssessmentEntity assessment = new StudyCourseAssessmentEntity();
        assessment.setUserId(userId);
        assessment.setCourseVersionId("cv5");
        assessment.setResourceId("r5");
        assessment.setVideoId(videoId);
        assessment.setAssessmentId(assessmentId);
        return assessment;
    }

    @Test
    public void assessmentIdIsFoundForItsUserAndVideoOnly() throws Exception {
        User user = new User();
        user.setUserId("rules-examinee");
        // The lookups below run as this user.
        LoginUserManager.getInstance().setCurrentUser(user);
        StudyCourseAssessmentDao dao = new StudyCourseAssessmentDao(RuntimeEnvironment.getApplication());
        dao.save(assessment("rules-examinee", "rules-v5", "as-5"));
        dao.save(assessment("rules-someone", "rules-v6", "as-6"));

        // The arguments are course version, video and resource, in that order.
        assertEquals("as-5", dao.findAssessmentId("cv5", "rules-v5", "r5"));
        // This video was saved for another user, so the current user gets null.
        assertNull(dao.findAssessmentId("cv5", "rules-v6", "r5"));
        // The right user and video under another course version still give null.
        assertNull(dao.findAssessmentId("cv-other", "rules-v5", "r5"));
    }
}
