/*
 * Publishes a notice in the background from the NoticeReleaseDataEntity carried by each intent.
 * Unless it was already saved, the notice is first written to the local database as a draft in the
 * Releasing state. Its recorded voice (if any) and its local attachments are then uploaded, and
 * finally the notice itself is posted. Every request is asynchronous, and its reply arrives on a
 * private HandlerThread whose handler chains the steps: voice reply to uploadAttachments, last
 * attachment reply to submitNotice, post reply to notifyReleaseResult. releaseData, its attachment
 * counters and releaseCompleted are shared between the intent worker and that handler thread.
 */
package net.ralrivel.project.megrez.function.notice;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dao.NoticeChooseReceiverDao;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.file.StoragePaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.Base64Files;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * onHandleIntent only issues the first request and returns, so the rest of each release runs later
 * on handlerThread.
 */
public class ReleaseNoticeIntentService extends IntentService {

    /**
     * Owns the Looper behind handler; started in onCreate so replies are processed off the main
     * thread.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * The notice being released, read from the intent; replies mutate it (URLs, upload flags,
     * counters), and onDestroy re-sends it to restart the service.
     */
    private NoticeReleaseDataEntity releaseData;

    /**
     * URL returned by the voice upload, also copied into releaseData's voiceUrl.
     */
    private String uploadedVoiceUrl;

    /**
     * Set once the release has ended in success or failure; onDestroy restarts the service while
     * this is still false and no post is awaited.
     */
    private boolean releaseCompleted = false;

    /**
     * Static, so it is shared across instances: cleared when an intent starts being handled and
     * set back in notifyReleaseResult.
     */
    private static boolean serviceIdle = true;

    public ReleaseNoticeIntentService() {
        super("ReleaseNoticeIntentService");
    }

    /**
     * 上传附件
     */
    private synchronized void uploadAttachments() {
        // Synchronized on the service, the same monitor the attachment reply holds, so issuing and
        // counting uploads does not interleave with reply handling. Remote attachments only have
        // the web prefix stripped, while each local attachment not yet uploaded gets its own
        // request, tagged by asyCode so its reply can be matched back.
        List<NoticeAttachEntity> selectedAttachList = releaseData.getAttachList();
        if (selectedAttachList != null && !selectedAttachList.isEmpty()) {
            //附件是否全部上传完成
            boolean isFilesUpload = true;
            for (NoticeAttachEntity attach : selectedAttachList) {
                if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
                    String webUrl = EnvironmentConfig.getInstance().getWebUrl();
                    // For example, a url made of webUrl followed by "a/b.png" is stored as just
                    // "a/b.png".
                    if (attach.getUrl().startsWith(webUrl)) {
                        attach.setUrl(attach.getUrl().substring(webUrl.length()));
                    }
                } else {
                    if (!attach.isUploadFinish()) {
                        // Counts the requests sent; the reply handler submits once
                        // uploadAttachTotalCount reaches this. With two pending local files the
                        // count is 2, so submitNotice runs on the second successful reply.
                        releaseData.setLocalAttachTotalCount(releaseData.getLocalAttachTotalCount() + 1);
                        Map<String, String> attachParams = new HashMap<String, String>();
                        User currentUser = LoginUserManager.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            attachParams.put("username", currentUser.getUsername());
                        }
                        attachParams.put("modelName", FileModelEnum.Notice.getValue());
                        attachParams.put("asyCode", attach.getAsyCode());
                        // If encoding fails, the request is still sent, only without the
                        // attachment field.
                        try {
                            attachParams.put("attachment", FileTypeEnum.fromValue(attach.getFileType()).getLabel() + "@"
                                    + Base64Files.encodeFileBase64(attach.getLocalUrl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiRequest.post(ApiPaths.fileUploadPath, AppConstants.apiVersion1, attachParams, handler,
                                589860, CommonAttachDataEntity.class);
                        // Any pending upload leaves submission to the reply handler.
                        isFilesUpload = false;
                    }
                }
            }
            // Reached when nothing was sent, for instance when every attachment is remote or was
            // already uploaded on an earlier run, so the notice is posted at once.
            if (isFilesUpload) {
                submitNotice();
            }
        } else {
            submitNotice();
        }
    }


    /**
     * 删除本地草稿
     */
    private void deleteLocalNotice(String noticeId) {
        // Removes an older draft by id: its voice file, its local attachment files and rows, its
        // receiver rows and then the notice row. An exception is printed and skips the remaining
        // cleanup.
        try {
            NoticeDao noticeDao = new NoticeDao(ReleaseNoticeIntentService.this);
            NoticeEntity localNotice = noticeDao.findById(noticeId);
            if (localNotice != null) {
                // For voice notices the row's url is read as the path of the voice file.
                if (localNotice.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                    File voiceFile = new File(localNotice.getUrl());
                    if (voiceFile.exists()) {
                        voiceFile.delete();
                    }
                }
                NoticeAttachDao attachDao = new NoticeAttachDao(ReleaseNoticeIntentService.this);
                List<NoticeAttachEntity> localAttachList = attachDao.listByNoticeId(noticeId);
                if (localAttachList != null && !localAttachList.isEmpty()) {
                    for (NoticeAttachEntity attach : localAttachList) {
                        // Remote attachments have no file on the device, so only local ones are
                        // deleted from storage.
                        if (attach.getIsLocal() != BooleanEnum.False.getValue()) {
                            String attachUrl = attach.getLocalUrl();
                            File attachFile = new File(attachUrl);
                            if (attachFile.exists()) {
                                attachFile.delete();
                            }
                        }
                    }
                    // Attachment rows are deleted only when some were found; receiver rows and the
                    // notice row are deleted regardless.
                    attachDao.deleteByNoticeId(noticeId);
                }
                NoticeChooseReceiverDao receiverDao = new NoticeChooseReceiverDao(ReleaseNoticeIntentService.this);
                receiverDao.deleteByNoticeId(noticeId);
                noticeDao.delete(noticeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知发布结果
     */
    private void notifyReleaseResult(boolean result) {
        // Runs on both success and failure: removes the temporary voice recording file and path,
        // then records the outcome on the local notice row.
        File tempVoiceFile = new File(StoragePaths.getTempFile(AppConstants.voiceTempDir));
        if (tempVoiceFile.exists()) {
            tempVoiceFile.delete();
        }
        File tempVoicePath = new File(StoragePaths.getTempPath(AppConstants.voiceTempDir));
        if (tempVoicePath.exists()) {
            tempVoicePath.delete();
        }
        try {
            NoticeDao noticeDao = new NoticeDao(ReleaseNoticeIntentService.this);
            ContentValues noticeContent = new ContentValues();

            // Replaces the Releasing state written by saveNoticeLocally with ReleasedSuccess or
            // ReleaseFailed, on the row whose id saveNoticeLocally set on releaseData.
            int releaseState = result ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue();
            noticeContent.put("release_state", releaseState);
            noticeDao.updateById(releaseData.getId(), noticeContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The broadcast carries sendSuccess and the notice title under this action with the
        // default category.
        Intent messageIntent = new Intent();
        messageIntent.setAction("net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);

        messageIntent.putExtra("sendSuccess", result);
        messageIntent.putExtra("noticeTitle", releaseData.getTitle());
        sendBroadcast(messageIntent);
        // The static flag returns to idle only after the outcome is stored and broadcast.
        serviceIdle = true;
    }


    /**
     * 发布通告
     */
    private void submitNotice() {
        // isNeedWait stays true until the post reply clears it, which keeps onDestroy from
        // restarting the service while this request is in flight.
        releaseData.setIsNeedWait(true);
        Map<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("title", releaseData.getTitle());
        apiParams.put("author", LoginUserManager.getInstance().getCurrentUser().getRealName());
        apiParams.put("location", releaseData.getLocation());
        apiParams.put("needSign", releaseData.getNeedSign() + "");
        apiParams.put("attachCount", releaseData.getAttachCount() + "");
        apiParams.put("attachSize", releaseData.getAttachSize() + "");
        User userInfo = LoginUserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            apiParams.put("createUserId", userInfo.getUserId());
        }
        int contentType = releaseData.getContentType();
        apiParams.put("contentType", contentType + "");
        // Text notices send their content; any other content type is sent as voice, using the URL
        // set by the voice upload and its length.
        if (contentType == NoticeContentTypeEnum.Text.getValue()) {
            apiParams.put("content", releaseData.getNoticeContentTxt());
        } else {
            apiParams.put("voiceUrl", releaseData.getVoiceUrl());
            apiParams.put("voiceLength", releaseData.getVoiceLength() + "");
        }
        List<NoticeAttachEntity> fileAttachments = releaseData.getAttachList();
        if (fileAttachments != null && !fileAttachments.isEmpty()) {
            apiParams.put("attachments", JsonUtils.toJson(fileAttachments));
        }
        // Receivers are split by type: OrgUser and Student give ids, Org gives org codes,
        // StudyTeam gives ids, and other types are dropped. All three lists are sent even when
        // they are empty.
        List<String> receiveUserIds = new ArrayList<String>();
        List<String> receiveOrgCodes = new ArrayList<String>();
        List<String> receiveTeamIds = new ArrayList<String>();
        List<NoticeChooseReceiverEntity> receivers = releaseData.getReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            for (NoticeChooseReceiverEntity receiver : receivers) {
                if (receiver.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue() ||
                        receiver.getReceiveType() == NoticeReceiveTypeEnum.Student.getValue()) {
                    receiveUserIds.add(receiver.getId());
                }
                if (receiver.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                    receiveOrgCodes.add(receiver.getOrgCode());
                }
                if (receiver.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
                    receiveTeamIds.add(receiver.getId());
                }
            }
        }
        apiParams.put("receiveUserIds", JsonUtils.toJson(receiveUserIds));
        apiParams.put("receiveOrgaCodes", JsonUtils.toJson(receiveOrgCodes));
        apiParams.put("receiveTeamIds", JsonUtils.toJson(receiveTeamIds));

        // These free-text and JSON fields are handed to ApiRequest as the names to escape.
        List<String> escapePropertyNames = new ArrayList<String>(5);
        escapePropertyNames.add("title");
        escapePropertyNames.add("author");
        escapePropertyNames.add("location");
        escapePropertyNames.add("content");
        escapePropertyNames.add("attachments");

        // Uses API version 3 and tag 589859, which handleMessage treats as the final result of the
        // release.
        ApiRequest.post(ApiPaths.saveNoticePath, AppConstants.apiVersion3, apiParams, escapePropertyNames, handler,
                589859, CommonEntity.class);
    }

    /**
     * 通告保存本地
     */
    private void saveNoticeLocally() {
        // Stores the draft before any upload, so the notice is present in the database while it is
        // released. The generated id is also set on releaseData so later steps update the same
        // row.
        if (releaseData != null) {
            String noticeId = StringUtils2.generateId();
            releaseData.setId(noticeId);

            // A local recording is copied out of the temp path under a new generated name, and
            // only that name is kept as voiceLocalUrl.
            if (releaseData.getContentType() == NoticeContentTypeEnum.Voice.getValue() && releaseData.isLocalVoiceNotice()) {
                String localVoiceUrl = StringUtils2.generateId();
                String localVoice = AppConstants.voiceLocalDir + localVoiceUrl;
                FileUtils.copyFile(StoragePaths.getTempPath(AppConstants.voiceTempDir), localVoice);
                releaseData.setVoiceLocalUrl(localVoiceUrl);
            }

            List<NoticeAttachEntity> draftAttachList = releaseData.getAttachList();
            if (draftAttachList != null && !draftAttachList.isEmpty()) {
                NoticeAttachEntity localAttachment;
                NoticeAttachDao localAttachDao = new NoticeAttachDao(ReleaseNoticeIntentService.this);
                for (NoticeAttachEntity attachFile : draftAttachList) {
                    localAttachment = new NoticeAttachEntity();
                    // Local files are copied into noticeFileDir under a generated name that keeps
                    // the extension, so "photo.jpg" becomes the new id plus ".jpg"; only the file
                    // name is stored. Remote attachments keep their URL.
                    if (attachFile.getIsLocal() == BooleanEnum.True.getValue()) {
                        String attachUrl = attachFile.getLocalUrl();
                        String fileExtension = attachUrl.substring(attachUrl.lastIndexOf("."));
                        String newFileName = StringUtils2.generateId() + "" + fileExtension;
                        File uploadDirectory = new File(AppConstants.noticeFileDir);
                        if (!uploadDirectory.exists()) {
                            uploadDirectory.mkdirs();
                        }
                        FileUtils.copyFile(attachUrl, AppConstants.noticeFileDir + newFileName);
                        localAttachment.setLocalUrl(newFileName);
                    } else {
                        localAttachment.setUrl(attachFile.getUrl());
                    }
                    // A failure saving one attachment is printed and the loop goes on with the
                    // next.
                    try {
                        localAttachment.setNoticeId(noticeId);
                        localAttachment.setAttachName(attachFile.getAttachName());
                        localAttachment.setFileType(attachFile.getFileType());
                        User currentUser = LoginUserManager.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            localAttachment.setCreateUser(currentUser.getUserId());
                        }
                        localAttachment.setCreateTime(new Date());
                        localAttachment.setIsLocal(attachFile.getIsLocal());
                        localAttachDao.save(localAttachment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            List<NoticeChooseReceiverEntity> dirtyReceivers = releaseData.getReceivers();
            if (dirtyReceivers != null && !dirtyReceivers.isEmpty()) {
                NoticeChooseReceiverEntity targetReceiver;
                List<NoticeChooseReceiverEntity> staticReceivers = new ArrayList<NoticeChooseReceiverEntity>();
                for (NoticeChooseReceiverEntity dirtyReceiver : dirtyReceivers) {
                    // The receivers are the same objects held by releaseData, so setting noticeId
                    // here also changes the entries submitNotice reads later.
                    targetReceiver = dirtyReceiver;
                    targetReceiver.setNoticeId(noticeId);
                    targetReceiver.setCreateUser(LoginUserManager.getInstance().getCurrentUser().getUserId());
                    staticReceivers.add(targetReceiver);
                }
                try {
                    NoticeChooseReceiverDao receiverDao = new NoticeChooseReceiverDao(ReleaseNoticeIntentService.this);
                    receiverDao.saveAll(staticReceivers);
                } catch (Exception e) {
                    LoadingDialog.dismissLoading();
                    e.printStackTrace();
                }
            }

            // Saved as type UnReleased in the Releasing state; url holds the local voice name for
            // a local recording, otherwise the remote voice URL.
            try {
                NoticeDao localNoticeDao = new NoticeDao(ReleaseNoticeIntentService.this);
                NoticeEntity localNotice = new NoticeEntity();
                localNotice.setId(noticeId);
                localNotice.setResId(noticeId);
                localNotice.setType(NoticeTypeEnum.UnReleased.getValue());
                localNotice.setTitle(releaseData.getTitle());
                localNotice.setNeedSign(releaseData.getNeedSign());
                localNotice.setAttachCount(releaseData.getAttachCount());
                localNotice.setAttachSize(releaseData.getAttachSize());
                localNotice.setContentType(releaseData.getContentType());
                localNotice.setContent(releaseData.getNoticeContentTxt());
                localNotice.setVoiceLength(releaseData.getVoiceLength());
                if (releaseData.isLocalVoiceNotice()) {
                    localNotice.setUrl(releaseData.getVoiceLocalUrl());
                } else {
                    localNotice.setUrl(releaseData.getVoiceUrl());
                }
                localNotice.setIsLocalVoice(releaseData.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                localNotice.setReleaseState(ReleaseStateEnum.Releasing.getValue());
                User userInfo = LoginUserManager.getInstance().getCurrentUser();
                if (userInfo != null) {
                    localNotice.setCreateUser(userInfo.getUserId());
                }
                localNotice.setCreateTime(new Date());
                localNoticeDao.save(localNotice);
                // When this release replaces an older draft, that draft is removed only after the
                // new row has been saved.
                String needOpDataId = releaseData.getOldNoticeId();
                if (StringUtils2.isNotEmpty(needOpDataId)) {
                    deleteLocalNotice(needOpDataId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replies are handled one message at a time on this thread rather than on the
        // IntentService worker.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 carries the tag given to ApiRequest.post. A non-zero arg2 means failure,
                // and obj is then cast to a String; otherwise obj is cast to the result entity.
                switch (msg.arg1) {
                    // Voice upload reply: on success the URL is kept and isLocalVoiceFinish is
                    // set, so a restarted run does not upload the recording again, then the
                    // attachment uploads begin.
                    case 589861:
                        if (msg.arg2 != 0) {
                            //语音上传失败提示用户
                            String message = (String) msg.obj;
                            notifyReleaseResult(false);
                            releaseCompleted = true;
                        } else {
                            CommonAttachDataEntity voiceResult = (CommonAttachDataEntity) msg.obj;
                            uploadedVoiceUrl = voiceResult.getAttachUrl();
                            releaseData.setVoiceUrl(uploadedVoiceUrl);
                            releaseData.setIsLocalVoiceFinish(true);
                            uploadAttachments();
                        }
                        break;
                    // Attachment reply: any single failed upload ends the release as failed.
                    case 589860:
                        if (msg.arg2 != 0) {
                            //附件上传失败提示用户
                            String message = (String) msg.obj;
                            notifyReleaseResult(false);
                            releaseCompleted = true;
                        } else {
                            // Holds the service monitor, as uploadAttachments does, so counting
                            // does not overlap with requests still being issued.
                            synchronized (ReleaseNoticeIntentService.this) {
                            CommonAttachDataEntity attachResult = (CommonAttachDataEntity) msg.obj;
                            String fileUrl = attachResult.getAttachUrl();
                            String thumbnailUrl = attachResult.getThumbnail();
                            String asyCode = attachResult.getAsyCode();
                            // The reply's asyCode selects the matching attachment; only jpg, jpeg
                            // and png files take the thumbnail URL.
                            for (NoticeAttachEntity noticeAttach : releaseData.getAttachList()) {
                                if (noticeAttach.getAsyCode().equals(asyCode)) {
                                    // 图片文件存在缩略图的情况
                                    if (noticeAttach.getFileType() == FileTypeEnum.Jpg.getValue()
                                            || noticeAttach.getFileType() == FileTypeEnum.Jpeg.getValue()
                                            || noticeAttach.getFileType() == FileTypeEnum.Png.getValue()) {
                                        noticeAttach.setThumbnail(thumbnailUrl);
                                    }
                                    noticeAttach.setUrl(fileUrl);
                                    noticeAttach.setIsUploadFinish(true);
                                }
                            }
                            // Each successful reply adds one, and when the count equals
                            // localAttachTotalCount the notice is posted.
                            releaseData.setUploadAttachTotalCount(releaseData.getUploadAttachTotalCount() + 1);
                            if (releaseData.getLocalAttachTotalCount() == releaseData.getUploadAttachTotalCount()) {
                                submitNotice();
                            }
                            }
                        }
                        break;
                    // Final post reply: clears isNeedWait and marks the release completed before
                    // reporting either outcome.
                    case 589859:
                        releaseCompleted = true;
                        releaseData.setIsNeedWait(false);
                        if (msg.arg2 != 0) {
                            String message = (String) msg.obj;
                            notifyReleaseResult(false);
                        } else {
                            notifyReleaseResult(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        try {
            // Waits three seconds before deciding whether to restart.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 发布尚未结束时重新启动服务继续发布
        if (!releaseData.isNeedWait() && !releaseCompleted) {
            // Restarts with the same releaseData only when no post is awaited and no outcome was
            // reached. Because the data keeps isSaveLocalData, isLocalVoiceFinish and the
            // per-attachment upload flags, the new run skips the draft save and any finished
            // uploads.
            Intent serviceIntent = new Intent(this, ReleaseNoticeIntentService.class);
            serviceIntent.putExtra("releaseData", releaseData);
            startService(serviceIntent);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //标记服务处于繁忙状态
        serviceIdle = false;
        // Runs on the IntentService worker and issues only the first request; the later steps
        // continue on handlerThread.
        releaseData = (NoticeReleaseDataEntity) intent.getSerializableExtra("releaseData");
        // The draft is saved only on the first run, since a restarted run carries isSaveLocalData
        // set to true.
        if (releaseData != null && !releaseData.isSaveLocalData()) {
            saveNoticeLocally();
            releaseData.setIsSaveLocalData(true);
        }
        // Both counters restart at zero on every run, because uploadAttachments recounts only the
        // attachments not yet uploaded.
        releaseData.setLocalAttachTotalCount(0);
        releaseData.setUploadAttachTotalCount(0);
        // A local recording that is not yet uploaded is sent first as a WAV attachment, and its
        // reply goes on to uploadAttachments; otherwise the attachments start directly.
        if (releaseData.getContentType() == NoticeContentTypeEnum.Voice.getValue() && releaseData.isLocalVoiceNotice() && !releaseData.isLocalVoiceFinish()) {
            Map<String, String> voiceParams = new HashMap<String, String>();
            User currentUser = LoginUserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                voiceParams.put("username", currentUser.getUsername());
            }
            voiceParams.put("modelName", FileModelEnum.Notice.getValue());
            try {
                voiceParams.put("attachment", FileTypeEnum.Wav.getLabel() + "@"
                        + Base64Files.encodeFileBase64(StoragePaths.getTempPath(AppConstants.voiceTempDir)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiRequest.post(ApiPaths.fileUploadPath, AppConstants.apiVersion1, voiceParams, handler,
                    589861, CommonAttachDataEntity.class);
        } else {
            uploadAttachments();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //如果服务重启，这里重发Intent
        setIntentRedelivery(true);
        // Enabling redelivery before delegating makes the result START_REDELIVER_INTENT, so the
        // system redelivers the intent if the process dies before onHandleIntent returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        // Only delegates to IntentService.
        super.setIntentRedelivery(enabled);
    }

    @Override
    public boolean stopService(Intent name) {
        // Only delegates to the superclass.
        return super.stopService(name);
    }
}
