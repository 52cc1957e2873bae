/*
 * Lets a learner answer one homework item with typed text, attachments, or both, and submits it to
 * the server. Existing attachments from the launching intent and new ones chosen from pickers or
 * the camera are kept in attachList, which always ends with an "add" entry. On submit, if any
 * local attachments are present, each one is uploaded on a background executor and its result
 * comes back through uploadHandler, keyed by msg.arg1. Only when the count of finished uploads
 * equals the count of local attachments is the final submission posted. A successful submission
 * returns result code 1002 and closes the screen.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.HomeworkAttachDataEntity;
import net.ralrivel.project.megrez.entity.HomeworkAttachEntity;
import net.ralrivel.project.megrez.entity.HomeworkUploadAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.PhotographChooseAttachmentActivity;
import net.ralrivel.project.megrez.function.study.homework.attachment.AttachmentAdapter;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

/**
 * 作业写作activity
 */
public class HomeworkWriteActivity extends SubFragmentActivity implements View.OnClickListener {
    
    /** 外部存储卡 */
    private static final File externalStorageDir = Environment.getExternalStorageDirectory();
    
    /** 临时文件夹 */
    private static final File tempDir= new File(externalStorageDir, "megrez/temp/");
    
    /** 照相文件夹 */
    private static final File screenshotsDir = new File(tempDir, "images/screenshots");
    
    /**
     * Identifiers copied from the launching intent in onCreate and sent back unchanged as
     * parameters of the final submission.
     */
    private String trainId;
    private String projectId;
    private String courseVersionId;
    private String courseActivityId;
    private String courseTopicId;
    private String homeworkId;
    private String activityId;
    /**
     * hasContent and hasAttach are "1" or "2" flags from the intent; only the pairs 1/1, 2/1 and
     * 1/2 are handled, both for layout visibility and for submit validation.
     */
    private String hasContent;
    private String hasAttach;
    private String contentText;
    
    /** 上传内容 */
    private String submitContent;
    
    /** 上传对象 */
    private HomeworkUploadAttachEntity uploadAttachEntity;
    
    /** 图片总数 */
    private int imageTotalNum;
    
    /** 附件总数 */
    private int attachTotalNum;
    
    /** 拍照返回文件名 */
    private static String photoFileName;
    
    /** 已添加的附件 */
    private List<String> addedFileKeys;
    
    /**
     * A new dialog is built each time the add entry is tapped; its five option views route their
     * clicks to this activity's onClick.
     */
    private Dialog uploadDialog;
    private TextView dataBankText;
    private TextView photoText;
    private TextView localityText;
    private TextView shootText;
    private TextView cancelText;
    private EditText answerEditText;
    private GridViewForScrollView attachGridView;
    private Button submitButton;
    private LinearLayout editTextLayout;
    private LinearLayout gridViewLayout;
    
    /**
     * Read at the end of onCreate and consulted only inside the upload runnable, where it decides
     * which upload endpoint and result code each file uses.
     */
    private AppConfig appSettings2;
    
    /** 文件上传地址 */
    private String fileAddress;
    
    /**
     * Holds existing and newly added attachments, with the add-button entry kept as the last
     * element; new local items are inserted at index 0 so that entry never moves.
     */
    private List<NoticeAttachEntity> attachList;
    private AttachmentAdapter attachAdapter;
    
    /** 异步请求数据 */
    private HomeworkAttachEntity homeworkAttachEntity;
    
    /**
     * Attachments already saved on the server, passed in through the intent; homeworkAddress is
     * the prefix used to build their display URLs.
     */
    private List<UserTextAccessorys> userTextAccessorys;
    private String homeworkAddress;
    
    /**
     * Shows or hides the text area and the attachment grid from the two flags; any other pair,
     * such as both "2", leaves the visibility from the layout file as it is.
     */
    private void registerSendReceiver() {
        if (hasContent.equals("1") && hasAttach.equals("1")) {
            editTextLayout.setVisibility(View.VISIBLE);
            gridViewLayout.setVisibility(View.VISIBLE);
         }
        if (hasContent.equals("2") && hasAttach.equals("1")) {
            editTextLayout.setVisibility(View.GONE);
            gridViewLayout.setVisibility(View.VISIBLE);
        }
        if (hasContent.equals("1") && hasAttach.equals("2")) {
            editTextLayout.setVisibility(View.VISIBLE);
            gridViewLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Must run after loadExistingAttachments, because the add-button entity is appended here and
     * is expected to be the last element of attachList.
     */
    private void layoutHeaderAndContent() {
        answerEditText = (EditText) findViewById(R.id.homework_answer_content);
        attachGridView = (GridViewForScrollView) findViewById(R.id.add_file_gridview);
        submitButton = (Button) findViewById(R.id.homework_submit_btn);
        editTextLayout = (LinearLayout) findViewById(R.id.edittext_linear);
        gridViewLayout = (LinearLayout) findViewById(R.id.gridview_linear);
        answerEditText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        // 上传附件
        NoticeAttachEntity entity = new NoticeAttachEntity();
        // The add-button entry is what makes size() at least 1, which is why the submit checks
        // treat size() <= 1 as having no attachments.
        entity.setAddButton(true);
        attachList.add(entity);
        attachAdapter = new AttachmentAdapter(this, attachList);
        attachGridView.setAdapter(attachAdapter);
        attachGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last position, the add-button entry, opens the upload options dialog;
                // taps on real attachments do nothing here.
                if (position == attachList.size() - 1) {
                    initNoNetworkView();// 添加
                }
            }
        });
        
        if (StringUtils2.isNotEmpty(contentText)) {
            // Earlier content is wrapped in an HTML shell and parsed, so stored markup shows as
            // styled text rather than as raw tags.
            answerEditText.setText(Html.fromHtml("<html><head><body>" + contentText + "</body></head></html>"));
        }
    }
    
    /**
     * 作业提交
     */
    private void updateNetworkView() {
        // Builds the final submission; the reply reaches uploadHandler with arg1 589969, which
        // closes the screen on success.
        Map<String, String> addedParam = new HashMap<String, String>();
        addedParam.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        addedParam.put("trainId", trainId);
        addedParam.put("projectId", projectId);
        addedParam.put("courseVersionId", courseVersionId);
        addedParam.put("courseActivityId", courseActivityId);
        addedParam.put("courseTopicId", courseTopicId);
        addedParam.put("homeworkId", homeworkId);
        addedParam.put("activityId", activityId);
        addedParam.put("contentTxt", submitContent);
        // Keys are collected only from 590133 upload replies, so with no such uploads this sends
        // an empty string.
        addedParam.put("addedAttachIds", joinAddedAttachIds());

        // contentTxt is the only name given as a body field; how ApiRequest treats the listed
        // fields is decided inside ApiRequest.
        List<String> bodyFields = new ArrayList<String>(1);
        bodyFields.add("contentTxt");
        // 异步请求更新数据
        ApiRequest.post(ApiPaths.homeworkSubmitPath, AppConstants.apiVersion3, addedParam, bodyFields, uploadHandler,
                589969, CommonEntity.class);
    }
    /**
     * 上传附件信息------第二步
     */
    private void initHeader() {
        
        // Registers the file just uploaded to the file server, using the metadata stored in
        // homeworkAttachEntity by the 590133 branch; calling it before that reply has arrived
        // would read a null or stale entity.
        Map<String, String> params = new HashMap<String, String>();
        // 文件上传key
        params.put("fileKey", homeworkAttachEntity.getFileKey());
        // 文件上传路径
        params.put("folder", homeworkAttachEntity.getFolder());
        // 文件原始名称
        params.put("originalName", homeworkAttachEntity.getOriginalName());
        // 文件扩展名
        params.put("extName", homeworkAttachEntity.getExtName());
        params.put("homeworkId", homeworkId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        
        // The reply comes back as 590134, which is counted toward the number of finished uploads.
        ApiRequest.post(ApiPaths.homeworkFileUploadPath, AppConstants.apiVersion1, params, uploadHandler,
                590134, HomeworkAttachDataEntity.class);
    }
    /**
     * 自定义对话框（上传附件）
     */
    private void initNoNetworkView() {
        // Bottom-anchored sheet whose options lead to the picker activities or the camera; each
        // option dismisses it in onClick.
        uploadDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.homework_custom_dialog, null);
        dataBankText = (TextView) view.findViewById(R.id.data_bank_uploading);
        photoText = (TextView) view.findViewById(R.id.photo_uploading);
        localityText = (TextView) view.findViewById(R.id.this_locality_uploading);
        shootText = (TextView) view.findViewById(R.id.shoot_uploading);
        cancelText = (TextView) view.findViewById(R.id.cancel_uploading);
        dataBankText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        localityText.setOnClickListener(this);
        shootText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        uploadDialog.setContentView(view);
        
        Window mWindow = uploadDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Raises the dialog window 20 pixels above the bottom edge set by the gravity above.
        params.y = 20;
        mWindow.setAttributes(params);
        uploadDialog.show();
    }
    /**
     * 拍照
     */
    private void takePhoto() {
        
        // Nothing happens when external storage is not mounted, because the photo has to be
        // written into screenshotsDir.
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            
            try {
                // 拍照返回文件名称
                photoFileName = String.valueOf(new Date().getTime()) + ".png";
                // 照片文件夹
                if (!screenshotsDir.exists()) {
                    screenshotsDir.mkdirs();
                }
                // 拍照
                Intent takeFromCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera app writes the full image to this file, and the 1100 result later
                // rebuilds the same path from photoFileName, so the name must not change in
                // between.
                Uri uri = Uri.fromFile(new File(screenshotsDir, photoFileName));
                takeFromCamera.putExtra("orientation", 0);
                takeFromCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                // If no app can handle the capture intent, the exception is only printed and no
                // attachment is added.
                startActivityForResult(takeFromCamera, 1100);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取提交附件总大小
     * @return
     */
    private long getTotalAttachSize() {
        // Sums every entry in attachList, existing and new, and submit compares this total to 10 *
        // 1024 * 1024 = 10,485,760 bytes.
        long totalSize = 0;
        for (int i = 0; i < attachList.size(); i++) {
            long size = attachList.get(i).getAttachSize();
            totalSize += size;
        }
        return totalSize;
    }
    
    /**
     * 是否有本地添加的附件
     * @return true 有，false 没有
     */
    private boolean hasLocalAttach() {
        // Scans the whole list; one entry whose isLocal equals BooleanEnum.True's value is enough
        // for submit to take the upload path instead of submitting directly.
        boolean has = false;
        if (attachList != null && attachList.isEmpty() == false) {
            for (NoticeAttachEntity entity : attachList) {
                if (entity.getIsLocal() == BooleanEnum.True.getValue()) {
                    has = true;
                }
            }
        }
        return has;
    }
    
    /**
     * Created during activity construction, so it is bound to the main looper and its callbacks
     * may touch views even though uploads start on a background executor.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the request code given to ApiRequest, arg2 is 0 on success, and obj
            // holds either the parsed entity or an error message.
            switch (msg.arg1) {
                // A 589860 upload reply falls through into the 590134 branch, so a direct upload
                // and a file-server registration both count once toward the finished total.
                case 589860:

                case 590134:
                    // Example: with three local attachments the target count is 3, and the third
                    // successful reply makes the counts equal and triggers the final submission.
                    if (msg.arg2 == 0) {
                        // 上传结果计数
                        uploadAttachEntity.setUploadAttachTotalCount(uploadAttachEntity.getUploadAttachTotalCount() + 1);
                        // 上传附件都执行完
                        if (uploadAttachEntity != null
                                && uploadAttachEntity.getLocalAttachTotalCount() == uploadAttachEntity
                                        .getUploadAttachTotalCount()) {
                            updateNetworkView();
                        }
                    } else {
                        // Any failed upload stops the flow: the loading dialog closes and the
                        // submission is not sent.
                        LoadingDialog.dismissLoading();
                        Toast.makeText(HomeworkWriteActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                /** 提交作业 */
                case 589969:
                    // The loading dialog opened in uploadLocalAttachments, or the upload-free
                    // path, is closed whatever the outcome of the submission.
                    LoadingDialog.dismissLoading();
                    if (msg.arg2 == 0) {
                        Toast.makeText(HomeworkWriteActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Result code 1002 tells the caller that the homework was submitted.
                        setResult(1002, intent);
                        finish();
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                /** 附件上传到文件地址 */
                case 590133:
                    if (msg.arg2 == 0) {
                        // A 590133 reply from the file server carries the stored file's key and
                        // metadata, which are needed for the registration call.
                        homeworkAttachEntity = (HomeworkAttachEntity) msg.obj;
                        if (homeworkAttachEntity == null) {
                            Toast.makeText(HomeworkWriteActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            LoadingDialog.dismissLoading();
                            break;
                        }
                        // The key is kept so joinAddedAttachIds can list it in the final
                        // submission.
                        addedFileKeys.add(homeworkAttachEntity.getFileKey());
                        // Second step of a file-server upload: register the file with the
                        // homework, answered as 590134.
                        initHeader();
                    } else {
                        LoadingDialog.dismissLoading();
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    /**
     * 本地上传附件
     */
    private void uploadLocalAttachments() {
        // The loading dialog stays up until the final submission or a failure closes it in
        // uploadHandler.
        LoadingDialog.showLoading(this);
        // 上传的实体类对象
        uploadAttachEntity = new HomeworkUploadAttachEntity();
        // Counting happens here on the calling thread, before any upload starts, so the target
        // that uploadHandler compares against is fixed before the first reply can arrive.
        uploadAttachEntity.setAttachList(attachList);
        for (NoticeAttachEntity attach : attachList) {
            // Uses the same rule as the loop below: only local entries with a non-empty localUrl
            // are counted.
            if (attach.getIsLocal() == BooleanEnum.True.getValue() && StringUtils2.isNotEmpty(attach.getLocalUrl())) {
                uploadAttachEntity.setLocalAttachTotalCount(uploadAttachEntity.getLocalAttachTotalCount() + 1);
            }
        }
        // Uploads run off the main thread; each request reports back to uploadHandler rather than
        // returning a value here.
        AppContext.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                for (NoticeAttachEntity attach : attachList) {
                    if (attach.getIsLocal() == BooleanEnum.True.getValue()) {
                        // Entries without a local path are skipped, matching the counting rule
                        // above.
                        if (StringUtils2.isEmpty(attach.getLocalUrl())) {
                            continue;
                        }

                        Map<String, String> addedParam = new HashMap<String, String>();
                        // 传入用户id
                        User user = LoginUserManager.getInstance().getCurrentUser();
                        if (user != null) {
                            addedParam.put("userId", user.getUserId());
                        }
                        // 每个附件都有一个随机字符串
                        addedParam.put("asyCode", attach.getAsyCode());
                        // 某一个作业下的附件
                        addedParam.put("homeworkId",homeworkId);
                        // 本地路径
                        File file = new File(attach.getLocalUrl());
                        if (file.exists()) {
                            // With the file server enabled, files go to fileAddress and reply as
                            // 590133, which needs the extra registration step; otherwise they go
                            // to the configured upload URL and reply as 589860, which is counted
                            // directly.
                            if (appSettings2.isFileServerEnabled() == true) {
                                // Jpg, Jpeg and Png types use the stream or single-file upload;
                                // every other type uses the chunked or part upload.
                                if (attach.getFileType()== FileTypeEnum.Jpg.getValue()
                                        || attach.getFileType() == FileTypeEnum.Jpeg.getValue()
                                        || attach.getFileType() == FileTypeEnum.Png.getValue()) {
                                    ApiRequest.uploadStream(fileAddress, uploadHandler, 590133,
                                            "file", file, addedParam, HomeworkAttachEntity.class);
                                } else {
                                    ApiRequest.uploadChunk(fileAddress, uploadHandler, 590133,
                                            "file", file, addedParam, HomeworkAttachEntity.class);
                               
                                }
                            } else {
                                if (attach.getFileType() == FileTypeEnum.Jpg.getValue()
                                        || attach.getFileType() == FileTypeEnum.Jpeg.getValue()
                                        || attach.getFileType() == FileTypeEnum.Png.getValue()) {

                                    // Sent under the form field name "homeworkAttach", whereas the
                                    // file-server path uses "file".
                                    ApiRequest.uploadFile(EnvironmentConfig.getInstance().getUploadUrl(), uploadHandler,
                                            589860, "homeworkAttach", file, addedParam,
                                            HomeworkAttachDataEntity.class);
                                } else {
                                    ApiRequest.uploadPart(EnvironmentConfig.getInstance().getUploadUrl(), uploadHandler,
                                            589860, "homeworkAttach", file, addedParam,
                                            HomeworkAttachDataEntity.class);
                              
                                }
                            }
                        }
                    }
                }
            }
        });

       
    }

    /**
     * Turns server-side attachments into list entries and counts them as images or other files, so
     * the pickers receive correct totals before anything new is added.
     */
    private void loadExistingAttachments() {
        if (userTextAccessorys != null) {
            // 加载附件信息
            for (int i = 0; i < userTextAccessorys.size(); i++) {
                NoticeAttachEntity entity = new NoticeAttachEntity();
              String fileType = userTextAccessorys.get(i).getName();
                // Extension is the text after the last dot of the name: "notes.pdf" gives "pdf",
                // and a name with no dot gives the whole name, because lastIndexOf returns -1.
                String exts = fileType.substring(fileType.lastIndexOf(".") + 1);
                // 判断是文件还是图片
                  if (exts.equalsIgnoreCase(FileTypeEnum.Jpg.getLabel()) || exts.equalsIgnoreCase(FileTypeEnum.Jpeg.getLabel())
                          || exts.equalsIgnoreCase(FileTypeEnum.Png.getLabel())) {
                      imageTotalNum ++;
                  } else {
                      attachTotalNum ++;
                  }
                // Example: homeworkAddress "H/", storeAddress "s/", id "7" and extension "pdf"
                // give the URL "H/s/7.pdf".
                entity.setUrl(homeworkAddress + userTextAccessorys.get(i).getStoreAddress()
                        + userTextAccessorys.get(i).getId() + "." + exts);
                entity.setAttachName(userTextAccessorys.get(i).getName());
                entity.setFileType(userTextAccessorys.get(i).getFileType());
                // These entries get a URL but no local path, and no isLocal value is set on them
                // here.
                attachList.add(entity);

            }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results come either from the album picker (1000 returning 1001) or from the data
        // bank picker (1002 returning 1003); both pass an "imagePaths" list.
        if ((requestCode == 1000 && resultCode == 1001)
                || (requestCode == 1002 && resultCode == 1003)) {
            // 图片
            List<String> imagePaths = data.getStringArrayListExtra("imagePaths");
            for (String str1 : imagePaths) {
                long size = 0l;
                try {
                    size = FileUtils.getFileSize(str1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NoticeAttachEntity imageattach = new NoticeAttachEntity();
                imageattach.setAttachName(str1.substring(str1.lastIndexOf("/") + 1));
                imageattach.setIsLocal(BooleanEnum.True.getValue());
                imageattach.setAsyCode(StringUtils2.randomString());
                imageattach.setLocalUrl(str1);
                imageattach.setFileType(getFileTypeCode(str1));
                imageattach.setAttachSize(size);
                // After each insert, images are recounted as everything except the add entry and
                // the documents: with the add entry, two documents and one new image, 4 - 1 - 2 =
                // 1.
                attachList.add(0, imageattach);
                // 图片总数
                imageTotalNum = attachList.size() - 1 - attachTotalNum;
            }
            attachAdapter.notifyDataSetChanged();
        }         
            // Document results come from the data bank picker (1002 returning 1005) or from the
            // local file picker (1004 returning RESULT_OK) as a "filePaths" list.
            if ((requestCode == 1002 && resultCode == 1005)
                    || (requestCode == 1004 && resultCode == RESULT_OK)) {
                // 本地文件
                final List<String> filePaths = (ArrayList<String>) data.getSerializableExtra("filePaths");
                // Empty paths, and paths ending in "/" that leave no file name, are skipped rather
                // than added.
                for (String docPath : filePaths) {
                    if (StringUtils2.isEmpty(docPath)) {
                        continue;
                    }
                    String docInfo = docPath.substring(docPath.lastIndexOf("/") + 1);
                    if (StringUtils2.isEmpty(docInfo)) {
                        continue;
                    }
                    NoticeAttachEntity docattach = new NoticeAttachEntity();
                    docattach.setIsLocal(BooleanEnum.True.getValue());
                    docattach.setAsyCode(StringUtils2.randomString());
                    // The extension is lower-cased before lookup; setFileType is called again
                    // below with getFileTypeCode's result, and that later value is the one kept.
                    String fileType = docInfo.substring(docInfo.lastIndexOf(".") + 1).toLowerCase();
                    FileTypeEnum fte = FileTypeEnum.fromLabel(fileType);
                    if (fte != null) {
                        docattach.setFileType(fte.getValue());
                    }
                    docattach.setLocalUrl(docPath);
                    docattach.setAttachName(docInfo);
                    docattach.setFileType(getFileTypeCode(docPath));
                    try {
                        docattach.setAttachSize(FileUtils.getFileSize(docPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Documents are recounted the same way as images: list size minus the add
                    // entry minus imageTotalNum.
                    attachList.add(0, docattach);
                    // 文档总数
                    attachTotalNum = attachList.size() - 1 - imageTotalNum;
                }
                attachAdapter.notifyDataSetChanged();
            }
            
            // A finished camera shot is passed on to PhotographChooseAttachmentActivity, and its
            // answer returns as request 1101, handled in feedbackPhoto.
            if (requestCode == 1100
                    && resultCode == Activity.RESULT_OK) {
                // 剪切
                File tempFile2 = new File(screenshotsDir, photoFileName);
                // The path is rebuilt from photoFileName, which onCreate restores from saved state
                // if the process was recreated while the camera was open.
                Intent intent = new Intent(this, PhotographChooseAttachmentActivity.class);
                intent.putExtra("photoPath", tempFile2.getAbsolutePath());
                startActivityForResult(intent,
                        1101);
            }
            // Called for every result; it acts only on request 1101 with result 1102.
            feedbackPhoto(requestCode, resultCode, data);
        }
    
    private void feedbackPhoto(int requestCode, int resultCode, Intent data) {
        // Adds the photo returned by PhotographChooseAttachmentActivity as a local image, with the
        // same insert-at-front and recount rule as album images.
        if (requestCode == 1101
                && resultCode == 1102) {
    
            // 剪切完成
            String photoPath = data.getStringExtra("photoPath");
            long size = 0l;
            try {
                size = FileUtils.getFileSize(photoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NoticeAttachEntity cameraWithOutCutattach = new NoticeAttachEntity();
            cameraWithOutCutattach.setIsLocal(BooleanEnum.True.getValue());
            cameraWithOutCutattach.setAsyCode(StringUtils2.randomString());
            cameraWithOutCutattach.setAttachName(photoPath.substring(photoPath.lastIndexOf("/") + 1));
            cameraWithOutCutattach.setLocalUrl(photoPath);
            cameraWithOutCutattach.setFileType(getFileTypeCode(photoPath));
            cameraWithOutCutattach.setAttachSize(size);
            // Inserting at index 0 keeps the add-button entry last, so the grid's last position
            // still opens the options dialog.
            attachList.add(0, cameraWithOutCutattach);
            // 图片总数
            imageTotalNum = attachList.size() - 1 - attachTotalNum;
            attachAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            // 提交
            case R.id.homework_submit_btn:
                // The text is read even when the text area is hidden; it is checked only when
                // hasContent is "1".
                submitContent = answerEditText.getText().toString();
                // The size check runs before any mode check, so an oversized list blocks every
                // submission; break leaves the switch without submitting.
                if (getTotalAttachSize() > 10 * 1024 * 1024) {
                    Toast.makeText(this, "图片大小不能超过10M！", Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // 情况一：有文本有附件
                if (hasContent.equals("1") && hasAttach.equals("1")){
                    // Mode 1/1 needs both non-empty text and at least one real attachment besides
                    // the add entry.
                    if (StringUtils2.isEmpty(submitContent)) {
                        Toast.makeText(this, "提交内容不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    
                    // A size of 1 means only the add-button entry is present.
                    if (attachList.size() <= 1) {
                        Toast.makeText(this, "附件不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                
                    // Local files must be uploaded first; uploadHandler then calls
                    // updateNetworkView once every upload has finished.
                    if (hasLocalAttach()) {
                        // 上传附件,完成后提交上传
                        uploadLocalAttachments();
                    } else {
                        updateNetworkView();
                    }
                }
                // 情况二：只有附件，没有文本
                if (hasContent.equals("2") && hasAttach.equals("1")){
                    
                    // Mode 2/1 checks only attachments; the text is still sent as contentTxt.
                    if (attachList.size() <= 1) {
                        Toast.makeText(this, "附件不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                
                    if (hasLocalAttach()) {
                        // 上传附件,完成后提交上传
                        uploadLocalAttachments();
                    } else {
                        updateNetworkView();
                    }
                }
                // 情况三：有文本无附件
                if (hasContent.equals("1") && hasAttach.equals("2")){
                    // Mode 1/2 checks only the text, but any local attachments added still go
                    // through the upload path.
                    if (StringUtils2.isEmpty(submitContent)) {
                        Toast.makeText(this, "提交内容不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (hasLocalAttach()) {
                        // 上传附件,完成后提交上传
                        uploadLocalAttachments();
                    } else {
                        updateNetworkView();
                    }
                }
                
                break;
             // 弹出对话框
            case R.id.data_bank_uploading:
                // The data bank picker gets both totals and may return either images (1003) or
                // files (1005) for request 1002.
                uploadDialog.dismiss();
                intent = new Intent(this, HomeworkDataBaseChooseAttachmentActivity.class);
                intent.putExtra("imageTotalNum", imageTotalNum);
                intent.putExtra("attachTotalNum", attachTotalNum);
                startActivityForResult(intent, 1002);
                break;
            case R.id.photo_uploading:
                uploadDialog.dismiss();
                // The album picker receives only the image total; its result is request 1000 with
                // result 1001.
                intent = new Intent(this, HomeworkAlbumChooseAttachmentGroupActivity.class);
                intent.putExtra("imageTotalNum", imageTotalNum);
                startActivityForResult(intent, 1000);
                break;
            case R.id.this_locality_uploading:
                uploadDialog.dismiss();
                intent = new Intent(this, HomeworkLocalFilesChooseAttachmentActivity.class);
                intent.putExtra("attachTotalNum", attachTotalNum);
                startActivityForResult(intent, 1004);
                break;
            case R.id.shoot_uploading:
                uploadDialog.dismiss();
                // 图片和相机超过 9个，不能添加
                if (imageTotalNum < 9) {
                    // The camera is offered only while fewer than 9 images are counted; at 9 or
                    // more the limit message is shown instead.
                    takePhoto();
                } else {
                    Toast.makeText(this, "文件总数已达到上限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_uploading:
                uploadDialog.dismiss();
                break;
        }
        
    }
    
    /**
     * 将已经添加的文件keys用","连接
     * @return 用","连接的字符串
     */
    private String joinAddedAttachIds() {
        // Example: keys ["a", "b", "c"] give "a,b,c"; the last key gets no trailing comma.
        StringBuilder attachIdsStringBuilder = new StringBuilder();
        if (addedFileKeys == null || addedFileKeys.isEmpty()) {
            return "";
        } else {
            for (int i = 0; i < addedFileKeys.size(); i++) {
                String attachStrId = addedFileKeys.get(i);
                if (i == addedFileKeys.size() - 1) {
                    attachIdsStringBuilder.append(attachStrId);
                } else {
                    attachIdsStringBuilder.append(attachStrId + ",");
                }
            }
            return attachIdsStringBuilder.toString();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoFileName is static, so it is read from the bundle only when it is null, for example
        // after the process was recreated while the camera app was open.
        if (savedInstanceState != null && photoFileName == null) {
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        setContentView(R.layout.activity_homework_write);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("写作业");
        
        Intent intent = getIntent();
        trainId = intent.getStringExtra("trainId");
        projectId = intent.getStringExtra("projectId");
        courseVersionId = intent.getStringExtra("courseVersionId");
        courseActivityId = intent.getStringExtra("courseActivityId");
        Log.e("tag", "HomeworkWriteActivity" + courseActivityId);
        courseTopicId = intent.getStringExtra("courseTopicId");
        homeworkId = intent.getStringExtra("homeworkId");
        activityId = intent.getStringExtra("activityId");
        hasContent = intent.getStringExtra("hasContent");
        hasAttach = intent.getStringExtra("hasAttach");
        contentText = intent.getStringExtra("content");
        // May be null; loadExistingAttachments then adds nothing.
        userTextAccessorys = (List<UserTextAccessorys>) intent.getSerializableExtra("UserTextAccessorys");
        homeworkAddress = intent.getStringExtra("homeworkAddress");
        // 文件上传地址
        fileAddress = intent.getStringExtra("fileAddress");
    
        // The list is created before loading existing attachments and before
        // layoutHeaderAndContent appends the add-button entry, so that entry ends up last.
        attachList = new ArrayList<NoticeAttachEntity>();
        // 加载附件信息
        loadExistingAttachments();
        // Views must be found before registerSendReceiver changes their visibility.
        layoutHeaderAndContent();
        registerSendReceiver();
        // Created once per activity, and keys from the file-server uploads build up here until the
        // final submission sends them.
        addedFileKeys = new ArrayList<String>();
        appSettings2 = ThemeManager.getInstance().getConfig();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file name so that a recreated activity can still find the photo
        // when request 1100 returns.
        outState.putString("photoFileName", photoFileName);
    }
}
