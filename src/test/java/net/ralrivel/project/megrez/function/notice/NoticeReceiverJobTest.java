/*
 * Checks the receiver chooser of the notice compose flow for a teacher: choosing an office and
 * colleagues, the live selected count, removing a choice on the result screen, and the codes and
 * ids sent when the notice is saved. openColleagues must run first in each test, because it fills
 * the shared server and compose fields that sendText and the assertions use. Choices travel back
 * from the result screen to the chooser and then to the compose screen through
 * NoticeSteps.returnResult before the notice is sent.
 */
package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;
import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverResultActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeSettingAttachmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** Choose a notice's receivers among colleagues, check the choice, confirm it and send to it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverJobTest {

    /**
     * Set by openColleagues; null until it has run.
     */
    private PlatformServer server;
    /**
     * The compose screen that the chooser returns to and that sendText sends from.
     */
    private NoticeReleaseActivity compose;

    /** Logs in as a teacher, starts a notice and opens its receiver chooser on the colleagues' tab. */
    private NoticeChooseReceiverActivity openColleagues() {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        server = AppTestSupport.server;
        // An empty notice list and an empty team list keep the test to the colleague data only.
        server.setData("findNoticeList", "[]");
        server.setData("findMyTeams", "{\"teamList\":[]}");
        // One office with a userCount of 5 and one separate colleague, so the selected counts
        // below add up to 6.
        server.setData("findReceiverForSendNotice", "{\"orgaList\":[{\"id\":\"o1\",\"code\":\"0101010101\",\"name\":\"教务处\","
                + "\"userCount\":5}],\"userList\":[{\"userId\":\"u9\",\"realName\":\"陈老师\"}]}");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        AppTestSupport.click(notices, R.id.base_header_right_image_btn);
        compose = AppTestSupport.next(notices, NoticeReleaseActivity.class);
        AppTestSupport.click(compose, R.id.activity_release_notice_receiver_names_txt);
        NoticeChooseReceiverActivity chooser = AppTestSupport.next(compose, NoticeChooseReceiverActivity.class);
        // Tab 2 is the colleagues tab holding the office and member lists.
        NoticeSteps.touchTab(chooser, 2);
        return chooser;
    }

    /** Writes the notice's text and sends it to the chosen receivers. */
    private void sendText() throws Exception {
        // Chooses text content before typing, since the content field is filled only after that
        // choice.
        AppTestSupport.click(compose, R.id.activity_release_notice_text_type_rlay);
        ((EditText) compose.findViewById(R.id.activity_release_notice_content_edt)).setText("下周一例会");
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
        // The save answer is stubbed just before sending so every test gets a successful save.
        server.setData("saveNotice", "{}");
        NoticeSteps.send(setting);
    }

    @Test
    public void teacherChoosesAnOfficeAndAColleagueThenDropsTheColleague() throws Exception {
        NoticeChooseReceiverActivity chooser = openColleagues();
        ListRows.row(chooser, R.id.notice_choose_receiver_org_orgs_rv, 0)
                .findViewById(R.id.notice_choose_receiver_detail_org_list_item_container).performClick();
        ListRows.row(chooser, R.id.notice_choose_receiver_org_members_rv, 0)
                .findViewById(R.id.notice_choose_receiver_detail_member_list_item_container).performClick();
        AppTestSupport.idle();
        TextView selected = (TextView) chooser.findViewById(R.id.activity_notice_choose_receiver_selected_num_btn);
        // 5 users counted for the office plus 1 colleague gives 6.
        assertEquals("已选择6人", selected.getText().toString());
        assertEquals("3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70",
                server.getLastCall("findReceiverForSendNotice").getParam("userId"));

        AppTestSupport.click(chooser, R.id.activity_notice_choose_receiver_selected_num_btn);
        NoticeChooseReceiverResultActivity result = AppTestSupport.next(chooser, NoticeChooseReceiverResultActivity.class);
        ListRows.row(result, R.id.activity_notice_choose_receiver_result_user_RecyclerView, 0)
                .findViewById(R.id.notice_choose_receiver_result_user_list_item_delete_llay).performClick();
        AppTestSupport.idle();
        // Removing the colleague, row 0 of the result's user list, leaves the office's 5.
        assertEquals("已选择5人", ((TextView) result.findViewById(R.id.base_header_title)).getText().toString());
        AppTestSupport.click(result, R.id.activity_notice_choose_receiver_result_sure_btn);
        // The result screen's answer is handed to the chooser first, then the chooser's to the
        // compose screen; the reverse order would lose the edited choice.
        NoticeSteps.returnResult(chooser, result);
        NoticeSteps.returnResult(compose, chooser);

        // With the colleague removed, only the office's name is shown as the receiver.
        assertEquals("教务处",
                ((TextView) compose.findViewById(R.id.activity_release_notice_receiver_names_txt)).getText().toString());

        // the chosen office is what the notice is sent to
        sendText();
        // Offices are sent by their code and users by id, each as a JSON array; the user array is
        // empty here.
        assertEquals("[\"0101010101\"]", server.getLastCall("saveNotice").getParam("receiveOrgaCodes"));
        assertEquals("[]", server.getLastCall("saveNotice").getParam("receiveUserIds"));
    }

    @Test
    public void aColleagueFoundBySearchIsSentTheNotice() throws Exception {
        NoticeChooseReceiverActivity chooser = openColleagues();
        // Two teachers are returned for the search; row 1 is the second of them.
        server.setData("findAllTeacherUnderOrg", "[{\"userId\":\"u7\",\"realName\":\"李老师\"},{\"userId\":\"u8\",\"realName\":\"王老师\"}]");
        EditText search = (EditText) chooser.findViewById(R.id.notice_choose_receiver_org_search_et);
        search.setText("老师");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.waitFor("the colleagues found", () -> server.getCalls("findAllTeacherUnderOrg").size() > 0);
        AppTestSupport.idle();
        ListRows.row(chooser, R.id.notice_choose_receiver_org_users_rv, 1)
                .findViewById(R.id.notice_choose_receiver_detail_member_list_item_container).performClick();
        AppTestSupport.idle();
        // Choosing a user found by search counts 1, separate from any office.
        assertEquals("已选择1人", ((TextView) chooser.findViewById(R.id.activity_notice_choose_receiver_selected_num_btn)).getText().toString());
        AppTestSupport.click(chooser, R.id.activity_notice_choose_receiver_sure_btn);
        // The chooser's own confirm button returns straight to the compose screen, without the
        // result screen.
        NoticeSteps.returnResult(compose, chooser);

        sendText();
        // Only the chosen search result's id is sent.
        assertEquals("[\"u8\"]", server.getLastCall("saveNotice").getParam("receiveUserIds"));
    }
}
