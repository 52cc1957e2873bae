/*
 * Robolectric tests of the checks the score screen runs before it sends a mark. Each test opens
 * the screen directly with a homework detail parsed from JSON. It then taps submit after each
 * change and reads the toast that names the first failing check. A percentage score must be
 * present, within 0 to 100, and come with a comment. A graded homework needs a checked grade,
 * whose id is sent as the score.
 */
package net.ralrivel.project.megrez.function.tutorhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CommentDetailEntity;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentScoreActivity;
import net.ralrivel.project.megrezlib.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The score screen's checks before it sends a mark (job 34). */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

    /**
     * The detail goes in as the "resultData" extra. setup runs the activity through its start
     * lifecycle, so its views exist on return.
     */
    private static UnCommentScoreActivity scoreScreen(String detailJson) {
        Intent intent = new Intent().putExtra("resultData", JsonUtils.fromJson(detailJson, CommentDetailEntity.class));
        return Robolectric.buildActivity(UnCommentScoreActivity.class, intent).setup().get();
    }

    /**
     * The check compares the latest toast exactly, so each step must raise a new toast.
     */
    private static void submitAndExpect(UnCommentScoreActivity screen, String toast) {
        AppTestSupport.click(screen, R.id.uncomment_score_submit_btn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void percentageScoreMustBeGivenWithin0To100WithAComment() {
        // Logs in first, because the screen is opened here without the menu path that would do so.
        StaffAccount.loginAsTutor();
        UnCommentScoreActivity screen = scoreScreen("{\"homeworkId\":\"hw9\",\"scoreType\":2}");
        EditText score = (EditText) screen.findViewById(R.id.uncomment_score_percentage_et);
        EditText comment = (EditText) screen.findViewById(R.id.uncomment_score_comment_content);

        // Order of checks: an empty score, then 120 out of range. 100 passes the range, so the
        // inclusive upper bound is shown by the next refusal being the missing comment.
        submitAndExpect(screen, "请输入分数");
        score.setText("120");
        submitAndExpect(screen, "分数应在0到100之间");
        score.setText("100");
        submitAndExpect(screen, "请填写评语");
        // None of the three refusals sent a request.
        assertNull(AppTestSupport.server.getLastCall("tutorHomeworkSubmitComment"));

        // Once every field is valid the request goes out. The server's refusal with code 1 is
        // shown as a toast, and the sent score is still 100.
        AppTestSupport.server.setError("tutorHomeworkSubmitComment", 1, "作业已被其他老师批阅");
        comment.setText("好");
        AppTestSupport.click(screen, R.id.uncomment_score_submit_btn);
        AppTestSupport.waitFor("the answer", () -> "作业已被其他老师批阅".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", AppTestSupport.server.getLastCall("tutorHomeworkSubmitComment").getParam("score"));
    }

    @Test
    public void gradedHomeworkSendsTheCheckedGrade() {
        StaffAccount.loginAsTutor();
        // scoreType 1 with two grade levels gives one radio button per level.
        UnCommentScoreActivity screen = scoreScreen("{\"homeworkId\":\"hw9\",\"scoreType\":1,\"gradeLevelForApp\":["
                + "{\"name\":\"优秀\",\"gradeId\":\"g1\"},{\"name\":\"良好\",\"gradeId\":\"g2\"}]}");
        RadioGroup grades = (RadioGroup) screen.findViewById(R.id.uncomment_score_hierarchy_rg);
        assertEquals(2, grades.getChildCount());
        ((EditText) screen.findViewById(R.id.uncomment_score_comment_content)).setText("不错");

        // The comment is filled, so the only refusal left is the unchecked grade.
        submitAndExpect(screen, "请选择评分等级");
        ((RadioButton) grades.getChildAt(1)).setChecked(true);
        // With the second level checked, its gradeId g2 is sent as the score along with scoreType
        // "1".
        AppTestSupport.server.setData("tutorHomeworkSubmitComment", "{}");
        AppTestSupport.click(screen, R.id.uncomment_score_submit_btn);
        AppTestSupport.waitFor("the mark", () -> AppTestSupport.server.getLastCall("tutorHomeworkSubmitComment") != null);
        assertEquals("g2", AppTestSupport.server.getLastCall("tutorHomeworkSubmitComment").getParam("score"));
        assertEquals("1", AppTestSupport.server.getLastCall("tutorHomeworkSubmitComment").getParam("scoreType"));
    }
}
