package net.ralrivel.project.megrez.function.tutorhomework;


import android.widget.AdapterView;

import net.ralrivel.project.megrez.AppTestSupport;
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

    /** Clicks the view with this id in the row the list's adapter makes for this position. */
    public static void clickInRow(AdapterView<?> list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        AppTestSupport.idle();
    }
}
