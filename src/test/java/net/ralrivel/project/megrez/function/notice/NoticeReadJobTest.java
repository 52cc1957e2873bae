/*
 * Robolectric tests of reading and managing notices against a scripted PlatformServer. Each test
 * logs in, sets canned JSON answers or errors for named server calls with setData and setError,
 * and opens the notices screen through NoticeSteps. It then checks both the screen and the
 * parameters of the calls the app made. Received notices are covered for a student and sent ones
 * for a teacher, with rows reached through ListRows and taps made through AppTestSupport. waitFor
 * is used wherever a server answer or playback arrives later than the tap. RECEIVED is the shared
 * one-row answer for the received list, which several tests reuse or extend.
 */
package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;
import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.common.NotifationRedirectActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeSearchActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import platform.server.PlatformServer;

/** Read and manage notices (received, sent; voice; sign; who signed). */
@RunWith(RobolectricTestRunner.class)
public class NoticeReadJobTest {

    /**
     * One received notice, n1, that needs signing; the first test checks that its row counts as
     * unsigned. Tests needing more rows join a new object onto RECEIVED.substring(1), which drops
     * the opening bracket, so "[{n2…}," followed by "{n1…}]" gives a valid two-element array with
     * n2 first.
     */
    private static final String RECEIVED = "[{\"id\":\"n1\",\"resId\":\"n1\",\"title\":\"期末考试安排\",\"needSign\":1,"
            + "\"signFlag\":2,\"readFlag\":2,\"contentType\":1,\"content\":\"考试在下周一\",\"realName\":\"王芳\",\"sequence\":5}]";

    @Test
    public void studentSignsAReceivedNoticeAndReadsIt() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", RECEIVED);
        server.setData("noticeSign", "{}");
        // The detail answer differs from the list entry in signFlag and adds author and
        // createTime; only its title and content are checked here.
        server.setData("noticeDetail", "{\"id\":\"n1\",\"resId\":\"n1\",\"title\":\"期末考试安排\",\"needSign\":1,"
                + "\"signFlag\":1,\"contentType\":1,\"content\":\"考试在下周一\",\"author\":\"王芳\","
                + "\"createTime\":\"2016-06-01 10:00:00\"}");
        NoticeActivity notices = NoticeSteps.openNotices(main);

        View row = ListRows.row(notices, R.id.notice_fragment_received_recyclerView, 0);
        // The received list is expected to ask with sendReceive 3; the teacher test expects 1 for
        // the sent list.
        assertEquals("3", server.getLastCall("findNoticeList").getParam("sendReceive"));
        assertEquals("期末考试安排", ((TextView) row.findViewById(R.id.notice_received_list_item_title)).getText().toString());
        // The hidden content view is how an unsigned notice shows in its row.
        assertFalse("unsigned, its content is hidden", row.findViewById(R.id.notice_received_list_item_content).isShown());
        // Tapping the sign-state area both signs the notice and opens its detail, as the next
        // steps check.
        AppTestSupport.tap(row, row.findViewById(R.id.notice_received_list_item_sign_state_parent));
        NoticeReceivedDetailActivity detail = AppTestSupport.next(notices, NoticeReceivedDetailActivity.class);

        assertEquals("n1", server.getLastCall("noticeSign").getParam("resId"));
        // The detail content is filled only once the noticeDetail answer arrives, so the test
        // waits for it before checking which resId was requested.
        AppTestSupport.waitFor("the notice's detail", () -> "考试在下周一".equals(
                ((TextView) detail.findViewById(R.id.activity_notice_received_detail_content)).getText().toString()));
        assertEquals("n1", server.getLastCall("noticeDetail").getParam("resId"));
        assertEquals("期末考试安排",
                ((TextView) detail.findViewById(R.id.activity_notice_received_detail_title)).getText().toString());
    }

    @Test
    public void studentPlaysAVoiceNoticeOnANewInstall() throws Exception {
        // The parent of the voice download folder is removed, so the app has to create it as on a
        // first run.
        File voices = new File(AppConstants.voiceDownloadDir).getParentFile();
        if (voices.exists()) { // a new install has no voice folder yet
            try (Stream<Path> files = Files.walk(voices.toPath())) {
                // Reverse path order deletes files and inner folders before the folders holding
                // them, because a folder must be empty before it can be deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // Voice notice n2 is put ahead of RECEIVED, so it is row 0; its voiceLength 3 is expected
        // to show as 3" on the row.
        server.setData("findNoticeList", "[{\"id\":\"n2\",\"resId\":\"n2\",\"title\":\"班会提醒\",\"needSign\":2,"
                + "\"readFlag\":2,\"contentType\":2,\"url\":\"notice/voice.wav\",\"voiceLength\":3,\"sequence\":6},"
                + RECEIVED.substring(1));
        String voiceFile = AppConstants.voiceDownloadDir + "voice.wav";
        // Registers a 3000 ms clip with no preparation delay for the local path the download is
        // expected to write, so playback can start under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile), new ShadowMediaPlayer.MediaInfo(3000, 0));
        NoticeActivity notices = NoticeSteps.openNotices(main);

        View row = ListRows.row(notices, R.id.notice_fragment_received_recyclerView, 0);
        assertEquals("3\"", ((TextView) row.findViewById(R.id.notice_received_list_item_voice_time)).getText().toString());
        AppTestSupport.tap(row, row.findViewById(R.id.notice_received_list_item_voice_parent));
        ImageView voice = (ImageView) row.findViewById(R.id.notice_received_list_item_voice_img);
        // Playback shows as a running frame animation on the background of the voice image.
        AppTestSupport.waitFor("the voice playing", () -> voice.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) voice.getBackground()).isRunning());
        // Only the URL path is compared, so the file fetched must be the notice's relative url
        // under the web base URL, whatever the host.
        assertEquals(new URL(EnvironmentConfig.getInstance().getWebUrl() + "notice/voice.wav").getPath(),
                server.getLastCall(PlatformServer.FILE).getPath());
    }

    @Test
    public void studentFindsTwoReceivedNoticesAndDeletesOne() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", RECEIVED);
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // Waits for the first list so its RECEIVED answer is used before that answer is swapped
        // for the search below.
        ListRows.row(notices, R.id.notice_fragment_received_recyclerView, 0);
        AppTestSupport.tap(notices, R.id.notice_fragment_received_txt_parent);
        NoticeSearchActivity search = AppTestSupport.next(notices, NoticeSearchActivity.class);
        // The search answer puts n3 ahead of n1, so n3 is row 0 and is the row that gets deleted.
        server.setData("findNoticeList", "[{\"id\":\"n3\",\"resId\":\"n3\",\"title\":\"补考安排\",\"needSign\":2,"
                + "\"readFlag\":1,\"contentType\":1,\"content\":\"补考在周三\",\"sequence\":6}," + RECEIVED.substring(1));
        server.setData("noticeDelete", "{}");
        ((TextView) search.findViewById(R.id.notice_search_editText)).setText("考");
        AppTestSupport.tap(search, R.id.notice_search_search_btn);
        // The typed keyword is sent as keyWord on the same findNoticeList call.
        assertEquals("考", server.getLastCall("findNoticeList").getParam("keyWord"));

        // 手指在第一行上向左滑，露出删除
        View row = ListRows.row(search, R.id.notice_search_data_recyclerView, 0);
        // The swipe starts 20 px inside the row's right edge at half its height, moves left by 40
        // and then 200 px in all, and lifts within 60 ms.
        float x = row.getWidth() - 20;
        float y = row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The delete view can only be tapped once the swipe has revealed it.
        AppTestSupport.tap(row, row.findViewById(R.id.notice_received_list_item_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // dialog_button2 confirms the delete dialog; the tap goes through the dialog window's
        // decor view.
        AppTestSupport.tap(confirm.getWindow().getDecorView(), confirm.findViewById(R.id.dialog_button2));
        AppTestSupport.waitFor("the delete answer", () -> server.getCalls("noticeDelete").size() > 0);
        // The delete is sent for n3, the swiped row.
        assertEquals("n3", server.getLastCall("noticeDelete").getParam("resId"));
        RecyclerView results = (RecyclerView) search.findViewById(R.id.notice_search_data_recyclerView);
        // The server would still answer a new search with both notices, so the single remaining n1
        // row shows the deleted row was removed from the list itself.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("期末考试安排", ((TextView) ListRows.row(search, R.id.notice_search_data_recyclerView, 0)
                .findViewById(R.id.notice_received_list_item_title)).getText().toString());
    }

    @Test
    public void studentOpensANewNoticeFromItsNotificationAndSignsItThere() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("noticeSign", "{}");
        // This detail answer leaves the notice unsigned, so the sign button on the detail screen
        // can be used.
        server.setData("noticeDetail", "{\"id\":\"n1\",\"resId\":\"n1\",\"title\":\"期末考试安排\",\"needSign\":1,"
                + "\"signFlag\":2,\"contentType\":1,\"content\":\"考试在下周一\",\"author\":\"王芳\","
                + "\"createTime\":\"2016-06-01 10:00:00\"}");
        // the push of a new notice, then a touch on its notification
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // A push body with cmdType 3, a resId and a title is what the receiver turns into a
        // notification for notice n1.
        push.addBody(new EMTextMessageBody("{\"cmdType\":3,\"resId\":\"n1\",\"title\":\"期末考试安排\"}"));
        // The push is sent as the broadcast the app listens on, with the message in the message
        // extra.
        main.sendBroadcast(new Intent("net.ralrivel.project.intent.action.NOTICE_RECEIVE_MESSAGE").putExtra("message", push));
        // Lets the receiver run and post the notification before it is read back.
        AppTestSupport.idle();
        Notification shown = Shadows.shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The redirect activity is started with the intent saved in the notification's
        // PendingIntent, as a tap on the notification would do.
        NotifationRedirectActivity redirect = Robolectric.buildActivity(NotifationRedirectActivity.class,
                Shadows.shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        NoticeReceivedDetailActivity detail = AppTestSupport.next(redirect, NoticeReceivedDetailActivity.class);
        AppTestSupport.waitFor("the notice's detail", () -> "考试在下周一".equals(
                ((TextView) detail.findViewById(R.id.activity_notice_received_detail_content)).getText().toString()));
        // Opening from the notification loads the detail but signs nothing, unlike tapping the
        // sign area in the list.
        assertEquals(0, server.getCalls("noticeSign").size());

        AppTestSupport.click(detail, R.id.activity_notice_received_detail_sign);
        TextView sign = (TextView) detail.findViewById(R.id.activity_notice_received_detail_sign);
        // The label becomes 已签收 only after the noticeSign answer, hence the wait before checking
        // its resId.
        AppTestSupport.waitFor("the sign answer", () -> "已签收".equals(sign.getText().toString()));
        assertEquals("n1", server.getLastCall("noticeSign").getParam("resId"));
    }

    @Test
    public void emptyListShowsNoDataAndASignErrorShowsTheServersMessage() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", "[]");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // Two waits are needed: one for the request itself and one for the no-data view shown
        // after its empty answer.
        AppTestSupport.waitFor("the list answer", () -> server.getCalls("findNoticeList").size() > 0);
        AppTestSupport.waitFor("the no-data view",
                () -> notices.findViewById(R.id.notice_fragment_received_no_data_llay).getVisibility() == View.VISIBLE);
        assertEquals("没有收到的通知",
                ((TextView) notices.findViewById(R.id.notice_fragment_received_no_data)).getText().toString());

        server.setData("findNoticeList", RECEIVED);
        // noticeSign now fails with code 1 and a message that the app must show as it is.
        server.setError("noticeSign", 1, "该通知已被删除");
        // The notices screen is opened again, so its list loads with the new RECEIVED answer.
        NoticeActivity again = NoticeSteps.openNotices(main);
        // A tap on the content area of the unsigned row tries to sign first, and the failure must
        // leave the user on the list.
        ListRows.tapInRow(again, R.id.notice_fragment_received_recyclerView, 0, R.id.notice_received_list_item_content_container);
        AppTestSupport.waitFor("the sign answer", () -> "该通知已被删除".equals(ShadowToast.getTextOfLatestToast()));
        // No detail screen is started after the failed sign.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void teacherSeesWhoHasNotSignedASentNotice() throws Exception {
        // A teacher account is used so the sent tab, chosen by touchTab 0, lists the teacher's own
        // notices.
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", "[{\"id\":\"s1\",\"resId\":\"s1\",\"title\":\"班会通知\",\"needSign\":1,"
                + "\"contentType\":1,\"content\":\"周五开班会\",\"sendNum\":3,\"signNum\":1,\"sequence\":9}]");
        server.setData("signReadUserList", "{\"notSignReadCount\":2,\"notSignReadUser\":[{\"username\":\"s02\","
                + "\"realName\":\"张三\"},{\"username\":\"s03\",\"realName\":\"赵四\"}],\"signReadCount\":1,"
                + "\"signReadUser\":[{\"username\":\"s01\",\"realName\":\"李明\"}]}");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        NoticeSteps.touchTab(notices, 0);

        View row = ListRows.row(notices, R.id.notice_released_recyclerView, 0);
        // The sent list asks with sendReceive 1.
        assertEquals("1", server.getLastCall("findNoticeList").getParam("sendReceive"));
        // With sendNum 3 and signNum 1, the row must read two unsigned.
        assertEquals("2人未签收", ((TextView) row.findViewById(R.id.notice_released_list_item_sign_state)).getText().toString());
        AppTestSupport.tap(row, row.findViewById(R.id.notice_released_list_item_sign_state_parent));
        NoticeSignReadActivity signRead = AppTestSupport.next(notices, NoticeSignReadActivity.class);

        // The counts are filled from the signReadUserList answer, with notSignReadCount 2 and
        // signReadCount 1.
        AppTestSupport.waitFor("the sign list", () -> server.getCalls("signReadUserList").size() > 0);
        AppTestSupport.waitFor("the counts", () -> "未签收(2)".equals(((TextView) signRead
                .findViewById(R.id.activity_notice_sign_read_detail_unsignread_num)).getText().toString()));
        // The list of who signed is requested by the notice's resId s1.
        assertEquals("s1", server.getLastCall("signReadUserList").getParam("resId"));
        assertEquals("已签收(1)", ((TextView) signRead.findViewById(R.id.activity_notice_sign_read_detail_signread_num))
                .getText().toString());
    }
}
