/*
 * Drives the exam-room query screen end to end under Robolectric, with canned JSON from the fake
 * PlatformServer. Each test puts answers for examRoomPreview and examRoomList on the server, opens
 * the query screen from the home menu, and checks three screens in turn: the query screen, the
 * per-date list in MyExamActivity, and the single-sitting ExamPlanActivity. The open helper logs
 * in only once per test instance, so later opens in the same test reuse the main screen and the
 * server. Each answer is set on the server before the open or click that sends the request it
 * answers.
 */
package net.ralrivel.project.megrez.function.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Exam room query, from the home menu entry 考场查询. */
@RunWith(RobolectricTestRunner.class)
public class ExamRoomQueryJobTest {
    /**
     * Set by the first call to open and kept for the rest of the test.
     */
    private PlatformServer server;
    /**
     * Stays null until the first open; that null check is what decides whether to log in.
     */
    private MainTabActivity main;

    /**
     * Builds the examRoomPreview answer with batch 202405 and begin time 2024-05-20 09:05:00
     * fixed; only state varies. The tests use "1" where the start button leads on and "0" where it
     * opens nothing.
     */
    private static String preview(String state) {
        return "{\"returnCode\":\"0\",\"data\":{\"examBatchCode\":\"202405\",\"examSearchBeginTime\":\"2024-05-20 09:05:00\","
                + "\"state\":\"" + state + "\"}}";
    }

    /**
     * Builds one sitting of a date's examRoomList. The sitting name, date and remark are the same
     * for every sitting, so rows differ only by the given fields.
     */
    private static String room(String address, String course, String time, String room, String seat, String type) {
        return "{\"examPlaceAddress\":\"" + address + "\",\"courseResourceName\":\"" + course + "\",\"examBoutName\":\"第一场\","
                + "\"examDate\":\"2024-06-01\",\"examStartAndEndTime\":\"" + time + "\",\"classRoomName\":\"" + room
                + "\",\"seatNo\":\"" + seat + "\",\"examType\":\"" + type + "\",\"remark\":\"带身份证\"}";
    }

    /**
     * Passing null leaves whatever the server already holds for the preview, such as an error set
     * just before.
     */
    private ExamRoomNameQueryActivity open(String preview) {
        if (main == null) {
            main = AppTestSupport.startAndLogin();
            server = AppTestSupport.server;
        }
        if (preview != null) {
            server.setData("examRoomPreview", preview);
        }
        ExamRoomNameQueryActivity act = AppTestSupport.openMenu(main, HomeMenuEnum.ExamInquire, ExamRoomNameQueryActivity.class);
        // Waits until the screen has answered either way: a filled batch code after a usable
        // preview, or the no-data view after an empty or failed one.
        AppTestSupport.waitFor("the answer", () -> ((TextView) act.findViewById(R.id.exam_batch_code)).length() > 0
                || act.findViewById(R.id.exam_room_query_no_data).getVisibility() == View.VISIBLE);
        return act;
    }

    /**
     * The parent is either a window's decor view or a list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void queryTheRoomsAndOpenOneSitting() {
        ExamRoomNameQueryActivity act = open(preview("1"));
        // The expected texts come from batch 202405 and begin time 2024-05-20 09:05:00: the batch
        // with 考试批次 added, the hour 09 with a colon, and 2024 with 年度.
        assertEquals("202405考试批次", text(act.getWindow().getDecorView(), R.id.exam_batch_code));
        assertEquals("09:", text(act.getWindow().getDecorView(), R.id.exam_hour));
        assertEquals("2024年度", text(act.getWindow().getDecorView(), R.id.exam_year));
        assertEquals("开始查询", ((Button) act.findViewById(R.id.start_query)).getText().toString());
        // Two dates. The first has sittings starting at 09:00, 14:00 and 18:30; the second has
        // one. The 高等数学 sitting has room "-" and seat "0", which the plan later shows as empty.
        server.setData("examRoomList", "[{\"examBatchCode\":\"202405\",\"examDate\":\"2024-06-01\",\"examRoomList\":["
                + room("北京路1号", "大学英语", "09:00--11:00", "101", "12", "1") + "," + room("上海路2号", "高等数学", "14:00--16:00", "-", "0", "7")
                + "," + room("北京路1号", "计算机基础", "18:30--20:00", "102", "3", "3") + "]},{\"examBatchCode\":\"202406\",\"examDate\":\"2024-06-02\","
                + "\"examRoomList\":[" + room("南京路3号", "线性代数", "09:00--11:00", "201", "5", "1") + "]}]");
        AppTestSupport.click(act, R.id.start_query);
        MyExamActivity exams = AppTestSupport.next(act, MyExamActivity.class);
        // Row 0 of the outer list is the first date, and its child_listview holds that date's
        // sittings.
        View date = ListRows.row(ListRows.list(exams, R.id.my_exam_listview), 0);
        // The header address matches the first sitting of the first date. The second test shows it
        // empty when that date has no sittings.
        assertEquals("北京路1号", ((TextView) exams.findViewById(R.id.exam_location)).getText().toString());
        ListView rooms = (ListView) date.findViewById(R.id.child_listview);
        int[] icons = {R.id.imageview_morning, R.id.imageview_afternoon, R.id.imageview_night};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Only the icon at the row's own index is VISIBLE, and the other two are INVISIBLE
                // rather than GONE. With starts at 09:00, 14:00 and 18:30, rows 0, 1 and 2 show
                // the morning, afternoon and night icons in turn.
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, ListRows.row(rooms, i).findViewById(icons[j]).getVisibility());
            }
        }

        // A click on the child list, not on the date row, opens the plan for that sitting.
        rooms.performItemClick(ListRows.row(rooms, 0), 0, 0);
        ExamPlanActivity plan = AppTestSupport.next(exams, ExamPlanActivity.class);
        View v = plan.getWindow().getDecorView();
        assertEquals("202405", text(v, R.id.exam_batch));
        assertEquals("北京路1号", text(v, R.id.exam_location));
        assertEquals("大学英语", text(v, R.id.exam_subject));
        assertEquals("101", text(v, R.id.exam_room_name));
        assertEquals("12", text(v, R.id.seat_number));
        // Exam type "1" is expected to show as 闭卷.
        assertEquals("闭卷", text(v, R.id.exam_type));

        rooms.performItemClick(ListRows.row(rooms, 1), 1, 1);
        v = AppTestSupport.next(exams, ExamPlanActivity.class).getWindow().getDecorView();
        assertEquals("上海路2号", text(v, R.id.exam_location));
        // Room "-" and seat "0" both come out as empty text, and exam type "7" as 结课作业.
        assertEquals("", text(v, R.id.exam_room_name));
        assertEquals("", text(v, R.id.seat_number));
        assertEquals("结课作业", text(v, R.id.exam_type));

        // a room of the second date: that date's batch and the room's own address
        ListView second = (ListView) ListRows.row(ListRows.list(exams, R.id.my_exam_listview), 1).findViewById(R.id.child_listview);
        second.performItemClick(ListRows.row(second, 0), 0, 0);
        v = AppTestSupport.next(exams, ExamPlanActivity.class).getWindow().getDecorView();
        // The batch is 202406 from the second date entry, not the preview's 202405.
        assertEquals("202406", text(v, R.id.exam_batch));
        assertEquals("南京路3号", text(v, R.id.exam_location));
        assertEquals("线性代数", text(v, R.id.exam_subject));
    }

    @Test
    public void closedQueryNoBatchNoRoomsOrAnError() {
        ExamRoomNameQueryActivity act = open(preview("0"));
        // With preview state "0", the start button starts no activity.
        AppTestSupport.click(act, R.id.start_query);
        assertNull(Shadows.shadowOf(act).getNextStartedActivity());
        act.finish();

        // A preview without a data object hides the whole query section.
        act = open("{\"returnCode\":\"0\"}");
        assertEquals(View.GONE, act.findViewById(R.id.ll_exam_room_query).getVisibility());
        act.finish();

        act = open(preview("1"));
        // An empty room list still opens the exams screen, which then shows its no-data view
        // instead of the data view.
        server.setData("examRoomList", "[]");
        AppTestSupport.click(act, R.id.start_query);
        MyExamActivity exams = AppTestSupport.next(act, MyExamActivity.class);
        AppTestSupport.waitFor("no rooms", () -> exams.findViewById(R.id.exam_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, exams.findViewById(R.id.exam_data).getVisibility());
        act.finish();

        // the first date has no rooms yet: no address, and the next date's rooms are listed
        act = open(preview("1"));
        server.setData("examRoomList", "[{\"examBatchCode\":\"202405\",\"examDate\":\"2024-06-01\",\"examRoomList\":[]},"
                + "{\"examBatchCode\":\"202406\",\"examDate\":\"2024-06-02\",\"examRoomList\":["
                + room("南京路3号", "线性代数", "09:00--11:00", "201", "5", "1") + "]}]");
        AppTestSupport.click(act, R.id.start_query);
        MyExamActivity twoDates = AppTestSupport.next(act, MyExamActivity.class);
        // The header address stays empty, because the first date has no sittings to take it from.
        assertEquals("", text(twoDates.getWindow().getDecorView(), R.id.exam_location));
        ListView second = (ListView) ListRows.row(ListRows.list(twoDates, R.id.my_exam_listview), 1).findViewById(R.id.child_listview);
        // The second date's child list still holds its single sitting.
        assertEquals(1, second.getCount());
        act.finish();

        // A 500 on the preview is set before open(null), so the new screen gets the error. It
        // shows the no-data view and a toast with the server's message.
        server.setError("examRoomPreview", 500, "考场查询暂不可用");
        act = open(null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.exam_room_query_no_data).getVisibility());
        assertEquals("考场查询暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
