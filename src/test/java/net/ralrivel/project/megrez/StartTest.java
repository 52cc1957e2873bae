/*
 * Drives the app from launch through login against the local PlatformServer, using the
 * AppTestSupport helpers. One test checks the login parameters and the home menu the main screen
 * shows. The other makes the server fail the login and checks that its message is shown without
 * leaving the screen.
 */
package net.ralrivel.project.megrez;

import static net.ralrivel.project.megrez.AppTestSupport.PASSWORD;
import static net.ralrivel.project.megrez.AppTestSupport.USERNAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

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
        // Each test starts from a reset server and no current user, so the two tests do not depend
        // on their order.
        LoginActivity login = AppTestSupport.startToLogin();
        AppTestSupport.login(login, USERNAME, PASSWORD);
        MainTabActivity main = AppTestSupport.next(login, MainTabActivity.class);

        // The server records each call with its parameters; this reads the latest call to the
        // login endpoint.
        PlatformServer.Call call = AppTestSupport.server.getLastCall("login");
        assertEquals(USERNAME, call.getParam("loginUsername"));
        assertEquals(PASSWORD, call.getParam("password"));
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        assertEquals(HomeMenuEnum.StudyCourse.getLabel(), ((HomeMenuEnum) menu.getAdapter().getItem(0)).getLabel());
        // The adapter count covers every menu item, while the loop below sees only the laid-out
        // children.
        assertEquals(13, menu.getAdapter().getCount());
        // each shown menu item has an icon of its own colour
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Index 1 of the compound drawables is the top one, the icon above the label.
            Drawable icon = ((TextView) menu.getChildAt(i).findViewById(R.id.home_menu_list_item_name)).getCompoundDrawables()[1];
            // A width above 1 px rules out an empty placeholder drawable.
            assertTrue("icon " + i + " is " + icon.getIntrinsicWidth() + " px wide", icon.getIntrinsicWidth() > 1);
            colours.add(((GradientDrawable) icon).getColor().getDefaultColor());
        }
        // The set drops repeats, so equal sizes mean no two shown icons share a colour.
        assertEquals(menu.getChildCount(), colours.size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        LoginActivity login = AppTestSupport.startToLogin();
        // The error is set before the button is pressed, so this login call gets code 1001 with
        // this message.
        AppTestSupport.server.setError("login", 1001, "用户名或密码错误");
        AppTestSupport.login(login, USERNAME, "wrong");
        AppTestSupport.waitFor("the login answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Nothing left to start shows that the login screen did not move on.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
