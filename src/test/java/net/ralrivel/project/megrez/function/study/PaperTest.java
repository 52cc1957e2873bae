/*
 * Checks a course's online work from the course detail through to the review. The test opens the
 * work tab and the first exam's guide, then starts the paper. It answers the single choice with
 * the right option and fills the blank. After submitting, it checks the submit parameters, the
 * right-answer count passed to the score screen and the review texts. A second test gives a paper
 * with no sections and expects the no-data view. PAPER is package-visible and is also used by
 * ExamFromDiscoveryTest.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** A course's online work opened from the course detail, answered (a choice and a blank), submitted. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * Two questions worth 5 each: a single choice whose answer is option o-2 (content "2"), and a
     * blank whose answer is "lim". The stem's ____ marks where the blank sits.
     */
    static final String PAPER = "{\"arrangementId\":\"arr-1\",\"answerPaperRecordId\":\"apr-1\",\"studentTestActivityScoreId\":\"s-1\","
            + "\"paper\":{\"name\":\"第一章测验\",\"psOutputDto\":[{\"name\":\"测验\",\"paperQuestionList\":["
            + "{\"questionId\":\"q-1\",\"sequenceNumber\":\"1\",\"score\":5,\"questiontypename\":\"单选题\",\"answerMode\":\"SingleSelection\","
            + "\"stem\":\"1+1=?\",\"solvingProcess\":\"加法\",\"answerArea\":{\"optionList\":[{\"id\":\"o-1\",\"content\":\"1\"},"
            + "{\"id\":\"o-2\",\"content\":\"2\"}]},\"answer\":{\"id\":\"o-2\"}},"
            + "{\"questionId\":\"q-2\",\"sequenceNumber\":\"2\",\"score\":5,\"questiontypename\":\"填空题\",\"answerMode\":\"BlankFilling\","
            + "\"stem\":\"<p>极限的符号是____</p>\",\"solvingProcess\":\"记号\",\"answer\":{\"pairList\":[{\"id\":\"1\",\"contentList\":[\"lim\"]}]}}]}]}}";

    @Test
    public void answerAndSubmitTheCoursesWork() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // One exam in state 2, which the guide shows as not yet done. Its assessmentId is what the
        // paper request should carry.
        server.setData("altOtsExamList", "[{\"id\":\"ex-1\",\"name\":\"第一章测验\",\"state\":2,\"resourceId\":\"res-7\",\"assessmentId\":\"pkg-1\"}]");
        server.setData("otsPaper", PAPER);
        server.setData("otsSubmit", "{\"currentScore\":\"10\",\"answerPaperRecordId\":\"apr-1\"}");
        ActivityStudyDetail course = StudentApp.openCourseDetail(main);
        // Tab 2 of the course detail is the online work list.
        StudentApp.showTab(course, 2);
        ListRows.tapInRow(course, R.id.work_RecyclerView, 0, R.id.study_exam_list_item_container);
        ExamGuideActivity guide = AppTestSupport.next(course, ExamGuideActivity.class);
        // an unfinished test: 开始答题, and no score
        assertFalse(guide.findViewById(R.id.exam_score).isShown());
        AppTestSupport.tap(guide, R.id.exam_start_do_btn);
        WorkDoActivity work = AppTestSupport.next(guide, WorkDoActivity.class);
        StudentApp.waitForCall("otsPaper");
        // The exam's assessmentId, pkg-1, is sent as resourcePackageId.
        assertEquals("pkg-1", server.getLastCall("otsPaper").getParam("resourcePackageId"));
        AppTestSupport.waitFor("the questions", () -> work.findViewById(R.id.choice_options_list) != null);

        LinearLayout options = (LinearLayout) work.findViewById(R.id.choice_options_list);
        // Option 1 is o-2, the right answer.
        options.getChildAt(1).performClick();
        AppTestSupport.idle();
        // the chosen letter is marked in another colour than the other
        assertNotEquals(markColour(options, 0), markColour(options, 1));
        final AbsoluteLayout blanks = (AbsoluteLayout) work.findViewById(R.id.work_do_blank_filling_container);
        // The blank's container gets two children; the second one is the input.
        AppTestSupport.waitFor("the blank's input", () -> blanks.getChildCount() == 2);
        ((EditText) blanks.getChildAt(1)).setText("lim");
        // With both questions answered, the submit bar is visible.
        assertEquals(View.VISIBLE, work.findViewById(R.id.work_do_submit_lin).getVisibility());
        AppTestSupport.click(work, R.id.work_do_submit_btn);

        StudentApp.waitForCall("otsSubmit");
        PlatformServer.Call submit = server.getLastCall("otsSubmit");
        // arrangementId comes from the paper's answer, not from the exam list's id ex-1.
        assertEquals("arr-1", submit.getParam("arrangementId"));
        String answers = submit.getParam("paperAnswerResult");
        assertTrue(answers, answers.contains("o-2") && answers.contains("lim"));
        TestScoreActivity score = AppTestSupport.next(work, TestScoreActivity.class);
        Intent shown = score.getIntent();
        // Both answers are right, so the count is 2.
        assertEquals(2, shown.getIntExtra("rightTotalCount", 0));

        // the review shows each answer beside the right one
        AppTestSupport.click(score, R.id.test_score_all_resolve_btn);
        WorkDoParseActivity review = AppTestSupport.next(score, WorkDoParseActivity.class);
        AppTestSupport.waitFor("the reviewed blank", () -> review.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_option) != null);
        String blank = ((TextView) review.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_option)).getText().toString();
        // The review line puts the right answer first, then the user's answer, separated by a
        // newline.
        assertEquals("正确答案：lim\n你的答案：lim", blank);
        // The stem is shown without its <p> tags and with ____ replaced by the answer:
        // "<p>极限的符号是____</p>" becomes "极限的符号是lim".
        assertEquals("极限的符号是lim", ((TextView) review.findViewById(R.id.work_blank_filling_question_parse_fragment_question)).getText().toString());
    }

    @Test
    public void paperWithoutQuestionsShowsTheNoDataView() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("altOtsExamList", "[{\"id\":\"ex-2\",\"name\":\"空测验\",\"state\":2,\"resourceId\":\"res-8\",\"assessmentId\":\"pkg-2\"}]");
        // The paper has no sections, so there are no questions to show.
        AppTestSupport.server.setData("otsPaper", "{\"arrangementId\":\"arr-2\",\"paper\":{\"name\":\"空测验\",\"psOutputDto\":[]}}");
        ActivityStudyDetail course = StudentApp.openCourseDetail(main);
        StudentApp.showTab(course, 2);
        ListRows.tapInRow(course, R.id.work_RecyclerView, 0, R.id.study_exam_list_item_container);
        ExamGuideActivity guide = AppTestSupport.next(course, ExamGuideActivity.class);
        // an unfinished test: 开始答题, and no score
        assertFalse(guide.findViewById(R.id.exam_score).isShown());
        AppTestSupport.tap(guide, R.id.exam_start_do_btn);
        WorkDoActivity work = AppTestSupport.next(guide, WorkDoActivity.class);
        AppTestSupport.waitFor("the no-data view", () -> work.findViewById(R.id.work_do_no_data_parent).getVisibility() == View.VISIBLE);
        // The question area is removed entirely (GONE).
        assertEquals(View.GONE, work.findViewById(R.id.work_do_content_parent).getVisibility());
    }

    /** The colour the option's letter is marked with (its background as its state shows it). */
    private static int markColour(LinearLayout options, int index) {
        // The letter is the first child of the option's row.
        View letter = ((LinearLayout) options.getChildAt(index)).getChildAt(0);
        // getCurrent picks the drawable for the letter's present state. The cast needs it to be a
        // GradientDrawable, and its default colour is returned.
        return ((GradientDrawable) letter.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
