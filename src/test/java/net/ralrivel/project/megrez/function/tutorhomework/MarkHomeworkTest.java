/*
 * Robolectric tests of a tutor's path from the homework list through the homework detail to
 * marking a student's work, and to viewing earlier marks. openHomework logs in, serves one course
 * with one homework, and opens its detail screen. The tests then set the answers for the screens
 * they step into before tapping. The state tab screen asks for the homework detail again when it
 * opens. Tests that open it first set that call to fail, and assertTabCounts checks that the tab
 * labels still show the counts from the first answer.
 */
package net.ralrivel.project.megrez.function.tutorhomework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.tutorhomework.comment.CommentDetailActivity;
import net.ralrivel.project.megrez.function.tutorhomework.comment.CommentHistoryActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkCommentStateActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorPropositionHomeworkActivity;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentDetailActivity;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** A tutor marks a student's homework. */
@RunWith(RobolectricTestRunner.class)
public class MarkHomeworkTest {

    /**
     * One course, cv1, with one homework, ca1, reporting two unmarked works.
     */
    static final String HOMEWORK_LIST = "{\"tutorCourseVersionHomeworkResultList\":[{\"courseVersionId\":\"cv1\",\"courseVersionName\":\"数据结构\","
            + "\"tutorHomeworkList\":[{\"courseActivityId\":\"ca1\",\"courseActivityName\":\"第一次作业\",\"unCommentedNum\":\"2\"}]}]}";
    /**
     * Counts behind the tab labels: unComments 2, comments 1 and unSubmit 1 give 未批阅(2), 已批阅(1)
     * and 未提交(1).
     */
    static final String DETAIL = "{\"comments\":1,\"courseActivityId\":\"ca1\",\"courseActivityName\":\"第一次作业\",\"introduction\":\"<p>写一个链表</p>\","
            + "\"mode\":\"1\",\"modename\":\"在线提交\",\"unComments\":2,\"unCommentsRate\":\"50%\",\"unSubmit\":1}";
    /**
     * Work hw9 of the next unmarked student. Its scoreType 2 makes the score screen take a
     * percentage, as ScoreRulesTest shows, and its grade list is empty.
     */
    static final String STUDENT_WORK = "{\"homeworkId\":\"hw9\",\"courseActivityId\":\"ca1\",\"courseVersionId\":\"cv1\",\"studentId\":\"s1\","
            + "\"studentName\":\"李明\",\"submitTime\":\"2017-05-02 10:00:00\",\"submitTimes\":1,\"scoreType\":2,\"hasNext\":1,"
            + "\"textContent\":\"<p>答案</p>\",\"teacherGradeList\":[]}";

    /** Logs in a tutor, opens the home menu's homework marking and the course's first homework. */
    static TutorPropositionHomeworkActivity openHomework() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // Both answers are needed before the menu opens, because the list and then the detail
        // screen fetch them on start.
        AppTestSupport.server.setData("tutorHomeworkList", HOMEWORK_LIST);
        AppTestSupport.server.setData("tutorHomeworkDetail", DETAIL);
        TutorHomeworkActivity list = AppTestSupport.openMenu(main, HomeMenuEnum.TutorHomework, TutorHomeworkActivity.class);
        ListView courses = (ListView) list.findViewById(R.id.course_recycler_view);
        AppTestSupport.waitFor("the homework list", () -> courses.getAdapter() != null);

        View courseRow = ListRows.row(courses, 0);
        assertEquals("数据结构", ((TextView) courseRow.findViewById(R.id.course_name_textview)).getText().toString());
        // Each course row holds its own list of homework, and the comment text of its first row
        // opens the detail.
        ListView homeworks = (ListView) courseRow.findViewById(R.id.tutor_homework_list_view);
        ListRows.clickInRow(homeworks, 0, R.id.comment_textview);
        TutorPropositionHomeworkActivity detail = AppTestSupport.next(list, TutorPropositionHomeworkActivity.class);
        TextView unComment = (TextView) detail.findViewById(R.id.un_comment_button);
        // The unmarked button's text is filled only from the detail answer, so a non-empty label
        // means it arrived.
        AppTestSupport.waitFor("the homework detail", () -> unComment.getText().length() > 0);
        return detail;
    }

    /** The tab texts of the state tabs as they were opened: their own refresh of the counts fails here. */
    static void assertTabCounts(TutorHomeworkCommentStateActivity tabs) {
        // The failing detail refresh set by the caller must have finished before the labels are
        // read.
        AppTestSupport.waitFor("the failed refresh", () -> "作业详情暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        // Each label must occur exactly once in the view pager; a missing or doubled label fails
        // with its text.
        for (String tab : new String[] {"未批阅(2)", "已批阅(1)", "未提交(1)"}) {
            ArrayList<View> found = new ArrayList<>();
            tabs.findViewById(R.id.comment_state_view_pager).findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(tab, 1, found.size());
        }
    }

    @Test
    public void tutorScoresAnUnmarkedHomework() {
        TutorPropositionHomeworkActivity detail = openHomework();
        PlatformServer server = AppTestSupport.server;
        server.setData("tutorHomeworkFindAndComment", STUDENT_WORK);
        server.setData("tutorHomeworkSubmitComment", "{}");
        // The label comes from DETAIL's unComments, and the request used the homework id from the
        // list.
        assertEquals("未批阅(2)", ((TextView) detail.findViewById(R.id.un_comment_button)).getText().toString());
        assertEquals("ca1", server.getLastCall("tutorHomeworkDetail").getParam("courseActivityId"));

        // The header button fetches the next unmarked work, hw9, and opens it.
        AppTestSupport.click(detail, R.id.base_header_right_btn);
        UnCommentDetailActivity work = AppTestSupport.next(detail, UnCommentDetailActivity.class);
        TextView student = (TextView) work.findViewById(R.id.uncomment_detail_student_name);
        AppTestSupport.waitFor("the student's work", () -> student.getText().length() > 0);
        assertEquals("李明", student.getText().toString());

        // The score screen starts for a result, which the work screen receives below.
        AppTestSupport.click(work, R.id.uncomment_detail_comment_btn);
        UnCommentScoreActivity score = AppTestSupport.next(work, UnCommentScoreActivity.class);
        ((EditText) score.findViewById(R.id.uncomment_score_percentage_et)).setText("85");
        ((EditText) score.findViewById(R.id.uncomment_score_comment_content)).setText("思路清楚");
        AppTestSupport.click(score, R.id.uncomment_score_submit_btn);
        // The dialog with its button appears after the submit answer is handled, so the submit
        // call has been recorded by then.
        AppTestSupport.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1) != null);

        PlatformServer.Call call = server.getLastCall("tutorHomeworkSubmitComment");
        // The score and comment come from the fields, and the homework id from STUDENT_WORK.
        assertEquals("85", call.getParam("score"));
        assertEquals("思路清楚", call.getParam("comment"));
        assertEquals("hw9", call.getParam("homeworkId"));
        assertEquals("3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70", call.getParam("teacherId"));
        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog's button sets RESULT_OK with a result intent on the score screen.
        done.findViewById(R.id.dialog_button1).performClick();
        Intent result = shadowOf(score).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        // Robolectric does not hand results between activities by itself. The test passes the
        // score screen's result to the work screen under the request it started, which then opens
        // the state tabs.
        shadowOf(work).receiveResult(shadowOf(work).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        AppTestSupport.next(work, TutorHomeworkCommentStateActivity.class);
    }

    @Test
    public void markedHomeworkShowsTheLatestScoreAndTheHistory() {
        TutorPropositionHomeworkActivity detail = openHomework();
        // One marked work, hw7; its row opens that work's marked view.
        AppTestSupport.server.setData("tutorHomeworkComment", "{\"homeworkCommentList\":[{\"homeworkId\":\"hw7\",\"courseAcitvityId\":\"ca1\","
                + "\"courseVersionId\":\"cv1\",\"userRealName\":\"张华\",\"commentTime\":\"2017-05-03 09:00:00\",\"displayScore\":\"90\"}]}");
        // Two grades, listed oldest first. The detail screen shows the later one (90 with its
        // comment), and the history lists both.
        AppTestSupport.server.setData("tutorHomeworkViewForComment", "{\"homeworkId\":\"hw7\",\"studentName\":\"张华\",\"textContent\":\"答案\","
                + "\"commentTime\":\"2017-05-03 09:00:00\",\"submitTime\":\"2017-05-02 09:00:00\",\"commentSubmitTimes\":2,\"teacherGradeList\":["
                + "{\"displayScore\":\"60\",\"comment\":\"再想想\",\"gradeTime\":\"2017-04-20 10:00:00\"},"
                + "{\"displayScore\":\"90\",\"comment\":\"很好\",\"gradeTime\":\"2017-05-03 09:00:00\"}]}");
        // Set before the tabs open, since they refresh the detail and this failure is what
        // assertTabCounts waits for.
        AppTestSupport.server.setError("tutorHomeworkDetail", 500, "作业详情暂不可用");
        AppTestSupport.click(detail, R.id.already_comment_button);
        TutorHomeworkCommentStateActivity tabs = AppTestSupport.next(detail, TutorHomeworkCommentStateActivity.class);
        assertTabCounts(tabs);
        ListView marked = (ListView) tabs.findViewById(R.id.already_comment_listview);
        AppTestSupport.waitFor("the marked list", () -> marked.getAdapter() != null);
        ListRows.clickInRow(marked, 0, R.id.already_comment_rely);

        CommentDetailActivity comment = AppTestSupport.next(tabs, CommentDetailActivity.class);
        TextView score = (TextView) comment.findViewById(R.id.comment_detail_score);
        AppTestSupport.waitFor("the marked work", () -> score.getText().length() > 0);
        assertEquals("成绩：90", score.getText().toString());
        assertEquals("很好", ((TextView) comment.findViewById(R.id.comment_detail_comment_content)).getText().toString());
        assertEquals("hw7", AppTestSupport.server.getLastCall("tutorHomeworkViewForComment").getParam("homeworkId"));

        // The header button opens the grade history of the same work.
        AppTestSupport.click(comment, R.id.base_header_right_btn);
        CommentHistoryActivity history = AppTestSupport.next(comment, CommentHistoryActivity.class);
        RecyclerView grades = (RecyclerView) history.findViewById(R.id.comment_history_list);
        assertEquals(2, grades.getAdapter().getItemCount());
    }

    @Test
    public void stateTabsShowTheNoDataTextAndTheNotSubmittedCount() {
        TutorPropositionHomeworkActivity detail = openHomework();
        // No unmarked works, so the unmarked tab shows its no-data text. The detail refresh is not
        // failing yet, so this opening answers with DETAIL.
        AppTestSupport.server.setData("tutorHomeworkUnComment", "{\"homeworkUnCommentList\":[]}");
        AppTestSupport.click(detail, R.id.un_comment_button);
        TutorHomeworkCommentStateActivity unmarked = AppTestSupport.next(detail, TutorHomeworkCommentStateActivity.class);
        View noData = unmarked.findViewById(R.id.no_comment_no_data_textview);
        AppTestSupport.waitFor("the no-data text", () -> noData.getVisibility() == View.VISIBLE);

        // One student has not submitted, so the list has one entry; DETAIL's unSubmit is also 1.
        AppTestSupport.server.setData("tutorHomeworkUnSubmit", "{\"homeworkUnSubmitRequestList\":[{\"userRealName\":\"赵强\",\"imageUrl\":\"\"}]}");
        AppTestSupport.server.setError("tutorHomeworkDetail", 500, "作业详情暂不可用");
        // The second opening starts on the not-submitted tab with the detail refresh failing.
        AppTestSupport.click(detail, R.id.no_submit_button);
        TutorHomeworkCommentStateActivity notSubmitted = AppTestSupport.next(detail, TutorHomeworkCommentStateActivity.class);
        assertTabCounts(notSubmitted);
        TextView count = (TextView) notSubmitted.findViewById(R.id.no_submit_people_num);
        AppTestSupport.waitFor("the count", () -> count.getText().length() > 0);
        assertEquals("共1人未提交", count.getText().toString());
    }
}
