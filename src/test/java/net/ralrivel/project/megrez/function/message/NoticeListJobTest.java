/*
 * Follows a student from the message tab's notice entry to the notice list and on to one notice's
 * detail. findNoticeList, noticeSign and noticeDetail are answered by the fake server. One test
 * signs an unsigned notice by tapping its sign area, then checks the sign request and the detail's
 * content. The other test checks the list's no-data view and its text.
 */
package net.ralrivel.project.megrez.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** From the message centre's latest notice to the list of notices and one of them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListJobTest {

    @Test
    public void studentOpensTheNoticeListFromTheMessageCentreAndSignsANotice() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // needSign 1 with signFlag 2 gives a row that must be signed and is not yet signed; the
        // test expects its content to be hidden.
        server.setData("findNoticeList", "[{\"id\":\"n1\",\"resId\":\"n1\",\"title\":\"关于2016级期末考试安排的通知\","
                + "\"needSign\":1,\"signFlag\":2,\"readFlag\":2,\"contentType\":1,\"content\":\"考试在下周一\",\"realName\":\"王芳\"}]");
        server.setData("noticeSign", "{}");
        server.setData("noticeDetail", "{\"id\":\"n1\",\"resId\":\"n1\",\"title\":\"关于2016级期末考试安排的通知\","
                + "\"needSign\":1,\"signFlag\":1,\"contentType\":1,\"content\":\"考试在下周一\",\"createTime\":\"2016-06-01 10:00:00\"}");
        AppTestSupport.click(main, R.id.main_tab_message);
        AppTestSupport.click(main, R.id.notice_rlay);
        NoticeListActivity list = AppTestSupport.next(main, NoticeListActivity.class);

        View row = ListRows.row(list, R.id.message_center_fragment_received_recyclerView, 0);
        // The list is requested with the logged-in account's mobile number.
        assertEquals("13800000001", server.getLastCall("findNoticeList").getParam("mobile"));
        assertEquals("关于2016级期末考试安排的通知",
                ((TextView) row.findViewById(R.id.notice_not_received_list_item_title)).getText().toString());
        assertFalse("unsigned, its content is hidden", row.findViewById(R.id.notice_not_received_list_item_content).isShown());
        // One tap on the sign area both sends noticeSign and opens the detail.
        AppTestSupport.tap(row, row.findViewById(R.id.notice_not_received_list_item_sign_state_parent));
        NoticeReceivedDetailActivity detail = AppTestSupport.next(list, NoticeReceivedDetailActivity.class);

        // The sign request carries the notice's resId, n1.
        assertEquals("n1", server.getLastCall("noticeSign").getParam("resId"));
        // The detail shows its content only after its own request answers, so the test polls the
        // text.
        AppTestSupport.waitFor("the notice's detail", () -> "考试在下周一".equals(
                ((TextView) detail.findViewById(R.id.activity_notice_received_detail_content)).getText().toString()));
    }

    @Test
    public void anEmptyListShowsTheNoDataView() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("findNoticeList", "[]");
        AppTestSupport.click(main, R.id.main_tab_message);
        AppTestSupport.click(main, R.id.notice_rlay);
        NoticeListActivity list = AppTestSupport.next(main, NoticeListActivity.class);

        // The no-data view appears after the empty answer arrives, hence the wait.
        AppTestSupport.waitFor("the no-data view",
                () -> list.findViewById(R.id.notice_no_data_llay).getVisibility() == View.VISIBLE);
        assertEquals("暂无通知", ((TextView) list.findViewById(R.id.notice_no_data)).getText().toString());
    }
}
