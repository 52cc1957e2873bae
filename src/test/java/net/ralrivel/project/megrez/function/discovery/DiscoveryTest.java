/*
 * Checks the discovery tab: its link list loaded from the test server, a link opening in the
 * browser, and which entry each role sees. openDiscovery taps the tab, waits until the list view
 * exists and has an adapter, and then returns it. The default login shows the exam entry and hides
 * the file library, while a school teacher sees the reverse and reaches DatumbaseActivity.
 */
package net.ralrivel.project.megrez.function.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.datumbase.DatumbaseActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discovery page's server links, and its entries by role. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /** Taps the discovery tab. */
    public static void openDiscoveryTab(MainTabActivity main) {
        AppTestSupport.tap(main, R.id.main_tab_discovery);
    }

    private static ListView openDiscovery(MainTabActivity main) {
        openDiscoveryTab(main);
        // The view and its adapter are both checked, so the cast and getAdapter never run on a
        // view that is not there yet.
        AppTestSupport.waitFor("the links", () -> main.findViewById(R.id.link_listview) != null
                && ((ListView) main.findViewById(R.id.link_listview)).getAdapter() != null);
        return (ListView) main.findViewById(R.id.link_listview);
    }

    @Test
    public void serverLinkOpensInTheBrowser() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        ListView links = openDiscovery(main);
        // The link-list request must be sent with type 1.
        assertEquals("1", AppTestSupport.server.getLastCall("discoveryList").getParam("type"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_discovery_exam_rlay).getVisibility());
        // For the default login the exam entry shows and the file library entry is hidden; the
        // teacher test checks the opposite case.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_discovery_database_rlay).getVisibility());

        ListRows.clickInRow(links, 0, R.id.link_open_button);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL is the server's base URL joined with the link's path, for example
        // getBaseUrl() + "/discovery/library.html".
        assertEquals(AppTestSupport.server.getBaseUrl() + "/discovery/library.html", browser.getDataString());
    }

    @Test
    public void teacherOpensTheFileLibraryInsteadOfExams() {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.SchoolTeacher);
        openDiscovery(main);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_discovery_exam_rlay).getVisibility());
        AppTestSupport.tap(main, R.id.fragment_discovery_database_rlay);
        // The test relies on next finding a started DatumbaseActivity after the tap on the file
        // library entry.
        AppTestSupport.next(main, DatumbaseActivity.class);
    }
}
