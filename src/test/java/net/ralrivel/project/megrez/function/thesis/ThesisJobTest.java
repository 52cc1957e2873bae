/*
 * Robolectric tests that drive the thesis topic selection screens against the app's fake platform
 * server. Each test programs the server's answer with setData or setError before the tap that
 * fetches it. It then checks either the shown texts or the parameters of the call the server last
 * recorded. The helper open shares one logged-in main activity and server across the calls made
 * within a test. The chooser tests rely on a tap in the topic list filling the first empty of
 * three preference slots, and on a chosen topic leaving that list.
 */
package net.ralrivel.project.megrez.function.thesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/**
 * Thesis topic selection, from the home menu entry 论文选题 (ThesisActivity ⇄ ChooseVolunteerActivity).
 * The drag-to-reorder of the chosen topics is left out: its ItemTouchHelper callbacks are local to the activity's
 * handler, and the support library's stand-in has no gesture engine to drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThesisJobTest {
    /**
     * Four topics, p1 to p4, served as the topic list to choose from. A fresh chooser therefore
     * shows four rows, which the waits below count on.
     */
    private static final String PAPERS = "[{\"id\":\"p1\",\"name\":\"题目一\"},{\"id\":\"p2\",\"name\":\"题目二\"},"
            + "{\"id\":\"p3\",\"name\":\"题目三\"},{\"id\":\"p4\",\"name\":\"题目四\"}]";
    /**
     * Both fields stay null until the first open call and are reused by the later calls in the
     * same test.
     */
    private PlatformServer server;
    private MainTabActivity main;

    /** Opens the menu entry (the app started and logged in once per test); null: keeps the server's answer. */
    private ThesisActivity open(String entrance) {
        // JUnit 4 builds a new instance for each test method, so this login runs once per test and
        // a second open in that test reuses it.
        if (main == null) {
            main = AppTestSupport.startAndLogin();
            server = AppTestSupport.server;
        }
        // With null the earlier answer stays in place, which lets a test preset an error with
        // setError and open the screen over it.
        if (entrance != null) {
            server.setData("paperEntrance", entrance);
        }
        ThesisActivity act = AppTestSupport.openMenu(main, HomeMenuEnum.ThesisTopicSelect, ThesisActivity.class);
        // The request must have gone out before the panels are checked. The answer then makes one
        // of three panels visible: selection, committed or no data. The second wait ends on
        // whichever appears first.
        AppTestSupport.waitFor("the entrance", () -> server.getLastCall("paperEntrance") != null);
        AppTestSupport.waitFor("the answer", () -> act.findViewById(R.id.thesis_topic_selection_rel).getVisibility() == View.VISIBLE
                || act.findViewById(R.id.thesis_has_commit_rel).getVisibility() == View.VISIBLE
                || act.findViewById(R.id.thesis_no_data_lin).getVisibility() == View.VISIBLE);
        return act;
    }

    /**
     * Builds the paperEntrance answer for one state; the rest of the answer is fixed. The tests
     * show state 1 giving the head message without a start button, state 2 starting a selection,
     * state 3 listing a submitted application, and state 4 the committed panel without that list.
     * The entry with id "0" is shown as the student's own topic.
     */
    private static String entrance(int state) {
        return "{\"state\":" + state + ",\"batchCode\":\"2024A\",\"headMessage\":\"您不在本批次选题名单中\",\"middleMessage\":\"请选择论文题目\","
                + "\"startTime\":\"2024-03-01\",\"endTime\":\"2024-03-31\",\"studentNumber\":\"20240001\","
                + "\"paperList\":[{\"id\":\"p2\",\"name\":\"题目二\"},{\"id\":\"0\",\"name\":\"我的题目\"}]}";
    }

    /**
     * Idling first lets pending adapter changes lay out. The index is the laid-out child, which
     * the tests read as the list position since their lists are short and never scrolled.
     */
    private static View item(RecyclerView list, int position) {
        AppTestSupport.idle();
        return list.getChildAt(position);
    }

    /**
     * Throws if the id is missing from the view or is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the topic of the list of topics to choose from (it goes to the first empty preference). */
    private static void choose(ChooseVolunteerActivity act, int position) {
        // Taps the text of the row, not the row itself, since the assertions show the chooser
        // reacting to that view.
        item((RecyclerView) act.findViewById(R.id.recyclerView), position).findViewById(R.id.tv_content).performClick();
        AppTestSupport.idle();
    }

    /**
     * Reads the message from the latest toast's view, taking its second child as the text. The
     * preference checks use this in place of ShadowToast's recorded text.
     */
    private static String tip() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }

    /**
     * Fails with a null pointer if no paperSubmit call was recorded.
     */
    private static JsonArray submitted(PlatformServer server) {
        return JsonParser.parseString(server.getLastCall("paperSubmit").getParam("paperContext")).getAsJsonArray();
    }

    @Test
    public void chooseThreePreferencesAndAnOwnTopic() {
        // State 2 opens the selection panel, and the batch code is shown with its label.
        ThesisActivity thesis = open(entrance(2));
        assertEquals("当前批次：2024A", text(thesis.getWindow().getDecorView(), R.id.thesis_current_patch_txt));
        // Set before the tap, because the chooser asks for its topic list as it starts.
        server.setData("paperList", "{\"paperList\":" + PAPERS + "}");
        AppTestSupport.click(thesis, R.id.start_topic_selection_btn);
        ChooseVolunteerActivity act = AppTestSupport.next(thesis, ChooseVolunteerActivity.class);
        RecyclerView chosen = (RecyclerView) act.findViewById(R.id.volrecyclerView);
        AppTestSupport.waitFor("the topics", () -> ((RecyclerView) act.findViewById(R.id.recyclerView)).getChildCount() == 4);

        // Trace: the first tap puts 题目一 in slot 1, leaving 题目二 at the head of the topic list, so
        // the second tap puts it in slot 2.
        choose(act, 0);
        choose(act, 0);
        assertEquals("题目一", text(item(chosen, 0), R.id.frist_volunteer_txt));
        assertEquals("第二志愿", text(item(chosen, 1), R.id.volunteer_content_txt));
        assertEquals("题目二", text(item(chosen, 1), R.id.frist_volunteer_txt));
        // Clearing slot 1 empties its text and returns 题目一 to the end of the topic list, which now
        // reads 题目三, 题目四, 题目一. The next tap fills slot 1 with 题目三 and the tap on row 1 puts 题目一
        // into slot 3.
        item(chosen, 0).findViewById(R.id.frist_volunteer_img).performClick();
        AppTestSupport.idle();
        assertEquals("", text(item(chosen, 0), R.id.frist_volunteer_txt));
        choose(act, 0);
        choose(act, 1);
        assertEquals("题目三", text(item(chosen, 0), R.id.frist_volunteer_txt));
        assertEquals("题目一", text(item(chosen, 2), R.id.frist_volunteer_txt));
        // With all three slots full, a further tap only raises the limit toast.
        choose(act, 0);
        assertEquals("最多选择3个志愿！", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.volunteer_write_et)).setText("我的题目");

        // A first submission goes straight back to the thesis screen, with no confirmation dialog.
        server.setData("paperSubmit", "{}");
        AppTestSupport.click(act, R.id.choose_volunteer_commit_btn);
        AppTestSupport.next(act, ThesisActivity.class);
        JsonArray sent = submitted(server);
        // Ids follow the slot order, with the own topic (id "0") last. isDefined is 2 for the
        // three chosen topics and 1 for the own topic.
        String[] ids = {"p3", "p2", "p1", "0"};
        for (int i = 0; i < 4; i++) {
            JsonObject o = sent.get(i).getAsJsonObject();
            assertEquals(ids[i], o.get("id").getAsString());
            assertEquals(i < 3 ? 2 : 1, o.get("isDefined").getAsInt());
        }
    }

    @Test
    public void submittedApplicationIsModifiedOrWithdrawn() {
        // State 3 lists the application from the entrance's paperList: p2 as the first preference,
        // and the id "0" entry under the own-topic label.
        ThesisActivity thesis = open(entrance(3));
        View v = thesis.getWindow().getDecorView();
        assertEquals(View.VISIBLE, thesis.findViewById(R.id.thesis_application_lin).getVisibility());
        assertEquals("学号：20240001", text(v, R.id.thesis_student_id_txt));
        ListView prefs = (ListView) thesis.findViewById(R.id.volunteer_list);
        assertEquals("第一志愿:题目二", text(ListRows.row(prefs, 0), R.id.thesis_volunteer_txt));
        assertEquals("自拟题目:我的题目", text(ListRows.row(prefs, 1), R.id.thesis_volunteer_txt));

        // two chosen topics that stand next to each other in the topic list: neither is left to choose
        server.setData("paperEdit", "{\"paperList\":" + PAPERS + ",\"userPaperList\":[{\"id\":\"p2\",\"name\":\"题目二\"},"
                + "{\"id\":\"p3\",\"name\":\"题目三\"},{\"id\":\"0\",\"name\":\"我的题目\"}]}");
        // Modifying fetches paperEdit. Its userPaperList fills the slots and the own-topic field,
        // and its entries are taken out of the topic list.
        AppTestSupport.click(thesis, R.id.thesis_modify_application_btn);
        ChooseVolunteerActivity act = AppTestSupport.next(thesis, ChooseVolunteerActivity.class);
        RecyclerView topics = (RecyclerView) act.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor("the topics", () -> topics.getChildCount() > 0);
        // Four topics less the chosen p2 and p3 leave 题目一 and 题目四.
        assertEquals(2, topics.getChildCount());
        assertEquals("题目一", text(item(topics, 0), R.id.tv_content));
        assertEquals("题目四", text(item(topics, 1), R.id.tv_content));
        assertEquals("我的题目", ((EditText) act.findViewById(R.id.volunteer_write_et)).getText().toString());
        RecyclerView chosen = (RecyclerView) act.findViewById(R.id.volrecyclerView);
        assertEquals("题目二", text(item(chosen, 0), R.id.frist_volunteer_txt));
        assertEquals("题目三", text(item(chosen, 1), R.id.frist_volunteer_txt));
        // Row 1 is 题目四, which goes into the empty third slot, so the submission reads p2, p3, p4
        // and then the own topic.
        choose(act, 1);
        AppTestSupport.click(act, R.id.choose_volunteer_commit_btn);
        // Committing a modification asks for confirmation first. The submit answer only has to
        // exist before the confirm button sends the call.
        Dialog confirm = ShadowDialog.getLatestDialog();
        server.setData("paperSubmit", "{}");
        confirm.findViewById(R.id.modify_sure_bt).performClick();
        AppTestSupport.next(act, ThesisActivity.class);
        JsonArray sent = submitted(server);
        assertEquals("p2", sent.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("p3", sent.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("p4", sent.get(2).getAsJsonObject().get("id").getAsString());
        assertEquals("我的题目", sent.get(3).getAsJsonObject().get("name").getAsString());

        // A new thesis screen opens over the same main activity. Withdrawing asks for
        // confirmation, and confirming sends paperDelete and opens the chooser.
        thesis = open(entrance(3));
        AppTestSupport.click(thesis, R.id.thesis_withdraw_application_bt);
        server.setData("paperDelete", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_sure_bt).performClick();
        AppTestSupport.next(thesis, ChooseVolunteerActivity.class);
        assertTrue(server.getLastCall("paperDelete") != null);
    }

    @Test
    public void missingPreferencesAreRefused() {
        ThesisActivity thesis = open(entrance(2));
        server.setData("paperList", "{\"paperList\":" + PAPERS + "}");
        AppTestSupport.click(thesis, R.id.start_topic_selection_btn);
        ChooseVolunteerActivity act = AppTestSupport.next(thesis, ChooseVolunteerActivity.class);
        AppTestSupport.waitFor("the topics", () -> ((RecyclerView) act.findViewById(R.id.recyclerView)).getChildCount() == 4);
        // With no topic chosen, the first slot is the one reported.
        AppTestSupport.click(act, R.id.choose_volunteer_commit_btn);
        assertEquals("请选择第一志愿", tip());
        choose(act, 0);
        choose(act, 0);
        // Three taps fill all slots, and clearing slot 2 leaves a gap in the middle. The check
        // still refuses because it walks the slots in order, even though slot 3 is filled.
        choose(act, 0);
        RecyclerView chosen = (RecyclerView) act.findViewById(R.id.volrecyclerView);
        item(chosen, 1).findViewById(R.id.frist_volunteer_img).performClick();
        AppTestSupport.idle();
        AppTestSupport.click(act, R.id.choose_volunteer_commit_btn);
        assertEquals("请选择第二志愿", tip());
        // Neither refusal sent a submission.
        assertNull(server.getLastCall("paperSubmit"));
    }

    @Test
    public void entranceStatesAndError() {
        // State 1 shows the head message and hides the start button.
        ThesisActivity thesis = open(entrance(1));
        assertEquals(View.VISIBLE, thesis.findViewById(R.id.thesis_title_lin).getVisibility());
        assertEquals("您不在本批次选题名单中", text(thesis.getWindow().getDecorView(), R.id.thesis_title_content_txt));
        assertEquals(View.GONE, thesis.findViewById(R.id.start_topic_selection_btn).getVisibility());
        // Finished so that the next open shows a fresh thesis screen.
        thesis.finish();

        // State 4 shows the committed panel but not the submitted application list.
        thesis = open(entrance(4));
        assertEquals(View.VISIBLE, thesis.findViewById(R.id.thesis_has_commit_rel).getVisibility());
        assertEquals(View.GONE, thesis.findViewById(R.id.thesis_application_lin).getVisibility());
        thesis.finish();

        // The server's message is shown as a toast word for word. The no-data panel then replaces
        // the default one.
        server.setError("paperEntrance", 500, "论文选题服务异常");
        thesis = open(null);
        assertEquals("论文选题服务异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, thesis.findViewById(R.id.thesis_no_data_lin).getVisibility());
        assertEquals(View.GONE, thesis.findViewById(R.id.thesis_defult_lin).getVisibility());
    }
}
