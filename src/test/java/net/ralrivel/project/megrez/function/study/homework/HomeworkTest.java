/*
 * Robolectric test that opens a course's homework from the course detail, writes an answer and
 * submits it, then reopens an attachment-only homework. Server answers are stubbed by call name;
 * the value of one answer must show up as a parameter of a later call (trainId into homeworkList,
 * homeworkId into homeworkEdit and homeworkSubmit). The homework's edit answer is kept as a string
 * so the second half can swap its content and attachment flags and check that the write screen
 * shows only the matching input. Waits on recorded calls and on views mark the asynchronous steps.
 */
package net.ralrivel.project.megrez.function.study.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.function.study.StudentApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** A course's homework opened from the course detail, written and submitted. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @Test
    public void writeAndSubmitTheHomework() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // The trainId tr-1 of this one entry is what homeworkList must be asked with.
        server.setData("notDegreeList", "[{\"trainId\":\"tr-1\",\"userProjectId\":\"up-1\",\"projectId\":\"p-1\"}]");
        // One homework, hw-1, whose row is tapped below to open its detail.
        server.setData("homeworkList", "{\"courseVersionId\":\"cv-1\",\"userHomeWrokList\":[{\"homeworkId\":\"hw-1\",\"activityId\":\"a-1\","
                + "\"courseActivityId\":\"ca-1\",\"courseTopicId\":\"t-1\",\"activityName\":\"第一章作业\",\"assessmentStateLabel\":\"未提交\"}]}");
        // With hasContent "1" and hasAttach "2" this test treats the homework as text only; the
        // same string with the two values swapped serves as the attachment-only case.
        String edit = "{\"textName\":\"第一章作业\",\"introduction\":\"<p>求数列的极限</p>\",\"hasContent\":\"1\",\"hasAttach\":\"2\","
                + "\"canWriteHomeWork\":\"1\",\"writeNewHomeWork\":\"1\",\"passScore\":\"60\",\"teacherGradeTexts\":[],\"userTextAccessorys\":[]}";
        server.setData("homeworkEdit", edit);
        // An empty object is enough for the submit to count as a success in this test.
        server.setData("homeworkSubmit", "{}");
        ActivityStudyDetail course = StudentApp.openCourseDetail(main);
        // Tab 3 of the course detail is the homework list; showing it sends homeworkList.
        StudentApp.showTab(course, 3);
        StudentApp.waitForCall("homeworkList");
        assertEquals("tr-1", server.getLastCall("homeworkList").getParam("trainId"));
        ListRows.tapInRow(course, R.id.homework_RecyclerView, 0, R.id.recycler_linear);
        HomeworkDetailActivity detail = AppTestSupport.next(course, HomeworkDetailActivity.class);
        StudentApp.waitForCall("homeworkEdit");
        assertEquals("hw-1", server.getLastCall("homeworkEdit").getParam("homeworkId"));
        // The name view is filled only after homeworkEdit answers, so the write button is not
        // clicked before this.
        AppTestSupport.waitFor("the homework", () -> "第一章作业".equals(((TextView) detail.findViewById(R.id.homework_detail_name)).getText().toString()));

        AppTestSupport.click(detail, R.id.homework_detail_write_btn);
        HomeworkWriteActivity write = AppTestSupport.next(detail, HomeworkWriteActivity.class);
        // a homework of text only: no attachments to add
        assertFalse(write.findViewById(R.id.add_file_gridview).isShown());
        AppTestSupport.click(write, R.id.homework_submit_btn);
        // An empty answer is stopped with a toast and no homeworkSubmit is made.
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.homework_answer_content)).setText("极限为1");
        AppTestSupport.click(write, R.id.homework_submit_btn);
        StudentApp.waitForCall("homeworkSubmit");
        PlatformServer.Call submit = server.getLastCall("homeworkSubmit");
        assertEquals("极限为1", submit.getParam("contentTxt"));
        assertEquals("hw-1", submit.getParam("homeworkId"));
        // The write screen finishes itself after a successful submit, with the result code 1002
        // checked next.
        AppTestSupport.waitFor("the submitted homework", write::isFinishing);
        assertEquals(1002, shadowOf(write).getResultCode());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // a homework of attachments only, opened from its row again: no text to write
        server.setData("homeworkEdit", edit.replace("\"hasContent\":\"1\",\"hasAttach\":\"2\"", "\"hasContent\":\"2\",\"hasAttach\":\"1\""));
        // The course detail is still open behind, so its row can be tapped again and the new
        // homeworkEdit stub is what this second detail loads.
        ListRows.tapInRow(course, R.id.homework_RecyclerView, 0, R.id.recycler_linear);
        HomeworkDetailActivity again = AppTestSupport.next(course, HomeworkDetailActivity.class);
        AppTestSupport.waitFor("the homework", () -> "第一章作业".equals(((TextView) again.findViewById(R.id.homework_detail_name)).getText().toString()));
        AppTestSupport.tap(again, R.id.homework_detail_write_btn);
        // With the flags swapped, the text answer box is not shown.
        assertFalse(AppTestSupport.next(again, HomeworkWriteActivity.class).findViewById(R.id.homework_answer_content).isShown());
    }
}
