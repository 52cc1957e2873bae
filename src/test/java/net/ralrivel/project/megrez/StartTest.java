package net.ralrivel.project.megrez;

import static net.ralrivel.project.megrez.AppTestSupport.PASSWORD;
import static net.ralrivel.project.megrez.AppTestSupport.USERNAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;

import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** The app's start: launcher, login screen, the sample account, the main screen with the tenant's home menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void sampleAccountLogsInToTheMainScreenWithItsHomeMenu() {
        LoginActivity login = AppTestSupport.startToLogin();
        AppTestSupport.login(login, USERNAME, PASSWORD);
        MainTabActivity main = AppTestSupport.next(login, MainTabActivity.class);

        PlatformServer.Call call = AppTestSupport.server.getLastCall("login");
        assertEquals(USERNAME, call.getParam("loginUsername"));
        assertEquals(PASSWORD, call.getParam("password"));
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        assertEquals(HomeMenuEnum.StudyCourse.getLabel(), ((HomeMenuEnum) menu.getAdapter().getItem(0)).getLabel());
        assertEquals(13, menu.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        LoginActivity login = AppTestSupport.startToLogin();
        AppTestSupport.server.setError("login", 1001, "用户名或密码错误");
        AppTestSupport.login(login, USERNAME, "wrong");
        AppTestSupport.waitFor("the login answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
