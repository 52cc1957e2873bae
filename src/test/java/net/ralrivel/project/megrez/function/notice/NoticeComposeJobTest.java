/*
 * Drives a teacher through composing, forwarding and sending notices under Robolectric. It uses
 * the fake PlatformServer, real files on the shadow external storage, and the app's NoticeDao for
 * stored release states. The helpers chain the two compose steps: composeText fills the first
 * screen, chooseStudyGroup brings back a receiver choice, attachFromLibrary writes a file into the
 * library and picks it, and previewTwiceThenForward works a detail's attachments and then forwards
 * the notice. NoticeSteps.returnResult hands a child screen's result to its parent, and the tests
 * call it child by child, back up to the notice list. Afterwards each test checks the saveNotice
 * and upload requests, the list rows or the stored state.
 */
package net.ralrivel.project.megrez.function.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;
import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticePreviewFileActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticePreviewImageActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrez.function.notice.release.DataBaseChooseAttachmentActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeSettingAttachmentActivity;
import net.ralrivel.project.megrez.function.notice.release.PhotographChooseAttachmentActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

/** Compose or forward a notice, add an attachment, choose receivers and send it in the background. */
@RunWith(RobolectricTestRunner.class)
public class NoticeComposeJobTest {

    /** From the notices' add button to a text notice with its title and content typed in. */
    private static NoticeReleaseActivity composeText(NoticeActivity notices, String title, String content) {
        // On the notices screen the header's right image button adds a notice; on the compose
        // screen the same id moves to the second step.
        AppTestSupport.click(notices, R.id.base_header_right_image_btn);
        NoticeReleaseActivity compose = AppTestSupport.next(notices, NoticeReleaseActivity.class);
        // Selects the text notice type before the title and content fields are filled.
        AppTestSupport.click(compose, R.id.activity_release_notice_text_type_rlay);
        ((EditText) compose.findViewById(R.id.activity_release_notice_title_edt)).setText(title);
        ((EditText) compose.findViewById(R.id.activity_release_notice_content_edt)).setText(content);
        return compose;
    }

    /** Chooses the study group of the server's data as the receivers. */
    private static void chooseStudyGroup(NoticeReleaseActivity compose) {
        // One team, t1, with 3 members. Its id is what saveNotice later sends as receiveTeamIds,
        // and its name is what the compose screen shows as the receivers.
        AppTestSupport.server.setData("findMyTeams", "{\"teamList\":[{\"id\":\"t1\",\"name\":\"第一学习组\",\"memberCount\":3}]}");
        AppTestSupport.click(compose, R.id.activity_release_notice_receiver_names_txt);
        NoticeChooseReceiverActivity chooser = AppTestSupport.next(compose, NoticeChooseReceiverActivity.class);
        // Selects the first team, then confirms; returnResult carries that choice back to the
        // compose screen.
        ListRows.row(chooser, R.id.notice_choose_receiver_study_group_rv, 0)
                .findViewById(R.id.notice_choose_receiver_detail_team_list_item_container).performClick();
        AppTestSupport.click(chooser, R.id.activity_notice_choose_receiver_sure_btn);
        NoticeSteps.returnResult(compose, chooser);
    }

    /** Puts a file of this name in the file library and attaches it from there on the second step of composing. */
    private static File attachFromLibrary(NoticeSettingAttachmentActivity setting, String name) throws Exception {
        // The library folder lives on external storage, so the shadow storage is mounted before
        // the file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file goes into AppConstants.databaseFilesDir, and its parent folders are created if
        // they are missing.
        File file = new File(AppConstants.databaseFilesDir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is a short PDF header, enough for the file to exist with data.
            out.write("%PDF-1.4 schedule".getBytes("UTF-8"));
        }
        // The attach row opens a dialog; its database button leads to the library picker.
        AppTestSupport.click(setting, R.id.activity_notice_setting_attachment_attach_rlay);
        View database = ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_notice_choose_attachment_database_ibtn);
        database.performClick();
        DataBaseChooseAttachmentActivity picker = AppTestSupport.next(setting, DataBaseChooseAttachmentActivity.class);
        // Tab 1 of the picker lists the library's files.
        NoticeSteps.touchTab(picker, 1);
        for (int i = 0; ; i++) { // the file library may hold other files too
            // Rows are read from the top until the shown name equals the wanted one.
            View row = ListRows.row(picker, R.id.notice_database_choose_file_recyclerView, i);
            TextView shown = (TextView) row.findViewById(R.id.notice_database_choose_file_list_item_name);
            if (name.equals(shown.getText().toString())) {
                row.findViewById(R.id.notice_database_choose_file_list_item_container).performClick();
                break;
            }
        }
        AppTestSupport.click(picker, R.id.base_header_right_image_btn);
        // Confirming in the picker and returning its result adds the file to the second step.
        NoticeSteps.returnResult(setting, picker);
        // The count text confirms that exactly one attachment came back.
        assertEquals("1个", ((TextView) setting.findViewById(R.id.activity_notice_setting_attachment_attach_num_txt))
                .getText().toString());
        return file;
    }

    /** A sent or received notice's detail with a picture and a file (of this name) attached. */
    private static String detailWithAttachments(String fileName) {
        // The attachment list holds a picture with fileType 11 at index 0 and the named file with
        // fileType 7 at index 1. The file's url is notice/schedule.pdf, and the picture's id is
        // "a-" plus the file name.
        return "{\"id\":\"s1\",\"resId\":\"s1\",\"title\":\"期末考试安排\",\"needSign\":2,\"contentType\":1,"
                + "\"content\":\"考试在下周一\",\"author\":\"王芳\",\"createTime\":\"2016-06-01 10:00:00\",\"attachCount\":2,"
                + "\"attachList\":[{\"id\":\"a-" + fileName + "\",\"attachName\":\"考场.png\",\"fileType\":11,\"url\":\"discovery/library.png\"},"
                + "{\"id\":\"" + fileName + "\",\"attachName\":\"" + fileName + "\",\"fileType\":7,\"url\":\"notice/schedule.pdf\"}]}";
    }

    /**
     * Opens the detail's file twice (saving it the second time, then opening it), saves its picture, then forwards the
     * notice to the study group.
     */
    private static void previewTwiceThenForward(Activity detail, int gridId) throws Exception {
        PlatformServer server = AppTestSupport.server;
        GridView grid = (GridView) detail.findViewById(gridId);
        // The grid fills only after the detail loads, so the test waits for both attachments.
        AppTestSupport.waitFor("the attachments", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        NoticePreviewFileActivity preview = null;
        // Index 1 is the PDF. It is opened twice, and only the second preview screen is kept for
        // the steps that follow.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(1, null, grid)
                    .findViewById(R.id.notice_detail_attachment_list_item_attachment_container).performClick();
            preview = AppTestSupport.next(detail, NoticePreviewFileActivity.class);
        }
        // Downloading fetches the attachment and shows a toast once it is saved to the library.
        AppTestSupport.tap(preview, R.id.activity_notice_preview_file_download_parent);
        AppTestSupport.waitFor("the file saved", () -> "已保存到资料库！".equals(ShadowToast.getTextOfLatestToast()));
        // Only the path part is compared: the configured web url joined with the attachment's url
        // notice/schedule.pdf.
        assertEquals(new URL(EnvironmentConfig.getInstance().getWebUrl() + "notice/schedule.pdf").getPath(),
                server.getLastCall(PlatformServer.FILE).getPath());
        // Opening the saved file starts an activity whose intent type is application/pdf.
        AppTestSupport.tap(preview, R.id.activity_notice_preview_file_open_parent);
        assertEquals("application/pdf", Shadows.shadowOf(preview).getNextStartedActivity().getType());
        // Index 0 is the picture, which opens the image preview.
        grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.notice_detail_attachment_list_item_attachment_container).performClick();
        NoticePreviewImageActivity picture = AppTestSupport.next(detail, NoticePreviewImageActivity.class);
        View save = picture.findViewById(R.id.preview_image_pager_item_download);
        AppTestSupport.tap(picture, R.id.preview_image_pager_item_download);
        // The save button turns GONE once the picture has been saved.
        AppTestSupport.waitFor("the picture saved", () -> save.getVisibility() == View.GONE);

        // On a detail screen, the header's right button starts forwarding on the compose screen.
        AppTestSupport.click(detail, R.id.base_header_right_btn);
        NoticeReleaseActivity forward = AppTestSupport.next(detail, NoticeReleaseActivity.class);
        chooseStudyGroup(forward);
        AppTestSupport.click(forward, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(forward, NoticeSettingAttachmentActivity.class);
        // saveNotice gets its answer only here, just before the forward is sent.
        server.setData("saveNotice", "{}");
        NoticeSteps.send(setting);
        String attachments = server.getLastCall("saveNotice").getParam("attachments");
        // The forward's attachments parameter keeps the original attachment's url.
        assertTrue(attachments, attachments.contains("\"url\":\"notice/schedule.pdf\""));
    }

    @Test
    public void teacherSendsATextNoticeWithAFileToAStudyGroup() throws Exception {
        // The teacher role is needed for the add button and the forward button used below.
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        PlatformServer server = AppTestSupport.server;
        // An empty answer leaves the notice list with no server rows.
        server.setData("findNoticeList", "[]");
        server.setData("saveNotice", "{}");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        NoticeReleaseActivity compose = composeText(notices, "班会通知", "周五下午三点开班会");
        chooseStudyGroup(compose);
        assertEquals("第一学习组",
                ((TextView) compose.findViewById(R.id.activity_release_notice_receiver_names_txt)).getText().toString());

        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
        // Ticking the sign box makes saveNotice carry needSign "1".
        AppTestSupport.click(setting, R.id.activity_notice_setting_attachment_sign_cb);
        File file = attachFromLibrary(setting, "课程表.pdf");

        // After sending, the file has been uploaded under its original name and the notice saved.
        NoticeSteps.send(setting);

        PlatformServer.Call upload = server.getLastCall(PlatformServer.UPLOAD);
        assertEquals("课程表.pdf", upload.getOriginalName());
        PlatformServer.Call save = server.getLastCall("saveNotice");
        assertEquals("班会通知", save.getParam("title"));
        assertEquals("周五下午三点开班会", save.getParam("content"));
        // The chosen team's id, sent as a JSON array.
        assertEquals("[\"t1\"]", save.getParam("receiveTeamIds"));
        assertEquals("1", save.getParam("needSign"));
        assertTrue(save.getParam("attachments"), save.getParam("attachments").contains("课程表.pdf"));
        // Results go back in order: from the second step to compose, then from compose to the
        // notices.
        NoticeSteps.returnResult(compose, setting);
        NoticeSteps.returnResult(notices, compose);
        // The stored notice, looked up by the second step's noticeId extra, is marked
        // ReleasedSuccess.
        NoticeEntity sent = new NoticeDao(notices).findById(setting.getIntent().getStringExtra("noticeId"));
        assertEquals(ReleaseStateEnum.ReleasedSuccess.getValue(), sent.getReleaseState());
        file.delete();
    }

    @Test
    public void anAttachmentGoneBeforeSendingFailsTheSendAndKeepsTheDraft() throws Exception {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", "[]");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        NoticeReleaseActivity compose = composeText(notices, "班会通知", "周五下午三点开班会");
        chooseStudyGroup(compose);
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
        // The file is attached and then deleted, so sending finds it gone.
        assertTrue(attachFromLibrary(setting, "课程表.pdf").delete());

        // startSending only begins the release; the test then waits until ReleaseService is idle.
        NoticeSteps.startSending(setting);
        AppTestSupport.waitFor("the end of sending", ReleaseService::isIdle);
        // No saveNotice request is made, and the stored notice is marked ReleaseFailed.
        assertEquals(0, server.getCalls("saveNotice").size());
        NoticeEntity draft = new NoticeDao(notices).findById(setting.getIntent().getStringExtra("noticeId"));
        assertEquals(ReleaseStateEnum.ReleaseFailed.getValue(), draft.getReleaseState());
    }

    @Test
    public void composeChecksReceiversAndContentAndAFailedSendStaysADraft() throws Exception {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        PlatformServer server = AppTestSupport.server;
        server.setData("findNoticeList", "[]");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // The content is left empty so the second check, on content, can be reached after the
        // receiver check.
        NoticeReleaseActivity compose = composeText(notices, "班会通知", "");

        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        // The checks run in this order: receivers, then content, then title length.
        assertEquals("请选择接收人！", ShadowToast.getTextOfLatestToast());
        chooseStudyGroup(compose);
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        assertEquals("请输入通知内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.activity_release_notice_title_edt)).setText("一个超过二十个字的通知标题一个超过二十个字的通知标题");
        ((EditText) compose.findViewById(R.id.activity_release_notice_content_edt)).setText("周五开班会");
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        // The title used has 26 characters, over the limit of 20.
        assertEquals("通知标题不能超过20个字！", ShadowToast.getTextOfLatestToast());

        ((EditText) compose.findViewById(R.id.activity_release_notice_title_edt)).setText("班会通知");
        // With a title of 4 characters the first step passes.
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
        // Error code 1 on saveNotice makes the background send fail.
        server.setError("saveNotice", 1, "服务器忙");
        NoticeSteps.send(setting);
        NoticeSteps.returnResult(compose, setting);
        NoticeSteps.returnResult(notices, compose);

        // Tab 1 lists notices not yet released, where the failed send shows with the ReleaseFailed
        // label.
        NoticeSteps.touchTab(notices, 1);
        View draft = ListRows.row(notices, R.id.notice_unreleased_recyclerView, 0);
        assertEquals("班会通知", ((TextView) draft.findViewById(R.id.notice_unreleased_list_item_title)).getText().toString());
        assertEquals(ReleaseStateEnum.ReleaseFailed.getLabel(),
                ((TextView) draft.findViewById(R.id.notice_unreleased_list_item_release_state)).getText().toString());
    }
    @Test
    public void aPhotoTakenForTheNoticeIsPreviewedThenAttached() throws Exception {
        // Storage is mounted before the screens open, so the camera step has a place for its
        // photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        AppTestSupport.server.setData("findNoticeList", "[]");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // The empty title is accepted here, unlike empty content.
        NoticeReleaseActivity compose = composeText(notices, "", "带照片的通知");
        chooseStudyGroup(compose);
        AppTestSupport.click(compose, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
        AppTestSupport.click(setting, R.id.activity_notice_setting_attachment_attach_rlay);
        // The photograph button in the attach dialog starts the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_choose_attachment_photograph_ibtn).performClick();

        // the camera writes the photo where the screen asked, and answers OK
        Intent camera = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The photo path comes from the EXTRA_OUTPUT uri that the screen put into the camera
        // intent.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40 by 30 PNG to that path so the preview has an image to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers RESULT_OK with no data intent; idling lets the screen go on to the photo
        // preview.
        Shadows.shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        PhotographChooseAttachmentActivity preview = AppTestSupport.next(setting, PhotographChooseAttachmentActivity.class);
        // The preview is given the same path the camera wrote to.
        assertEquals(photo.getAbsolutePath(), preview.getIntent().getStringExtra("photoPath"));
        AppTestSupport.click(preview, R.id.activity_notice_photograph_choose_attachment_finished_btn);
        // Finishing the preview and returning its result adds the photo as the one attachment.
        NoticeSteps.returnResult(setting, preview);

        assertEquals("1个", ((TextView) setting.findViewById(R.id.activity_notice_setting_attachment_attach_num_txt))
                .getText().toString());
        // The attachment dialog's grid lists the photo under its file name.
        View item = ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_choose_attachment_gv))
                .getAdapter().getView(0, null, null);
        assertEquals(photo.getName(), ((TextView) item.findViewById(R.id.notice_release_attachment_list_item_attachment_name))
                .getText().toString());
    }

    @Test
    public void teacherPreviewsAReceivedNoticesFileTwiceThenForwardsIt() throws Exception {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        // Two received notices; noticeDetail returns the same detail for whichever one is opened,
        // so clicking row 0 gives s1's detail.
        AppTestSupport.server.setData("findNoticeList", "[{\"id\":\"s1\",\"resId\":\"s1\",\"title\":\"期末考试安排\","
                + "\"needSign\":2,\"readFlag\":1,\"contentType\":1,\"content\":\"考试在下周一\",\"attachCount\":2,\"sequence\":9},"
                + "{\"id\":\"s2\",\"resId\":\"s2\",\"title\":\"运动会通知\",\"needSign\":2,\"readFlag\":1,\"contentType\":1,"
                + "\"content\":\"下周五开运动会\",\"sequence\":8}]");
        // The file name differs from the one in the sent-notice test.
        AppTestSupport.server.setData("noticeDetail", detailWithAttachments("考试安排-收到.pdf"));
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // Tab 2 lists received notices.
        NoticeSteps.touchTab(notices, 2);
        ListRows.row(notices, R.id.notice_received_recyclerView, 0)
                .findViewById(R.id.notice_received_list_item_content_container).performClick();
        previewTwiceThenForward(AppTestSupport.next(notices, NoticeReceivedDetailActivity.class),
                R.id.activity_notice_received_detail_attachment_gv);
    }

    @Test
    public void teacherPreviewsASentNoticesFileTwiceThenForwardsIt() throws Exception {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        AppTestSupport.server.setData("findNoticeList", "[{\"id\":\"s1\",\"resId\":\"s1\",\"title\":\"期末考试安排\","
                + "\"needSign\":2,\"contentType\":1,\"content\":\"考试在下周一\",\"attachCount\":2,\"sendNum\":3,\"sequence\":9},"
                + "{\"id\":\"s2\",\"resId\":\"s2\",\"title\":\"运动会通知\",\"needSign\":2,\"contentType\":1,"
                + "\"content\":\"下周五开运动会\",\"sendNum\":3,\"sequence\":8}]");
        AppTestSupport.server.setData("noticeDetail", detailWithAttachments("考试安排-发出.pdf"));
        NoticeActivity notices = NoticeSteps.openNotices(main);
        // Tab 0 lists sent notices.
        NoticeSteps.touchTab(notices, 0);
        ListRows.row(notices, R.id.notice_released_recyclerView, 0)
                .findViewById(R.id.notice_released_list_item_container).performClick();
        previewTwiceThenForward(AppTestSupport.next(notices, NoticeReleasedDetailActivity.class),
                R.id.activity_notice_released_detail_attachment_gv);
    }

    @Test
    public void backFromTheSecondStepKeepsEachNoticeAsADraft() throws Exception {
        MainTabActivity main = StaffAccount.loginAs(RoleTypeEnum.Teacher);
        AppTestSupport.server.setData("findNoticeList", "[]");
        NoticeActivity notices = NoticeSteps.openNotices(main);
        File file = null;
        // Two rounds: the first with a file attached, the second without one.
        for (String title : new String[] {"班会通知", "运动会通知"}) {
            NoticeReleaseActivity compose = composeText(notices, title, "周五下午");
            chooseStudyGroup(compose);
            AppTestSupport.click(compose, R.id.base_header_right_image_btn);
            NoticeSettingAttachmentActivity setting = AppTestSupport.next(compose, NoticeSettingAttachmentActivity.class);
            if (title.equals("班会通知")) { // with a file, the header's back button; then the device's back key
                file = attachFromLibrary(setting, "班会议程.pdf");
                AppTestSupport.click(setting, R.id.base_back_btn);
            } else {
                // Only the key-down event of the device's back key is dispatched.
                setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            // Both ways of leaving still pass results back through compose to the notices, and
            // each notice is kept as a draft.
            NoticeSteps.returnResult(compose, setting);
            NoticeSteps.returnResult(notices, compose);
        }

        // back in the notices, the 未发出 tab shows both
        for (int i = 0; i < 2; i++) {
            View draft = ListRows.row(notices, R.id.notice_unreleased_recyclerView, i);
            // The later draft, 运动会通知, is listed first, with 班会通知 second.
            assertEquals(i == 0 ? "运动会通知" : "班会通知",
                    ((TextView) draft.findViewById(R.id.notice_unreleased_list_item_title)).getText().toString());
            assertEquals(ReleaseStateEnum.Draft.getLabel(),
                    ((TextView) draft.findViewById(R.id.notice_unreleased_list_item_release_state)).getText().toString());
        }

        // reopened, the draft still has its receivers and its file
        ListRows.tapInRow(notices, R.id.notice_unreleased_recyclerView, 1, R.id.notice_unreleased_list_item_container);
        // Row 1 is 班会通知, the draft that had the file.
        NoticeReleaseActivity reopened = AppTestSupport.next(notices, NoticeReleaseActivity.class);
        assertEquals("第一学习组",
                ((TextView) reopened.findViewById(R.id.activity_release_notice_receiver_names_txt)).getText().toString());
        AppTestSupport.click(reopened, R.id.base_header_right_image_btn);
        NoticeSettingAttachmentActivity setting = AppTestSupport.next(reopened, NoticeSettingAttachmentActivity.class);
        // The reopened draft still counts one attachment on its second step.
        assertEquals("1个", ((TextView) setting.findViewById(R.id.activity_notice_setting_attachment_attach_num_txt))
                .getText().toString());
        file.delete();
    }
}
