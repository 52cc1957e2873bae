/*
 * Shows one course in two tabs, an introduction and a lesson list, and plays a chosen video from
 * the recent course, a local history row or a downloaded item. onCreate reads the intent extras
 * and builds the tabs. It then requests course details, whose reply detailHandler turns into the
 * teacher list, the summary and two video lists; for history or download entry it also loads a
 * stored record and clicks the play button itself. Each play path calls loadAssessmentId and then
 * startPlayback, which polls the local video proxy on a worker thread, fetches an m3u8 path and
 * reports to videoHandler. On success three timers count watched seconds, save the record to
 * SQLite every five seconds and upload it every thirty, and finish flushes both and cancels them.
 * historyEntity, resourceId, watchSpot, watchLength and assessmentId are shared by these threads
 * and callbacks.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseAssessmentDao;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseTeacherListEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter2;
import net.ralrivel.project.megrez.function.study.adapter.StudyTeacherAdapter;
import net.ralrivel.project.megrez.function.study.adapter.VideoListAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.webserver.HttpUtils;
import net.ralrivel.project.megrez.webserver.ServerConfig;
import net.ralrivel.project.megrez.webserver.VideoProxyServer;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.util.ViewUtils;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 功能：学习进入后的子页面Activity
 */
public class ActivityStudyDetail2 extends SubFragmentActivity implements View.OnClickListener, TabIndicatorView.IndicatorChangeListener {

    private static String logTag = "ActivityStudyDetail";
    private String courseVersionId;     //课程版本ID
    private String resourceId;          //资源id
    private String courseImagePath;
    /**
     * playType holds one of these three values: 1 for the recent course, 2 for a history row and 3
     * for a downloaded video. onCreate falls back to 1 when the intent carries no playType extra.
     */
    private static int playTypeRecent = 1;
    private static int playTypeHistory = 2;
    private static int playTypeDownload = 3;
    private int playType;       //1代表从首页播放最近课程，2代表从播放历史播放
    /**
     * Loaded from the history DAO on history entry. loadVideoPlayback then replaces it on a worker
     * thread with a fresh record each time a video loads, and saveWatchRecord and
     * uploadWatchRecord key their database work by its video id.
     */
    private StudyCourseHistoryEntity historyEntity;
    /**
     * Only set on download entry; onClick and detailHandler read its video id to start playback
     * and to mark the playing row.
     */
    private StudyCourseVideoListEntity downloadVideo;
    private String currentVideoId;  //当前播放的视频Id
    /**
     * Filled by loadHistoryPosition from the caller's position or the local history table; reset
     * to 0 before each lookup.
     */
    private long historyPosition;   //最后一次播放点（单位毫秒）
    /**
     * Reset to 0 for each new video by loadHistoryPosition; uploadWatchRecord sends it divided by
     * 1000 and saveWatchRecord writes it only when non-zero.
     */
    private long watchSpot;      //当前时间点（单位毫秒）
    /**
     * All three timers are replaced in initNoNetworkView for every successfully loaded video and
     * cancelled in finish.
     */
    private Timer watchTimer = null;            //视频观看累加时长Timer
    private Timer saveTimer = null;             //观看信息存进数据库Timer
    private Timer uploadTimer = null;           //观看信息上传后台Timer
    private TimerTask saveTask = null;
    private TimerTask countTask = null;
    private TimerTask uploadTask = null;
    /**
     * Filled by loadAssessmentId, either at once from SQLite or later by the network reply, and
     * sent with every upload.
     */
    private String assessmentId;        //测评id
    /**
     * Incremented once per countTask tick, which fires every 1000 ms, so it counts seconds watched
     * since the current video's timers started.
     */
    private int watchLength = 0;        //观看总长度
    private String courseName;          //课程名
    /**
     * Reset to 0 by startPlayback; loadVideoPlayback adds one per one-second wait and gives up
     * once it exceeds 15.
     */
    private int retryCount = 0;         //请求m3u8文件的次数

    private ImageView thumbView;
    private ImageButton playButton;

    private ScrollView introScrollView;   //简介滚动区域
    private RelativeLayout teacherNoDataView;      //老师和简介都没有数据的时候显示的图片
    private RelativeLayout courseNoDataView;       //暂无课程时，显示的图片
    private LinearLayout courseLayout;             //课程列表布局

    private ListView teacherListView;
    private StudyTeacherAdapter teacherAdapter;
    private TextView teacherContentView;
    private TextView courseContentView;
    private TextView courseNameView;
    private RecyclerView recyclerView;
    /**
     * Only created when the course has virtual topics with videos; updatePlayingState refreshes it
     * when asked to update the UI.
     */
    private VideoListAdapter videoAdapter;      //虚拟课程列表适配器
    private ExpandableListView expandList;
    private CourseListAdapter2 topicAdapter;    //普通课程列表适配器
    private TextView watchTimeView;
    private ImageView cacheButton;

    /**
     * Stays null until detailHandler receives course details, so a recent-type play click before
     * that reply only shows a toast.
     */
    private List<StudyCourseListDetailEntity> topicList;
    private StudyCourseInfoDetailEntity courseInfo;
    private ViewPagerIndicatorView tabIndicator;
    private LinearLayout introView;
    private LinearLayout courseView;

    /**
     * No-op for tab changes; onCreate also calls it once with 1.
     */
    @Override
    public void onIndicate(int position) {
    }

    /**
     * The watch data is flushed before teardown. The upload posts watchSpot and watchLength unless
     * both are zero, then the save writes them to SQLite, and only after that are the timers and
     * tasks cancelled and nulled. Nulling them lets a later null check see that nothing is
     * running.
     */
    @Override
    public void finish() {
        super.finish();
        uploadWatchRecord();
        saveWatchRecord();
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }


    /**
     * Handles the play button and the download button. For play, a video is chosen by playType.
     * Recent entry uses the server's recent video, or else the first video of the first topic that
     * has one. History entry rebuilds the video from historyEntity, and download entry rebuilds it
     * from downloadVideo plus its last local position. A path that yields no video shows a toast
     * and returns before playback.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.video_play_btn) {
            //点击播放按钮
            StudyCourseVideoListEntity courseEntity;
            if (playType == playTypeRecent) {
                //从首页播放最近课程
                if (topicList == null || topicList.isEmpty()) {
                    Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // courseInfo is non-null here, because topicList is only ever assigned from it
                    // in detailHandler.
                    courseEntity = courseInfo.getRecentVideo();
                    if (courseEntity == null) {
                        // Falls back in topic order: with topics A (no videos) and B (v1, v2), v1
                        // is played.
                        for (StudyCourseListDetailEntity topic : topicList) {
                            List<StudyCourseVideoListEntity> videoList = topic.getVideoList();
                            if (videoList != null && !videoList.isEmpty()) {
                                courseEntity = videoList.get(0);
                                break;
                            }
                        }
                    }
                }
            } else if (playType == playTypeHistory) {
                //从播放历史记录中进入
                if (historyEntity == null) {
                    Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    courseEntity = new StudyCourseVideoListEntity();
                    courseEntity.setId(historyEntity.getVideoId());
                    courseEntity.setResourceId(historyEntity.getResourceId());
                    courseEntity.setCourseVersionId(historyEntity.getCourseVersionId());
                    courseEntity.setVideoPath(historyEntity.getVideoUrl());
                    courseEntity.setName(historyEntity.getName());
                    // The stored position is in milliseconds while the watch spot is kept in
                    // seconds, so 125000 becomes 125 here and startPlayback below receives 125 *
                    // 1000 = 125000 again.
                    courseEntity.setWatchSpot((int)historyEntity.getHistoryPosition()/1000);
                }
            } else {
                //从下载课程选择中进入
                if (downloadVideo == null) {
                    Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    courseEntity = new StudyCourseVideoListEntity();
                    courseEntity.setId(downloadVideo.getVideoId());
                    courseEntity.setResourceId(downloadVideo.getResourceId());
                    courseEntity.setCourseVersionId(downloadVideo.getCourseVersionId());
                    courseEntity.setVideoPath(downloadVideo.getVideoUrl());
                    courseEntity.setName(downloadVideo.getName());

                    // The resume point comes from the local history table, keyed by the video and
                    // this screen's resourceId and courseVersionId. If the lookup throws, the
                    // watch spot is left unset on the new entity.
                    StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
                    try {
                        long historyPosition = dao.getLastHistoryPosition(downloadVideo.getVideoId(), resourceId, courseVersionId);
                        courseEntity.setWatchSpot((int)historyPosition/1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (courseEntity == null) {
                Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                return;
            }
            //加载测评id
            loadAssessmentId(courseVersionId, courseEntity.getId(), courseEntity.getResourceId());
            //开始播放
            startPlayback(courseVersionId, courseEntity.getResourceId(), courseEntity.getId(), courseEntity.getVideoPath(), courseEntity.getName(), courseEntity.getWatchSpot() * 1000);
            // Later saves and uploads key their history row by this field, so it must follow the
            // video just started.
            resourceId = courseEntity.getResourceId();
            // Hides the placeholder image and the play button once a video has been handed to
            // startPlayback.
            thumbView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        // Opens the download screen for this course. detailHandler turns the button gray and
        // unclickable when no topic has any video.
        if (v.getId() == cacheButton.getId()){
            Intent intent = new Intent(this,StudyCourseDownLoadActivity.class);
            intent.putExtra("courseVersionId",courseVersionId);
            intent.putExtra("courseName",courseName);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the entry parameters, builds both tabs and finds their views. It then starts the
     * detail request and, for history or download entry, starts playback from local data right
     * away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_class);

        //设置头部
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        courseName = getIntent().getStringExtra("courseName");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        resourceId = getIntent().getStringExtra("resourceId");
        // Missing playType means the screen was opened for the recent course.
        playType = getIntent().getIntExtra("playType", playTypeRecent);
        courseImagePath = getIntent().getStringExtra("courseImagePath");

        setHeaderTitle((CharSequence) courseName);

        thumbView = (ImageView) findViewById(R.id.video_default_thumb);
        playButton = (ImageButton) findViewById(R.id.video_play_btn);
        playButton.setOnClickListener(this);

        /******************* 初始化选项卡 ***********************/
        LayoutInflater inflater = LayoutInflater.from(this);
        tabIndicator = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);
        introView = (LinearLayout) inflater.inflate(R.layout.study_sub_class_introduction_layout, null);
        courseView = (LinearLayout) inflater.inflate(R.layout.study_sub_class_course_layout, null);
        Map<String, View> viewMap = new LinkedHashMap<String, View>();
        viewMap.put("简介", introView);
        viewMap.put("看课", courseView);
        // A LinkedHashMap keeps insertion order, so the tabs appear as introduction first and
        // lesson list second.
        tabIndicator.setupLayout(viewMap);
        tabIndicator.setIndicateChangeListener(this);
        // Opens on the second tab, the lesson list, rather than the introduction.
        tabIndicator.onPageSelected(1);

        /******************* 子页面:简介----【教师部分】 *****************************/
        teacherNoDataView = (RelativeLayout) introView.findViewById(R.id.teacher_no_data);  //教师简介和课程简介都为空时显示
        introScrollView = (ScrollView) introView.findViewById(R.id.sv_child_left_default);  //教师简介和课程简介不都为空时显示
        teacherContentView = (TextView) introView.findViewById(R.id.teacher_content_txt);   //教师简介
        courseContentView = (TextView) introView.findViewById(R.id.course_content_txt);     //课程简介
        courseNameView = (TextView) introView.findViewById(R.id.course_name);               //课程名
        teacherListView = (ListView) introView.findViewById(R.id.lv_teacher_intro);         //老师列表

        /******************* 子页面:看课-------------【课程列表部分】 *******************************/
        watchTimeView = (TextView) courseView.findViewById(R.id.tv_watch_time);             //观看时长
        courseNoDataView = (RelativeLayout) courseView.findViewById(R.id.course_no_data);   //无数据
        courseLayout = (LinearLayout) courseView.findViewById(R.id.ll_course);              //课程视图布局
        recyclerView = (RecyclerView) courseView.findViewById(R.id.course_level_RecyclerView);  //虚拟课程列表Layout
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        expandList = (ExpandableListView) courseView.findViewById(R.id.expendlist);         //普通课程列表Layout
        cacheButton = (ImageView) courseView.findViewById(R.id.tv_cache);                   //下载缓存按钮
        cacheButton.setOnClickListener(this);

        //如果是从记录中点击进来并且没有网络就不去初始化整个界面
        if (!(playType == playTypeHistory || playType == playTypeDownload) || NetworkUtils.isNetworkAvailable(this)) {
            initHeader();
        }
        if (playType == playTypeHistory) {
            //从播放历史中获取播放数据
            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
            try {
                // The video id comes from the intent. performClick runs onClick synchronously, so
                // playback starts before any detail reply arrives. A DAO exception skips the
                // click, while a null result reaches onClick and shows a toast.
                historyEntity = dao.getHistory(getIntent().getStringExtra("videoId"), resourceId, courseVersionId);
                playButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(logTag, e.toString());
            }

        }
        if (playType == playTypeDownload) {
            //从下载课程中获取播放数据
            StudyCourseDao dao = new StudyCourseDao(this);
            try {
                // Same pattern as history entry, but the record comes from the downloaded-course
                // table and is kept in downloadVideo.
                downloadVideo = dao.getCourseVideo(getIntent().getStringExtra("videoId"), resourceId, courseVersionId);
                playButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(logTag, e.toString());
            }

        }
        onIndicate(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the course detail reply requested by initHeader, which passes 589908 as its code.
     * arg2 of 0 means success with the parsed StudyCourseInfoDetailEntity in obj; otherwise obj
     * holds an error text that is shown as a toast. The loading dialog is dismissed before any
     * branch, so it closes on failure too.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                case 589908:
                    if (msg.arg2 == 0) {
                        //成功
                        courseInfo = (StudyCourseInfoDetailEntity) msg.obj;
                        // With no course data, both tabs switch to their no-data views and nothing
                        // else is set up.
                        if (null == courseInfo) {
                            introScrollView.setVisibility(View.GONE);
                            teacherNoDataView.setVisibility(View.VISIBLE);
                            courseLayout.setVisibility(View.GONE);
                            courseNoDataView.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            //简介
                            String htmlText = null;
                            if (StringUtils2.isNotEmpty(courseInfo.getCourseSummary())) {
                                // fromHtml followed by toString keeps only the text of the summary
                                // and drops its markup.
                                htmlText = Html.fromHtml(courseInfo.getCourseSummary()).toString();
                            }
                            List<StudyCourseTeacherListEntity> teacherList = courseInfo.getTeacherList();
                            // The introduction area is hidden only when both the teacher list and
                            // the summary text are empty.
                            if ((teacherList == null || teacherList.isEmpty()) && StringUtils2.isEmpty(htmlText)) {
                                introScrollView.setVisibility(View.GONE);
                                teacherNoDataView.setVisibility(View.VISIBLE);
                            } else {
                                introScrollView.setVisibility(View.VISIBLE);
                                teacherNoDataView.setVisibility(View.GONE);
                            }
                            //老师简介
                            if (teacherList != null && !teacherList.isEmpty()) {
                                teacherAdapter = new StudyTeacherAdapter(ActivityStudyDetail2.this, teacherList);
                                teacherListView.setAdapter(teacherAdapter);
                                ViewUtils.setListViewHeight(teacherListView);
                            }
                            //课程简介
                            courseNameView.setText(courseInfo.getCourseName());
                            courseContentView.setText(htmlText);

                            //如果课程列表数据为空，隐藏下载默认图
                            //看课主题列表
                            topicList = courseInfo.getTopicList();
                            // Starts at 0 so the first group opens when there is no recent video
                            // to locate. updatePlayingState replaces it with -1 when the video is
                            // in no group.
                            int parentPosition = 0;
                            final List<StudyCourseListDetailEntity> courseLevelList = new ArrayList<StudyCourseListDetailEntity>();
                            final List<StudyCourseVideoListEntity> videoLevelList = new ArrayList<StudyCourseVideoListEntity>();
                            // With no topics, the list area is hidden and the cache button is
                            // grayed and disabled, and setup returns before any adapter is built.
                            if (topicList == null || topicList.isEmpty()) {
                                courseLayout.setVisibility(View.GONE);
                                courseNoDataView.setVisibility(View.VISIBLE);
                                cacheButton.setImageResource(R.mipmap.study_cache_gray);
                                cacheButton.setClickable(false);
                                return;
                            } else {
                                boolean isExitVideo = false;    //下载有视频的时候为true
                                // Splits the topics. Virtual topics add their videos to one flat
                                // list for the RecyclerView, and the others stay as groups for the
                                // ExpandableListView. isExitVideo becomes true if any topic,
                                // virtual or not, has a video.
                                for (StudyCourseListDetailEntity topic : topicList) {
                                    List<StudyCourseVideoListEntity> videoList = topic.getVideoList();
                                    if (videoList != null && !videoList.isEmpty()) {
                                        isExitVideo = true;
                                    }
                                    if (topic.getIsVirtual() == BooleanEnum.True.getValue()) {
                                        if (videoList != null) videoLevelList.addAll(videoList);
                                    } else {
                                        courseLevelList.add(topic);
                                    }
                                }
                                // Caching is offered only when at least one video exists anywhere
                                // in the course.
                                cacheButton.setImageResource(isExitVideo?R.mipmap.study_cache:R.mipmap.study_cache_gray);
                                cacheButton.setClickable(isExitVideo);

                                //观看进度条
                                watchTimeView.setText(String.format(getString(R.string.study_watch_time),DateUtils.formatDuration(courseInfo.getCourseWatchLength()),
                                                DateUtils.formatDuration(courseInfo.getRequiredVideoLength())));

                                /************** 查询出当前播放的视频Id ************/
                                StudyCourseVideoListEntity recentEntity;
                                // For history or download entry the entity carries only an id.
                                // That id stays null when no local record was found, and then no
                                // video is marked as playing.
                                if (playType == playTypeRecent) {
                                    //从首页最近课程进入时，后台返回最近一次播放的记录
                                    recentEntity = courseInfo.getRecentVideo();
                                } else if (playType == playTypeHistory) {
                                    //从播放历史进入时，从历史记录查询最近播放记录
                                    recentEntity = new StudyCourseVideoListEntity();
                                    if (historyEntity != null) {
                                        recentEntity.setId(historyEntity.getVideoId());
                                    }
                                } else {
                                    //从下载课程选择进入时
                                    recentEntity = new StudyCourseVideoListEntity();
                                    if (downloadVideo != null) {
                                        recentEntity.setId(downloadVideo.getVideoId());
                                    }
                                }
                                // 1,设置虚拟课程列表(没有数据时隐藏对应的布局)
                                //虚拟课程
                                if (videoLevelList == null || videoLevelList.isEmpty()) {
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if (videoLevelList != null && !videoLevelList.isEmpty()) {
                                        for (StudyCourseVideoListEntity video : videoLevelList) {
                                            // Stamps this screen's courseVersionId on each virtual
                                            // video so later plays and history rows carry it.
                                            video.setCourseVersionId(courseVersionId);
                                        }
                                    }
                                    if (recentEntity != null) {
                                        // updateUI is false because videoAdapter does not exist
                                        // yet; the adapter built below reads the playing flags
                                        // directly.
                                        updatePlayingState(videoLevelList, courseLevelList, recentEntity.getId(), false);
                                    }
                                    videoAdapter = new VideoListAdapter(ActivityStudyDetail2.this, videoLevelList, new VideoListAdapter.OnVideoClickListener() {
                                        @Override
                                        public void onVideoClick(int position, String videoId) {
                                            // Marks the tapped video as playing and refreshes both
                                            // adapters, then starts it the same way as the play
                                            // button.
                                            updatePlayingState(videoLevelList, courseLevelList, videoId, true);
                                            StudyCourseVideoListEntity entity = videoLevelList.get(position);
                                            loadAssessmentId(courseVersionId, entity.getId(), entity.getResourceId());
                                            startPlayback(courseVersionId, entity.getResourceId(),
                                                    entity.getId(), entity.getVideoPath(), entity.getName(), entity.getWatchSpot() * 1000);
                                            resourceId = entity.getResourceId();
                                        }
                                    });
                                    recyclerView.setAdapter(videoAdapter);
                                }

                                // 2,设置普通课程列表(没有数据时隐藏对应的布局)
                                if (courseLevelList == null || courseLevelList.isEmpty()) {
                                } else {
                                    for (StudyCourseListDetailEntity course : courseLevelList) {
                                        List<StudyCourseVideoListEntity> videoList = course.getVideoList();
                                        if (videoList != null && !videoList.isEmpty()) {
                                            for (StudyCourseVideoListEntity video : videoList) {
                                                video.setCourseVersionId(courseVersionId);
                                            }
                                        }
                                    }
                                    //普通课程依据sequence排列
                                    Collections.sort(courseLevelList, new Comparator<StudyCourseListDetailEntity>() {
                                                @Override
                                                public int compare(StudyCourseListDetailEntity lhs, StudyCourseListDetailEntity rhs) {
                                                    return lhs.getSequence() - rhs.getSequence();
                                                }
                                            }
                                    );

                                    if (recentEntity != null) {
                                        // Overwrites the default 0 with the group holding the
                                        // recent video, or -1 if none does.
                                        parentPosition = updatePlayingState(videoLevelList, courseLevelList, recentEntity.getId(), false);
                                    }
                                    topicAdapter = new CourseListAdapter2(ActivityStudyDetail2.this, courseLevelList);
                                    expandList.setAdapter(topicAdapter);

                                    //分组打开控制
                                    expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            // Collapses every other group so only one group stays
                                            // open at a time, and clears its extend flag to keep
                                            // the adapter's arrow state in step.
                                            for (int i = 0; i < topicAdapter.getGroupCount(); i++) {
                                                StudyCourseListDetailEntity mHeaderInfo = courseLevelList.get(i);
                                                if (groupPosition != i) {
                                                    //折叠
                                                    expandList.collapseGroup(i);
                                                    mHeaderInfo.setExtend(false);
                                                }
                                            }
                                            topicAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent,
                                                                    View v, int groupPosition, long id) {
                                            // Toggles the extend flag for the arrow state.
                                            // Returning true for a group without videos consumes
                                            // the click so nothing expands, while false lets
                                            // ExpandableListView expand or collapse as usual.
                                            StudyCourseListDetailEntity entity = courseLevelList.get(groupPosition);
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
                                    //视频点击播放
                                    expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                        @Override
                                        public boolean onChildClick(ExpandableListView parent, View v,
                                                                    int groupPosition, int childPosition, long id) {
                                            // Plays the tapped child video, then marks it playing
                                            // in both lists with a UI refresh.
                                            StudyCourseVideoListEntity entity = courseLevelList.get(groupPosition).getVideoList().get(childPosition);
                                            loadAssessmentId(courseVersionId, entity.getId(), entity.getResourceId());
                                            startPlayback(courseVersionId, entity.getResourceId(),
                                                    entity.getId(), entity.getVideoPath(), entity.getName(), entity.getWatchSpot() * 1000);
                                            resourceId = entity.getResourceId();
                                            updatePlayingState(videoLevelList, courseLevelList, entity.getId(), true);
                                            return false;
                                        }
                                    });
                                    // 3, 展开当前播放视频所在的分组
                                    if (parentPosition >= 0) {
                                        expandList.expandGroup(parentPosition);
                                    }
                                }
                            }//课程列表数据不为空
                        }//课程数据不为空

                    } else {//失败
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Marks videoId as playing in both lists and every other video as not playing, and sets extend
     * on each group that holds it. It returns that group's index in courseList, or -1 if no group
     * has it; with duplicate ids the last matching group wins. For example, groups [G0(v1), G1(v2,
     * v3)] with v3 return 1. With updateUI true it notifies the adapters, which must already exist
     * for any non-empty list, so setup calls pass false. Every video id must be non-null because
     * equals is called on it.
     */
    private int updatePlayingState(List<StudyCourseVideoListEntity> videoList,
                                   List<StudyCourseListDetailEntity> courseList, String videoId, boolean updateUI) {
        int parentPosition = -1;
        if (videoList != null && !videoList.isEmpty()) {
            for (StudyCourseVideoListEntity video : videoList) {
                if (video.getId().equals(videoId)) {
                    video.setPlaying(true);
                } else {
                    video.setPlaying(false);
                }
            }
            if (updateUI) {
                videoAdapter.notifyDataSetChanged();
            }
        }
        if (courseList != null && !courseList.isEmpty()) {
            for (StudyCourseListDetailEntity course : courseList) {
                List<StudyCourseVideoListEntity> videos = course.getVideoList();
                if (videos != null && !videos.isEmpty()) {
                    for (StudyCourseVideoListEntity video : videos) {
                        if (video.getId().equals(videoId)) {
                            video.setPlaying(true);
                            course.setExtend(true);
                            parentPosition = courseList.indexOf(course);
                        } else {
                            video.setPlaying(false);
                        }
                    }
                }
            }
            if (updateUI) {
                topicAdapter.notifyDataSetChanged();
            }
        }
        return parentPosition;
    }


    /**********************************************************************
     * 方法名：loadHistoryPosition
     * 功  能：获取某个视频的最后一次播放的时间点
     * 参  数：videoId:视频的id
     * 		  videoPosition：从网络中获取到的最近一次播放点
     * 返回值： void
     * ********************************************************************
     */
    private void loadHistoryPosition(String videoId, long videoPosition) {
        historyPosition = 0;
        watchSpot = 0;
        if (videoPosition != 0) {
            historyPosition = videoPosition;
            Log.i(logTag, "网络获取的最后一次播放时间点historyPosition=" + historyPosition);
        } else {
            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
            try {
                historyPosition = dao.getLastHistoryPosition(videoId, resourceId, courseVersionId);
                Log.i(logTag, "本地获取的最后一次播放时间点historyPosition=" + historyPosition);
            } catch (Exception e) {
                historyPosition = 0;
                e.printStackTrace();
            }
        }
    }

    /**********************************************************************
     * 方法名：loadAssessmentId
     * 功  能：加载考核记录id
     * 参  数：
     * 返回值： void
     * ********************************************************************
     */
    private void loadAssessmentId(final String courseVersionId, final String videoId, final String resourceId) {
        final StudyCourseAssessmentDao dao = new StudyCourseAssessmentDao(this);
        try {
            assessmentId = dao.findAssessmentId(courseVersionId, videoId, resourceId);
            if (StringUtils2.isNotEmpty(assessmentId)) {
                Log.i(logTag, "本地获取考核id成功：mCurrentAssessmentId=" + assessmentId);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("courseVersionId", courseVersionId);
                params.put("courseActivityId", videoId);
                params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                ApiRequest.post(ApiPaths.videoAssessmentPath, AppConstants.apiVersion1,
                        params, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.arg1) {
                                    case 589909:
                                        if (msg.arg2 == 0) {
                                            //成功
                                            Map<String, String> resultMap = (Map<String, String>) msg.obj;
                                            // A null map leaves assessmentId as the empty local
                                            // result, and nothing is saved.
                                            if (resultMap != null) {
                                                assessmentId = resultMap.get("id");
                                                //保存到sqlite
                                                StudyCourseAssessmentEntity entity = new StudyCourseAssessmentEntity();
                                                entity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                                                entity.setCourseVersionId(courseVersionId);
                                                entity.setVideoId(videoId);
                                                entity.setResourceId(resourceId);
                                                entity.setAssessmentId(assessmentId);
                                                try {
                                                    dao.save(entity);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.i(logTag, "网络获取考核id成功：mCurrentAssessmentId=" + assessmentId);
                                        } else {
                                            //失败
                                            Log.i(logTag, "网络获取考核id失败!" + msg.obj);
                                        }
                                        break;
                                }
                            }
                        }, 589909, new TypeToken<Map<String, String>>() {
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************
     * 方法名：loadVideoPlayback
     * 功  能：获取该视频的m3u8文件
     * 参  数：
     * 返回值： void
     * ********************************************************************
     */
    private void loadVideoPlayback(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName) {
        try {
            if (retryCount > 15) {
                videoHandler.sendEmptyMessage(1);
                return;
            }
            if (VideoProxyServer.isServerReady() == true) {
                // Even a ready proxy is given one more second before the request is made.
                Thread.sleep(1000);
                // The request runs as a separate task, and the return after it ends the polling
                // chain.
                AppContext.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            Log.i(logTag, "开始加载视频，获取m3u8文件！");
                            // Asks the local proxy, at ServerConfig's host and port plus its play
                            // path, for the video, passing the identifiers and the remote path as
                            // query parameters; the response text is kept as the m3u8 path.
                            String formatUrl = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath;
                            Map<String, String> params = new HashMap<>();
                            params.put("courseVersionId", courseVersionId);
                            params.put("resourceId", resourceId);
                            params.put("videoId", videoId);
                            params.put("videoPath", videoPath);
                            String m3u8Path = HttpUtils.getWithParams(formatUrl, params);
                            // Builds a fresh history record here so that saveWatchRecord can
                            // insert it with these fields if no row exists yet.
                            historyEntity = new StudyCourseHistoryEntity();
                            historyEntity.setName(videoName);
                            historyEntity.setResourceId(resourceId);
                            historyEntity.setVideoUrl(videoPath);
                            historyEntity.setWatched(1);
                            historyEntity.setPlayDate(DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
                            historyEntity.setCourseName(courseName);
                            historyEntity.setM3u8Path(m3u8Path);
                            historyEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                            historyEntity.setVideoId(videoId);
                            historyEntity.setCourseVersionId(courseVersionId);
                            msg.obj = historyEntity;
                            msg.arg2 = 0;
                        } catch (Exception e) {
                            msg.arg2 = -1;
                            e.printStackTrace();
                            Log.e(logTag, e.toString());
                        } finally {
                            videoHandler.sendMessage(msg);
                        }
                    }
                });
                return;
            } else {
                Thread.sleep(1000);
                retryCount++;
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // Reached only after a not-ready wait or an interrupted sleep; each such call repeats the
        // readiness check.
        loadVideoPlayback(courseVersionId, resourceId, videoId, videoPath, videoName);
    }

    /**
     * Created during activity construction, so it handles messages on the main thread even when
     * they are sent from the worker thread. It reports failure when the proxy never became ready
     * (what 1), when the request threw (arg2 -1), or when no m3u8 path came back; otherwise it
     * starts the watch timers. It also closes the dialog that startPlayback opened.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissLoading();
            super.handleMessage(msg);
            StudyCourseHistoryEntity entity = (StudyCourseHistoryEntity) msg.obj;
            if (msg.what == 1 || msg.arg2 == -1 || entity == null || StringUtils2.isEmpty(entity.getM3u8Path())) {
                Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
            } else {
                initNoNetworkView();
            }
        }
    };

    /**********************************************************************
     * 方法名：startPlayback
     * 功  能：开始播放
     * 参  数：
     * 返回值： void
     * ********************************************************************
     */
    private void startPlayback(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName, int watchSpot) {
        currentVideoId = videoId;
        //获取该视频的最后一次播放时间点
        loadHistoryPosition(videoId, watchSpot);
        LoadingDialog.showLoading(this, "视频加载中，请稍后...");
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                retryCount = 0;
                loadVideoPlayback(courseVersionId, resourceId, videoId, videoPath, videoName);
            }
        });
    }

    /**
     * A DAO exception counts as not recorded, which sends saveWatchRecord to its insert branch.
     */
    private boolean isVideoRecorded(String videoId, String resourceId, String courseVersionId) {
        boolean isRecorded = false;
        StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
        try {
            isRecorded = dao.hasHistory(videoId, resourceId, courseVersionId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, e.toString());
        }
        return isRecorded;
    }

    /**
     * Requests this course version's details for the current user. The reply is parsed into
     * StudyCourseInfoDetailEntity and delivered to detailHandler with code 589908, which dismisses
     * the dialog shown here.
     */
    private void initHeader() {
        //加载课程详情
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", this.courseVersionId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(ActivityStudyDetail2.this);
        ApiRequest.post(ApiPaths.userCourseInfoPath,
                AppConstants.apiVersion1, params, detailHandler,
                589908, StudyCourseInfoDetailEntity.class);

    }

    /**
     * Starts the watch timers for a newly loaded video. The old timers are cancelled first so that
     * a second video does not leave two counters running, and watchLength restarts at 0.
     */
    private void initNoNetworkView() {
        watchLength = 0;
        if (watchTimer != null) watchTimer.cancel();
        if (saveTimer != null) saveTimer.cancel();
        if (uploadTimer != null) uploadTimer.cancel();
        watchTimer = new Timer();     //视频观看累加时长Timer
        saveTimer = new Timer();          //观看信息存进数据库Timer
        uploadTimer = new Timer();        //观看信息上传后台Timer

        // Only sends a message, so the increment itself runs on the main thread in
        // watchLengthHandler rather than on the timer thread.
        countTask = new TimerTask() {
            @Override
            public void run() {
                watchLengthHandler.sendEmptyMessage(1);
            }
        };
        // Runs saveWatchRecord directly on the save timer's own thread.
        saveTask = new TimerTask() {
            @Override
            public void run() {
                saveWatchRecord();
            }
        };
        // Moves the upload onto the main looper, because uploadWatchRecord creates a Handler with
        // the no-argument constructor, which needs a Looper on the calling thread.
        uploadTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        uploadWatchRecord();
                    }
                });
            }
        };
        // Counting and saving start at once and repeat every 1 s and 5 s; uploading first fires
        // after 10 s and then every 30 s.
        watchTimer.schedule(countTask, 0, 1000);    //每秒累加1
        saveTimer.schedule(saveTask, 0, 5000);      //每5秒存入数据库
        uploadTimer.schedule(uploadTask, 10000, 30000); //每30秒上传服务后台
    }

    /**********************************************************************
     * 方法名：saveWatchRecord
     * 功  能：保存播放记录
     * 参  数：
     * 返回值： void
     * ********************************************************************
     */
    private void saveWatchRecord() {
        try {
            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
            //保存播放最后一次的记录点接口
            long currentPosition = watchSpot;   //当前播放时间点
            if (isVideoRecorded(historyEntity.getVideoId(), resourceId, courseVersionId) == true) {
                if (currentPosition != 0) {
                    ContentValues values = new ContentValues();
                    values.put("history_position", currentPosition <= 0 ? watchSpot : currentPosition);
                    values.put("watch_length", watchLength);
                    values.put("play_date", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
                    values.put("sync_state", BooleanEnum.False.getValue());
                    dao.updateHistory(historyEntity.getVideoId(), resourceId, historyEntity.getCourseVersionId(), values);
                }
            } else {
                historyEntity.setHistoryPosition(currentPosition);
                historyEntity.setWatchLength(watchLength);
                historyEntity.setSyncState(BooleanEnum.False.getValue());
                historyEntity.setImgUrl(courseImagePath);
                dao.save(historyEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, e.toString());
        }
    }

    /**********************************************************************
     * 方法名：uploadWatchRecord
     * 功  能：上传视频播放记录
     * 参  数：
     * 返回值： void
     * ********************************************************************
     */
    private void uploadWatchRecord() {
        if (watchSpot == 0 && watchLength == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("assessmentId", assessmentId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("watchSpot", String.valueOf(watchSpot / 1000));     //上传点播的时间点(秒)
        params.put("watchLength", String.valueOf(watchLength));

        ApiRequest.post(ApiPaths.videoRecordPath, AppConstants.apiVersion1, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 589910:
                        if (msg.arg2 == 0) {
                            //成功
                            //更新sqlite的同步上传状态
                            try {
                                StudyCourseHistoryDao dao = new StudyCourseHistoryDao(ActivityStudyDetail2.this);
                                ContentValues values = new ContentValues();
                                values.put("sync_state", BooleanEnum.True.getValue());
                                dao.updateHistory(historyEntity.getVideoId(), resourceId, courseVersionId, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i(logTag, e.toString());
                            }
                            Log.i(logTag, "上传考核时间及观看点成功!!参数assessmentId=" + assessmentId
                                    + ",userId=" + LoginUserManager.getInstance().getCurrentUser().getUserId()
                                    + ",watchSpot=" + watchSpot / 1000
                                    + ",watchLength=" + String.valueOf(watchLength));
                        } else {
                            //失败
                            Log.i(logTag, "上传考核时间及观看点失败!参数assessmentId=" + assessmentId + ",userId="
                                    + LoginUserManager.getInstance().getCurrentUser().getUserId() + ",watchSpot=" + watchSpot / 1000
                                    + ",watchLength=" + String.valueOf(watchLength));
                        }
                        break;
                }
            }
        }, 589910, CommonEntity.class);
    }

    /**
     * Created on the main thread at construction. Each countTask message adds one, so watchLength
     * equals the number of one-second ticks since the timers last started.
     */
    final Handler watchLengthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            watchLength++;
        }
    };


}
