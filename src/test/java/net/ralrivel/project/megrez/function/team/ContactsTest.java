package net.ralrivel.project.megrez.function.team;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Job 10, contacts: search a person, the person's page, study groups, the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String TEACHER = "{\"userId\":\"u2\",\"username\":\"teacher01\",\"realName\":\"王芳\",\"nick\":\"王老师\",\"state\":1}";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From the contacts tab, searches the keyword. */
    private static SearchActivity search(MainTabActivity main, String keyword) {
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
        assertEquals("王老师", text(results.getAdapter().getView(0, null, results), R.id.tv_name));

        results.performItemClick(null, 0, 0);
        ActivityContactDetail person = AppTestSupport.next(search, ActivityContactDetail.class);
        AppTestSupport.waitFor("the person", () -> AppTestSupport.server.getCalls("findUserDetail").size() == 1);
        assertEquals("teacher01", AppTestSupport.server.getLastCall("findUserInfo").getParam("username"));
        assertEquals("王老师", text(person.getWindow().getDecorView(), R.id.tv_name));

        AppTestSupport.click(person, R.id.tv_send_message);
        ChatActivity chat = AppTestSupport.next(person, ChatActivity.class);
        assertEquals("teacher01", chat.getChatId());
    }

    @Test
    public void searchShowsNoDataForNoOneAndTheServersMessageOnError() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("SEARCH_USER", "{\"userList\":[]}");
        SearchActivity search = search(main, "无此人");
        AppTestSupport.waitFor("no data", () -> search.findViewById(R.id.layout_no_search_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.layout_result).getVisibility());

        AppTestSupport.server.setError("SEARCH_USER", 1, "搜索服务不可用");
        ((TextView) search.findViewById(R.id.et_content)).setText("王");
        AppTestSupport.waitFor("the error", () -> "搜索服务不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentSeesStudyGroupMembersAsOutsiderAndTheGroupChatAsMember() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        AppTestSupport.server.setData("findMyTeams", "{\"teamList\":["
                + "{\"id\":\"t1\",\"name\":\"英语学习组\",\"memberCount\":2,\"groupId\":\"g200\",\"openState\":1},"
                + "{\"id\":\"t2\",\"name\":\"数学学习组\",\"memberCount\":2,\"groupId\":\"g201\",\"openState\":1}]}");
        AppTestSupport.server.setData("findTeamUsers", "{\"managerList\":[" + TEACHER + "],"
                + "\"studentList\":[{\"userId\":\"u3\",\"username\":\"student02\",\"realName\":\"张华\",\"state\":1}]}");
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
        AppTestSupport.waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        assertEquals("t1", AppTestSupport.server.getLastCall("findTeamUsers").getParam("teamId"));
        assertEquals("王老师", text(members.getAdapter().getView(0, null, members), R.id.tv_teacher_name));
        assertEquals("张华", text(members.getAdapter().getView(1, null, members), R.id.tv_member_name));

        list.performItemClick(null, 1, 1);
        ChatActivity chat = AppTestSupport.next(groups, ChatActivity.class);
        assertEquals("g201", chat.getChatId());
    }

    @Test
    public void teacherOpensTheOrganisationOfTheirOwnUnit() throws Exception {
        LoginActivity login = AppTestSupport.startToLogin();
        String account = new String(Files.readAllBytes(Paths.get("stubs/platform/server/data/login.json")), StandardCharsets.UTF_8);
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
        assertEquals("01010101", call.getParam("code"));
        assertEquals(1, ((RecyclerView) tree.findViewById(R.id.rv_parent)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) tree.findViewById(R.id.rv_members)).getAdapter().getItemCount());
    }
}
