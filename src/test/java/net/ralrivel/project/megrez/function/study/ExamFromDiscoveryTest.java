/*
 * Checks the English and computer mock-test lists reached from the discovery tab's exam entry.
 * Each list is requested with its own fixed activity type id, and a chosen test opens as a paper.
 * The first test follows the whole path: exam screen, arrangement list, request parameters, list
 * rows, then the paper's first question. It reuses PaperTest.PAPER as the paper's answer. The
 * second test switches to the computer tab by its visible text and checks only the list request,
 * without setting an answer for it.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.discovery.DiscoveryTest;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The discovery page's exams: the English mock tests' list, one of them opened as an assessment paper. */
@RunWith(RobolectricTestRunner.class)
public class ExamFromDiscoveryTest {

    /** From the discovery tab, taps the exam entry and answers the exam screen. */
    private static ExamActivity openExams(MainTabActivity main) {
        // The exam entry lives on the discovery tab, so that tab has to be open before the tap.
        DiscoveryTest.openDiscoveryTab(main);
        AppTestSupport.tap(main, R.id.fragment_discovery_exam_rlay);
        return AppTestSupport.next(main, ExamActivity.class);
    }

    @Test
    public void mockTestFromTheListOpensItsPaper() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("examList", "{\"total\":2,\"arrangements\":[{\"id\":\"arr-1\",\"name\":\"英语模拟一\"},"
                + "{\"id\":\"arr-2\",\"name\":\"英语模拟二\"}]}");
        // PaperTest.PAPER's first question has the stem "1+1=?", which the last assertion expects.
        server.setData("examPaper", PaperTest.PAPER);
        ExamActivity exams = openExams(main);
        AppTestSupport.tap(exams, R.id.simulation_test_lin);
        ExamArrangeActivity arrange = AppTestSupport.next(exams, ExamArrangeActivity.class);
        StudentApp.waitForCall("examList");
        PlatformServer.Call call = server.getLastCall("examList");
        // The English mock list is requested with this fixed activity type id. Its
        // resourcePackageId is expected to equal the user's id rather than a package of its own.
        assertEquals("250a958c-0b68-495a-8440-53178622b61f", call.getParam("activityTypeId"));
        assertEquals(call.getParam("userId"), call.getParam("resourcePackageId"));

        final ListView list = (ListView) arrange.findViewById(android.R.id.list);
        AppTestSupport.waitFor("the mock tests", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("英语模拟二", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Position 1 and id 1 select the second arrangement, arr-2.
        list.performItemClick(row, 1, 1);
        WorkDoActivity work = AppTestSupport.next(arrange, WorkDoActivity.class);
        StudentApp.waitForCall("examPaper");
        // The chosen arrangement's id travels as the paper request's resourceId.
        assertEquals("arr-2", server.getLastCall("examPaper").getParam("resourceId"));
        AppTestSupport.waitFor("the first question", () -> work.findViewById(R.id.work_do_choice_question) != null);
        assertEquals("1+1=?", ((TextView) work.findViewById(R.id.work_do_choice_question)).getText().toString());
    }

    @Test
    public void computerTabsMockTestsAreTheComputerOnes() {
        ExamActivity exams = openExams(AppTestSupport.startAndLogin());
        View screen = exams.getWindow().getDecorView();
        ArrayList<View> tab = new ArrayList<>();
        // The computer tab is found by its label text. The first match is tapped, so the label
        // must be unique on screen.
        screen.findViewsWithText(tab, "计算机应用基础", View.FIND_VIEWS_WITH_TEXT);
        AppTestSupport.tap(screen, tab.get(0));
        AppTestSupport.tap(exams, R.id.computer_simulation_test_lin);
        AppTestSupport.next(exams, ExamArrangeActivity.class);
        StudentApp.waitForCall("examList");
        // This activity type id differs from the English one; it is the only thing that tells the
        // two lists apart in the request.
        assertEquals("d5a6b154-966d-11e6-bef2-0050568a34f3", AppTestSupport.server.getLastCall("examList").getParam("activityTypeId"));
    }
}
