/*
 * Checks that the WeChat callback activity, launched with the get-message command extra, finishes
 * at once and starts the splash launcher. A logged-in main screen supplies the context for the
 * intent, and the activity is built directly rather than started by the app.
 */
package net.ralrivel.project.megrez.function.persionalinformation.sharesoft;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/** The WeChat callback: WeChat asks the app for a message, the app's launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @Test
    public void weChatsRequestOpensTheLauncher() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        Intent intent = new Intent(main, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_GET_MESSAGE);
        // setup takes the activity through its lifecycle to resume, so the command is handled
        // before finishing is checked.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        AppTestSupport.next(entry, SplashActivity.class);
    }
}
