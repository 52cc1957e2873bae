/*
 * Exercises the online-test list under Robolectric against the fake PlatformServer. open logs in
 * afresh, loads two batches and a test list, and opens the screen from the home menu, which
 * requests the tests of the first batch. The tests then click rows of different states and check
 * the toast, screen or intent extras each one leads to. The same ONLINE_TEST_LIST answer serves
 * every batch, so a batch switch is checked through the batchId parameter of the last request.
 */
package net.ralrivel.project.megrez.function.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.study.ExamGuideActivity;
import net.ralrivel.project.megrez.function.study.WorkDoActivity;
import net.ralrivel.project.megrez.function.study.WorkDoParseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Online tests by batch, from the home menu entry 在线测试. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTestJobTest {
    /**
     * b1 is requested when the screen opens; b2 is the one later picked from the batch list.
     */
    private static final String BATCHES = "[{\"id\":\"b1\",\"name\":\"2024春\"},{\"id\":\"b2\",\"name\":\"2024秋\"}]";

    /**
     * Builds one test row: assessment id "a"+id, resource id "r"+id, and a maximum of 3 attempts,
     * of which fact are used. state is written as a bare JSON number, and score may be empty.
     */
    private static String test(String id, int state, String fact, String score) {
        return "{\"assessmentId\":\"a" + id + "\",\"resourceId\":\"r" + id + "\",\"title\":\"测验" + id + "\",\"time\":\"60\","
                + "\"startTime\":\"2024-03-01\",\"endTime\":\"2024-03-31\",\"factExamCount\":\"" + fact
                + "\",\"maxExamCount\":\"3\",\"score\":\"" + score + "\",\"state\":" + state + "}";
    }

    private PlatformServer server;

    /**
     * Both lists are set before the screen opens, because the test list is already requested on
     * opening.
     */
    private OnlineTestActivity open(String tests) {
        MainTabActivity main = AppTestSupport.startAndLogin();
        server = AppTestSupport.server;
        server.setData("ONLINE_TEST_BATCH_LIST", BATCHES);
        server.setData("ONLINE_TEST_LIST", tests);
        return AppTestSupport.openMenu(main, HomeMenuEnum.OnlineTest, OnlineTestActivity.class);
    }

    @Test
    public void openTheFirstBatchAndStartATest() {
        OnlineTestActivity act = open("[" + test("1", 1, "0", "") + "]");
        ListView list = ListRows.list(act, R.id.online_test_lv);
        // The first test request carries the first batch's id.
        assertEquals("b1", server.getLastCall("ONLINE_TEST_LIST").getParam("batchId"));
        assertEquals("批次： 2024春", ((TextView) act.findViewById(R.id.online_test_patch_tv)).getText().toString());
        View row = ListRows.row(list, 0);
        // Attempts show as used/max, here 0/3.
        assertEquals("考试次数: 0/3", ((TextView) row.findViewById(R.id.test_times_tv)).getText().toString());

        row.findViewById(R.id.online_test_item_rel).performClick();
        WorkDoActivity work = AppTestSupport.next(act, WorkDoActivity.class);
        // A state-1 row opens the work screen with examState 4.
        assertEquals(4, work.getIntent().getIntExtra("examState", 0));
        // The paper request comes from the work screen after it opens, so the test waits for it
        // before reading its parameters.
        AppTestSupport.waitFor("the paper request", () -> server.getLastCall("otsPaper") != null);
        assertEquals("r1", server.getLastCall("otsPaper").getParam("resourceId"));
        // resourcePackageId carries the assessment id a1, and resourceId carries the resource id
        // r1.
        assertEquals("a1", server.getLastCall("otsPaper").getParam("resourcePackageId"));
    }

    @Test
    public void anotherBatchAndEachStateOfARow() {
        // Rows in order have states 2, 4, 5, 3 and 3. The last two have results: one with 1
        // attempt scored 88.5, and one with all 3 attempts used.
        OnlineTestActivity act = open("[" + test("1", 2, "0", "") + "," + test("2", 4, "0", "") + ","
                + test("3", 5, "0", "") + "," + test("4", 3, "1", "88.5") + "," + test("5", 3, "3", "60") + "]");
        ListView list = ListRows.list(act, R.id.online_test_lv);
        // Tapping the batch label shows the batch picker.
        AppTestSupport.click(act, R.id.online_test_patch_tv);
        assertEquals(View.VISIBLE, act.findViewById(R.id.online_patch_rel).getVisibility());
        ListView batches = (ListView) act.findViewById(R.id.online_patch_lv);
        // Picking row 1 selects b2, requests its tests and hides the picker again.
        batches.performItemClick(ListRows.row(batches, 1), 1, 1);
        AppTestSupport.waitFor("the second batch", () -> "b2".equals(server.getLastCall("ONLINE_TEST_LIST").getParam("batchId")));
        assertEquals("批次： 2024秋", ((TextView) act.findViewById(R.id.online_test_patch_tv)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.online_patch_rel).getVisibility());

        // States 2, 4 and 5, in row order, lead to these toasts and to no new screen.
        String[] toasts = {"还没有出成绩啊，请耐心等待！", "还没到考试时间啊!", "这门课程您缺考了，下次记得看准时间，一次通过哦!"};
        list = ListRows.list(act, R.id.online_test_lv);
        for (int i = 0; i < 3; i++) {
            ListRows.row(list, i).findViewById(R.id.online_test_item_rel).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(org.robolectric.Shadows.shadowOf(act).getNextStartedActivity());
        View marked = ListRows.row(list, 3);
        // A row with a result shows its score block.
        assertEquals(View.VISIBLE, marked.findViewById(R.id.score_lin).getVisibility());
        marked.findViewById(R.id.online_test_item_rel).performClick();
        ExamGuideActivity guide = AppTestSupport.next(act, ExamGuideActivity.class);
        // The guide receives the score as a double and the used attempts as commitNum.
        assertEquals(88.5, guide.getIntent().getDoubleExtra("score", 0), 0.001);
        assertEquals(1, guide.getIntent().getIntExtra("commitNum", 0));
        // a reviewed test: its score and no 开始答题, and the retry that opens the test again
        assertFalse(guide.findViewById(R.id.exam_start_do_btn).isShown());
        // 88.5 is expected to show as "88".
        assertEquals("88", ((TextView) guide.findViewById(R.id.exam_score)).getText().toString());
        AppTestSupport.tap(guide, R.id.exam_result_retry_btn);
        WorkDoActivity retry = AppTestSupport.next(guide, WorkDoActivity.class);
        assertEquals("r4", retry.getIntent().getStringExtra("resourceId"));

        // all three attempts used: no retry, and the analysis still opens
        ListRows.row(list, 4).findViewById(R.id.online_test_item_rel).performClick();
        ExamGuideActivity used = AppTestSupport.next(act, ExamGuideActivity.class);
        // With 3 of 3 attempts used, the retry button is not clickable, while the analysis button
        // still works.
        assertFalse(used.findViewById(R.id.exam_result_retry_btn).isClickable());
        AppTestSupport.tap(used, R.id.exam_result_resolve_btn);
        assertEquals("r5", AppTestSupport.next(used, WorkDoParseActivity.class).getIntent().getStringExtra("resourceId"));
    }

    @Test
    public void noTestsOrAnErrorShowTheNoDataView() {
        // An empty list shows the no-data view and hides the list itself.
        OnlineTestActivity act = open("[]");
        AppTestSupport.waitFor("the empty list", () -> act.findViewById(R.id.no_online_test_data_lin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.online_test_lv).getVisibility());

        // The error is set after the screen has loaded, so only the next batch pick runs into it.
        server.setError("ONLINE_TEST_LIST", 500, "测验查询失败");
        ListView batches = ListRows.list(act, R.id.online_patch_lv);
        batches.performItemClick(ListRows.row(batches, 1), 1, 1);
        AppTestSupport.waitFor("the error", () -> "测验查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.no_online_test_data_lin).getVisibility());
        // After a failed load, the batch label is hidden as well.
        assertEquals(View.GONE, act.findViewById(R.id.online_test_patch_tv).getVisibility());
    }
}
