/*
 * Robolectric tests of the contacts tab: searching a person and opening their page and a chat, the
 * search's no-data and error views, study groups seen by a student, a teacher's organisation tree,
 * and syncing the phone's contacts. Each test logs in through AppTestSupport, stubs PlatformServer
 * answers by call name, drives the screens and checks both the views and the parameters the app
 * sent. The TEACHER JSON feeds several stubs, so its username and nick are what the chat id,
 * extras and names are checked against. PhoneContacts stands in for the phone's contacts store and
 * must be registered before the app reads it.
 */
package net.ralrivel.project.megrez.function.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Contacts: search a person, the person's page, study groups, the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Reused as search hit, user info, team manager and organisation member; its nick, not its
     * realName, is the name the screens are expected to show.
     */
    private static final String TEACHER = "{\"userId\":\"u2\",\"username\":\"teacher01\",\"realName\":\"王芳\",\"nick\":\"王老师\",\"state\":1}";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From the contacts tab, searches the keyword. */
    private static SearchActivity search(MainTabActivity main, String keyword) {
        // Only the keyword is set, no search button is pressed: callers then wait for results, so
        // the search runs off the text change.
        AppTestSupport.click(main, R.id.main_tab_contact);
        AppTestSupport.click(main, R.id.layout_search_rel);
        SearchActivity search = AppTestSupport.next(main, SearchActivity.class);
        ((TextView) search.findViewById(R.id.et_content)).setText(keyword);
        return search;
    }

    @Test
    public void searchedPersonsPageStartsAChatWithThem() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("SEARCH_USER", "{\"userList\":[" + TEACHER + "]}");
        AppTestSupport.server.setData("findUserInfo", TEACHER);
        AppTestSupport.server.setData("findUserDetail", "{\"userInfo\":" + TEACHER + ",\"teamList\":[]}");
        SearchActivity search = search(main, "王");
        ListView results = (ListView) search.findViewById(R.id.lv_result);
        AppTestSupport.waitFor("the search result", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("王", AppTestSupport.server.getLastCall("SEARCH_USER").getParam("keyWord"));
        // getView with a null convert view builds the row straight from the adapter, no layout
        // pass needed.
        assertEquals("王老师", text(results.getAdapter().getView(0, null, results), R.id.tv_name));

        results.performItemClick(null, 0, 0);
        ActivityContactDetail person = AppTestSupport.next(search, ActivityContactDetail.class);
        // findUserDetail answers after findUserInfo, so one findUserDetail call means both loads
        // have come back.
        AppTestSupport.waitFor("the person", () -> AppTestSupport.server.getCalls("findUserDetail").size() == 1);
        assertEquals("teacher01", AppTestSupport.server.getLastCall("findUserInfo").getParam("username"));
        assertEquals("王老师", text(person.getWindow().getDecorView(), R.id.tv_name));

        AppTestSupport.tap(person, R.id.tv_send_message);
        ChatActivity chat = AppTestSupport.next(person, ChatActivity.class);
        // The chat is keyed by the person's username, not their userId.
        assertEquals("teacher01", chat.getChatId());
    }

    @Test
    public void searchShowsNoDataForNoOneAndTheServersMessageOnError() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("SEARCH_USER", "{\"userList\":[]}");
        SearchActivity search = search(main, "无此人");
        AppTestSupport.waitFor("no data", () -> search.findViewById(R.id.layout_no_search_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.layout_result).getVisibility());

        // Code 1 makes the call fail; setting new text runs the search again and the server's
        // message is shown as a toast.
        AppTestSupport.server.setError("SEARCH_USER", 1, "搜索服务不可用");
        ((TextView) search.findViewById(R.id.et_content)).setText("王");
        AppTestSupport.waitFor("the error", () -> "搜索服务不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentSeesStudyGroupMembersAsOutsiderAndTheGroupChatAsMember() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // Two teams, t1 on group g200 and t2 on g201; a tap on a row picks its team by position.
        AppTestSupport.server.setData("findMyTeams", "{\"teamList\":["
                + "{\"id\":\"t1\",\"name\":\"英语学习组\",\"memberCount\":2,\"groupId\":\"g200\",\"openState\":1},"
                + "{\"id\":\"t2\",\"name\":\"数学学习组\",\"memberCount\":2,\"groupId\":\"g201\",\"openState\":1}]}");
        AppTestSupport.server.setData("findTeamUsers", "{\"managerList\":[" + TEACHER + "],"
                + "\"studentList\":[{\"userId\":\"u3\",\"username\":\"student02\",\"realName\":\"张华\",\"state\":1},"
                + "{\"userId\":\"u4\",\"username\":\"student03\",\"realName\":\"朱·丽\",\"state\":1}]}");
        // The chat group registry decides what a tap does: the test expects g200, whose members do
        // not include student01, to open the member list, and g201, which does, to open the group
        // chat.
        EMClient.getInstance().groupManager().putGroup(new EMGroup("g200", "英语学习组", Arrays.asList("teacher01")));
        EMClient.getInstance().groupManager().putGroup(new EMGroup("g201", "数学学习组", Arrays.asList("student01")));
        AppTestSupport.click(main, R.id.main_tab_contact);
        // 学生不显示机构和部门入口
        assertEquals(View.GONE, main.findViewById(R.id.layout_org).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_department).getVisibility());
        AppTestSupport.click(main, R.id.layout_study_group);
        ActivityStudyGroup groups = AppTestSupport.next(main, ActivityStudyGroup.class);
        ListView list = (ListView) groups.findViewById(R.id.lv_study_group);
        AppTestSupport.waitFor("the study groups", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        ActivityGroupDetail detail = AppTestSupport.next(groups, ActivityGroupDetail.class);
        ListView members = (ListView) detail.findViewById(R.id.lv_study_group_detail_listView);
        // 3 rows are the one manager followed by the two students, so the manager is row 0 and the
        // first student row 1.
        AppTestSupport.waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertEquals("t1", AppTestSupport.server.getLastCall("findTeamUsers").getParam("teamId"));
        assertEquals("王老师", text(members.getAdapter().getView(0, null, members), R.id.tv_teacher_name));
        assertEquals("张华", text(members.getAdapter().getView(1, null, members), R.id.tv_member_name));
        // the search by pinyin goes past a name with a middle dot, which has no pinyin
        ((EditText) detail.findViewById(R.id.study_group_member_fragment_received_txt)).setText("w");
        // Lets the filter run on the main looper before the count is read.
        AppTestSupport.idle();
        // Only the manager's nick has a pinyin starting with w; the middle-dot name is passed over
        // without breaking the filter.
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("王老师", text(members.getAdapter().getView(0, null, members), R.id.tv_teacher_name));

        // Position 1 is t2, on g201, where the student is a member, so a chat opens instead of the
        // member list.
        list.performItemClick(null, 1, 1);
        ChatActivity chat = AppTestSupport.next(groups, ChatActivity.class);
        assertEquals("g201", chat.getChatId());
    }

    @Test
    public void teacherOpensTheOrganisationOfTheirOwnUnit() throws Exception {
        // Stops at the login screen so the login answer can be changed before logging in.
        LoginActivity login = AppTestSupport.startToLogin();
        String account = new String(Files.readAllBytes(Paths.get("stubs/platform/server/data/login.json")), StandardCharsets.UTF_8);
        // Replaces the default roleCode 4 of the stub login file with 8 for the teacher role; the
        // match is on the exact text with one space, so a differently formatted file would leave
        // the role unchanged.
        AppTestSupport.server.setData("login", account.replace("\"roleCode\": 4", "\"roleCode\": 8"));
        AppTestSupport.server.setData("findNextLevelOrganizationAndUsers", "{\"orgaList\":[{\"id\":\"o1\",\"name\":\"计算机学院\","
                + "\"code\":\"0101\",\"userCount\":3,\"leaf\":0}],\"userList\":[" + TEACHER + "]}");
        AppTestSupport.login(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainTabActivity teacher = AppTestSupport.next(login, MainTabActivity.class);
        AppTestSupport.click(teacher, R.id.main_tab_contact);
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.layout_org).getVisibility());

        AppTestSupport.click(teacher, R.id.layout_my_dept);
        ActivityTeamDetail tree = AppTestSupport.next(teacher, ActivityTeamDetail.class);
        AppTestSupport.waitFor("the organisation", () -> tree.findViewById(R.id.rv_parent) != null);
        PlatformServer.Call call = AppTestSupport.server.getLastCall("findNextLevelOrganizationAndUsers");
        // The code sent comes from the logged-in teacher's own unit, not from the child code 0101
        // in the stubbed answer.
        assertEquals("01010101", call.getParam("code"));
        // One organisation and one user in the stub give one row in each list.
        assertEquals(1, ((RecyclerView) tree.findViewById(R.id.rv_parent)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tree.findViewById(R.id.rv_members)).getAdapter().getItemCount());
    }

    /** The phone's contacts: two phone numbers, each asked for by its column names. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Values in the order of COLUMNS; the first number holds spaces, yet the server is
         * expected to be asked for it without them.
         */
        private static final Object[][] ROWS = {
                {"李雷", "LI LEI", "138 0000 0001", 0L, 1L},
                {"王芳", "WANG FANG", "13800000002", 0L, 2L}};
        private static final String[] COLUMNS = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key",
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has only the columns asked for, in the order asked.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                MatrixCursor.RowBuilder values = cursor.newRow();
                for (String column : projection) {
                    // A column outside COLUMNS gives index -1 and throws, so the app's query must
                    // ask only for these five names.
                    values.add(row[Arrays.asList(COLUMNS).indexOf(column)]);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert, delete and update change nothing and report no row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsAreSyncedAndListedWithTheirState() {
        // Registered under the contacts authority before login, so the app's phone-contact queries
        // reach this provider.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        MainTabActivity main = AppTestSupport.startAndLogin();
        // Both numbers have status 2; sameGroup 0 or 1 decides what tapping each row does.
        AppTestSupport.server.setData("mobileContactState", "["
                + "{\"phoneNumber\":\"13800000001\",\"status\":2,\"sameGroup\":0},"
                + "{\"phoneNumber\":\"13800000002\",\"status\":2,\"sameGroup\":1,\"userId\":\"u2\",\"username\":\"teacher01\"}]");
        AppTestSupport.click(main, R.id.main_tab_contact);
        // Before any sync the tab's sync button shows the not-synced label.
        assertEquals("未同步", text(main.getWindow().getDecorView(), R.id.btn_sync_contact));
        AppTestSupport.click(main, R.id.layout_contact);
        ContactActivity contacts = AppTestSupport.next(main, ContactActivity.class);
        AppTestSupport.click(contacts, R.id.btn_sync_contact_start);
        assertEquals("立即同步", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_button1));
        // Confirming the dialog starts the read of phone contacts and the mobileContactState call.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();

        ListView list = (ListView) contacts.findViewById(R.id.lv_contacts);
        AppTestSupport.waitFor("two phone contacts", () -> list.getAdapter().getCount() == 2);
        String asked = AppTestSupport.server.getLastCall("mobileContactState").getParam("mobileIds");
        // Both numbers must be sent with no spaces, each quoted.
        assertTrue(asked, asked.contains("\"13800000001\"") && asked.contains("\"13800000002\""));
        assertEquals("李雷", text(list.getAdapter().getView(0, null, list), R.id.contact_sort_name));
        assertEquals("13800000002", text(list.getAdapter().getView(1, null, list), R.id.contact_sort_phone));
        // 同组的联系人打开其主页，其他的给出拨号和短信
        list.performItemClick(null, 1, 1);
        Intent person = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ActivityContactDetail.class.getName(), person.getComponent().getClassName());
        assertEquals("teacher01", person.getStringExtra("username"));
        list.performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_operator_dial));

        AppTestSupport.click(main, R.id.main_tab_contact);
        // After a sync the tab's sync label is empty.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.btn_sync_contact));
    }
}
