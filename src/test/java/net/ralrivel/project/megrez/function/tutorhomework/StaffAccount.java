package net.ralrivel.project.megrez.function.tutorhomework;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

/** Logs in a tutor (staff) account from the app's start and opens the items of its home menu. */
public final class StaffAccount {

    private StaffAccount() {
    }

    /** From the launcher, logs in the sample account answered by the server as a tutor. */
    public static MainTabActivity loginAsTutor() {
        return loginAs(RoleTypeEnum.TutorTeacher);
    }

    /** From the launcher, logs in the sample account answered by the server as a staff member in this role. */
    public static MainTabActivity loginAs(RoleTypeEnum role) {
        LoginActivity login = AppTestSupport.startToLogin();
        AppTestSupport.server.setData("login", "{\"userId\":\"t-001\",\"username\":\"tutor01\",\"loginUsername\":\"tutor01\","
                + "\"realName\":\"王老师\",\"roleCode\":" + role.getValue() + ",\"currentRoleCode\":" + role.getValue()
                + ",\"orgaName\":\"济南学习中心\",\"state\":1,\"checkedLogin\":1,\"appVersionCode\":1,\"forceUpdate\":0,\"appPackageUrl\":\"\"}");
        AppTestSupport.login(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        return AppTestSupport.next(login, MainTabActivity.class);
    }

    /** Clicks this item of the home menu and answers the screen it starts. */
    public static <T extends Activity> T openMenu(MainTabActivity main, HomeMenuEnum item, Class<T> type) {
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i) == item) {
                position = i;
            }
        }
        assertTrue(item + " not in the home menu", position >= 0);
        View row = menu.getAdapter().getView(position, null, menu);
        row.findViewById(R.id.home_menu_list_item_container).performClick();
        return AppTestSupport.next(main, type);
    }

    /** Clicks the view with this id in the row the list's adapter makes for this position. */
    public static void clickInRow(AdapterView<?> list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        AppTestSupport.idle();
    }
}
