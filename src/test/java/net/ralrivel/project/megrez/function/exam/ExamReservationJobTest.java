/*
 * Exercises exam reservation from the home menu against a PlatformServer whose replies are seeded
 * by request name. step builds the examArrangeStep reply for a given state, and sittings builds
 * the MY_EXAM_SUBSCRIBE_LIST reply. open logs in on its first call only, seeds the step, opens the
 * start screen and waits until it shows either a batch or the no-reservation view. From there the
 * tests go to the sitting list and then to the sitting's plan screen, where the reservation and
 * cancel requests are checked parameter by parameter. Step states 1, 3 and 2, a step reply with
 * returnCode -1, and an empty sitting list are each tried.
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

/** Exam reservation, from the home menu entry 考试预约. */
@RunWith(RobolectricTestRunner.class)
public class ExamReservationJobTest {
    /**
     * Taken from AppTestSupport at the first login, so it stays null until open has run.
     */
    private PlatformServer server;
    /**
     * Set by the first open call and reused by later calls within the same test.
     */
    private MainTabActivity main;

    private static String step(String state) {
        // The window runs from 08:30 on 05-01 to 17:05 on 05-10, so the checked fields can be told
        // apart: "08:" comes from the begin hour, "05" from the end minutes and "10" from the end
        // day.
        return "{\"returnCode\":\"0\",\"data\":{\"appointmentBeginTime\":\"2024-05-01 08:30:00\","
                + "\"appointmentEndTime\":\"2024-05-10 17:05:00\",\"examBatchCode\":\"202405\",\"state\":\"" + state + "\"}}";
    }

    private static String sittings(String returnCode, int isCheck) {
        // The reply has one date, one bout and one course, whose ids s1, st1, bt1, eb1 and c1 must
        // reappear in the reservation request; returnCode and isCheck are the two values the tests
        // vary.
        return "{\"returnCode\":\"" + returnCode + "\",\"returnMessage\":\"预约已结束\",\"examBatchCode\":\"202405\",\"dataList\":["
                + "{\"examDate\":\"2024-06-01\",\"boutList\":[{\"examBoutName\":\"第一场\",\"examDateTime\":\"09:00--11:00\","
                + "\"examArrangeList\":[{\"courseResourceID\":\"c1\",\"courseResourceName\":\"大学英语\",\"examBoutID\":\"bt1\","
                + "\"examBoutName\":\"第一场\",\"examBatchID\":\"eb1\",\"examDate\":\"2024-06-01\",\"examDateTime\":\"09:00--11:00\","
                + "\"examType\":\"1\",\"remark\":\"带身份证\",\"studentID\":\"s1\",\"stationID\":\"st1\",\"isCheck\":" + isCheck + "}]}]}]}";
    }

    private ExamSubscribeBeginActivity open(String step) {
        // Only the first call logs in; later calls reuse main, so every step reply is seeded on
        // the same server.
        if (main == null) {
            main = AppTestSupport.startAndLogin();
            server = AppTestSupport.server;
        }
        server.setData("examArrangeStep", step);
        ExamSubscribeBeginActivity act = AppTestSupport.openMenu(main, HomeMenuEnum.ExamReservation, ExamSubscribeBeginActivity.class);
        // The test first waits for the step request, then for either the batch text or the
        // no-reservation view, since either one means the reply has been handled.
        AppTestSupport.waitFor("the reservation step", () -> server.getLastCall("examArrangeStep") != null);
        AppTestSupport.waitFor("the answer", () -> ((TextView) act.findViewById(R.id.exam_batch)).length() > 0
                || act.findViewById(R.id.exam_no_subscribe).getVisibility() == View.VISIBLE);
        return act;
    }

    /** The reservation screen's sitting of the first date, first bout, first course. */
    private static View sitting(MySubscribeActivity list) {
        // Walks three nested lists: the date row, its bout list, then the bout's course list.
        // Index 0 is used at each level, matching the single entry per level in sittings.
        View date = ListRows.row(ListRows.list(list, R.id.exam_subscribe_listview), 0);
        View bout = ListRows.row((ListView) date.findViewById(R.id.exam_subscribe_group_listview), 0);
        return ListRows.row((ListView) bout.findViewById(R.id.exam_subscribe_child_listview), 0);
    }

    @Test
    public void reserveASittingThenCancelIt() {
        ExamSubscribeBeginActivity act = open(step("1"));
        // The batch code 202405 followed by its label.
        assertEquals("202405考试批次", ((TextView) act.findViewById(R.id.exam_batch)).getText().toString());
        assertEquals("08:", ((TextView) act.findViewById(R.id.subscribe_hour_begin)).getText().toString());
        assertEquals("05", ((TextView) act.findViewById(R.id.subscribe_minute_end)).getText().toString());
        assertEquals("10", ((TextView) act.findViewById(R.id.subscribe_day_end)).getText().toString());
        server.setData("MY_EXAM_SUBSCRIBE_LIST", sittings("0", 1));
        AppTestSupport.click(act, R.id.start_subscribe);
        MySubscribeActivity list = AppTestSupport.next(act, MySubscribeActivity.class);
        View sitting = sitting(list);
        // With returnCode 0 and isCheck 1, the sitting's state text reads "预约" and can be clicked.
        assertEquals("预约", ((TextView) sitting.findViewById(R.id.subscribe_state)).getText().toString());

        sitting.findViewById(R.id.subscribe_state).performClick();
        SubscribeExamPlanActivity plan = AppTestSupport.next(list, SubscribeExamPlanActivity.class);
        assertEquals("大学英语", ((TextView) plan.findViewById(R.id.exam_subject)).getText().toString());
        // The reply's examType "1" is displayed as "闭卷" on this screen.
        assertEquals("闭卷", ((TextView) plan.findViewById(R.id.exam_mode)).getText().toString());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.rl_determine_subscribe).getVisibility());
        server.setData("EXAM_SUBSCRIBE", "{\"returnCode\":\"0\",\"returnMessage\":\"\"}");
        AppTestSupport.click(plan, R.id.determine_subscribe);
        // The cancel bar taking the reserve bar's place marks the reservation as accepted.
        AppTestSupport.waitFor("the reservation", () -> plan.findViewById(R.id.rl_cancel_subscribe).getVisibility() == View.VISIBLE);
        PlatformServer.Call call = server.getLastCall("EXAM_SUBSCRIBE");
        assertEquals("s1", call.getParam("studentID"));
        assertEquals("st1", call.getParam("stationID"));
        assertEquals("bt1", call.getParam("examBoutID"));
        assertEquals("eb1", call.getParam("examBatchID"));
        assertEquals("c1", call.getParam("courseResourceID"));
        // userName comes from the logged-in user, not from the sitting data.
        assertEquals(AppTestSupport.USERNAME, call.getParam("userName"));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.already_subscribe_imageview).getVisibility());
        // leaving the screen and coming back, the reservation still shows
        AppTestSupport.leaveAndReturn(plan);
        // The cancel bar is still visible after leaving and returning, so the reserved state
        // survives the round trip.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.rl_cancel_subscribe).getVisibility());

        server.setData("EXAM_SUBSCRIBE_CANCEL", "{\"returnCode\":\"0\",\"returnMessage\":\"\"}");
        AppTestSupport.click(plan, R.id.cancel_subscribe);
        AppTestSupport.waitFor("the cancel", () -> plan.findViewById(R.id.rl_determine_subscribe).getVisibility() == View.VISIBLE);
        // The cancel request carries the sitting's batch id eb1.
        assertEquals("eb1", server.getLastCall("EXAM_SUBSCRIBE_CANCEL").getParam("examBatchID"));
        assertEquals(View.GONE, plan.findViewById(R.id.rl_cancel_subscribe).getVisibility());
    }

    @Test
    public void refusedReservationShowsTheServersMessage() {
        ExamSubscribeBeginActivity act = open(step("1"));
        server.setData("MY_EXAM_SUBSCRIBE_LIST", sittings("0", 1));
        AppTestSupport.click(act, R.id.start_subscribe);
        MySubscribeActivity list = AppTestSupport.next(act, MySubscribeActivity.class);
        sitting(list).findViewById(R.id.subscribe_state).performClick();
        SubscribeExamPlanActivity plan = AppTestSupport.next(list, SubscribeExamPlanActivity.class);
        // With returnCode -2, the reply's message must show as a toast, and the reserve bar stays
        // while the cancel bar stays hidden.
        server.setData("EXAM_SUBSCRIBE", "{\"returnCode\":\"-2\",\"returnMessage\":\"该场次已约满\"}");
        AppTestSupport.click(plan, R.id.determine_subscribe);
        AppTestSupport.waitFor("the refusal", () -> "该场次已约满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.rl_determine_subscribe).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.rl_cancel_subscribe).getVisibility());
    }

    @Test
    public void closedReservationListsTheSittingsWithTheBatchMessage() {
        // State 3 turns the start button into "查询", but it still opens the sitting list.
        ExamSubscribeBeginActivity act = open(step("3"));
        assertEquals("查询", ((Button) act.findViewById(R.id.start_subscribe)).getText().toString());
        // With returnCode -5 and isCheck 0, the list shows the batch message bar with the reply's
        // returnMessage, and the sitting's state button is hidden.
        server.setData("MY_EXAM_SUBSCRIBE_LIST", sittings("-5", 0));
        AppTestSupport.click(act, R.id.start_subscribe);
        MySubscribeActivity list = AppTestSupport.next(act, MySubscribeActivity.class);
        View sitting = sitting(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.subscribe_batch_and_message).getVisibility());
        assertEquals("预约已结束", ((TextView) list.findViewById(R.id.subscribe_message)).getText().toString());
        assertEquals(View.GONE, sitting.findViewById(R.id.subscribe_state).getVisibility());
        // A click on the hidden state button starts nothing, so no next activity is recorded.
        sitting.findViewById(R.id.subscribe_state).performClick();
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void notYetOpenOrNoBatchOrNoSittings() {
        // With state 2, tapping start opens no screen.
        ExamSubscribeBeginActivity act = open(step("2"));
        AppTestSupport.click(act, R.id.start_subscribe);
        assertNull(Shadows.shadowOf(act).getNextStartedActivity());

        // Each case finishes the previous screen before open starts a new one with a different
        // step reply.
        act.finish();
        // A step reply with returnCode -1 and no data shows the no-reservation view and hides the
        // start block.
        act = open("{\"returnCode\":\"-1\"}");
        assertEquals(View.VISIBLE, act.findViewById(R.id.exam_no_subscribe).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.ll_exam_subscribe_begin).getVisibility());

        act.finish();
        act = open(step("1"));
        // An empty dataList makes the list screen show its empty view and hide the list.
        server.setData("MY_EXAM_SUBSCRIBE_LIST", "{\"returnCode\":\"0\",\"dataList\":[]}");
        AppTestSupport.click(act, R.id.start_subscribe);
        MySubscribeActivity list = AppTestSupport.next(act, MySubscribeActivity.class);
        AppTestSupport.waitFor("no sittings", () -> list.findViewById(R.id.exam_no_subscribe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.exam_subscribe_listview).getVisibility());
    }
}
