/*
 * Shows one course's detail screen as tabs: introduction, the video lessons, and, as the theme
 * config allows, online exams, homework and discussion. Each tab's data comes from an ApiRequest
 * post whose parsed reply reaches requestHandler on the main thread, keyed by the request code in
 * msg.arg1. Playing a video first asks the local VideoProxyServer for an m3u8 path on a worker
 * thread, then hands it to IjkPlayer through playerHandler. While a video plays, three static
 * timers count watched seconds and the position each second, and save progress to the local
 * history table every five seconds. onStop cancels these timers, onRestart starts them again, and
 * finish cancels them for good.
 */
package net.ralrivel.project.megrez.function.coursetutorship;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.ExamStateEnum;
import net.ralrivel.project.megrez.entity.TopicDiscussListEntity;
import net.ralrivel.project.megrez.entity.TopicDiscussEntity;
import net.ralrivel.project.megrez.entity.ExamEntity;
import net.ralrivel.project.megrez.entity.HomeworkEntity;
import net.ralrivel.project.megrez.entity.HomeworkTrainEntity;
import net.ralrivel.project.megrez.entity.RecentVideoEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.entity.StudyCourseTeacherListEntity;
import net.ralrivel.project.megrez.entity.TutorTeacherCourseInfoEntity;
import net.ralrivel.project.megrez.entity.TutorTeacherCourseIntroEntity;
import net.ralrivel.project.megrez.entity.UserHomeWrokListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.coursetutorship.adapter.DiscussListAdapter;
import net.ralrivel.project.megrez.function.coursetutorship.adapter.TeacherListAdapter;
import net.ralrivel.project.megrez.function.study.ExamGuideActivity;
import net.ralrivel.project.megrez.function.study.WorkDoActivity;
import net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter2;
import net.ralrivel.project.megrez.function.study.adapter.ExamAdapter;
import net.ralrivel.project.megrez.function.study.adapter.HomeworkAdapter;
import net.ralrivel.project.megrez.function.study.adapter.VideoListAdapter;
import net.ralrivel.project.megrez.function.study.homework.HomeworkDetailActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.webserver.HttpUtils;
import net.ralrivel.project.megrez.webserver.ServerConfig;
import net.ralrivel.project.megrez.webserver.VideoProxyServer;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ListViewForScrollView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkPlayer;

public class CourseTutorDetailActivity extends SubFragmentActivity implements View.OnClickListener, TabIndicatorView.IndicatorChangeListener {
    /**
     * Tag for every Log call in this activity.
     */
    private static String LOG_TAG = "ActivityStudyDetail";
    // region private
    private static Timer syncTimer = null;
    /**
     * Drives saveProgress on the syncTimer thread. These fields are static, so every instance of
     * the activity shares one set; startTimers replaces the set and cancelTimers clears it.
     */
    private static TimerTask saveTask;

    /**
     * Posts MSG_TICK once a second so timerHandler can read the player on the main thread.
     */
    private static Timer tickTimer = null;
    private static TimerTask tickTask;

    /**
     * Posts MSG_HEARTBEAT every minute after a ten-second delay.
     */
    private static Timer heartbeatTimer = null;
    private static TimerTask heartbeatTask;

    /**
     * Says how the screen was entered. It is read from the "playType" extra, with recent as the
     * default, and decides which video the play button starts and whether course data is loaded
     * without a network.
     */
    private static int PLAY_TYPE_RECENT = 1;
    private static int PLAY_TYPE_HISTORY = 2;
    private static int PLAY_TYPE_LAST = 3;

    /**
     * Values of msg.what sent by the tick and heartbeat tasks to timerHandler.
     */
    private static int MSG_TICK = 1;
    private static int MSG_HEARTBEAT = 2;

    /**
     * Set to this in onCreate and used as the context in adapters and in anonymous listeners,
     * where this would mean the listener.
     */
    private CourseTutorDetailActivity activity;
    /**
     * Holds the tab strip. It is hidden in landscape so the player can take the screen, and shown
     * again in portrait.
     */
    private LinearLayout viewPagerParent;
    private ViewPagerIndicatorView tabIndicatorView;
    /**
     * Tab pages inflated without a parent in onCreate and handed to the tab indicator in insertion
     * order.
     */
    private LinearLayout introLayout;
    private LinearLayout tutorLayout;
    private LinearLayout workLayout;
    private LinearLayout homeworkLayout;
    private LinearLayout discussionLayout;

    /**
     * showCourseIntro toggles these two views: the scroll view when there is something to show,
     * the no-teacher view otherwise.
     */
    private ScrollView scrollView;
    private RelativeLayout noTeacherLayout;
    private TextView teacherContentText;
    private TextView courseContentText;
    private TextView courseNameText;
    private ListViewForScrollView teacherListView;

    /**
     * Shown by showCourseInfo when the course-info reply carries no entity.
     */
    private RelativeLayout courseNoDataLayout;
    private TextView watchTimeText;
    private LinearLayout courseLayout;
    /**
     * Lists the videos of virtual topics as a flat list. chapterExpandableList below groups the
     * videos of the other topics by chapter.
     */
    private RecyclerView courseLevelRecyclerView;
    private ExpandableListView chapterExpandableList;

    /**
     * Exam tab views, switched between no-data and list by showExams.
     */
    private RelativeLayout workNoDataLayout;
    private RecyclerView workRecyclerView;

    /**
     * Homework tab views, switched by both the train reply and showHomework.
     */
    private RelativeLayout homeworkNoDataLayout;
    private RecyclerView homeworkRecyclerView;


    /**
     * Discussion tab views, switched by showDiscussions.
     */
    private RelativeLayout discussionNoDataLayout;
    private RecyclerView discussionRecyclerView;

    /**
     * Placeholder image and play button over the player. Both are hidden once a video is chosen or
     * starts.
     */
    private ImageView videoDefaultThumb;
    private ImageButton playButton;

    // endregion

    // region data
    private TutorTeacherCourseIntroEntity courseIntro;
    /**
     * Full topic list from the last course-info reply. In recent mode the play button scans it for
     * the first topic that has videos.
     */
    private List<StudyCourseListDetailEntity> topicList;

    /**
     * Adapters are rebuilt each time fresh data arrives. markPlayingVideo refreshes videoAdapter
     * and chapterAdapter when asked.
     */
    private VideoListAdapter videoAdapter;
    private CourseListAdapter2 chapterAdapter;
    private TeacherListAdapter teacherAdapter;
    private ExamAdapter examAdapter;
    private DiscussListAdapter discussAdapter;

    /**
     * Comes from the intent and is sent with nearly every request. Together with videoId and
     * resourceId it keys local history rows.
     */
    private String courseVersionId;
    private String assessmentId;
    /**
     * Starts as the intent extra, then takes the resource id of each video that is played.
     */
    private String resourceId;
    /**
     * Set by prepareVideo to the video being loaded.
     */
    private String currentVideoId;
    /**
     * Built on a worker thread by loadVideoSource for the loaded video. saveProgress writes it to
     * the local table, syncWatchRecord uses its video id, and in history mode the play button
     * rebuilds a video from it.
     */
    private StudyCourseHistoryEntity historyEntity;
    /**
     * Loaded from the local course DAO in onCreate when playType is PLAY_TYPE_LAST, and used by
     * the play button in that mode.
     */
    private StudyCourseVideoListEntity lastVideo;

    /**
     * Both are in milliseconds. playPosition follows playback on each tick; historyPosition is the
     * resume point handed to player.play.
     */
    private long playPosition;
    private long historyPosition;

    /**
     * Used as the header title and the player title, and stored in each new history row.
     */
    private String courseName;
    private String courseImagePath;
    private int playType;
    /**
     * Starts as the intent extra and is replaced by the first homework train's value when trains
     * arrive.
     */
    private String userProjectId;

    /**
     * Index of the last selected tab. It starts at 1, the video tab, which onCreate selects.
     */
    private int tabIndex = 1;
    /**
     * Set before a homework request so repeated tab switches don't stack requests. It is cleared
     * when the train-list reply arrives.
     */
    private boolean homeworkRequesting = false;
    /**
     * trainId and projectId start from the intent. The first homework train can overwrite them,
     * and exam and homework requests read them.
     */
    private String trainId;
    private String projectId;
    /**
     * Created in onCreate. The lifecycle callbacks forward to it, and the timers and saveProgress
     * read its position and duration.
     */
    private IjkPlayer player;

    /**
     * Position of the exam tab, set in onCreate only when the tab is enabled. A disabled tab keeps
     * 0, the intro page, which onIndicate never forwards, so it can't match.
     */
    private int examTabIndex;

    private int homeworkTabIndex;

    private int discussionTabIndex;

    // endregion

    private Handler requestHandler = new Handler() {
        // Receives every ApiRequest reply on the main thread. msg.arg1 is the request code given
        // to ApiRequest.post, msg.arg2 is zero on success, and msg.obj holds the parsed entity or,
        // on failure, the error text. The unchecked casts depend on each code being paired with
        // the matching type in its request method.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, so any reply, success or failure, closes the dialog the request
            // methods opened.
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                case 589910:
                case 589976: {
                    // For these two codes the request parameters come back in the data bundle
                    // under "params", and logWatchRecord reads watchSpot and watchLength from
                    // them.
                    HashMap<String, String> params = null;
                    Bundle data = msg.getData();
                    if (data != null) {
                        params = (HashMap<String, String>) data.get("params");
                    }

                    // 本地网络均同步成功
                    if (msg.arg2 == 0) {
                        // Only a successful reply marks the current video's local row as synced. A
                        // failed one leaves sync_state as saveProgress wrote it, False, and the
                        // parameters are logged either way.
                        syncWatchRecord();
                        logWatchRecord(params);
                    } else {
                        logWatchRecord(params);
                    }

                    break;
                }
                case 589975:
                    // Reply to the study-record post made by initHeader. It is only logged, with
                    // no UI change.
                    if (msg.arg2 != 0) {
                        Log.i(LOG_TAG, "记录课程学习次数失败！");
                    } else {
                        Log.i(LOG_TAG, "记录课程学习次数成功！");
                    }
                    break;
                case 590096: {
                    // On failure the error text is toasted and the return skips the rendering. The
                    // other failing cases below behave the same way.
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    showCourseIntro((TutorTeacherCourseIntroEntity) msg.obj);
                    break;
                }
                case 590097: {
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reply to initNoNetworkView's video-list request, which fills the video tab.
                    showCourseInfo((TutorTeacherCourseInfoEntity) msg.obj);
                    break;
                }
                case 589911: {
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showExams((List<ExamEntity>) msg.obj);
                    break;
                }
                case 589960: {
                    // Cleared before the error check, so a failed reply still lets the next visit
                    // to the homework tab request again.
                    homeworkRequesting = false;
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<HomeworkTrainEntity> trains = (List<HomeworkTrainEntity>) msg.obj;
                    // An empty train list switches the tab to its no-data view and fetches no
                    // homework.
                    if (trains == null || trains.isEmpty() || trains.size() == 0) {
                        homeworkNoDataLayout.setVisibility(View.VISIBLE);
                        homeworkRecyclerView.setVisibility(View.GONE);
                    } else {
                        homeworkNoDataLayout.setVisibility(View.GONE);
                        homeworkRecyclerView.setVisibility(View.VISIBLE);
                        // Only the first train is used. Its ids replace the intent values and feed
                        // requestHomework; for trains [A, B], A's trainId is sent.
                        HomeworkTrainEntity trainEntity = trains.get(0);
                        trainId = trainEntity.getTrainId();
                        userProjectId = trainEntity.getUserProjectId();
                        projectId = trainEntity.getProjectId();
                        // Homework is fetched only when the first train has a trainId.
                        if (StringUtils2.isNotEmpty(trainId)) {
                            requestHomework();
                        }
                    }
                    break;
                }
                case 589961: {
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showHomework((HomeworkEntity) msg.obj);
                    break;
                }
                case 590098: {
                    if (msg.arg2 != 0) {
                        String errorMessage = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reply to requestDiscussions. showDiscussions handles a null entity and an
                    // empty list alike.
                    showDiscussions((TopicDiscussEntity) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Receives loadVideoSource's result on the main thread. what == 1 means the proxy-server wait
     * ran out and arg2 == -1 means the m3u8 fetch threw. Either of these, or a result without an
     * m3u8 path, shows a load-failure toast. Otherwise playback starts at historyPosition.
     */
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the "loading video" dialog shown by prepareVideo, whatever the outcome.
            LoadingDialog.dismissLoading();
            super.handleMessage(msg);

            // This local shadows the field but holds the same object the worker thread stored
            // there. For the retry-limit message msg.obj is unset, so this is null.
            StudyCourseHistoryEntity historyEntity = (StudyCourseHistoryEntity) msg.obj;

            if (msg.what == 1 || msg.arg2 == -1 || historyEntity == null || StringUtils2.isEmpty(historyEntity.getM3u8Path())) {
                Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
            } else {
                player.setTitle(courseName);
                // The resume point in milliseconds is narrowed to int for the player. Resuming at
                // 90 s passes 90000.
                player.play(historyEntity.getM3u8Path(), (int) historyPosition);

                // Once the stream is ready, a study record is posted if the config asks for one on
                // play. startTimers then cancels any running set before starting fresh, so
                // preparing again never leaves two tick timers running.
                player.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        if (ThemeManager.getInstance().getConfig().isRecordStudyOnPlay()) {
                            initHeader();
                        }
                        startTimers();
                    }
                });

                // Finishing the video and pausing it both write the current progress to the local
                // table at once, instead of waiting for the next five-second save.
                player.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        stopAndSave();
                    }
                });

                player.setOnPauseListener(new IjkPlayer.OnPauseListener() {
                    @Override
                    public void onPause() {
                        stopAndSave();
                    }
                });

                // The placeholder and play button are hidden only after a playable source arrives;
                // on failure they stay so the user can try again.
                videoDefaultThumb.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Receives messages from the timer threads so the player is read on the main thread.
     */
    final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            /* 计时，每秒执行一次 */
            if (msg.what == MSG_TICK) {
                // Ticks are ignored without a player or while it is paused, so watchSeconds counts
                // only seconds of actual playback.
                if (player == null) {
                    return;
                }

                if (!player.isPlaying()) {
                    return;
                }

                /* 播放时长+1秒 */
                watchSeconds++;

                /* 记录播放进度 */
                long position = (long) player.getCurrentPosition();
                // Clamps an overshooting position to the duration. Position 125300 with duration
                // 125000 gives 125000. The check below then stores only positive values, so a zero
                // read at start can't wipe the last known position.
                if (position > player.getDuration()) {
                    position = player.getDuration();
                }
                if (position > 0 && position <= player.getDuration()) {
                    playPosition = position;
                }
            }

            /* 心跳，每分钟执行一次 */
            if (msg.what == MSG_HEARTBEAT) {
            }
        }
    };

    /**
     * Incremented on the main thread by ticks and read by saveProgress on the syncTimer thread,
     * hence volatile. It is capped at 60 before it is stored.
     */
    private volatile int watchSeconds = 0;

    /**
     * Number of one-second waits for the proxy server in the current load. prepareVideo resets it
     * on the worker thread before each load.
     */
    private int retryCount = 0;

    /**
     * Flags the video whose id equals newVideoId as playing in both the flat list and every
     * chapter, and clears the flag on all others. The chapter holding it is marked expanded, and
     * that chapter's index is returned, or -1 when no chapter has it. If the video sits in the
     * third chapter the result is 2. Adapters are refreshed only on request; showCourseInfo passes
     * false because its adapters are created after this call.
     */
    private int markPlayingVideo(List<StudyCourseVideoListEntity> videos, List<StudyCourseListDetailEntity> chapters, String newVideoId, boolean refteshAdapter) {
        int id = -1;

        if (videos != null && !videos.isEmpty()) {
            for (StudyCourseVideoListEntity video : videos) {
                // Each video whose id equals newVideoId is flagged, so duplicate ids across lists
                // are all flagged together.
                if (!video.getId().equals(newVideoId)) {
                    video.setPlaying(false);
                } else {
                    video.setPlaying(true);
                }
            }

            if (refteshAdapter) {
                videoAdapter.notifyDataSetChanged();
            }
        }

        if (chapters != null && !chapters.isEmpty()) {
            for (StudyCourseListDetailEntity chapter : chapters) {
                List<StudyCourseVideoListEntity> videoList = chapter.getVideoList();
                if (videoList != null && !videoList.isEmpty()) {
                    for (StudyCourseVideoListEntity video : videoList) {
                        if (!video.getId().equals(newVideoId)) {
                            video.setPlaying(false);
                        } else {
                            video.setPlaying(true);
                            chapter.setExtend(true);
                            // indexOf returns the first chapter equal to this one. If the video
                            // appears in several chapters, the last one scanned sets the result.
                            id = chapters.indexOf(chapter);
                        }
                    }
                }
            }

            if (refteshAdapter) {
                chapterAdapter.notifyDataSetChanged();
            }
        }

        return id;
    }

    /**
     * Resets both positions, then picks the resume point in milliseconds. A non-zero server value
     * wins; for example watchSpot 42 s arrives as 42000 and is used directly. Otherwise the local
     * history row for videoId, resourceId and courseVersionId is read, and any DAO exception falls
     * back to 0, the start of the video.
     */
    private void loadHistoryPosition(String videoId, long w3HistoryPosition) {
        historyPosition = 0;
        playPosition = 0;

        /* 1、如果网络存在历史记录，则以网络记录为准 */
        if (w3HistoryPosition != 0) {
            historyPosition = w3HistoryPosition;
            Log.i(LOG_TAG, "网络获取的最后一次播放时间点historyPosition=" + historyPosition + ",assessmentId=" + assessmentId);
            return;
        }

        /* 2、如果本地存在历史记录，则以本地记录为准 */
        StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(this);

        try {
            historyPosition = historyDao.getLastHistoryPosition(videoId, resourceId, courseVersionId);
            Log.i(LOG_TAG, "本地获取的最后一次播放时间点historyPosition=" + historyPosition);
        } catch (Exception e) {
            historyPosition = 0;
            e.printStackTrace();
        }
    }


    /**
     * Runs on a worker thread. While the proxy server is not ready it sleeps one second, counts
     * the attempt and calls itself again; after sixteen failed checks it sends what == 1 so
     * playerHandler reports failure. Once the server is ready it waits one more second, then
     * fetches the m3u8 path on the executor and always reports back through playerHandler.
     */
    private void loadVideoSource(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName) {

        try {
            // retryCount runs from 0 up to 16. Sixteen not-ready checks, about sixteen seconds,
            // end the wait.
            if (retryCount > 15) {
                playerHandler.sendEmptyMessage(1);
                return;
            }

            if (VideoProxyServer.isServerReady()) {
                Thread.sleep(1000);
                AppContext.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();

                        try {
                            Log.i(LOG_TAG, "开始加载视频，获取m3u8文件！");

                            // The GET goes to the local proxy at ServerConfig's host and port. The
                            // ids and the remote video path are passed as query parameters, and
                            // the reply body is taken as the m3u8 path.
                            String url = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath;
                            Map<String, String> urlParams = new HashMap<>();
                            urlParams.put("courseVersionId", courseVersionId);
                            urlParams.put("resourceId", resourceId);
                            urlParams.put("videoId", videoId);
                            urlParams.put("videoPath", videoPath);

                            String m3u8Path = HttpUtils.getWithParams(url, urlParams);

                            // Assigned on the worker thread. saveProgress, running on the
                            // syncTimer thread, reads this field once timers start in onPrepared,
                            // and inserts the row if none exists yet.
                            historyEntity = new StudyCourseHistoryEntity();
                            historyEntity.setName(videoName);
                            historyEntity.setResourceId(resourceId);
                            historyEntity.setVideoUrl(videoPath);
                            // Each new entry is stamped as watched and dated now. Position, length
                            // and duration are filled in later by saveProgress.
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
                            Log.e(LOG_TAG, e.toString());
                        } finally {
                            // Sending from finally means playerHandler hears back even when the
                            // fetch throws, so the loading dialog is always closed.
                            playerHandler.sendMessage(msg);
                        }

                    }
                });
            } else {
                // Not ready yet: wait one second, count the attempt and check again.
                Thread.sleep(1000);
                retryCount++;
                loadVideoSource(courseVersionId, resourceId, videoId, videoPath, videoName);
            }
        } catch (InterruptedException e) {
            // An interrupted sleep retries without counting, so it doesn't use up the
            // sixteen-attempt limit.
            e.printStackTrace();
            loadVideoSource(courseVersionId, resourceId, videoId, videoPath, videoName);
        }
    }

    /**
     * Entry point for every playback. It records the video id, settles the resume point, shows the
     * loading dialog and, after a one-second pause, hands the load to the app executor.
     * historyPosition is in milliseconds, as callers multiply watchSpot seconds by 1000.
     */
    private void prepareVideo(final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName, int historyPosition) {
        try {
            currentVideoId = videoId;
            loadHistoryPosition(videoId, historyPosition);

            LoadingDialog.showLoading(this, "视频加载中，请稍后...");
            Thread.sleep(1000);
            AppContext.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Reset on the worker thread so each new load gets the full sixteen attempts.
                    retryCount = 0;
                    loadVideoSource(courseVersionId, resourceId, videoId, videoPath, videoName);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the uploaded watch spot and length for the current user. It does nothing when no
     * parameters came back.
     */
    private void logWatchRecord(HashMap<String, String> urlParams) {
        if (urlParams != null && !urlParams.isEmpty()) {
            Log.i(LOG_TAG, "上传考核时间及观看点成功!!参数assessmentId=" + assessmentId
                    + ",userId=" + LoginUserManager.getInstance().getCurrentUser().getUserId()
                    + ",watchSpot=" + urlParams.get("watchSpot")
                    + ",watchLength=" + urlParams.get("watchLength"));
        }
    }

    /**
     * A null or empty list shows the no-data view. Otherwise a new ExamAdapter is attached.
     * Tapping an exam that has not started, has ended or awaits grading opens a dialog explaining
     * why; any other state opens ExamGuideActivity with the exam's ids, score and attempt counts.
     */
    private void showExams(final List<ExamEntity> exams) {
        if (exams == null || exams.isEmpty()) {
            workNoDataLayout.setVisibility(View.VISIBLE);
            workRecyclerView.setVisibility(View.GONE);
        } else {
            workNoDataLayout.setVisibility(View.GONE);
            workRecyclerView.setVisibility(View.VISIBLE);
            examAdapter = new ExamAdapter(activity, exams);

            examAdapter.setOnExamClickListener(new ExamAdapter.OnExamClickListener() {
                @Override
                public void onExamClick(int position) {
                    // The click position indexes the same list given to the adapter, captured as
                    // final.
                    ExamEntity exam = exams.get(position);

                    if (exam.getState() == ExamStateEnum.NotStarted.getValue() || exam.getState() == ExamStateEnum.Ended.getValue() || exam.getState() == ExamStateEnum.UnComments.getValue()) {
                        showExamState(exam);
                    } else {
                        Intent intent = new Intent(activity, ExamGuideActivity.class);
                        intent.putExtra("testPaperType", WorkDoActivity.TYPE_NORMAL);
                        intent.putExtra("examState", exam.getState());
                        intent.putExtra("resourceId", exam.getResourceId());
                        // The exam's assessment id is passed under the key "resourcePackageId".
                        intent.putExtra("resourcePackageId", exam.getAssessmentId());
                        intent.putExtra("courseVersionId", courseVersionId);
                        intent.putExtra("examId", exam.getId());

                        intent.putExtra("score", exam.getScore());
                        intent.putExtra("retryTime", exam.getRetryTime());
                        intent.putExtra("commitNum", exam.getCommitNum());


                        startActivity(intent);
                    }
                }
            });

            workRecyclerView.setAdapter(examAdapter);
        }
    }

    /**
     * First saves progress for the video being left, using the old historyEntity and playPosition.
     * It then flags the new video, refreshes both lists and starts loading. watchSpot is in
     * seconds, so 75 becomes 75000 ms. resourceId is assigned last; the save above writes under
     * the previous value.
     */
    private void playVideo(List<StudyCourseListDetailEntity> chapters, List<StudyCourseVideoListEntity> videos, StudyCourseVideoListEntity currentVideo) {
        stopAndSave();
        markPlayingVideo(videos, chapters, currentVideo.getId(), true);
        prepareVideo(courseVersionId, currentVideo.getResourceId(), currentVideo.getId(), currentVideo.getVideoPath(), currentVideo.getName(), currentVideo.getWatchSpot() * 1000);
        resourceId = currentVideo.getResourceId();
    }

    /**
     * Shows the no-data view for a null entity or an empty list. Otherwise it attaches a new
     * adapter whose clicks open CourseTutorDiscussionDetailActivity with the tapped entry's course
     * version, activity id and name.
     */
    private void showDiscussions(TopicDiscussEntity discussListEntity) {
        if (discussListEntity == null) {
            discussionRecyclerView.setVisibility(View.GONE);
            discussionNoDataLayout.setVisibility(View.VISIBLE);

        } else {
            final List<TopicDiscussListEntity> discussList = discussListEntity.getDiscussList();
            if (discussList == null || discussList.isEmpty()) {
                discussionRecyclerView.setVisibility(View.GONE);
                discussionNoDataLayout.setVisibility(View.VISIBLE);

            } else {
                discussionRecyclerView.setVisibility(View.VISIBLE);
                discussionNoDataLayout.setVisibility(View.GONE);
                discussAdapter = new DiscussListAdapter(this, discussList);

                discussAdapter.setOnItemClickListener(new DiscussListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(CourseTutorDetailActivity.this, CourseTutorDiscussionDetailActivity.class);
                        intent.putExtra("courseVersionId", discussList.get(position).getCourseVersionId());
                        intent.putExtra("courseActivityId", discussList.get(position).getCourseActivityId());
                        intent.putExtra("courseActivityName", discussList.get(position).getCourseActivityName());
                        startActivity(intent);

                    }
                });

                discussionRecyclerView.setAdapter(discussAdapter);
            }
        }
    }


    /**
     * Builds the message for exams that can't be opened. Start and end dates are parsed with
     * DATE_PATTERN and shown as month, day, hour and minute in the string resource. The dialog has
     * one button and can't be cancelled by back or by tapping outside. Only the three states
     * checked in showExams reach here, so one branch always sets msg.
     */
    private void showExamState(ExamEntity exam) {
        String msg = null;

        if (exam.getState() == ExamStateEnum.NotStarted.getValue()) {
            Date start = DateUtils.parseDate(exam.getExamStart(), DateUtils.DATE_PATTERN);
            msg = String.format(getString(R.string.study_work_exam_not_start), DateUtils.formatDate(start, "MM月dd日HH时mm分"));
        }

        if (exam.getState() == ExamStateEnum.Ended.getValue()) {
            Date end = DateUtils.parseDate(exam.getExamEnd(), DateUtils.DATE_PATTERN);
            msg = String.format(getString(R.string.study_work_exam_ended), DateUtils.formatDate(end, "MM月dd日HH时mm分"));
        }

        if (exam.getState() == ExamStateEnum.UnComments.getValue()) {
            msg = getString(R.string.study_work_exam_uncomments);
        }

        ConfirmDialog dialog = new ConfirmDialog(this, msg);
        dialog.setCancelTextColor(R.color.royalblue);
        dialog.setCancelText("知道了");
        dialog.setCancelable(false);
        dialog.showSingleButton();
    }

    /**
     * A null entity or an empty list shows the no-data view. Otherwise a new HomeworkAdapter is
     * attached, and its clicks open HomeworkDetailActivity with the row's ids and the current
     * trainId, projectId and courseVersionId.
     */
    private void showHomework(HomeworkEntity homeworkEntity) {
        if (homeworkEntity == null) {
            homeworkNoDataLayout.setVisibility(View.VISIBLE);
            homeworkRecyclerView.setVisibility(View.GONE);
        } else {
            final List<UserHomeWrokListEntity> homeworks = homeworkEntity.getUserHomeWrokList();
            if (homeworks == null || homeworks.isEmpty() || homeworks.size() == 0) {
                homeworkNoDataLayout.setVisibility(View.VISIBLE);
                homeworkRecyclerView.setVisibility(View.GONE);
            } else {
                homeworkNoDataLayout.setVisibility(View.GONE);
                homeworkRecyclerView.setVisibility(View.VISIBLE);
                HomeworkAdapter adapter = new HomeworkAdapter(this, homeworks);
                homeworkRecyclerView.setAdapter(adapter);

                adapter.setOnHomeworkClickListener(new HomeworkAdapter.OnHomeworkClickListener() {
                    @Override
                    public void onHomeworkClick(int position) {
                        // Entries are indexed by click position in the captured list, so the
                        // adapter and the listener see the same rows.
                        String assessmentStateLabel = homeworks.get(position).getAssessmentStateLabel();

                        Intent intent = new Intent(CourseTutorDetailActivity.this, HomeworkDetailActivity.class);
                        intent.putExtra("assessmentStateLabel", assessmentStateLabel);
                        intent.putExtra("trainId", trainId);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("courseVersionId", courseVersionId);
                        intent.putExtra("courseActivityId", homeworks.get(position).getCourseActivityId());
                        intent.putExtra("courseTopicId", homeworks.get(position).getCourseTopicId());
                        intent.putExtra("homeworkId", homeworks.get(position).getHomeworkId());
                        intent.putExtra("activityId", homeworks.get(position).getActivityId());

                        startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Splits the topics into two groups. The videos of virtual topics are pooled into one flat
     * list for courseLevelRecyclerView, and the other topics become chapters in the expandable
     * list. For example, topics [V virtual with 2 videos, A seq 2, B seq 1] give a 2-video flat
     * list and chapters sorted [B, A]. A null entity shows the no-data view.
     */
    private void showCourseInfo(TutorTeacherCourseInfoEntity courseInfoEntity) {
        if (courseInfoEntity == null) {
            courseLayout.setVisibility(View.GONE);
            courseNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Kept for the play button, which searches it in recent mode.
            topicList = courseInfoEntity.getTopicList();
            final List<StudyCourseListDetailEntity> chapters = new ArrayList<>();
            final List<StudyCourseVideoListEntity> videos = new ArrayList<>();

            for (StudyCourseListDetailEntity topic : topicList) {
                List<StudyCourseVideoListEntity> videoList = topic.getVideoList();
                if (videoList != null && !videoList.isEmpty()) {

                }

                // A topic counts as virtual when its flag equals BooleanEnum.True's value. Its
                // videos are flattened, and the topic itself is not listed as a chapter.
                if (topic.getIsVirtual() == BooleanEnum.True.getValue()) {
                    if (videoList != null) {
                        videos.addAll(videoList);
                    }
                } else {
                    chapters.add(topic);
                }
            }

            RecentVideoEntity recentVideo = null;
            // Only recent mode highlights the server's most recent video.
            if (playType == PLAY_TYPE_RECENT) {
                recentVideo = courseInfoEntity.getRecentVideo();
            }

            final RecentVideoEntity finalRecentVideo = recentVideo;
            if (videos != null && !videos.isEmpty()) {
                courseLevelRecyclerView.setVisibility(View.VISIBLE);

                if (videos != null && !videos.isEmpty()) {
                    for (StudyCourseVideoListEntity video : videos) {
                        // Each video is stamped with this screen's courseVersionId, so the videos
                        // in both lists carry it when clicked.
                        video.setCourseVersionId(courseVersionId);
                    }
                }

                if (finalRecentVideo != null) {
                    // Marks the recent video and expands its chapter before any adapter exists,
                    // hence no refresh here. The adapters built below read the flags.
                    markPlayingVideo(videos, chapters, finalRecentVideo.getId(), false);
                }

                // A tap plays the chosen flat-list video through playVideo, which also updates the
                // chapter list's flags.
                videoAdapter = new VideoListAdapter(activity, videos, new VideoListAdapter.OnVideoClickListener() {
                    @Override
                    public void onVideoClick(int position, String relateKey) {
                        StudyCourseVideoListEntity currentVideo = videos.get(position);
                        playVideo(chapters, videos, currentVideo);
                    }
                });

                courseLevelRecyclerView.setAdapter(videoAdapter);
            } else {
                courseLevelRecyclerView.setVisibility(View.GONE);
            }

            if (chapters != null && !chapters.isEmpty()) {
                for (StudyCourseListDetailEntity chapter : chapters) {
                    List<StudyCourseVideoListEntity> videoList = chapter.getVideoList();
                    if (videoList != null && !videoList.isEmpty()) {
                        for (StudyCourseVideoListEntity video : videoList) {
                            video.setCourseVersionId(courseVersionId);
                        }
                    }
                }

                // Sorts chapters by ascending sequence. Sequences 3 and 1 give 2, so the chapter
                // with 3 sorts after the one with 1.
                Collections.sort(chapters, new Comparator<StudyCourseListDetailEntity>() {
                    @Override
                    public int compare(StudyCourseListDetailEntity o1, StudyCourseListDetailEntity o2) {
                        int id = o1.getSequence() - o2.getSequence();
                        return id;
                    }
                });

                chapterAdapter = new CourseListAdapter2(activity, chapters);
                chapterExpandableList.setAdapter(chapterAdapter);

                // Makes the list an accordion. Expanding one chapter collapses every other chapter
                // and clears its expanded flag, and the adapter then redraws.
                chapterExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                            StudyCourseListDetailEntity topic = chapters.get(i);
                            if (groupPosition != i) {
                                chapterExpandableList.collapseGroup(i);
                                topic.setExtend(false);
                            }
                        }

                        chapterAdapter.notifyDataSetChanged();
                    }
                });

                // Toggles the chapter's expanded flag for the adapter. Returning true for a
                // chapter without videos consumes the click, so ExpandableListView doesn't expand
                // an empty group; returning false leaves the usual expand and collapse to the
                // list.
                chapterExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
                        StudyCourseListDetailEntity currentChapter = chapters.get(position);
                        currentChapter.setExtend(!currentChapter.isExtend());

                        chapterAdapter.notifyDataSetChanged();

                        List<StudyCourseVideoListEntity> videoList = currentChapter.getVideoList();
                        if (videoList == null || videoList.isEmpty()) {
                            return true;
                        }

                        return false;
                    }
                });

                // A tap on a video row plays it. Returning false leaves the list's default
                // child-click handling in place.
                chapterExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        StudyCourseListDetailEntity currentChapter = chapters.get(groupPosition);
                        StudyCourseVideoListEntity currentVideo = currentChapter.getVideoList().get(childPosition);
                        playVideo(chapters, videos, currentVideo);

                        return false;
                    }
                });

                // Opens the first chapter after sorting, which also fires the accordion listener
                // above. This runs only when the chapter list is non-empty, so index 0 exists.
                chapterExpandableList.expandGroup(0);
            }
        }
    }

    /**
     * A null entity shows the no-teacher view. Otherwise the HTML course summary is turned into
     * plain text and the teacher list is attached when present. The scroll view is hidden only
     * when there are neither teachers nor summary text; for example, no teachers but a summary of
     * "<p>x</p>" gives the text "x" and a visible scroll view.
     */
    private void showCourseIntro(final TutorTeacherCourseIntroEntity courseIntro) {
        if (courseIntro == null) {
            scrollView.setVisibility(View.GONE);
            noTeacherLayout.setVisibility(View.VISIBLE);
        } else {
            this.courseIntro = courseIntro;

            String courseIntrodution = "";
            if (StringUtils2.isNotEmpty(this.courseIntro.getCourseSummary())) {
                courseIntrodution = Html.fromHtml(this.courseIntro.getCourseSummary()).toString();
            }

            List<StudyCourseTeacherListEntity> teachers = this.courseIntro.getTeacherList();
            boolean isNullTeacherData = (teachers == null || teachers.isEmpty()) && StringUtils2.isEmpty(courseIntrodution);

            scrollView.setVisibility(isNullTeacherData ? View.GONE : View.VISIBLE);
            noTeacherLayout.setVisibility(isNullTeacherData ? View.VISIBLE : View.GONE);

            if (teachers != null && !teachers.isEmpty()) {
                teacherAdapter = new TeacherListAdapter(activity, teachers);
                teacherListView.setAdapter(teacherAdapter);
            }

            courseNameText.setText(this.courseIntro.getCourseName());
            courseContentText.setText(courseIntrodution);
        }
    }

    //region init Data

    private void initHeader() {
        // Posts a study record for this course and user. The reply, code 589975, is only logged.
        // It is called on open in recent mode or on each prepared video, as the theme config
        // chooses.
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseVersionId);
        params.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());

        ApiRequest.post(ApiPaths.studyCourseRecordPath, AppConstants.apiVersion1, params, requestHandler, 589975, CommonEntity.class);
    }

    private void initNoNetworkView() {
        // Requests the topic and video list for the video tab. The reply, code 590097, goes to
        // showCourseInfo.
        Map<String, String> params = new HashMap<>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this);

        ApiRequest.post(ApiPaths.tutorFindVideoListPath, AppConstants.apiVersion1, params,
                requestHandler, 590097, TutorTeacherCourseInfoEntity.class);
    }

    private void requestCourseIntro() {
        // Requests the course summary and teacher list. The reply, code 590096, goes to
        // showCourseIntro.
        Map<String, String> params = new HashMap<>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this);

        ApiRequest.post(ApiPaths.tutorFindCourseInfoPath, AppConstants.apiVersion1, params,
                requestHandler, 590096, TutorTeacherCourseIntroEntity.class);
    }

    private void requestExams() {
        // Requests the exam list, adding trainId only when the config filters exams by train. The
        // TypeToken makes the reply parse as a List of ExamEntity for case 589911.
        Map<String, String> params = new HashMap<>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        if (ThemeManager.getInstance().getConfig().isExamFilterByTrain()) {
            params.put("trainId", trainId);
        }
        LoadingDialog.showLoading(this);

        ApiRequest.post(ApiPaths.otsExamListPath, AppConstants.apiVersion1, params,
                requestHandler, 589911, new TypeToken<List<ExamEntity>>() {
        });
    }

    private void requestHomeworkTrain() {
        // Requests the user's trains. Case 589960 takes the first one and then calls
        // requestHomework.
        Map<String, String> params = new HashMap<>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this);

        ApiRequest.post(ApiPaths.notDegreeListPath, AppConstants.apiVersion1, params,
                requestHandler, 589960, new TypeToken<List<HomeworkTrainEntity>>() {
        });
    }

    private void requestHomework() {
        // Requests homework for the current train, project and course, answered as case 589961. It
        // shows no loading dialog itself; the train-less path in handleTabSelected shows one
        // before calling.
        Map<String, String> params = new HashMap<>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("trainId", trainId);
        params.put("userProjectId", userProjectId);
        params.put("courseVersionId", courseVersionId);

        ApiRequest.post(ApiPaths.homeworkListPath, AppConstants.apiVersion1, params,
                requestHandler, 589961, HomeworkEntity.class);
    }

    private void requestDiscussions() {
        // Requests the discussion list, answered as case 590098.
        Map<String, String> params = new HashMap<>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this);

        ApiRequest.post(ApiPaths.tutorFindDiscussionListPath, AppConstants.apiVersion1, params,
                requestHandler, 590098, TopicDiscussEntity.class);
    }

    //endregion


    private void handleTabSelected(int index) {
        // The index is compared with the tab positions worked out in onCreate. Every visit to a
        // tab sends a fresh request, so its list reloads each time it is shown.
        if (examTabIndex == index) {
            requestExams();
        }

        if (homeworkTabIndex == index) {
            // Skips a second homework request while one is counted as pending.
            if (homeworkRequesting) {
                return;
            }
            homeworkRequesting = true;
            // The config chooses between asking for homework directly and first looking up the
            // user's trains.
            if (ThemeManager.getInstance().getConfig().isHomeworkWithoutTrain()) {
                LoadingDialog.showLoading(this);
                requestHomework();
            } else {
                requestHomeworkTrain();
            }
        }

        if (discussionTabIndex == index) {
            requestDiscussions();
        }
    }

    /**
     * Marks the loaded video's local history row as synced by setting sync_state to True. Any DAO
     * failure is only logged.
     */
    private void syncWatchRecord() {
        try {
            StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(activity);
            ContentValues fieldAndValues = new ContentValues();
            fieldAndValues.put("sync_state", BooleanEnum.True.getValue());
            historyDao.updateHistory(historyEntity.getVideoId(), resourceId, courseVersionId, fieldAndValues);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, e.toString());
        }
    }

    /**
     * Caps the stored watch length at 60 seconds: 45 stays 45, 130 becomes 60.
     */
    private int clampSeconds(int seconds) {
        return seconds > 60 ? 60 : seconds;
    }

    /**
     * 开启计时、同步、心跳等定时器
     */
    private void startTimers() {
        // Cancelling first means repeated calls from onPrepared and onRestart never leave two sets
        // running. A cancelled java.util.Timer can't schedule again and a TimerTask can't be
        // scheduled twice, so fresh ones are built each time.
        cancelTimers();

        syncTimer = new Timer();
        tickTimer = new Timer();
        heartbeatTimer = new Timer();

        // The tick only posts a message; the player is read later in timerHandler on the main
        // thread.
        tickTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(MSG_TICK);
            }
        };

        // Unlike the others, this task calls saveProgress directly, so the database write runs on
        // the syncTimer thread.
        saveTask = new TimerTask() {
            @Override
            public void run() {
                saveProgress();
            }
        };

        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(MSG_HEARTBEAT);
            }
        };

        // The tick fires at once and then every second, the save at once and then every five
        // seconds, and the heartbeat after ten seconds and then every minute.
        tickTimer.schedule(tickTask, 0, 1000); //每秒执行一次
        syncTimer.schedule(saveTask, 0, 5000);//每5秒执行一次
        heartbeatTimer.schedule(heartbeatTask, 10 * 1000, 60 * 1000);//每分钟执行一次
    }

    /**
     * 取消计时、同步、心跳
     */
    private void cancelTimers() {
        // Each timer and task is cancelled and then nulled, so a second call does nothing and
        // startTimers always builds fresh ones.
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }

        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }

        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }

        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * 保存播放进度
     */
    private void saveProgress() {
        // Nothing is saved until a video source has loaded and the player exists.
        if (historyEntity == null || player == null) {
            return;
        }

        try {
            StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(this);
            // Takes a snapshot of the position, since the tick on the main thread keeps updating
            // the field.
            long position = playPosition;
            // An existing row for this video, resource and course version is updated; otherwise a
            // new row is inserted from historyEntity.
            boolean isExist = hasWatchRecord(historyEntity.getVideoId(), resourceId, courseVersionId);

            if (isExist) {
                // An update is skipped while the position is still 0, so a save at the very start
                // can't overwrite stored progress.
                if (position == 0) {
                    return;
                }

                if (position > player.getDuration()) {
                    position = player.getDuration();
                }

                ContentValues fieldAndValues = new ContentValues();
                fieldAndValues.put("history_position", (position > 0 ? position : playPosition));
                fieldAndValues.put("watch_length", clampSeconds(watchSeconds));
                fieldAndValues.put("play_date", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
                // Marks the row as not yet uploaded; syncWatchRecord sets it back to True after a
                // successful upload.
                fieldAndValues.put("sync_state", BooleanEnum.False.getValue());
                fieldAndValues.put("duration", player.getDuration());
                // Keyed by the course version stored in the entity, which loadVideoSource copied
                // from its argument.
                historyDao.updateHistory(historyEntity.getVideoId(), resourceId, historyEntity.getCourseVersionId(), fieldAndValues);
            } else {
                // The first save inserts the full entry with position, capped watch length,
                // duration, the unsynced flag and the course image path, even when the position is
                // still 0.
                historyEntity.setHistoryPosition(position);
                historyEntity.setWatchLength(clampSeconds(watchSeconds));
                historyEntity.setDuration(player.getDuration());
                historyEntity.setSyncState(BooleanEnum.False.getValue());
                historyEntity.setImgUrl(courseImagePath);
                historyDao.save(historyEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, e.toString());
        }
    }

    /**
     * Reports whether a local history row exists. A DAO exception is logged and treated as no row,
     * which sends saveProgress down the insert path.
     */
    private boolean hasWatchRecord(String videoId, String w3ResourceId, String w3CourseVersionId) {
        boolean result = false;
        StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(this);

        try {
            result = historyDao.hasHistory(videoId, w3ResourceId, w3CourseVersionId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, e.toString());
        }

        return result;
    }

    private void stopAndSave() {
        // Saves progress once; the timers are left running.
        saveProgress();
    }

    @Override
    public void onIndicate(int index) {
        // The intro and video tabs, indexes 0 and 1, are filled by the requests sent in onCreate,
        // so only tab 2 and up trigger a request on selection.
        tabIndex = index;
        if (tabIndex >= 2) {
            handleTabSelected(tabIndex);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Stops the shared timers and restores the inherited globalManager flag that onCreate set
        // to false.
        cancelTimers();
        globalManager.enabled = true;
    }

    @Override
    public void onBackPressed() {
        // The player handles back first; the activity closes only when the player doesn't consume
        // it.
        if (player != null && player.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The play button picks a video by playType. Recent mode takes the first video of the
        // first topic that has any. History mode rebuilds one from historyEntity. Last mode
        // rebuilds one from lastVideo with its locally stored position.
        super.onClick(v);

        if (v.getId() == R.id.video_play_btn) {
            StudyCourseVideoListEntity currentVideo = null;

            if (playType == PLAY_TYPE_RECENT) {
                if (topicList == null || topicList.isEmpty()) {
                    Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (currentVideo == null) {
                    for (StudyCourseListDetailEntity topic : topicList) {
                        List<StudyCourseVideoListEntity> videoList = topic.getVideoList();
                        if (videoList == null || videoList.isEmpty()) {
                            continue;
                        }

                        currentVideo = videoList.get(0);
                        break;
                    }
                }
            } else if (playType == PLAY_TYPE_HISTORY) {
                if (historyEntity == null) {
                    Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                currentVideo = new StudyCourseVideoListEntity();
                currentVideo.setId(historyEntity.getVideoId());
                currentVideo.setResourceId(historyEntity.getResourceId());
                currentVideo.setCourseVersionId(historyEntity.getCourseVersionId());
                currentVideo.setVideoPath(historyEntity.getVideoUrl());
                currentVideo.setName(historyEntity.getName());
                // The stored position is in milliseconds and watchSpot in seconds, so 83500
                // becomes 83 and later 83000; the fraction of a second is dropped.
                currentVideo.setWatchSpot((int) historyEntity.getHistoryPosition() / 1000);
            } else {
                if (lastVideo == null) {
                    Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                currentVideo = new StudyCourseVideoListEntity();
                currentVideo.setId(lastVideo.getVideoId());
                currentVideo.setResourceId(lastVideo.getResourceId());
                currentVideo.setCourseVersionId(lastVideo.getCourseVersionId());
                currentVideo.setVideoPath(lastVideo.getVideoUrl());
                currentVideo.setName(lastVideo.getName());

                StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(this);
                try {
                    // The local resume point is converted from milliseconds to seconds to match
                    // watchSpot, using the resourceId field as the row key.
                    currentVideo.setWatchSpot(historyDao.getLastHistoryPosition(lastVideo.getVideoId(), resourceId, courseVersionId) / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Recent mode reaches here with no video when no topic has any videos.
            if (currentVideo == null) {
                Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
                return;
            }

            prepareVideo(
                    courseVersionId,
                    currentVideo.getResourceId(),
                    currentVideo.getId(),
                    currentVideo.getVideoPath(),
                    currentVideo.getName(),
                    currentVideo.getWatchSpot() * 1000);
            // As in playVideo, resourceId takes the chosen video's value only after loading has
            // been set up.
            resourceId = currentVideo.getResourceId();

            // Hidden right away, without waiting for playerHandler, so the button can't be pressed
            // again while the video loads.
            videoDefaultThumb.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        // backButton comes from the base activity; tapping it closes the screen through finish,
        // which also stops the timers.
        if (v.getId() == backButton.getId()) {
            finish();
        }
    }

    // 重写横竖屏切换方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player is told about the rotation first. Landscape then hides the tab strip and
        // header so the video can fill the screen, and portrait brings them back.
        super.onConfigurationChanged(newConfig);

        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
        /**
         * newConfig.orientation获得当前屏幕状态是横向或者竖向
         * Configuration.ORIENTATION_PORTRAIT 表示竖向
         Configuration.ORIENTATION_LANDSCAPE 表示横屏
         */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏

            viewPagerParent.setVisibility(View.GONE);
            setHeaderLayoutVisibility(View.GONE);
            Log.i(LOG_TAG, "onConfigurationChanged---横屏");

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏

            viewPagerParent.setVisibility(View.VISIBLE);
            setHeaderLayoutVisibility(View.VISIBLE);
            Log.i(LOG_TAG, "onConfigurationChanged---竖屏");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_class);

        // Configures the inherited header's six parts; only the title is set below.
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        // region init params
        activity = this;
        // Every launch parameter comes from the intent. A missing playType falls back to recent
        // mode.
        courseName = getIntent().getStringExtra("courseVersionName");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        resourceId = getIntent().getStringExtra("resourceId");
        playType = getIntent().getIntExtra("playType", PLAY_TYPE_RECENT);
        courseImagePath = getIntent().getStringExtra("courseImagePath");
        userProjectId = getIntent().getStringExtra("userProjectId");
        trainId = getIntent().getStringExtra("trainId");
        projectId = getIntent().getStringExtra("projectId");


        // endregion

        // region init header view
        /* 标题 */
        setHeaderTitle((CharSequence) courseName);

        // endregion

        // region init widget view

        videoDefaultThumb = (ImageView) findViewById(R.id.video_default_thumb);
        playButton = (ImageButton) findViewById(R.id.video_play_btn);
        playButton.setOnClickListener(this);


        // The player lives for the whole activity; onPause, onResume and onDestroy forward to it.
        player = new IjkPlayer(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        viewPagerParent = (LinearLayout) findViewById(R.id.study_class_viewPagerIndicatorView_parent);
        tabIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);
        introLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_introduction_layout, null);
        tutorLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_course_tutor_layout, null);
        workLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_work_layout, null);
        homeworkLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_homework_layout, null);
        discussionLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_discussion_layout, null);

        // LinkedHashMap keeps insertion order, so tab positions follow the puts: intro 0, video 1,
        // then each enabled optional tab. With exams disabled and homework and discussion enabled,
        // homework is 2, discussion is 3, and examTabIndex stays 0.
        Map<String, View> pagerViews = new LinkedHashMap<>();
        pagerViews.put("简介", introLayout);
        pagerViews.put("看课", tutorLayout);

        AppConfig config = ThemeManager.getInstance().getConfig();
        if (config.isOnlineWorkEnabled()) {
            pagerViews.put("在线作业", workLayout);
            examTabIndex = pagerViews.size() - 1;
        }
        if (config.isHomeworkEnabled()) {
            pagerViews.put("命题作业", homeworkLayout);
            homeworkTabIndex = pagerViews.size() - 1;
        }
        if (config.isDiscussionEnabled()) {
            pagerViews.put("讨论", discussionLayout);
            discussionTabIndex = pagerViews.size() - 1;
        }

        tabIndicatorView.setupLayout(pagerViews);
        tabIndicatorView.setIndicateChangeListener(this);
        // Opens the video tab first.
        tabIndicatorView.onPageSelected(1);

        /* 课程简介 */
        noTeacherLayout = (RelativeLayout) introLayout.findViewById(R.id.teacher_no_data);
        scrollView = (ScrollView) introLayout.findViewById(R.id.sv_child_left_default);
        teacherContentText = (TextView) introLayout.findViewById(R.id.teacher_content_txt);
        courseContentText = (TextView) introLayout.findViewById(R.id.course_content_txt);
        courseNameText = (TextView) introLayout.findViewById(R.id.course_name);
        teacherListView = (ListViewForScrollView) introLayout.findViewById(R.id.lv_teacher_intro);

        /* 看课 */
        watchTimeText = (TextView) tutorLayout.findViewById(R.id.tv_watch_time);
        courseNoDataLayout = (RelativeLayout) tutorLayout.findViewById(R.id.course_no_data);
        courseLayout = (LinearLayout) tutorLayout.findViewById(R.id.ll_course);

        // The flat video list uses a wrap-content layout manager, while the other lists use a
        // plain LinearLayoutManager.
        courseLevelRecyclerView = (RecyclerView) tutorLayout.findViewById(R.id.course_level_RecyclerView);
        WrapContentLinearLayoutManager wl = new WrapContentLinearLayoutManager(courseLevelRecyclerView.getContext());
        courseLevelRecyclerView.setLayoutManager(wl);
        chapterExpandableList = (ExpandableListView) tutorLayout.findViewById(R.id.expendlist);

        /* 考试 */
        workRecyclerView = (RecyclerView) workLayout.findViewById(R.id.work_RecyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(workRecyclerView.getContext());
        workRecyclerView.setLayoutManager(lm);
        workNoDataLayout = (RelativeLayout) workLayout.findViewById(R.id.work_no_data);

        /* 作业 */
        homeworkRecyclerView = (RecyclerView) homeworkLayout.findViewById(R.id.homework_RecyclerView);
        LinearLayoutManager lm2 = new LinearLayoutManager(homeworkRecyclerView.getContext());
        homeworkRecyclerView.setLayoutManager(lm2);
        homeworkNoDataLayout = (RelativeLayout) homeworkLayout.findViewById(R.id.homework_no_data);


        /* 研讨 */
        discussionRecyclerView = (RecyclerView) discussionLayout.findViewById(R.id.discussion_RecyclerView);
        LinearLayoutManager lm3 = new LinearLayoutManager(discussionRecyclerView.getContext());
        discussionRecyclerView.setLayoutManager(lm3);
        discussionNoDataLayout = (RelativeLayout) discussionLayout.findViewById(R.id.discussion_no_data);

        // endregion

        // region 加载数据

        if (playType != PLAY_TYPE_HISTORY && playType != PLAY_TYPE_LAST || NetworkUtils.isNetworkAvailable(this)) {
            requestCourseIntro();
            initNoNetworkView();
        }

        // 从上次播放进入时，读出要播放的视频
        if (playType == PLAY_TYPE_LAST) {
            try {
                // Reads the video to resume from the local course DAO using the "videoId" extra.
                // On failure lastVideo stays null and the play button later reports a load
                // failure.
                lastVideo = new StudyCourseDao(this).getCourseVideo(getIntent().getStringExtra("videoId"), resourceId, courseVersionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (playType == PLAY_TYPE_RECENT) {
            // In recent mode the config may post a study record as soon as the screen opens.
            if (ThemeManager.getInstance().getConfig().isRecordStudyOnOpen()) {
                initHeader();
            }
        }
        // endregion

        onIndicate(1);
        // Cleared while this screen is open; finish sets it back to true.
        globalManager.enabled = false;
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the activity is destroyed.
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the player. The timers are stopped separately in onStop.
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (player != null && !player.isFinish()) {
            startTimers();
        }
    }

    @Override
    protected void onResume() {
        // Coming back to the screen re-sends the request for tabs 2 to 4, so lists refresh after
        // returning from the exam, homework or discussion screens.
        super.onResume();
        if (player != null) {
            player.onResume();
        }

        if (tabIndex == 2) {
            onIndicate(2);
        }

        if (tabIndex == 3) {
            onIndicate(3);
        }

        if (tabIndex == 4) {
            onIndicate(4);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops ticking and saving while the screen is hidden; onRestart starts them again.
        cancelTimers();
    }

}
