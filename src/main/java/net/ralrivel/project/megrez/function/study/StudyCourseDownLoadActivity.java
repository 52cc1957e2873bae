/*
 * Lets the user choose course videos to cache for offline viewing. onCreate requests the course's
 * topic list, and the handler splits it two ways: videos of virtual topics go into a flat
 * RecyclerView, and the other topics go into an expandable list sorted by sequence. The download
 * button gathers the selections from both adapters and checks connectivity, asking first when only
 * mobile data is available. It then hands the videos to DownloadManager and closes the screen. The
 * handler also processes a video-address message: for each resource it records a database row,
 * downloads the m3u8 playlist, counts the segments and starts StudyDownLoadService to fetch them.
 * Both adapters stay null until a successful course-info response, so every lookup that reads them
 * checks for null first.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.DownloadVideoAdapter;
import net.ralrivel.project.megrez.function.study.adapter.StudyDownloadExpandableAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.DownloadManager;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.M3u8Util;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.SystemUtils;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * The fields hold view references and course context read from the intent; the handler reads that
 * context later, so onCreate fills it before sending any request.
 */
public class StudyCourseDownLoadActivity extends SubFragmentActivity
        implements View.OnClickListener {

    private ImageView backButton3;
    private TextView availableSpaceText;

    /**
     * Keeps the toast most recently built by showCenterToast; each call replaces it.
     */
    private Toast toast;
    private TextView titleText4;
    private ImageView downloadButton;
    private RecyclerView courseLevelRecycler;
    private ExpandableListView downloadExpandList;
    /**
     * Adapter for the non-virtual topics. It stays null unless a successful course-info response
     * contains at least one such topic, which is why findVideoEntity and getSelectedVideos check
     * it.
     */
    private StudyDownloadExpandableAdapter topicAdapter;
    /**
     * Adapter for the videos of virtual topics. It stays null unless those topics contain at least
     * one video.
     */
    private DownloadVideoAdapter videoAdapter;

    /**
     * 课程版本Id
     */
    private String courseVersionId;
    private String courseName;
    /**
     * Read from the intent with a default of 0. The value 2 selects the secondary course-info
     * endpoint, and the value is copied onto every video entity and every saved row.
     */
    private int targetType;

    /**
     * 培训对象
     */
    private String trainId;
    /**
     * Holds the last successful course-info response, assigned in the handler.
     */
    private StudyCourseInfoDetailEntity courseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //使子类 Activity 显示 Header
        showContentViewHideHeader(true,
                getLayoutInflater().inflate(R.layout.activity_study_download, null));

        availableSpaceText = (TextView) findViewById(R.id.available_space_txt);
        titleText4 = (TextView) findViewById(R.id.base_header_title);
        downloadButton = (ImageView) findViewById(R.id.course_download);
        downloadButton.setOnClickListener(this);
        backButton3 = (ImageView) findViewById(R.id.header_left_return);
        backButton3.setOnClickListener(this);
        courseLevelRecycler = (RecyclerView) findViewById(R.id.course_level_RecyclerView);
        //初始化课程单元列表
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        courseLevelRecycler.setLayoutManager(wrapContentLinearLayoutManager);
        //初始化知识点列表
        downloadExpandList = (ExpandableListView) findViewById(R.id.download_expendlist);

        //获取可用空间大小
        long size = SystemUtils.getAvailableStorageSize();
        // The free storage is formatted and shown once at creation and is not refreshed
        // afterwards.
        String sizeAvailable = FileUtils.formatSize(size);
        availableSpaceText.setText("可用空间" + sizeAvailable);

        Intent intent = getIntent();
        courseVersionId = intent.getStringExtra("courseVersionId");
        courseName = intent.getStringExtra("courseName");
        trainId = getIntent().getStringExtra("trainId");
        // When the targetType extra is absent it is 0, so the request below takes the regular
        // endpoint.
        targetType = getIntent().getIntExtra("targetType", 0);

        titleText4.setText(courseName);

        // The current user is dereferenced directly, so this screen expects a logged-in user.
        String userId = LoginUserManager.getInstance().getCurrentUser().getUserId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", userId);
        // The handler dismisses this dialog on every message it receives, whether the request
        // succeeded or failed.
        LoadingDialog.showLoading(this);

        // Both endpoints use request code 589908 and the same entity class, so one handler case
        // parses either response.
        if (targetType == 2) {
            ApiRequest.post(ApiPaths.secondaryUserCourseInfoPath,
                    AppConstants.apiVersion1, params, handler, 589908,
                    StudyCourseInfoDetailEntity.class);
        } else {
            ApiRequest.post(ApiPaths.userCourseInfoPath,
                    AppConstants.apiVersion1, params, handler, 589908,
                    StudyCourseInfoDetailEntity.class);
        }
    }

    /**
     * Only delegates to the superclass; nothing is reloaded when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {

        // arg1 carries the request code and arg2 the status, where 0 means success. On failure obj
        // is an error string, which is shown as a toast.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                // 课程信息
                case 589908:
                    if (msg.arg2 == 0) {
                        courseInfo = (StudyCourseInfoDetailEntity) msg.obj;
                        if (courseInfo != null) {
                            List<StudyCourseVideoListEntity> courseList;
                            List<StudyCourseListDetailEntity> list = courseInfo.getTopicList();
                            final List<StudyCourseListDetailEntity> newList = new ArrayList<StudyCourseListDetailEntity>();
                            final List<StudyCourseVideoListEntity> videoUnitList = new ArrayList<>();

                            // Example: topic A is virtual with two videos, B is real with sequence
                            // 2 and C is real with sequence 1. The two videos of A go into
                            // videoUnitList for the recycler, and newList becomes [B, C], which
                            // the sort later turns into [C, B].
                            for (StudyCourseListDetailEntity entity : list) {
                                // A virtual topic never becomes a group. Its videos join the flat
                                // recycler list, and the continue keeps the topic out of newList.
                                if (entity.getIsVirtual() == BooleanEnum.True.getValue()) {
                                    //存放虚拟知识点中的视频
                                    if (entity.getVideoList() != null) {
                                        videoUnitList.addAll(entity.getVideoList());
                                    }

                                    if (videoUnitList != null && !videoUnitList.isEmpty()) {
                                        for (StudyCourseVideoListEntity videoEntity : videoUnitList) {
                                            videoEntity.setGroupName(entity.getName());
                                            videoEntity.setCourseVersionId(courseVersionId);
                                            videoEntity.setCourseName(courseName);
                                            videoEntity.setTrainId(trainId);
                                            videoEntity.setTargetType(targetType);
                                        }
                                    }
                                    continue;
                                }

                                // The videos of a real topic are stamped in place with the topic
                                // name and course context. Later database rows and downloads can
                                // then be attributed without the topic object.
                                courseList = entity.getVideoList();
                                if (courseList != null && !courseList.isEmpty()) {
                                    for (StudyCourseVideoListEntity videoEntity : courseList) {
                                        videoEntity.setGroupName(entity.getName());
                                        videoEntity.setCourseVersionId(courseVersionId);
                                        videoEntity.setCourseName(courseName);
                                        videoEntity.setTrainId(trainId);
                                        videoEntity.setTargetType(targetType);
                                    }
                                }

                                newList.add(entity);
                            }

                            // The recycler is made visible only here. When no virtual videos exist
                            // it keeps the visibility set in the layout.
                            if (videoUnitList != null && !videoUnitList.isEmpty()) {
                                courseLevelRecycler.setVisibility(View.VISIBLE);
                                videoAdapter = new DownloadVideoAdapter(StudyCourseDownLoadActivity.this,videoUnitList);
                                courseLevelRecycler.setAdapter(videoAdapter);
                            }

                            if (newList != null && !newList.isEmpty()) {
                                // Sorts in ascending order of sequence. For sequences 3 and 1 the
                                // comparator gives 3 - 1 = 2, which is greater than 0, so the
                                // topic with sequence 1 comes first.
                                Collections.sort(newList, new Comparator<StudyCourseListDetailEntity>() {

                                    @Override
                                    public int compare(StudyCourseListDetailEntity lhs, StudyCourseListDetailEntity rhs) {
                                        return lhs.getSequence() - rhs.getSequence();
                                    }
                                });

                                topicAdapter = new StudyDownloadExpandableAdapter(StudyCourseDownLoadActivity.this, newList);
                                downloadExpandList.setAdapter(topicAdapter);
                                // A group click flips the entity's own extend flag and refreshes
                                // the adapter. Returning true consumes the click, so a topic
                                // without videos never expands. Returning false lets the list
                                // expand or collapse as usual.
                                downloadExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                                        // groupPosition indexes newList because the adapter was
                                        // built from this same sorted list.
                                        StudyCourseListDetailEntity entity = newList.get(groupPosition);
                                        entity.setExtend(!entity.isExtend());
                                        topicAdapter.notifyDataSetChanged();

                                        List<StudyCourseVideoListEntity> videoList = entity.getVideoList();
                                        if (videoList == null || videoList.isEmpty()) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                                // The adapter itself acts as the child-click listener, so it
                                // handles the ticking of individual videos.
                                downloadExpandList.setOnChildClickListener(topicAdapter);
                            }
                        }
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // 视频地址
                case 589896:
                    if (msg.arg2 == 0) {
                        // obj maps each resource id to its playlist URL. Each key is looked up in
                        // the adapters' selection maps to find the chosen video.
                        HashMap<String, String> videoUrlsList = (HashMap<String, String>) msg.obj;

                        // One DAO serves every entry and every per-video handler below, which is
                        // why it is final.
                        final StudyCourseDao dao = new StudyCourseDao(StudyCourseDownLoadActivity.this);
                        StudyCourseVideoListEntity entity;
                        for (Map.Entry<String, String> entry : videoUrlsList.entrySet()) {
                            final String resourceId = entry.getKey();
                            final String videoUrl = entry.getValue();

                            // The result is null when neither adapter holds this resource id among
                            // its selections.
                            entity = findVideoEntity(resourceId);
                            final String fileName = getFileName(videoUrl);
                            String videoViewId = getBaseName(videoUrl);
                            //将课程信息保存到数据库
                            final String saveVideoPath = AppConstants.studyFilesDir + videoViewId + "/";

                            try {
                                // The first download of a video inserts a row in the Downloading
                                // state. If a row already exists for the same video id, resource
                                // id and course version, only its state is reset to Downloading,
                                // so retrying does not add duplicate rows. Exceptions here are
                                // only logged, and the playlist download still starts.
                                if (!dao.existsCourse(entity.getId(), resourceId, courseVersionId)) {
                                    StudyCourseVideoListEntity videoEntity = new StudyCourseVideoListEntity();
                                    videoEntity.setName(entity.getName());
                                    videoEntity.setResourceId(resourceId);
                                    videoEntity.setVideoUrl(videoUrl);
                                    videoEntity.setLocalPath(saveVideoPath);
                                    videoEntity.setGroupName(entity.getGroupName());
                                    videoEntity.setUserId(userManager.getCurrentUser().getUserId());
                                    videoEntity.setCourseName(courseName);
                                    videoEntity.setCourseVersionId(courseVersionId);
                                    videoEntity.setVideoId(entity.getId());
                                    videoEntity.setDownloadState(DownloadStateEnum.Downloading.getValue());
                                    videoEntity.setTargetType(targetType);
                                    dao.save(videoEntity);
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("download_state", DownloadStateEnum.Downloading.getValue());
                                    dao.updateCourse(entity.getId(), resourceId, courseVersionId, values);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Copies the entity into a final local so the anonymous handler
                            // captures this iteration's video, because the loop variable is
                            // reassigned on each pass.
                            final StudyCourseVideoListEntity currentEntity = entity;
                            // One handler is created per video, so each playlist download reports
                            // to its own callback with its own file name and directory.
                            Handler myHandler = new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    LoadingDialog.dismissLoading();

                                    switch (msg.arg1) {
                                        // 629145 is the downloader's message code. An arg2 of -1
                                        // means the download failed: the row is set to Failed and
                                        // nothing more happens for this video.
                                        case 629145:
                                            if (msg.arg2 == -1) {
                                                Toast.makeText(MegrezApplication.getContext(), currentEntity.getName() + "保存视频失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();

                                                // 下载m3u8文件失败，更新数据库状态为失败

                                                try {
                                                    ContentValues values = new ContentValues();
                                                    values.put("download_state", DownloadStateEnum.Failed.getValue());
                                                    dao.updateCourse(currentEntity.getId(), resourceId, courseVersionId, values);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                return;
                                            }
                                            String currentFileName = (String) msg.obj;
                                            // Messages for any other file name are ignored, so
                                            // only this video's playlist moves on to segment
                                            // parsing.
                                            if (fileName.equals(currentFileName)) {
                                                if (msg.arg2 >= 0) {// 下载完成，获取保存在本地文件中的ts文件列表
                                                    // Reads the saved playlist file and extracts the
                                                    // segment URLs, passing the playlist URL alongside.
                                                    ArrayList<String> downloadList = M3u8Util.parseSegmentUrls(saveVideoPath + fileName, videoUrl);

                                                    //更新数据库，存储ts文件总数
                                                    try {
                                                        ContentValues values = new ContentValues();
                                                        // For example, a playlist with 120 segments stores
                                                        // 120. A null or empty parse stores 0, and the
                                                        // service is still started with that list.
                                                        values.put("ts_count", (downloadList == null || downloadList.isEmpty()) ? 0 : downloadList.size());
                                                        dao.updateCourse(currentEntity.getId(), resourceId, courseVersionId, values);

                                                        // The service receives the segment list and target
                                                        // directory, plus the three keys that updateCourse
                                                        // uses, so it can fetch the segments and update this
                                                        // same row.
                                                        Intent intent = new Intent(StudyCourseDownLoadActivity.this, StudyDownLoadService.class);
                                                        intent.putStringArrayListExtra("list", downloadList);
                                                        intent.putExtra("saveVideoPath", saveVideoPath);
                                                        intent.putExtra("resourceId", resourceId);
                                                        intent.putExtra("courseVersionId", courseVersionId);
                                                        intent.putExtra("videoId", currentEntity.getId());
                                                        intent.putExtra("videoName", currentEntity.getName());
                                                        StudyCourseDownLoadActivity.this.startService(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Log.i("DownLoadActivity", e.toString());
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                }
                            };
                            // 加载任务，下载m3u8链接，并解析m3u8信息文件
                            new FileDownloader(videoUrl, saveVideoPath).download(fileName, myHandler);
                        }
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    /**
     * 将选择的课程加入到缓存队列，开始下载
     */
    private void startDownload(List<StudyCourseVideoListEntity> list) {
        // A null or empty selection does nothing, and the activity stays open.
        if (list == null || list.isEmpty()) {
            return;
        }

        // The activity finishes right after queuing, so DownloadManager carries on the downloads
        // without this screen.
        DownloadManager.getInstance().addEntities(list);
        showCenterToast("下载开始，可在[缓存管理]中进行管理");
        finish();
    }

    /**
     * 获取视频对象
     */
    private StudyCourseVideoListEntity findVideoEntity(String videoViewId) {
        // When both adapters hold the key, the video adapter's entry wins because it is checked
        // second. When neither holds it, null is returned.
        StudyCourseVideoListEntity entity = null;
        if (topicAdapter != null) {
            Map<String, StudyCourseVideoListEntity> videoMap = topicAdapter.getSelectedVideos();
            if (videoMap.containsKey(videoViewId)) {
                entity = videoMap.get(videoViewId);
            }
        }

        if (videoAdapter != null) {
            Map<String, StudyCourseVideoListEntity> videoMap = videoAdapter.getCheckedVideoMap();
            if (videoMap.containsKey(videoViewId)) {
                entity = videoMap.get(videoViewId);
            }
        }

        return entity;
    }

    /**
     * 获取带后缀的文件名
     */
    private String getFileName(String fileUrl) {
        // For example, "x/y/abc.m3u8" gives "abc.m3u8". A string without "/" is returned whole,
        // because lastIndexOf returns -1 and the start index becomes 0.
        return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
    }

    /**
     * 获取去掉后缀的文件名
     */
    private String getBaseName(String fileUrl) {
        // For example, "x/y/abc.m3u8" gives "abc". The last segment must contain a dot; otherwise
        // the end index falls before the start index and substring throws.
        return fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));
    }

    /**
     * 获取选中的视频列表
     */
    private List<StudyCourseVideoListEntity> getSelectedVideos() {
        // Never returns null. The topic selections come first, followed by the checked videos of
        // the flat list.
        List<StudyCourseVideoListEntity> list = new ArrayList<>();

        if (topicAdapter != null) {
            List<StudyCourseVideoListEntity> topicVideoList = topicAdapter.getSelectedVideoList();
            if (topicVideoList != null && !topicVideoList.isEmpty()) {
                list.addAll(topicVideoList);
            }
        }

        if (videoAdapter != null) {
            List<StudyCourseVideoListEntity> videoList = videoAdapter.getCheckedVideos();
            if (videoList != null && !videoList.isEmpty()) {
                list.addAll(videoList);
            }
        }

        return list;
    }

    /**
     * 显示自定义图片Toast
     */
    private void showCenterToast(String message) {
        // Built with the application context, then centered on screen.
        toast = Toast.makeText(MegrezApplication.getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The default toast view is cast to LinearLayout. The icon is inserted at index 0 so it
        // appears before the message text.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        ImageView downloadImage = new ImageView(this);
        downloadImage.setImageResource(R.mipmap.manage_download);
        if (linearLayout != null) linearLayout.addView(downloadImage, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // The download and back checks are separate ifs, but a view's id can match at most one of
        // them.
        if (v.getId() == downloadButton.getId()) {
            final List<StudyCourseVideoListEntity> selectedVideos = getSelectedVideos();

            if (selectedVideos == null || selectedVideos.isEmpty()) {
                Toast.makeText(MegrezApplication.getContext(), "请选择要下载的视频！", Toast.LENGTH_SHORT).show();
                return;
            }

            //判断网络
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Confirmation is asked only when mobile data is connected and Wi-Fi is not. Wi-Fi
                // or any other available network starts the download directly.
                if (!NetworkUtils.isWifiConnected(this) && NetworkUtils.isMobileConnected(this)) {
                    final ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.study_download_tip), "暂不缓存", "继续缓存");
                    dialog.setConfirmTextColor(R.color.gray);
                    dialog.setCancelTextColor(R.color.royalblue);
                    // The first listener cancels. The second listener, labelled to continue
                    // caching, queues the selection.
                    dialog.showTwoButtonsPlain(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // startDownload finishes the activity before the dialog is dismissed,
                            // so the dismiss call runs while the activity is already finishing.
                            startDownload(selectedVideos);
                            dialog.dismiss();
                        }
                    });
                } else {
                    startDownload(selectedVideos);
                }
            } else {
                // With no network the selection is kept and the screen stays open, so the user can
                // retry.
                Toast.makeText(MegrezApplication.getContext(), "你处在非网络环境，请检查网络连接后重试！", Toast.LENGTH_SHORT).show();
            }
        }

        // The back arrow only closes the screen and leaves anything already queued untouched.
        if (v.getId() == backButton3.getId()) {
            finish();
        }
    }
}
