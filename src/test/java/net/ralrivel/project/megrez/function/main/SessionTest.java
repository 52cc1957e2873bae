package net.ralrivel.project.megrez.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/** The next start with a saved login goes straight to the main screen and logs in again in the background;
 *  when that login has expired, the app says so and goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The login from startAndLogin is still saved, so a new splash goes on to the main tab without
     * the login screen.
     */
    private static MainTabActivity startAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppTestSupport.next(splash, MainTabActivity.class);
    }

    @Test
    public void savedLoginIsRenewedAtStartAndAnExpiredOneLeadsBackToLogin() {
        AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // Cleared so that the login call checked below is the one from the restart, not the first
        // login.
        server.clearCalls();
        startAgain();
        // The main screen is up before the background login ends, so the wait is on the current
        // user's checked-login value, not on the screen.
        AppTestSupport.waitFor("the login in the background",
                () -> LoginUserManager.getInstance().getCurrentUser().getCheckedLogin() == 3);
        PlatformServer.Call call = server.getLastCall("login");
        assertEquals(AppTestSupport.USERNAME, call.getParam("loginUsername"));
        assertEquals(AppTestSupport.PASSWORD, call.getParam("password"));
        // The background login asks the server to check the device.
        assertEquals("1", call.getParam("needCheckDevice"));

        // the password was changed elsewhere: the server no longer accepts the saved login
        server.setError("login", 1014, "登录已失效");
        // Reset so that the latest dialog is one raised by this start.
        ShadowDialog.reset();
        MainTabActivity main = startAgain();
        AppTestSupport.waitFor("the login-expired dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码已修改或已在其他设备登录！", shadowOf(dialog).getMessage().toString());
        // Confirming logs the user out and restarts the app at the splash, which then goes to the
        // login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertNull(LoginUserManager.getInstance().getCurrentUser());
        SplashActivity splash = AppTestSupport.next(main, SplashActivity.class);
        AppTestSupport.next(splash, LoginActivity.class);
    }
}
