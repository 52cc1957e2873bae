/*
 * Shows one course's study screen with three tabs (intro, lessons, online work), plays a chosen
 * lesson video and tracks how long and how far it was watched. onCreate reads the intent extras,
 * builds the tabs and requests the course detail; networkHandler then fills the intro tab and
 * builds the flat video list and the grouped topic list. Every play request (play button, list
 * row, group child) runs the same sequence: loadAssessmentId, then playVideo, which calls
 * loadHistoryPosition and then fetchM3u8 on a worker thread; videoHandler starts IjkPlayer and
 * initNoNetworkView starts three timers. The timers share playPosition, watchLength,
 * historyEntity, assessmentId and resourceId with saveWatchProgress and uploadWatchRecord, and
 * finish flushes both once more before cancelling the timers.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.StudyCourseAssessmentDao;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.ExamEntity;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseTeacherListEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter2;
import net.ralrivel.project.megrez.function.study.adapter.ExamAdapter;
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
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.util.ViewUtils;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

import tv.danmaku.ijk.media.player.widget.media.IjkPlayer;

/**
 * 课程学习详情页，包含简介、看课、在线作业三个页签，
 * 显示规则：<br>
 * 1.从我的历史或我的缓存进入时，播放传递进来的视频；<br>
 * 2.从课程进入时，播放课程的最近学习记录；<br>
 * 3.如果当前无最近学习记录，则播放第一个有视频的专题中的第一条视频；<br>
 * 4.课程专题采用分组展开的方式显示；<br>
 */
public class ActivityStudyDetail3 extends SubFragmentActivity implements View.OnClickListener,TabIndicatorView.IndicatorChangeListener
{
    /**
     * Log tag passed to each Log call in this class.
     */
    private static String TAG                          = "ActivityStudyDetail";
    /** 从课程进入播放 */
    private static int    PLAY_TYPE_COURSE             = 1;
    /** 从我的历史进入播放 */
    private static int    PLAY_TYPE_HISTORY            = 2;
    /** 从我的缓存进入播放 */
    private static int    PLAY_TYPE_LOCAL              = 3;

    /** 课程简介 */
    private TextView courseSummaryText;
    /** 简介页布局 */
    private LinearLayout              introLayout;

    /** 带指示器的viewpager的父容器 */
    private LinearLayout                viewPagerParent;
    /** 带指示器的viewpager */
    private ViewPagerIndicatorView      indicatorView;
    /** 课程名称 */
    private TextView                    courseNameText;
    /** 简介无数据视图 */
    private RelativeLayout              teacherNoDataView;
    /** 简介内容容器 */
    private ScrollView                  introScrollView;
    /** 老师简介 */
    private TextView                    teacherContentText;
    /** 教师列表 */
    private ListView                    teacherListView;
    /** 看课页布局 */
    private LinearLayout                courseLayout;
    /** 观看时长 */
    private TextView                    watchTimeText;
    /** 看课无数据视图 */
    private RelativeLayout              courseNoDataView;
    /** 讲课内容容器 */
    private LinearLayout                courseContainer;
    /** 虚拟专题视频列表 */
    private RecyclerView                courseLevelRecycler;
    /** 虚拟专题视频适配器 */
    private VideoListAdapter            videoAdapter;

    /** 课程专题分组列表 */
    private ExpandableListView          topicExpandableList;
    /** 课程专题适配器 */
    private CourseListAdapter2          topicAdapter;
    /**
     * Created only when the course detail returns a non-empty teacher list; it feeds
     * teacherListView on the intro tab.
     */
    private StudyTeacherAdapter teacherAdapter;

    /** 缓存 */
    private ImageView                   cacheButton;
    /** 在线作业页布局 */
    private LinearLayout                workLayout;
    /** 暂无作业视图 */
    private RelativeLayout              workNoDataView;
    /** 作业列表 */
    private RecyclerView                workRecycler;
    /** 作业列表适配器 */
    private ExamAdapter                 examAdapter;


    /** 默认视频图 */
    private ImageView                   defaultThumbView;
    /** 播放按钮 */
    private ImageButton                 playButton;

    /** 观看计时任务 */
    private TimerTask                   tickTask;
    /** 保存观看进度任务 */
    private TimerTask                   saveProgressTask;
    /** 上传观看时长和最后观看位置 */
    private TimerTask                   uploadTask;

    /** 从课程进入播放1，从我的历史进入播放2，从我的缓存进入播放3 */
    private int                         playType;
    /** 当前课程版本id */
    private String                      courseVersionId;
    /** 当前资源id */
    private String                      resourceId;
    /** 课程名称 */
    private String                      courseName;
    /** 课程图片路径 */
    private String                     courseImagePath;
    /** ijk播放器 */
    private IjkPlayer                   player;
    /** 当前视频id */
    private String                      currentVideoId;
    /** 当前观看记录的考核id */
    private String                      assessmentId;

    /** 当前视频的播放时长（毫秒），用于保存进度 */
    private long                        playPosition;
    /** 当前视频上一次播放时长（毫秒），用于读取进度 */
    private long                        historyPosition;

    /** 通过网络请求获得的课程详情 */
    private StudyCourseInfoDetailEntity courseInfo;
    /** 通过网络请求获得的课程专题列表 */
    private List<StudyCourseListDetailEntity> topicList;
    /** 当前播放记录，从我的历史进入时从本地读取 */
    private StudyCourseHistoryEntity    historyEntity;
    /** 从我的缓存进入时读取的课程视频记录 */
    private StudyCourseVideoListEntity  localVideoEntity;
    /** 计时、保存进度、上传记录的定时器 */
    private Timer                       tickTimer = null, saveTimer = null, uploadTimer = null;
    /** 观看时长 */
    private int                         watchLength = 0;


    /**
     * 请求
     */
    private Handler networkHandler = new Handler(){
        // Receives the results of the course-detail and exam-list posts; msg.arg1 is the request
        // code given to ApiRequest.post, arg2 == 0 means success with the parsed result in
        // msg.obj, and on failure msg.obj holds an error string; the unchecked warning covers the
        // List<ExamEntity> cast.
        @SuppressWarnings("unchecked")
        @Override	public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Both initHeader and onIndicate show the loading dialog before posting, so it is
            // dismissed here for every reply, including failures and unknown codes.
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                // Code 589908 is the one initHeader passes with the course-detail request.
                case 589908://  课程详情
                    if (msg.arg2 == 0){
                        courseInfo = (StudyCourseInfoDetailEntity)msg.obj;
                        String summary = null ;
                        // A successful reply with no body turns both the intro tab and the lesson
                        // tab into their no-data views, and the break skips all list building
                        // below.
                        if(courseInfo == null) {
                            //无数据

                            introScrollView.setVisibility(View.GONE);
                            teacherNoDataView.setVisibility(View.VISIBLE);


                            courseContainer.setVisibility(View.GONE);
                            courseNoDataView.setVisibility(View.VISIBLE);

                            break ;
                        } else {
                            // Html.fromHtml turns the HTML summary into plain text; summary stays
                            // null when the server sent an empty summary.
                            if(StringUtils2.isNotEmpty(courseInfo.getCourseSummary())) {
                                summary = Html.fromHtml(courseInfo.getCourseSummary()).toString();
                            }
                            //老师内容
                            List<StudyCourseTeacherListEntity> teacherList = courseInfo.getTeacherList();

                            // The intro content is hidden only when both parts are missing; for
                            // example an empty teacher list with a summary of "abc" still shows
                            // the scroll view.
                            if((null == teacherList || teacherList.isEmpty()) && (StringUtils2.isEmpty(summary))) {
                                introScrollView.setVisibility(View.GONE);
                                teacherNoDataView.setVisibility(View.VISIBLE);
                            } else {
                                introScrollView.setVisibility(View.VISIBLE);
                                teacherNoDataView.setVisibility(View.GONE);
                            }


                            // A null or empty teacher list leaves teacherListView without an
                            // adapter, so only the name and summary appear.
                            if(null != teacherList){
                                if(!teacherList.isEmpty()) {
                                    //适配器
                                    teacherAdapter = new StudyTeacherAdapter(ActivityStudyDetail3.this,teacherList);
                                    teacherListView.setAdapter(teacherAdapter);
                                    ViewUtils.setListViewHeight(teacherListView);
                                }


                            }

                            //课程名称和简介展示
                            courseNameText.setText(courseInfo.getCourseName());
                            // summary may be null here, and TextView.setText(null) shows empty
                            // text.
                            courseSummaryText.setText(summary);
                        }


                        // topicList is kept in a field because onClick later reads it to pick a
                        // default video when the play button is pressed.
                        topicList = courseInfo.getTopicList();
                        //课程
                        final List<StudyCourseListDetailEntity> topics = new ArrayList<StudyCourseListDetailEntity>();
                        final List<StudyCourseVideoListEntity> virtualVideos = new ArrayList<StudyCourseVideoListEntity>();
                        StudyCourseVideoListEntity recentVideo = null;
                        // With no topics at all the lesson tab shows its no-data view and the
                        // cache button is greyed out and made unclickable; the break skips
                        // highlighting and list setup.
                        if(topicList == null || topicList.isEmpty())
                        {
                            //无课程专题，缓存按钮置灰且不可点击
                            courseContainer.setVisibility(View.GONE);
                            courseNoDataView.setVisibility(View.VISIBLE);
                            cacheButton.setImageResource(R.mipmap.study_cache_gray);
                            cacheButton.setClickable(false);

                            break ;
                        }
                        else
                        {
                            // isEnable becomes true as soon as any topic, virtual or not, has at
                            // least one video; only then can the cache button be used.
                            boolean isEnable = false;
                            for(StudyCourseListDetailEntity topicItem : topicList)
                            {
                                List<StudyCourseVideoListEntity> videos = topicItem.getVideoList();
                                if(null != videos && !videos.isEmpty())
                                {
                                    isEnable = true;
                                }

                                // Videos of virtual topics are merged into one flat list shown in
                                // courseLevelRecycler, while ordinary topics stay as groups for
                                // the expandable list.
                                if(topicItem.getIsVirtual() == BooleanEnum.True.getValue())
                                {
                                    if (videos != null) virtualVideos.addAll(videos);
                                }
                                else
                                {
                                    topics.add(topicItem);
                                }
                            }

                            //设置缓存不同的状态
                            cacheButton.setImageResource(isEnable ? R.mipmap.study_cache : R.mipmap.study_cache_gray);
                            cacheButton.setClickable(isEnable);

                           // Fills the watch-time line from the course watch length and the
                           // required video length, both formatted by DateUtils.formatDuration.
                           watchTimeText.setText(String.format(getString(R.string.study_watch_time), DateUtils.formatDuration(courseInfo.getCourseWatchLength()), DateUtils.formatDuration(courseInfo.getRequiredVideoLength())));
                        }
                        //确定要高亮的视频
                        if(playType == PLAY_TYPE_COURSE)
                        {
                            recentVideo = courseInfo.getRecentVideo();
                        }
                        else if(playType == PLAY_TYPE_HISTORY)
                        {
                            recentVideo = new StudyCourseVideoListEntity();
                            if(null != historyEntity)
                            {
                                recentVideo.setId(historyEntity.getVideoId());
                            }
                        }
                        else
                        {
                            recentVideo = new StudyCourseVideoListEntity();
                            if(null != localVideoEntity)
                            {
                                recentVideo.setId(localVideoEntity.getVideoId());
                            }
                        }


                        //虚拟专题视频
                        if(virtualVideos != null && !virtualVideos.isEmpty())
                        {
                            courseLevelRecycler.setVisibility(View.VISIBLE);
                            if(null != virtualVideos && !virtualVideos.isEmpty())
                            {
                                for(StudyCourseVideoListEntity videoItem : virtualVideos)
                                {
                                    // Each virtual video is stamped with this screen's
                                    // courseVersionId before the adapter sees it.
                                    videoItem.setCourseVersionId(courseVersionId);
                                }
                            }

                            // refresh is false because videoAdapter is only assigned on the next
                            // statement; passing true here would call notifyDataSetChanged on an
                            // adapter that is not yet created.
                            if(null != recentVideo)
                            {
                                highlightVideo(virtualVideos, topics, recentVideo.getId(), false);
                            }

                            // A tap on a flat-list video moves the highlight, looks up the
                            // assessment id, then starts playback at watchSpot seconds converted
                            // to milliseconds (for example 90 becomes 90000); resourceId is
                            // updated after playVideo returns and is read later by the save and
                            // upload steps.
                            videoAdapter = new VideoListAdapter(ActivityStudyDetail3.this, virtualVideos, new VideoListAdapter.OnVideoClickListener() {
                                @Override
                                public void onVideoClick(int position, String lastPlayId) {
                                    // The highlight uses the lastPlayId the adapter reports, with
                                    // refresh true so both lists redraw.
                                    highlightVideo(virtualVideos, topics, lastPlayId, true);
                                    StudyCourseVideoListEntity playVideo = virtualVideos.get(position);
                                    loadAssessmentId(courseVersionId, playVideo.getId(), playVideo.getResourceId());
                                    playVideo(courseVersionId, playVideo.getResourceId(), playVideo.getId(),
                                            playVideo.getVideoPath(), playVideo.getName(), playVideo.getWatchSpot() * 1000);
                                    resourceId = playVideo.getResourceId();
                                }
                            });

                            courseLevelRecycler.setAdapter(videoAdapter);


                        }else
                        {
                            //没有虚拟专题视频
                            courseLevelRecycler.setVisibility(View.GONE);
                        }

                        //topic课程
                        if(topics != null && !topics.isEmpty())
                        {
                            // Ordinary topic videos get the same courseVersionId stamp as the
                            // virtual ones.
                            for(StudyCourseListDetailEntity topicItem : topics)
                            {
                                List<StudyCourseVideoListEntity> videos = topicItem.getVideoList();
                                if(null != videos && !videos.isEmpty())
                                {
                                    for(StudyCourseVideoListEntity videoItem : videos)
                                    {
                                        videoItem.setCourseVersionId(courseVersionId);
                                    }
                                }
                            }

                           // Sorting by sequence happens before highlightVideo so the index it
                           // returns matches the group position in the adapter; the subtraction
                           // gives, for sequences 3 and 1, a positive 2, so sequence 1 comes
                           // first.
                           Collections.sort(topics,new Comparator<StudyCourseListDetailEntity>(){
                                public int compare(StudyCourseListDetailEntity arg0, StudyCourseListDetailEntity arg1) {
                                    return arg0.getSequence() - arg1.getSequence();    //按序号升序
                                }
                            });

                            //默认展开的分组
                            int selectedIndex = 0;
                            // selectedIndex starts at 0, so the first group opens when there is no
                            // recent video; when a recent video exists, highlightVideo replaces it
                            // with that video's topic index or -1 if no topic holds it, and -1
                            // opens no group.
                            if(null != recentVideo)
                            {
                                // This call also sets the extend flag on the topic holding the
                                // video so the adapter draws it as open.
                                selectedIndex = highlightVideo(virtualVideos, topics, recentVideo.getId(), false);
                            }

                            // The adapter holds the sorted topics list, so group positions below
                            // index into topics directly.
                            topicAdapter = new CourseListAdapter2(ActivityStudyDetail3.this, topics);
                            topicExpandableList.setAdapter(topicAdapter);
                            //动态展开折叠操作
                            topicExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    //折叠其他已展开的分组
                                    for(int index = 0; index < topicAdapter.getGroupCount(); index++)
                                    {
                                        StudyCourseListDetailEntity groupData = topics.get(index);
                                        if(groupPosition != index)
                                        {
                                            topicExpandableList.collapseGroup(index);
                                            groupData.setExtend(false);
                                        }
                                    }
                                    topicAdapter.notifyDataSetChanged();

                                }
                            });

                            //分组点击事件
                            topicExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    //更改展开状态
                                    StudyCourseListDetailEntity groupData = topics.get(groupPosition);
                                    groupData.setExtend(!groupData.isExtend());
                                    topicAdapter.notifyDataSetChanged();

                                    List<StudyCourseVideoListEntity> children =  groupData.getVideoList();
                                    if(null != children && !children.isEmpty())
                                    {
                                        return false;
                                    }
                                    return true;
                                }
                            });

                            //点击子项条目事件
                            topicExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    //播放视频
                                    StudyCourseVideoListEntity playVideo = topics.get(groupPosition).getVideoList().get(childPosition);
                                    loadAssessmentId(courseVersionId, playVideo.getId(), playVideo.getResourceId());
                                    playVideo(courseVersionId, playVideo.getResourceId(), playVideo.getId(),
                                            playVideo.getVideoPath(), playVideo.getName(), playVideo.getWatchSpot() * 1000);
                                    resourceId = playVideo.getResourceId();

                                    highlightVideo(virtualVideos, topics, playVideo.getId(), true);
                                    return false;
                                }
                            });

                            // Opens the group of the highlighted video, or group 0 when there was
                            // no recent video; the expand listener above then collapses the
                            // others.
                            if(selectedIndex >= 0)
                            {
                                //展开选中视频所在的分组
                                topicExpandableList.expandGroup(selectedIndex);
                            }
                        }
                    }else{
                        // On failure msg.obj is the server or network error message, shown as a
                        // short toast.
                        String errMsg = (String)msg.obj;
                        Toast.makeText(MegrezApplication.getContext(),errMsg , Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 589911 is the one onIndicate passes with the exam-list request.
                case 589911:  // 获取考试列表
                    if (msg.arg2 == 0){
                        // The cast matches the TypeToken<List<ExamEntity>> given to
                        // ApiRequest.post in onIndicate.
                        final List<ExamEntity> exams = (List<ExamEntity>)msg.obj;
                        if(exams != null && !exams.isEmpty()){
                            //状态信息显示
                            workNoDataView.setVisibility(View.GONE);
                            workRecycler.setVisibility(View.VISIBLE);
                            examAdapter = new ExamAdapter(ActivityStudyDetail3.this,exams);
                            //跳转考试界面
                            examAdapter.setOnExamClickListener(new ExamAdapter.OnExamClickListener()
                            {
                                @Override
                                public void onExamClick(int position) {
                                    ExamEntity exam = exams.get(position);
                                    Intent intent = new Intent(ActivityStudyDetail3.this, ExamGuideActivity.class);
                                    intent.putExtra("examState", exam.getState());
                                    intent.putExtra("resourceId", exam.getResourceId());
                                    startActivity(intent);
                                }
                            });
                            workRecycler.setAdapter(examAdapter);

                        }else{
                            //暂无作业
                            workNoDataView.setVisibility(View.VISIBLE);
                            workRecycler.setVisibility(View.GONE);
                        }
                    }else{
                        String errMsg = (String)msg.obj;
                        Toast.makeText(MegrezApplication.getContext(),errMsg , Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 视频播放
     */
    private Handler videoHandler = new Handler() {
        // Receives the outcome of fetchM3u8: what == 1 means the proxy never became ready, arg2 ==
        // -1 means the HTTP call threw, and a missing history or m3u8 path is treated the same
        // way, each shown as a long toast.
        @Override	public void handleMessage(Message msg) {
            LoadingDialog.dismissLoading();
            super.handleMessage(msg);
            StudyCourseHistoryEntity history = (StudyCourseHistoryEntity) msg.obj;
            if (msg.what == 1 || msg.arg2 == -1 || history == null || StringUtils2.isEmpty(history.getM3u8Path())) {
                Toast.makeText(MegrezApplication.getContext(), "视频加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
            } else {
                player.setTitle(courseName);
                // historyPosition was set by loadHistoryPosition before the fetch began, so
                // playback resumes there; the long milliseconds value is cast to int for
                // IjkPlayer.play.
                player.play(history.getM3u8Path(), (int) historyPosition);
                defaultThumbView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                // Restarts the tick, save and upload timers for the new video, which also resets
                // watchLength to 0.
                initNoNetworkView();
            }
        }
    };

    /**
     * 每秒统计观看时长和当前播放位置
     */
    final Handler progressHandler = new Handler() {
        // Runs on the thread that built the activity, once per tick posted by tickTask; each tick
        // while playing adds one to watchLength, so it counts seconds of actual playback and
        // pauses stop it.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (player != null) {
                if (player.isPlaying()) {
                    watchLength += 1;
                    long position = player.getCurrentPosition();
                    // Clamps the position to the duration; for example a reported 61000 ms on a
                    // 60000 ms video is stored as 60000.
                    if (position > player.getDuration()) {
                        position = player.getDuration();
                    }
                    // Positions of 0 or below are not stored, so playPosition keeps its last good
                    // value rather than being reset to 0.
                    if (position > 0 && position <= player.getDuration()) {
                        playPosition = position;
                    }
                }

            }

        }
    };

    /**
     * 视频高亮
     *
     * @param courseVideos
     * @param topics
     * @param videoId
     * @param refresh true刷新，false不刷新
     * @return 包含该视频的专题位置，没有则为-1
     */
    private int highlightVideo(List<StudyCourseVideoListEntity> courseVideos, List<StudyCourseListDetailEntity> topics, String videoId, boolean refresh)
    {
        // Stays -1 unless some topic contains a video with the given id.
        int selectedSize = -1;
        //课程视频更新播放状态
        if(null != courseVideos && !courseVideos.isEmpty())
        {
            for(StudyCourseVideoListEntity videoItem : courseVideos)
            {
                // Every video whose id differs from videoId, including every video when videoId is
                // null, is marked not playing, so at most the matching ids stay marked.
                if(!videoItem.getId().equals(videoId))
                {
                    videoItem.setPlaying(false);
                }
                else
                {
                    videoItem.setPlaying(true);
                }
            }
            // Callers pass refresh only after the adapters exist; the first calls from
            // networkHandler pass false.
            if(refresh)
            {
                videoAdapter.notifyDataSetChanged();
            }
        }

        //课程Topic视频更新播放状态
        if(null != topics && !topics.isEmpty())
        {
            for(StudyCourseListDetailEntity topicItem : topics)
            {
                List<StudyCourseVideoListEntity> videos = topicItem.getVideoList();
                if(null != videos && !videos.isEmpty())
                {
                    for(StudyCourseVideoListEntity videoItem : videos)
                    {
                        if(!videoItem.getId().equals(videoId))
                        {
                            videoItem.setPlaying(false);
                        }
                        else
                        {
                            videoItem.setPlaying(true);
                            // The matching topic is flagged as open; if the id occurs in more than
                            // one topic, each is flagged and the last one's index is returned.
                            topicItem.setExtend(true);//默认选中
                            selectedSize = topics.indexOf(topicItem);
                        }
                    }
                }
            }

            if(refresh)
            {
                // topicAdapter must already be set when refresh is true, which holds for the click
                // callbacks that pass true.
                topicAdapter.notifyDataSetChanged();
            }
        }
        return selectedSize;
    }

    /**
     * 加载上次播放时间点
     *
     * @param videoId
     * @param networkHistoryPosition
     */
    private void loadHistoryPosition(String videoId, long networkHistoryPosition)
    {

        // Both positions are cleared so a new video never inherits the previous video's position,
        // which save and upload read.
        historyPosition = 0;
        playPosition = 0;

        // The value passed in is watchSpot * 1000 from the server or local record; any non-zero
        // value wins, for example 45000 resumes at 45 s, and 0 falls back to the local database.
        if (networkHistoryPosition != 0) {
            historyPosition = networkHistoryPosition;
            Log.i(TAG, "网络获取的最后一次播放时间点historyPosition=" + historyPosition);
        } else {
            //若网络上无播放时间点，则从本地数据库读
            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
            try {
                // The lookup uses the resourceId field as it stands when playVideo is called, not
                // a parameter.
                historyPosition = dao.getLastHistoryPosition(videoId, resourceId, courseVersionId);
                Log.i(TAG, "本地获取的最后一次播放时间点historyPosition=" + historyPosition);
            } catch (Exception e) {
                // A database error starts playback from the beginning.
                historyPosition = 0;
                e.printStackTrace();
            }
        }


    }

    /**
     * 加载考核id，优先读本地缓存，没有再读网络
     *
     * @param courseVersionId
     * @param videoId
     * @param resourceId
     */
    private void loadAssessmentId(final String courseVersionId, final String videoId, final String resourceId) {

        // The local table is checked first, and its result is written straight into the
        // assessmentId field.
        final StudyCourseAssessmentDao assessmentDao = new StudyCourseAssessmentDao(this);
        try {
            assessmentId = assessmentDao.findAssessmentId(courseVersionId, videoId, resourceId);
            // When no local id exists the network reply arrives later on this inner Handler, so
            // until then assessmentId keeps the empty local value and any upload in between sends
            // that.
            if (StringUtils2.isNotEmpty(assessmentId)) {
                Log.i(TAG, "本地获取考核id成功：mCurrentAssessmentId=" + assessmentId);
            }else
                {
                // 本地无assessmentId，从网络获得

                Map<String, String> assessmentParams = new HashMap<>();
                assessmentParams.put("courseVersionId", courseVersionId);
                assessmentParams.put("courseActivityId", videoId);
                assessmentParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

                // 589909 is the request code that the inner Handler's switch matches.
                ApiRequest.post(ApiPaths.videoAssessmentPath, AppConstants.apiVersion1, assessmentParams,
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.arg1) {
                                    case 589909://获取考核id
                                        if (msg.arg2 == 0) {
                                            Map<String, String> result = (Map<String, String>) msg.obj;
                                            if (result != null) {
                                                // The id is taken from the "id" key of the reply map
                                                // and saved with user, course version, video and
                                                // resource ids so the next lookup for this video is
                                                // served locally.
                                                assessmentId = result.get("id");
                                                //持久化到本地
                                                StudyCourseAssessmentEntity entity = new StudyCourseAssessmentEntity();
                                                entity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                                                entity.setCourseVersionId(courseVersionId);
                                                entity.setVideoId(videoId);
                                                entity.setResourceId(resourceId);
                                                entity.setAssessmentId(assessmentId);
                                                try {
                                                    // A failed save is only logged; the in-memory
                                                    // assessmentId is still used.
                                                    assessmentDao.save(entity);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            Log.i(TAG, "网络获取考核id成功：mCurrentAssessmentId=" + assessmentId);

                                        } else {
                                            Log.i(TAG, "网络获取考核id失败!" + msg.obj);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, 589909,
                        new TypeToken<Map<String, String>>() {
                        });
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取m3u8文件的重试次数 */
    private int retryCount = 0;
    /**
     * 通过本地代理服务器获取m3u8文件路径，在线程中执行，结果交给videoHandler播放；
     * 代理服务器未就绪时每秒重试一次，重试超过15次则通知加载失败
     * @param courseVersionId
     * @param resourceId
     * @param videoId
     * @param videoPath
     * @param name
     */
    private void fetchM3u8(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String name) {
          // Runs on a worker thread and calls itself once per second until the proxy is ready;
          // retryCount starts at 0 from playVideo, so after 16 failed checks (about 16 s of
          // sleeping) the 17th call sees 16 > 15 and reports failure with what == 1.
          try {
              if (retryCount > 15) //代理服务器初始化失败了
                { videoHandler.sendEmptyMessage(1);
               return;
              }
              // Once ready it waits one more second, hands the HTTP request to the AppContext
              // executor and returns without recursing.
              if (VideoProxyServer.isServerReady()) {
               Thread.sleep(1000);
               AppContext.getInstance().execute(new Runnable() {
                   @Override
                      public void run() {
                          Message msg = new Message();
                          try {
                          Log.i(TAG, "开始加载视频，获取m3u8文件！");
                          // Builds the local proxy URL from ServerConfig host and port plus
                          // VideoProxyServer.playPath; the proxy is sent the ids and original
                          // video path, and the response body is taken as the m3u8 path.
                          String url = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath;
                          Map<String, String> params = new HashMap<String, String>();
                          params.put("courseVersionId", courseVersionId);
                          params.put("resourceId", resourceId);
                          params.put("videoId", videoId);
                          params.put("videoPath", videoPath);

                          String m3u8FilePath = HttpUtils.getWithParams(url, params);

                          // A fresh history entity is built here on the worker thread and replaces
                          // the field, including one read from the database on history entry;
                          // saveWatchProgress and uploadWatchRecord later use its video and course
                          // version ids.
                          historyEntity = new StudyCourseHistoryEntity();
                          historyEntity.setName(name);
                          historyEntity.setResourceId(resourceId);
                          historyEntity.setVideoUrl(videoPath);
                          historyEntity.setWatched(1);
                          historyEntity.setPlayDate(DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
                          historyEntity.setCourseName(courseName);
                          historyEntity.setM3u8Path(m3u8FilePath);
                          historyEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
                          historyEntity.setVideoId(videoId);
                          historyEntity.setCourseVersionId(courseVersionId);
                          msg.obj = historyEntity;
                          msg.arg2 = 0;


                          } catch (Exception e) {
                                  msg.arg2 = -1;
                                  e.printStackTrace();
                                  Log.e(TAG, e.toString());
                              } finally {
                                  // The finally block ensures videoHandler receives a message on
                                  // both paths: arg2 0 with the entity, or arg2 -1 when the
                                  // request threw.
                                  videoHandler.sendMessage(msg);
                              }
                      }
                });
               return;
              }
              // Proxy not ready yet: wait a second, count the attempt and fall through to the
              // recursive call.
              Thread.sleep(1000);
              retryCount++;
              } catch (InterruptedException e) {
              e.printStackTrace();
              }
        // Recursion depth is bounded by the retry limit, roughly seventeen frames at most.
        fetchM3u8( courseVersionId,  resourceId,  videoId,  videoPath,name);
    }

    /**
     * 新播放视频
     *
     * @param courseVersionId
     * @param resourceId
     * @param videoId
     * @param videoPath
     * @param name
     * @param playPosition 播放开始位置
     */
    private void playVideo(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String name, int playPosition)
    {
        // Records which video is now being played.
        this.currentVideoId = videoId;

        //加载上次播放时间点
        loadHistoryPosition(videoId, playPosition);


        // The dialog is dismissed in videoHandler once fetchM3u8 reports success or failure.
        LoadingDialog.showLoading(this, "视频加载中，请稍后...");
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The retry counter is reset for each new video so an earlier failure does not
                // shorten this one's wait.
                retryCount = 0;
                fetchM3u8(courseVersionId, resourceId, videoId, videoPath,name);

            }
        });


    }

    /**
     * 查询是否存在本地记录
     * @param videoId
     * @param resourceId
     * @param courseVersionId
     * @return
     */
    private boolean hasLocalRecord(String videoId, String resourceId, String courseVersionId)
    {
        // Returns false when the database query throws, which makes saveWatchProgress take its
        // insert path.
        boolean isExit = false;
         StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
        try {
            isExit = dao.hasHistory(videoId, resourceId, courseVersionId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
        return isExit;

    }

    /**
     * Posts the course-detail request for this course version and current user; the reply reaches
     * networkHandler with code 589908.
     */
    private void initHeader() {
        //课程基本信息
        Map<String, String> courseDetailParams = new HashMap<>();
        courseDetailParams.put("courseVersionId",courseVersionId);
        courseDetailParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.userCourseInfoPath, AppConstants.apiVersion1, courseDetailParams,
                networkHandler,
                589908, StudyCourseInfoDetailEntity.class);
    }

    /**
     * 启动观看计时、保存进度和上传观看记录的定时任务
     */
    private void initNoNetworkView() {
        // Existing timers are cancelled first so playing another video does not leave several sets
        // of tasks running, and watchLength starts again from 0 for each video.
        watchLength = 0;
        if (tickTimer != null) tickTimer.cancel();
        if (saveTimer != null) saveTimer.cancel();
        if (uploadTimer != null) uploadTimer.cancel();
        tickTimer = new Timer();
        saveTimer = new Timer();
        uploadTimer = new Timer();
        // The tick only posts to progressHandler, so the player is read on the handler's thread
        // rather than the Timer thread.
        tickTask = new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1);

            }
        };
        // Saving runs directly on the Timer thread, keeping database writes off the main thread.
        saveProgressTask = new TimerTask() {
            @Override
            public void run() {
                saveWatchProgress();
            }
        };

        // The upload is moved to the main looper because uploadWatchRecord creates a Handler with
        // the no-argument constructor, which requires a Looper on the current thread and the Timer
        // thread has none.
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
        // Ticks start at once every 1 s, saves start at once every 5 s, and uploads start after 10
        // s and repeat every 30 s.
        tickTimer.schedule(tickTask, 0, 1000);
        saveTimer.schedule(saveProgressTask, 0, 5000);
        uploadTimer.schedule(uploadTask, 10 * 1000, 30 * 1000);
    }

    /**
     * 保存观看进度，将进度保存到本地数据库
     */
    private void saveWatchProgress() {
        // Nothing is saved before fetchM3u8 has produced historyEntity.
        if (historyEntity != null && player != null) {
            try {
                StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
                //播放位置
                long position = playPosition;
                //判断是不是以前存储的
                if (hasLocalRecord(historyEntity.getVideoId(), resourceId, courseVersionId)) {
                    if (position != 0) {
                        if (position > player.getDuration()) position = player.getDuration();
                        ContentValues updateValues = new ContentValues();

                        updateValues.put("history_position", position <= 0 ? playPosition : position);
                        updateValues.put("watch_length", watchLength);
                        updateValues.put("play_date", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
                        // Each local update marks the row unsynced; a successful upload later sets
                        // sync_state back to true.
                        updateValues.put("sync_state", BooleanEnum.False.getValue());
                        updateValues.put("duration", player.getDuration());
                        dao.updateHistory(historyEntity.getVideoId(), resourceId, historyEntity.getCourseVersionId(), updateValues);
                    }
                } else {//不存在，存储
                    historyEntity.setHistoryPosition(position);
                    historyEntity.setWatchLength(watchLength);
                    historyEntity.setDuration(player.getDuration());
                    historyEntity.setSyncState(BooleanEnum.False.getValue());
                    historyEntity.setImgUrl(courseImagePath);
                    dao.save(historyEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.toString());
            }
        }
    }

    /**
     * 上传观看时间即考核id
     */
    private void uploadWatchRecord()
    {
        // "assessmentId": 考核id
        // "userId": 用户id
        // "watchSpot": 最后的观看位置(以秒为单位)
        // "watchLength": 观看时长
        if(playPosition != 0 || watchLength != 0)
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("assessmentId", assessmentId);
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            params.put("watchSpot", String.valueOf(playPosition / 1000));
            params.put("watchLength", String.valueOf(watchLength));
            // The reply code 589910 is matched below; on success the local row for the current
            // video is marked synced so it is known to match the server.
            ApiRequest.post(ApiPaths.videoRecordPath, AppConstants.apiVersion1, params,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.arg1) {
                                case 589910:
                                    if (msg.arg2 == 0) {
                                        try {
                                            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(ActivityStudyDetail3.this);
                                            //播放状态不变，设置同步状态
                                            ContentValues updateValues = new ContentValues();
                                            updateValues.put("sync_state", BooleanEnum.True.getValue());
                                            dao.updateHistory(historyEntity.getVideoId(), resourceId, courseVersionId, updateValues);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.i(TAG, e.toString());
                                        }

                                        // The log repeats the sent values from the fields as they
                                        // are when the reply arrives, which may have advanced
                                        // since the post.
                                        Log.i(TAG, "上传考核时间及观看点成功!!参数assessmentId=" + assessmentId + ",userId=" + LoginUserManager.getInstance().getCurrentUser().getUserId() +
                                                ",watchSpot=" + playPosition / 1000 +
                                                ",watchLength=" + String.valueOf(watchLength));
                                    } else {
                                        Log.i(TAG, "上传考核时间及观看点失败!参数assessmentId=" + assessmentId + ",userId=" + LoginUserManager.getInstance().getCurrentUser().getUserId()
                                                + ",watchSpot=" + playPosition / 1000 +
                                                ",watchLength=" + String.valueOf(watchLength));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, 589910,
                    CommonEntity.class);

        }

    }

    @Override
    public void onIndicate(int index) {
        // Called as the tab listener and once from onCreate; only index 2, the third tab in the
        // order built in onCreate, requests the exam list, so index 1 posts nothing.
        if (index == 2){ //作业
            Map<String, String> params = new HashMap<String, String>();
            params.put("courseVersionId", courseVersionId);
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            LoadingDialog.showLoading(this);
            ApiRequest.post(ApiPaths.otsExamListPath, AppConstants.apiVersion1, params,
                    networkHandler,
                    589911,
                    new TypeToken<List<ExamEntity>>(){});

        }
    }

    @Override
    public void finish() {
        // After super.finish the last upload and save still run, while the player exists until
        // onDestroy, so the final position and watch time are recorded before the timers stop.
        super.finish();
        uploadWatchRecord();
        saveWatchProgress();
        // Each timer and task is cancelled and nulled so no tick, save or upload runs after the
        // screen closes.
        if (tickTimer!=null){
            tickTimer.cancel();
            tickTimer = null;
        }
        if (saveTimer!=null){
            saveTimer.cancel();
            saveTimer = null;
        }

        if (uploadTimer != null){

            uploadTimer.cancel();
            uploadTimer = null;
        }

        if (saveProgressTask != null){
            saveProgressTask.cancel();
            saveProgressTask = null;
        }
        if (tickTask != null){
            tickTask.cancel();
            tickTask = null;
        }

        if (uploadTask != null)
        {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; only when it does not consume it does the activity
        // handle it.
        if (this.player == null || !this.player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Handles the play button and the cache button; the play button chooses the video according to
     * how the screen was entered.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.video_play_btn) {
            StudyCourseVideoListEntity playVideo = null;
            //从课程进入
            if(playType == PLAY_TYPE_COURSE)
            {
                // Course entry needs topics from the detail reply; without them a toast says there
                // is nothing to play.
                if(null == topicList || topicList.isEmpty())
                {
                    Toast.makeText(MegrezApplication.getContext(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's recent video is preferred; otherwise the first video of the first
                // topic in server order (virtual topics included) that has any videos is used.
                playVideo = courseInfo.getRecentVideo();
                if(null == playVideo)
                {
                    //默认播放第一条数据
                    for(StudyCourseListDetailEntity topicItem : topicList)
                    {
                        List<StudyCourseVideoListEntity> videos = topicItem.getVideoList();
                        if(null != videos && !videos.isEmpty())
                        {
                            playVideo = videos.get(0);
                            break;
                        }
                    }
                }
            }
            else if(playType == PLAY_TYPE_HISTORY)
            {
                // History entry needs the record read in onCreate; without it the user is told
                // loading failed.
                if(null == historyEntity )
                {
                    Toast.makeText(MegrezApplication.getContext(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return ;
                }

                
                //从历史记录直接跳转
                playVideo = new StudyCourseVideoListEntity();
                playVideo.setId(historyEntity.getVideoId());
                playVideo.setResourceId(historyEntity.getResourceId());
                playVideo.setCourseVersionId(historyEntity.getCourseVersionId());
                playVideo.setVideoPath(historyEntity.getVideoUrl());
                playVideo.setName(historyEntity.getName());
                // Rebuilds a playable entry from the history record; the stored milliseconds
                // become seconds, for example 95000 gives a watchSpot of 95.
                playVideo.setWatchSpot((int)historyEntity.getHistoryPosition() / 1000);
            }
            else
            {
                // Cache entry needs the cached video record read in onCreate.
                if(null == localVideoEntity )
                {
                    Toast.makeText(MegrezApplication.getContext(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return ;
                }

                playVideo = new StudyCourseVideoListEntity();
                playVideo.setId(localVideoEntity.getVideoId());
                playVideo.setResourceId(localVideoEntity.getResourceId());
                playVideo.setCourseVersionId(localVideoEntity.getCourseVersionId());
                playVideo.setVideoPath(localVideoEntity.getVideoUrl());
                playVideo.setName(localVideoEntity.getName());

                //从本地记录查找位置
                StudyCourseHistoryDao history = new StudyCourseHistoryDao(this);
                try {
                    // The resume point comes from the local history table, converted from
                    // milliseconds to seconds; a query error leaves watchSpot at the entity's
                    // default.
                    playVideo.setWatchSpot((int)(history.getLastHistoryPosition(localVideoEntity.getVideoId(), resourceId, courseVersionId) / 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Course entry can still end with no video when every topic is empty.
            if(null == playVideo)
            {
                Toast.makeText(MegrezApplication.getContext(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Same play sequence as the list clicks: assessment id first, then playback from
            // watchSpot seconds converted to milliseconds, then the resourceId field.
            loadAssessmentId(courseVersionId, playVideo.getId(), playVideo.getResourceId());
            playVideo(courseVersionId, playVideo.getResourceId(), playVideo.getId(),
                    playVideo.getVideoPath(), playVideo.getName(), playVideo.getWatchSpot() * 1000);
            resourceId = playVideo.getResourceId();
            defaultThumbView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        // Checked separately from the play button; the cache button is clickable only after the
        // detail reply found at least one video.
        if (v.getId() == cacheButton.getId()){
            Intent intent = new Intent(this, StudyCourseDownLoadActivity.class);
            intent.putExtra("courseVersionId", courseVersionId);
            intent.putExtra("courseName", courseName);
           startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) player.onConfigurationChanged(newConfig);
        // Landscape hides the tabs and the header so the player can fill the screen; portrait
        // brings them back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewPagerParent.setVisibility(View.GONE);
            setHeaderLayoutVisibility(View.GONE);
            Log.i(TAG, "onConfigurationChanged---横屏");
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            viewPagerParent.setVisibility(View.VISIBLE);
            setHeaderLayoutVisibility(View.VISIBLE);
            Log.i(TAG, "onConfigurationChanged---竖屏");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_study_class);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // Reads the entry extras; playType defaults to course entry when the extra is missing.
        courseName = getIntent().getStringExtra("courseName");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        resourceId = getIntent().getStringExtra("resourceId");
        playType = getIntent().getIntExtra("playType", PLAY_TYPE_COURSE);
        courseImagePath = getIntent().getStringExtra("courseImagePath");

        setHeaderTitle(courseName);
        //播放界面
        defaultThumbView = (ImageView) findViewById(R.id.video_default_thumb);
        playButton = (ImageButton) findViewById(R.id.video_play_btn);
        playButton.setOnClickListener(this);
        // The player is created here and receives onPause, onResume, onDestroy, configuration and
        // back-press events from this activity.
        player = new IjkPlayer(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        viewPagerParent = (LinearLayout) findViewById(R.id.study_class_viewPagerIndicatorView_parent);
        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);
        //1.简介，
         introLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_introduction_layout, null);

        //2.看课内容，
        courseLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_course_layout, null);
        //3.在线作业
        workLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_work_layout, null);
        // LinkedHashMap keeps insertion order, so the tabs are intro, lessons and online work at
        // indexes 0, 1 and 2, which onIndicate relies on.
        LinkedHashMap<String, View> views = new LinkedHashMap<>();
        views.put("简介", introLayout);
        views.put("看课", courseLayout);
        views.put("在线作业", workLayout);
        indicatorView.setupLayout(views);
        indicatorView.setIndicateChangeListener(this);
        // The screen opens on the lesson tab.
        indicatorView.onPageSelected(1);

        //1.简介
        //简介无数据视图
        teacherNoDataView = (RelativeLayout) introLayout.findViewById(R.id.teacher_no_data);
        //简介内容容器
        introScrollView = (ScrollView)introLayout.findViewById(R.id.sv_child_left_default);

        //老师简介
        teacherContentText =(TextView) introLayout.findViewById(R.id.teacher_content_txt);
        //课程简介
        courseSummaryText = (TextView) introLayout.findViewById(R.id.course_content_txt);
        //课程名称
        courseNameText = (TextView) introLayout.findViewById(R.id.course_name);
        //老师列表
        teacherListView = (ListView) introLayout.findViewById(R.id.lv_teacher_intro);

        //2.看课内容
        //观看时长
        watchTimeText  =(TextView) courseLayout.findViewById(R.id.tv_watch_time);
         //课程专题
        courseNoDataView = (RelativeLayout)courseLayout.findViewById(R.id.course_no_data);
        courseContainer = (LinearLayout)courseLayout.findViewById(R.id.ll_course);
        courseLevelRecycler = (RecyclerView)courseLayout.findViewById(R.id.course_level_RecyclerView);
        // The flat video list uses the library's WrapContentLinearLayoutManager in place of the
        // plain LinearLayoutManager used for the exam list.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(courseLevelRecycler.getContext());
        courseLevelRecycler.setLayoutManager(layoutManager);

        topicExpandableList = (ExpandableListView) courseLayout.findViewById(R.id.expendlist);
        cacheButton = (ImageView)courseLayout.findViewById(R.id.tv_cache);
        cacheButton.setOnClickListener(this);

          //3.作业
          workRecycler = (RecyclerView) workLayout.findViewById(R.id.work_RecyclerView);
          LinearLayoutManager layoutManager1 = new LinearLayoutManager(workRecycler.getContext());
          workRecycler.setLayoutManager(layoutManager1);
         workNoDataView = (RelativeLayout)workLayout.findViewById(R.id.work_no_data);


        //从历史或缓存进入且无网络时不请求课程详情
        if ((playType != PLAY_TYPE_HISTORY && playType != PLAY_TYPE_LOCAL) || NetworkUtils.isNetworkAvailable(this)){
            initHeader();
         }

        if(playType == PLAY_TYPE_HISTORY)
        {
            //从我的历史进入
            StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
            try {
                // The record must be loaded before performClick, because onClick's history branch
                // reads historyEntity synchronously; if the lookup throws, no automatic play
                // happens.
                historyEntity = dao.getHistory(getIntent().getStringExtra("videoId"), resourceId, courseVersionId);
                playButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.toString());
            }
        }
        if(playType == PLAY_TYPE_LOCAL){
            //从我的缓存进入
            StudyCourseDao dao = new StudyCourseDao(this);
            try {
                // Same pattern for cache entry: localVideoEntity is loaded first, then the play
                // button is clicked programmatically.
                localVideoEntity = dao.getCourseVideo(getIntent().getStringExtra("videoId"), resourceId, courseVersionId);
                playButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.toString());
            }
        }
        // onIndicate acts only on index 2, so this call with index 1 posts no request.
        onIndicate(1);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the player release its resources when the activity is destroyed.
        if (player != null) player.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the player.
        if (player != null) player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the player.
        if (player != null)  player.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
