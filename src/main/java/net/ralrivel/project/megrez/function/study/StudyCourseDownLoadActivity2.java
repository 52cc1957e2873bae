/*
 * Shows the videos of one course version for selection, then downloads the chosen ones. onCreate
 * posts a course-info request, and the shared handler turns the reply into two lists: videos of
 * virtual topics go flat into a RecyclerView adapter, and the other topics become groups of an
 * expandable list sorted by sequence. When the download button is pressed, onClick collects the
 * checked resource ids from both adapters and checks the network. On mobile data it asks for
 * confirmation before startDownload posts the ids and closes the screen. The reply maps each
 * resource id to a video URL; each video then gets a database row marked as downloading, its
 * playlist file is fetched, and the parsed segment URLs are handed to StudyDownLoadService.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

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
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.M3u8Util;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.SystemUtils;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 课程下载管理类
 */
public class StudyCourseDownLoadActivity2 extends SubFragmentActivity implements View.OnClickListener {
    private ExpandableListView downloadListView;
    /**
     * Built only when the course info holds at least one non-virtual topic, so it stays null until
     * then; that is why every reader checks it for null.
     */
    private StudyDownloadExpandableAdapter groupAdapter;
    private TextView availableSpaceText;
    /**
     * Last successful course-info reply, set in the handler and only read there.
     */
    private StudyCourseInfoDetailEntity courseInfo;
    /**
     * Read from the launching intent; together with the video id and resource id it identifies
     * database rows, and it is passed on in the service extras.
     */
    private String courseVersionId;
    private TextView titleText5;
    private String courseName;
    private ImageView downloadButton;
    private ImageView returnButton;
    private RecyclerView courseRecyclerView;
    /**
     * Holds the most recent toast built by showToast.
     */
    private Toast toast;
    /**
     * Adapter for the flat list of virtual-topic videos; it stays null when the course has no such
     * videos.
     */
    private DownloadVideoAdapter videoAdapter;

    @Override
    public void onClick(View v) {
        // The guards run in order: empty selection, then no network, then mobile data without
        // Wi-Fi; each guard stops the click before any request is sent.
        if (v.getId() == downloadButton.getId()) {
            final List<String> resourceIds = registerSendReceiver();
            if (resourceIds == null || resourceIds.isEmpty()) {
                Toast.makeText(MegrezApplication.getInstance(), "请选择要下载的视频！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(MegrezApplication.getInstance(), "你处在非网络环境，请检查网络连接后重试！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The confirmation appears only on mobile data without Wi-Fi; with Wi-Fi, or when no
            // mobile connection is reported, the download starts directly below.
            if (!NetworkUtils.isWifiConnected(this) && NetworkUtils.isMobileConnected(this)) {

                final ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.study_download_tip),
                        "暂不缓存", "继续缓存");
                confirmDialog.setConfirmTextColor(R.color.gray);
                confirmDialog.setCancelTextColor(R.color.royalblue);
                // The first listener only closes the dialog; the second starts the download with
                // the ids captured before the dialog was shown.
                confirmDialog.showTwoButtonsPlain(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(resourceIds);
                        confirmDialog.dismiss();
                    }
                });
                // Returning here leaves the download to the dialog's second button, so nothing
                // starts before the user answers.
                return;
            }
            startDownload(resourceIds);

        }
        // This is checked separately from the download branch; every path through that branch ends
        // before this point only when the download button was clicked.
        if (v.getId() == returnButton.getId()) {
            finish();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(List<String> resourceIds) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resourceIds", JsonUtils.toJson(resourceIds));
        ApiRequest.post(ApiPaths.videoPathPath, AppConstants.apiVersion1, params, handler, 589896, new TypeToken<HashMap<String, String>>() {
        });
        showToast("下载开始，可在[缓存管理]中进行管理");
        finish();

    }

    /**
     * 根据resourceId获取视频信息
     */
    private StudyCourseVideoListEntity findVideoById(String resourceId) {
        StudyCourseVideoListEntity video = null;
        if (groupAdapter != null) {
            Map<String, StudyCourseVideoListEntity> selectedVideos = groupAdapter.getSelectedVideos();
            if (selectedVideos.containsKey(resourceId)) {
                video = selectedVideos.get(resourceId);
            }
        }
        if (videoAdapter != null) {
            Map<String, StudyCourseVideoListEntity> selectedVideos = videoAdapter.getCheckedVideoMap();
            if (selectedVideos.containsKey(resourceId)) {
                video = selectedVideos.get(resourceId);
            }
        }
        return video;
    }

    /**
     * 获取文件名
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 获取文件唯一标识
     */
    private String getFileBaseName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // The shared header is hidden; the layout supplies its own title and return button, which
        // are looked up below.
        showContentViewHideHeader(true, inflater.inflate(R.layout.activity_study_download, null));
        availableSpaceText = (TextView) findViewById(R.id.available_space_txt);
        titleText5 = (TextView) findViewById(R.id.base_header_title);
        downloadButton = (ImageView) findViewById(R.id.course_download);
        downloadButton.setOnClickListener(this);
        returnButton = (ImageView) findViewById(R.id.header_left_return);
        returnButton.setOnClickListener(this);
        courseRecyclerView = (RecyclerView) findViewById(R.id.course_level_RecyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(StudyCourseDownLoadActivity2.this);
        courseRecyclerView.setLayoutManager(layoutManager);
        downloadListView = (ExpandableListView) findViewById(R.id.download_expendlist);
        // Free storage is formatted and shown once, at creation, and is not refreshed afterwards.
        String availableSize = FileUtils.formatSize(SystemUtils.getAvailableStorageSize());
        availableSpaceText.setText("可用空间" + availableSize);
        Intent intent = getIntent();
        courseVersionId = intent.getStringExtra("courseVersionId");
        courseName = intent.getStringExtra("courseName");
        titleText5.setText(courseName);
        // A logged-in user must exist at this point, because its id is read directly for the
        // request.
        String userId = LoginUserManager.getInstance().getCurrentUser().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", userId);
        // The loading dialog stays up until the handler receives any message, since handleMessage
        // dismisses it first.
        LoadingDialog.showLoading(this);
        // Request code 589908 sends the reply to the course-info branch, parsed as a
        // StudyCourseInfoDetailEntity.
        ApiRequest.post(ApiPaths.userCourseInfoPath, AppConstants.apiVersion1, params, handler, 589908, StudyCourseInfoDetailEntity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取所有选中视频的resourceId
     */
    private List<String> registerSendReceiver() {
        List<String> resourceIds = new ArrayList<>();
        if (groupAdapter != null) {
            resourceIds.addAll(groupAdapter.getSelectedResourceIds());
        }
        if (videoAdapter != null) {
            resourceIds.addAll(videoAdapter.getCheckedResourceIds());
        }
        return resourceIds;
    }

    /**
     * Builds a centred toast and inserts the download-manager icon at index 0 of the toast's own
     * view, so the icon sits before the text; this relies on that view being a LinearLayout.
     */
    private void showToast(String text) {
        toast = Toast.makeText(MegrezApplication.getInstance(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout view = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.manage_download);
        view.addView(imageView, 0);

        toast.show();
    }

    /**
     * Created as a field initializer, so it is bound to the thread that constructs the activity.
     * Replies to both requests arrive here: arg1 carries the request code given to
     * ApiRequest.post, and a non-zero arg2 marks an error with the message string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                //获取课节信息
                case 589908:
                    // On error, obj holds a message string rather than an entity, so it is only
                    // shown as a toast.
                    boolean hasErr=msg.arg2 != 0;
                    if (hasErr) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity2.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        StudyCourseInfoDetailEntity detailEntity = (StudyCourseInfoDetailEntity) msg.obj;
                        courseInfo = detailEntity;
                        if (courseInfo != null) {
                            List<StudyCourseListDetailEntity> topicList = courseInfo.getTopicList();
                            final List<StudyCourseListDetailEntity> list = new ArrayList<StudyCourseListDetailEntity>();
                            List<StudyCourseVideoListEntity> videoListEntities = new ArrayList<>();
                            // Splits the topics into two lists: virtual topics feed the flat video
                            // list, and all other topics become expandable groups.
                            for (int i = 0; i < topicList.size(); i++) {
                                StudyCourseListDetailEntity studyCourseListDetailEntity = topicList.get(i);
                                int isVirtual = studyCourseListDetailEntity.getIsVirtual();
                                // A virtual topic's videos are added to the flat list, and
                                // continue skips list.add, so the topic itself never becomes a
                                // group.
                                if (isVirtual == BooleanEnum.True.getValue()) {//虚拟专题
                                    List<StudyCourseVideoListEntity> videoList = studyCourseListDetailEntity.getVideoList();
                                    videoListEntities.addAll(videoList);
                                    if (videoListEntities != null && !videoListEntities.isEmpty()) {
                                        // Each video is tagged with the topic name and the course
                                        // version, so that later database rows and adapters can
                                        // carry them.
                                        for (StudyCourseVideoListEntity video : videoListEntities) {
                                            video.setGroupName(studyCourseListDetailEntity.getName());
                                            video.setCourseVersionId(courseVersionId);
                                        }
                                    }
                                    continue;
                                } else {
                                    List<StudyCourseVideoListEntity> videoList = studyCourseListDetailEntity.getVideoList();
                                    if (videoList != null && !videoList.isEmpty()) {
                                        // Group videos get the same tagging before the topic is
                                        // added as a group below.
                                        for (int j = 0; j < videoList.size(); j++) {
                                            StudyCourseVideoListEntity video = videoList.get(j);
                                            video.setGroupName(studyCourseListDetailEntity.getName());
                                            video.setCourseVersionId(courseVersionId);
                                        }
                                    }
                                }
                                list.add(studyCourseListDetailEntity);
                            }
                            // The RecyclerView is made visible and given an adapter only when some
                            // virtual topic contributed videos; otherwise videoAdapter stays null.
                            if (videoListEntities != null && !videoListEntities.isEmpty()) {
                                courseRecyclerView.setVisibility(View.VISIBLE);
                                videoAdapter = new DownloadVideoAdapter(StudyCourseDownLoadActivity2.this, videoListEntities);
                                courseRecyclerView.setAdapter(videoAdapter);
                            }
                            if (list != null && !list.isEmpty()) {
                                // Sorts groups by ascending sequence: comparing sequences 3 and 1
                                // gives 2, so topic 3 is placed after topic 1.
                                Collections.sort(list, new Comparator() {
                                    public int compareBySequence(StudyCourseListDetailEntity studyCourseListDetailEntity1, StudyCourseListDetailEntity studyCourseListDetailEntity2) {
                                        return studyCourseListDetailEntity1.getSequence() - studyCourseListDetailEntity2.getSequence();
                                    }

                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareBySequence((StudyCourseListDetailEntity) o1, (StudyCourseListDetailEntity) o2);
                                    }
                                });
                                groupAdapter = new StudyDownloadExpandableAdapter(StudyCourseDownLoadActivity2.this, list);
                                downloadListView.setAdapter(groupAdapter);
                                // Flips the extend flag that the adapter reads. Returning true for
                                // a group without videos consumes the click, so the list does not
                                // expand an empty group. Returning false lets the
                                // ExpandableListView expand or collapse as usual.
                                downloadListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        StudyCourseListDetailEntity entity = list.get(groupPosition);
                                        entity.setExtend(!entity.isExtend());
                                        groupAdapter.notifyDataSetChanged();
                                        List<StudyCourseVideoListEntity> videoList = entity.getVideoList();
                                        if (videoList == null || videoList.isEmpty()) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                                // Child clicks go to the adapter itself, which implements the
                                // child-click listener.
                                downloadListView.setOnChildClickListener(groupAdapter);
                            }
                        }
                    }
                    break;
                //获取视频路径
                case 589896:
                    boolean err=msg.arg2 != 0;
                    if(err){
                        String errMsg = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity2.this, errMsg, Toast.LENGTH_SHORT).show();
                    }else{
                        // Keys are resource ids and values are video URLs; each entry is processed
                        // independently below.
                        HashMap<String, String> urlMap = (HashMap<String, String>) msg.obj;

                        // One DAO is shared by every entry in the loop and by the download
                        // callbacks captured inside it.
                        final StudyCourseDao dao = new StudyCourseDao(StudyCourseDownLoadActivity2.this);
                        //将视频信息加入数据库并下载
                            for (Map.Entry<String, String> dateEntry : urlMap.entrySet()) {
                                final String resourceId = dateEntry.getKey();
                                final String videoUrl = dateEntry.getValue();
                                // The video's name, id and group name are read from the adapters'
                                // selection maps, so this relies on the selection still being held
                                // by them.
                                final StudyCourseVideoListEntity video = findVideoById(resourceId);
                                final String fileName = getFileName(videoUrl);
                                String baseName = getFileBaseName(videoUrl);
                                // Each video gets its own folder named after the file base name;
                                // for example, "a/b/clip.m3u8" gives studyFilesDir + "clip/".
                                final String localPath = AppConstants.studyFilesDir + baseName + "/";
                                //如果课程不存在于数据库中，则保存进数据库
                                try {
                                    // An existing row is reset to the downloading state instead of
                                    // being duplicated. Any database exception is only logged, so
                                    // the download below still starts.
                                    if (!dao.existsCourse(video.getId(), resourceId, courseVersionId)) {
                                        StudyCourseVideoListEntity videoEntity = new StudyCourseVideoListEntity();
                                        videoEntity.setName(video.getName());
                                        videoEntity.setResourceId(resourceId);
                                        videoEntity.setVideoUrl(videoUrl);
                                        videoEntity.setLocalPath(localPath);
                                        videoEntity.setGroupName(video.getGroupName());
                                        videoEntity.setUserId(userManager.getCurrentUser().getUserId());
                                        videoEntity.setCourseName(courseName);
                                        videoEntity.setCourseVersionId(courseVersionId);
                                        videoEntity.setVideoId(video.getId());
                                        videoEntity.setDownloadState(DownloadStateEnum.Downloading.getValue());
                                        dao.save(videoEntity);
                                    } else {
                                        ContentValues values = new ContentValues();
                                        values.put("download_state", DownloadStateEnum.Downloading.getValue());
                                        dao.updateCourse(video.getId(), resourceId, courseVersionId, values);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The playlist file is saved as fileName inside localPath, the
                                // same place M3u8Util reads from below.
                                FileDownloader downloader = new FileDownloader(videoUrl, localPath);
                                // The callback handler is created on the handler thread, so
                                // download results are processed here in order with the other
                                // messages.
                                downloader.download(fileName, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // The loading dialog is dismissed again on each download
                                        // message.
                                        LoadingDialog.dismissLoading();
                                        switch (msg.arg1) {
                                            case 629145:
                                                // An arg2 of -1 signals failure: the user is warned,
                                                // the row is marked failed, and the method returns
                                                // without starting the service.
                                                if (msg.arg2 == -1) {
                                                    Toast.makeText(MegrezApplication.getInstance(), video.getName() + "保存视频失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
                                                    //更改数据库中的下载状态为失败
                                                    try {
                                                        ContentValues values = new ContentValues();
                                                        values.put("download_state", DownloadStateEnum.Failed.getValue());
                                                        dao.updateCourse(video.getId(), resourceId, courseVersionId, values);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return;
                                                }
                                                String url = (String) msg.obj;
                                                // Only a success message for the playlist itself
                                                // continues: obj must equal the file name and arg2
                                                // must be non-negative. Any other message reaches
                                                // break with no effect.
                                                if (fileName.equals(url) && msg.arg2 >= 0) {

                                                    // Segment URLs are read from the local copy of the
                                                    // playlist, with the remote URL also passed in.
                                                    ArrayList<String> segmentUrls = M3u8Util.parseSegmentUrls(localPath + fileName, videoUrl);
                                                    try {
                                                        ContentValues values = new ContentValues();
                                                        // ts_count stores the number of segments, or 0 when
                                                        // parsing returns null or an empty list; for
                                                        // example, 120 parsed segments store 120.
                                                        values.put("ts_count", (segmentUrls != null && !segmentUrls.isEmpty()) ? segmentUrls.size() : 0);
                                                        dao.updateCourse(video.getId(), resourceId, courseVersionId, values);
                                                        // The service receives the segment list, the target
                                                        // folder and the same identifying keys used for the
                                                        // database row, so it can keep updating that row.
                                                        Intent serviceIntent = new Intent(StudyCourseDownLoadActivity2.this, StudyDownLoadService.class);
                                                        serviceIntent.putStringArrayListExtra("list", segmentUrls);
                                                        serviceIntent.putExtra("saveVideoPath", localPath);
                                                        serviceIntent.putExtra("resourceId", resourceId);
                                                        serviceIntent.putExtra("courseVersionId", courseVersionId);
                                                        serviceIntent.putExtra("videoId", video.getId());
                                                        serviceIntent.putExtra("videoName", video.getName());
                                                        startService(serviceIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // A failure while updating the row or starting the
                                                        // service is logged, and the other entries are
                                                        // unaffected.
                                                        Log.i("DownLoadActivity", e.toString());
                                                    }

                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });

                        } //end for
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
