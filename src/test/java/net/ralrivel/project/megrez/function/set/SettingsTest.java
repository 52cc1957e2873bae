/*
 * Covers the settings screen reached from the slide menu: the help list, the about screen's
 * version check and logging out, plus a chat message received after logging in again. openHelp and
 * checkVersion each reset toasts, click, and wait for whichever outcome comes first, so callers
 * assert on the state that arrived. Both start from the same settings screen, so one test can open
 * help or check the version more than once.
 */
package net.ralrivel.project.megrez.function.set;

import static net.ralrivel.project.megrez.AppTestSupport.click;
import static net.ralrivel.project.megrez.AppTestSupport.next;
import static net.ralrivel.project.megrez.AppTestSupport.server;
import static net.ralrivel.project.megrez.AppTestSupport.startAndLogin;
import static net.ralrivel.project.megrez.AppTestSupport.tap;
import static net.ralrivel.project.megrez.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Collections;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.educational.StudyInfoTest;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.LoginUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the slide menu — help, about / new version, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings row is in main's slide menu, so it is tapped on main.
     */
    private static SettingActivity openSettings() {
        MainTabActivity main = startAndLogin();
        StudyInfoTest.openSlideMenu(main);
        tap(main, R.id.main_left_fragment_setting_llay);
        return next(main, SettingActivity.class);
    }

    private static SettingHelpActivity openHelp(SettingActivity setting) {
        // Reset first so the wait cannot end on an older toast, such as one from an earlier
        // openHelp.
        ShadowToast.reset();
        click(setting, R.id.setting_help_txt);
        final SettingHelpActivity help = next(setting, SettingHelpActivity.class);
        // Any of three ends the wait: a toast for an error, an adapter set on the list for tips,
        // or the visible no-data view for an empty list.
        waitFor("the help answer", () -> ShadowToast.getLatestToast() != null
                || ((RecyclerView) help.findViewById(R.id.set_help_RecyclerView)).getAdapter() != null
                || help.findViewById(R.id.set_help_nodata).getVisibility() == View.VISIBLE);
        return help;
    }

    /**
     * Each call opens a fresh about screen from settings and stubs findNewAppVersion before
     * clicking, so two calls in one test see their own answers. It returns the latest dialog,
     * which callers check for being a VersionUpdateDialog.
     */
    private static Dialog checkVersion(SettingActivity setting, String versionJson) {
        click(setting, R.id.setting_about_hongxin_txt);
        SettingAboutStudyUp about = next(setting, SettingAboutStudyUp.class);
        server.setData("findNewAppVersion", versionJson);
        ShadowToast.reset();
        click(about, R.id.new_version_arrow_rel);
        waitFor("the version answer", () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
                || ShadowToast.getLatestToast() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void helpShowsTheTipsAboutOffersTheNewVersionAndLogoutReturnsToLogin() {
        SettingActivity setting = openSettings();
        server.setData("helpFind", "[{\"title\":\"如何登录\",\"content\":\"用学号或手机号登录\"},"
                + "{\"title\":\"忘记密码\",\"content\":\"在登录帮助中找回\"}]");
        SettingHelpActivity help = openHelp(setting);
        RecyclerView list = (RecyclerView) help.findViewById(R.id.set_help_RecyclerView);
        // Two tips give two adapter items; rows are read by child index, the first row's title and
        // the second row's content.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("如何登录", ((TextView) list.getChildAt(0).findViewById(R.id.item_help_title_txt)).getText());
        assertEquals("在登录帮助中找回", ((TextView) list.getChildAt(1).findViewById(R.id.item_help_content_txt)).getText());

        // A versionCode above the one the third test treats as current offers an update, and the
        // dialog shows the answer's name and summary.
        Dialog update = checkVersion(setting, "{\"versionCode\":2,\"versionName\":\"2.0\",\"forceUpdate\":0,"
                + "\"summary\":\"修复已知问题\",\"packageUrl\":\"${baseUrl}/megrez.apk\"}");
        assertEquals("发现新版本：2.0", ((TextView) update.findViewById(R.id.version_update_name_txt)).getText());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.version_update_summary_txt)).getText());
        // Confirming starts a download, toasts about it and closes the dialog.
        update.findViewById(R.id.update_sure_bt).performClick();
        assertEquals("开始下载，请在通知栏查看进度", ShadowToast.getTextOfLatestToast());
        assertTrue(!update.isShowing());

        click(setting, R.id.setting_log_out_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();// 退出登录
        SplashActivity splash = next(setting, SplashActivity.class);
        // Logging out clears the current user before the splash leads to login.
        assertNull(LoginUserManager.getInstance().getCurrentUser());
        LoginActivity login = next(splash, LoginActivity.class);

        // logged in again: a chat message that arrives is listed by the new main screen, and the closed one is left be
        AppTestSupport.login(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        // Logging in again yields a new main screen that receives the message.
        MainTabActivity again = next(login, MainTabActivity.class);
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("teacher01");
        message.setTo("student01");
        message.addBody(new EMTextMessageBody("明天交作业"));
        EMChatManager chat = EMClient.getInstance().chatManager();
        // Every existing conversation is deleted first, so the count below counts only this
        // message.
        for (String id : chat.getAllConversations().keySet()) {
            chat.deleteConversation(id, true);
        }
        chat.receiveMessages(Collections.singletonList(message));
        tap(again, R.id.main_tab_message);
        ListView conversations = (ListView) again.findViewById(R.id.msg_lv);
        // The message list fills asynchronously, and exactly one conversation is expected.
        waitFor("the message", () -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
    }

    @Test
    public void helpWithoutTipsShowsNoDataAndAnErrorShowsTheServersMessage() {
        SettingActivity setting = openSettings();
        // An empty tip array shows the no-data view and hides the list.
        server.setData("helpFind", "[]");
        SettingHelpActivity help = openHelp(setting);
        assertEquals(View.VISIBLE, help.findViewById(R.id.set_help_nodata).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.set_help_RecyclerView).getVisibility());

        // On error the server's own message is toasted.
        server.setError("helpFind", 500, "帮助信息暂不可用");
        openHelp(setting);
        assertEquals("帮助信息暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutSaysLatestForTheSameVersionAndAForcedUpdateCannotBeCancelled() {
        SettingActivity setting = openSettings();
        // A versionCode of 1 gets no update dialog, only the latest-version toast.
        Dialog none = checkVersion(setting, "{\"versionCode\":1,\"versionName\":\"1.0\",\"forceUpdate\":0}");
        assertTrue(!(none instanceof VersionUpdateDialog));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // forceUpdate 1 hides the cancel button and shows the forced-update notice.
        Dialog forced = checkVersion(setting, "{\"versionCode\":3,\"versionName\":\"3.0\",\"forceUpdate\":1,"
                + "\"packageUrl\":\"${baseUrl}/megrez.apk\"}");
        assertEquals(View.GONE, forced.findViewById(R.id.update_cannel_bt).getVisibility());
        assertEquals(View.VISIBLE, forced.findViewById(R.id.version_update_force_txt).getVisibility());
    }
}
