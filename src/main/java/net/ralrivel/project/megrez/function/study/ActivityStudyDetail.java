/*
 * Runs a course page that plays lesson videos through a local proxy and shows intro, chapter list,
 * online exam, homework and discussion tabs. A play-button or list click sets the current resource
 * id, asks for an assessment id after one second, and calls prepareVideo, which fetches a play
 * address from the proxy on a background thread and posts it to videoHandler; that handler starts
 * the player and installs its listeners. When the player is prepared, three scheduled tasks start:
 * one saves local history every 5 seconds, one reports watch time to the server every 60 seconds
 * after a 10-second delay, and one counts watched seconds each second. cancelTimers runs on
 * completion, pause, stop and finish so the tasks do not outlive playback. The futures and tasks
 * are static fields, so every instance of this screen shares them. Server replies for the course
 * info and the tabs all go to responseHandler, which dispatches on the request code carried in
 * arg1.
 */
package net.ralrivel.project.megrez.function.study;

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

import com.easemob.chatuidemo.domain.User;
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.StudyCourseAssessmentDao;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.ExamStateEnum;
import net.ralrivel.project.megrez.entity.DiscussionBeforeDataIdEntity;
import net.ralrivel.project.megrez.entity.DiscussionDataEntity;
import net.ralrivel.project.megrez.entity.DiscussionEntity;
import net.ralrivel.project.megrez.entity.ExamEntity;
import net.ralrivel.project.megrez.entity.HomeworkEntity;
import net.ralrivel.project.megrez.entity.HomeworkTrainEntity;
import net.ralrivel.project.megrez.entity.StudyCourseAssessmentEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseTeacherListEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.entity.UserHomeWrokListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter2;
import net.ralrivel.project.megrez.function.study.adapter.DiscussionAdapter;
import net.ralrivel.project.megrez.function.study.adapter.ExamAdapter;
import net.ralrivel.project.megrez.function.study.adapter.HomeworkAdapter;
import net.ralrivel.project.megrez.function.study.adapter.StudyTeacherAdapter;
import net.ralrivel.project.megrez.function.study.adapter.VideoListAdapter;
import net.ralrivel.project.megrez.function.study.discussion.DiscussionCommentActivity;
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

/**
 * 网络播放视频
 */
public class ActivityStudyDetail extends SubFragmentActivity implements View.OnClickListener, TabIndicatorView.IndicatorChangeListener {
	/**
	 * 日志输出标志
	 */
	private static String								TAG								= "ActivityStudyDetail";

	private static Timer								scheduleTimer					= null;

	private static Timer								historyTimer					= null;

	private static Timer								watchTimer						= null;

	private static Timer								bufferTimer						= null;
	/**
	 * 播放类型定义
	 * 
	 * 在线播放
	 * 
	 */
	private static int									PLAY_TYPE_NORMAL				= 1;
	/**
	 * 历史播放
	 */
	private static int									PLAY_TYPE_HISTORY				= 2;
	/**
	 * 离线播放
	 */
	private static int									PLAY_TYPE_OFFLINE				= 3;

	/**
	 * 播放计数
	 */
	private volatile int								playTickCount					= 0;
	/**
	 * 连续观看秒数计数
	 */
	private volatile int								progressTickCount				= 0;
	/**
	 * 重试次数
	 */
	private int											retryCount						= 0;
	
	/**
	 * 当前选项卡所在位置，界面切换回来时需要重加载数据
	 */
	private int											currentTab						= 1;
	
	/**
	 * 家庭作业TAB是否正在加载数据，防止多次加载
	 */
	private boolean										homeworkLoading					= false;
	
	/**
	 * 视频是否准备好可播放
	 */
	private boolean 									videoReady						= true;

	/**
	 * 播放进度保存定时处理标志
	 */
	private static int									MSG_PROGRESS_TICK				= 1;
	/**
	 * 上传考核信息
	 */
	private static int									MSG_UPLOAD_ASSESSMENT			= 2;

	/**
	 * 观看进度定时处理标志
	 */
	private static int									MSG_WATCH_TICK					= 3;

	/**
	 * Wall-clock milliseconds at which the current reporting interval began; set when the player
	 * is prepared and again after every report, and recordWatchProgress subtracts it from
	 * playEndTime.
	 */
	private long										playStartTime					= 0;

	/**
	 * Wall-clock milliseconds at which the current reporting interval ended; set by markPlayEnd at
	 * the start of each report.
	 */
	private long										playEndTime						= 0;

	/**
	 * Buffering time reported by the player since the last report; it is subtracted so time spent
	 * buffering is not counted as watching, and it is reset after each report.
	 */
	private long										bufferedMillis					= 0;

	/**
	 * 考核检验id
	 */
	private String										assessmentId;

	/**
	 * 当前播放而资源id
	 */
	private String										currentResourceId;

	/**
	 * 当前播放的视频id
	 */
	private String										currentVideoId;
	/**
	 * 当前视频观看历史保存数据
	 */
	private StudyCourseHistoryEntity					historyEntity;

	/**
	 * 离线视频数据
	 */
	private StudyCourseVideoListEntity					offlineVideoEntity;

	/**
	 * 播放类型
	 */
	private int											playType;

	/**
	 * 当前观看实时位置
	 */
	private long										watchPosition;

	/**
	 * 当前视频观看历史时间点
	 */
	private long										historyPosition;

	/**
	 * Topics from the last course info reply, or null before one arrives; in normal play mode the
	 * play button refuses to start while this is null or empty.
	 */
	private List<StudyCourseListDetailEntity>			topicList;

	/**
	 * Set only by showCourseInfo with a non-null reply; in normal play mode the play button reads
	 * the recently watched video from it.
	 */
	private StudyCourseInfoDetailEntity					courseInfo;

	/* ***********视频播放控件*********** */
	private IjkPlayer									player;

	/**
	 * Handle for the 5-second local save task; because it is static it is shared by every instance
	 * of this screen.
	 */
	private static ScheduledFuture						syncTaskFuture;

	/**
	 * Handle for the 60-second watch report task.
	 */
	private static ScheduledFuture						assessmentTaskFuture;

	/**
	 * Handle for the 1-second watch tick task.
	 */
	private static ScheduledFuture						progressTaskFuture;

	/**
	 * The Runnables given to the executor are TimerTask objects, since TimerTask implements
	 * Runnable; they are kept so cancelTimers can drop them.
	 */
	private static TimerTask							syncTimerTask;

	private static TimerTask							assessmentTimerTask;

	private static TimerTask							progressTimerTask;

	/**
	 * Pool of three threads, one for each periodic task; it is created at the end of onCreate and
	 * used only by startProgressTimers.
	 */
	private ScheduledExecutorService					scheduledExecutor;

	/**
	 * Reference to this screen, used as the Context inside anonymous listeners.
	 */
	private ActivityStudyDetail							activity;

	/**
	 * Course version from the Intent; it is sent with almost every request and is part of the key
	 * for local history and assessment rows.
	 */
	private String										courseVersionId;

	private String										courseName;

	private String										courseImagePath;

	/**
	 * Starts as an Intent extra and is replaced by the first train in a homework-train reply.
	 */
	private String										userProjectId;

	/**
	 * Starts as an Intent extra and is replaced by the homework-train reply; it is sent only when
	 * the train feature is enabled in config.
	 */
	private String										trainId;
	
	/**
	 * Passed on to the homework detail screen; it is also replaced by the homework-train reply.
	 */
	private String										projectId;

	/**
	 * Intent extra with a default of 0. A value of 2 selects the alt endpoints for course info,
	 * assessment id and study records; the exam list uses its alt path for any value other than 0.
	 */
	private int											targetType						= 0;

	/* ***********布局内容*********** */
	private LinearLayout								viewPagerParent;

	/**
	 * Tab strip built in onCreate from an ordered map, so insertion order becomes tab order.
	 */
	private ViewPagerIndicatorView						indicatorView;

	/* ***********布局内容*********** */
	/* ***********介绍Tab*********** */
	private LinearLayout								introLayout;

	/**
	 * Shown instead of the intro scroll view when there are no teachers and no summary text.
	 */
	private RelativeLayout								teacherNoDataLayout;

	private ScrollView									introScrollView;

	private TextView									teacherContentText;

	private TextView									courseContentText;

	private TextView									courseNameText;

		/**
		 * Created only when the course has at least one teacher.
		 */
		private StudyTeacherAdapter						teacherAdapter;

	private ListViewForScrollView						teacherListView;
	/* ***********介绍Tab*********** */

	/* ***********看课Tab*********** */
	private LinearLayout								courseLayout;

	/**
	 * Shown instead of the course container when the reply is null or has no topics.
	 */
	private RelativeLayout								courseNoDataLayout;

	private LinearLayout								courseContainerLayout;

	/**
	 * Lists videos of virtual topics, meaning videos that belong to no chapter; it is hidden when
	 * there are none.
	 */
	private RecyclerView								courseRecyclerView;

	/**
	 * Adapter for the sorted real chapters; its group positions match the indices returned by
	 * highlightPlaying.
	 */
	private net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter2	chapterAdapter;

	/**
	 * Adapter for the videos that are not in a chapter; it exists only when there is at least one
	 * such video.
	 */
	private VideoListAdapter							courseAdapter;

	private ExpandableListView							chapterListView;

	/**
	 * Opens the download screen; it is greyed and unclickable when no topic has any videos, and
	 * hidden by config.
	 */
	private ImageView									cacheButton;

	private TextView									watchTimeText;

	/**
	 * Placeholder image over the player; it is hidden once playback is requested.
	 */
	private ImageView									defaultThumbImage;

	/**
	 * Play button; onCreate also clicks it from code to start history and offline playback at
	 * once.
	 */
	private ImageButton									playButton;
	/* ***********看课Tab*********** */

	/* ***********作业Tab*********** */
	private LinearLayout								workLayout;

	private RecyclerView								workRecyclerView;

	/**
	 * Rebuilt on every exam-list reply.
	 */
	private ExamAdapter									examAdapter;

	private RelativeLayout								workNoDataLayout;
	/* ***********作业Tab*********** */

	/* ***********作业Tab*********** */
	private LinearLayout								homeworkLayout;

	private RecyclerView								homeworkRecyclerView;

	private RelativeLayout								homeworkNoDataLayout;
	/* ***********作业Tab*********** */

	/* ***********讨论Tab*********** */
	private LinearLayout								discussionLayout;

	private RecyclerView								discussionRecyclerView;

	/**
	 * Rebuilt on every discussion-list reply.
	 */
	private DiscussionAdapter							discussionAdapter;

	private RelativeLayout								discussionNoDataLayout;
	/* ***********讨论Tab*********** */

	/* ***********Tab选项卡位置*********** */
	private int											workTabIndex;

	/**
	 * Position of the homework tab; it stays 0 when the tab is disabled.
	 */
	private int											homeworkTabIndex;

	/**
	 * Position of the discussion tab; it stays 0 when the tab is disabled.
	 */
	private int											discussionTabIndex;
	/* ***********Tab选项卡位置*********** */

	/**
	 * 配置
	 */
	AppConfig											appConfig;

	/**
	 * 标记当前播放的视频，返回其所在章节的位置
	 */
	private int highlightPlaying(List<StudyCourseVideoListEntity> notClassVideos, List<StudyCourseListDetailEntity> classVideos, String playVideoId, boolean refreshAdapter) {
		// 处理非课程节点的视频
		if (notClassVideos != null && !notClassVideos.isEmpty()) {
			// Sets the playing flag only on the entries whose id equals playVideoId and clears it
			// on every other entry; equals is called on each entry's id, so each entry needs a
			// non-null id.
			for (StudyCourseVideoListEntity notClassVideoItem : notClassVideos) {
				if (!notClassVideoItem.getId().equals(playVideoId)) {
					notClassVideoItem.setPlaying(false);
				} else {
					notClassVideoItem.setPlaying(true);
				}
			}
			// Refreshes only when asked; showCourseInfo passes false because it calls this before
			// the adapters exist.
			if (refreshAdapter) {
				this.courseAdapter.notifyDataSetChanged();
			}
		}

		// 处理课程节点的视频
		int classIndex = -1;
		if (classVideos != null && !classVideos.isEmpty()) {
			// Walks every chapter. If several chapters hold the matching id, all of them stay
			// marked as extended and the index of the last one is returned.
			for (StudyCourseListDetailEntity chapItem : classVideos) {
				List<StudyCourseVideoListEntity> classVideoList = chapItem.getVideoList();
				if (classVideoList != null && !classVideoList.isEmpty()) {
					for (StudyCourseVideoListEntity classVideoItem : classVideoList) {
						if (!classVideoItem.getId().equals(playVideoId)) {
							classVideoItem.setPlaying(false);
						} else {
							classVideoItem.setPlaying(true);
							chapItem.setExtend(true);// 将该视频的父级展开
							// The index is taken from the list passed in, so it lines up with the
							// adapter only when that list is the sorted chapter list given to the
							// adapter.
							classIndex = classVideos.indexOf(chapItem);
						}
					}
				}
			}
			if (refreshAdapter) {
				this.chapterAdapter.notifyDataSetChanged();
			}

		}
		// Returns -1 when no chapter holds the video, and the caller then skips expanding a group.
		return classIndex;
	}

	/**
	 * watchSpot is in milliseconds. When the resource-id option is on in config, the resource id
	 * is passed to the player in a params map under CURRENT_RESOURCE_ID; otherwise only the path
	 * and position are passed. Nothing happens when the player is null.
	 */
	private void playVideo(String videoPath, int watchSpot, String resourceId) {
		if (player != null) {
			if (ThemeManager.getInstance().getConfig().isResourceIdEnabled()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("CURRENT_RESOURCE_ID", resourceId);
				player.play(videoPath, watchSpot, true, params);
			} else {
				player.play(videoPath, watchSpot);
			}
		}
	}

	/**
	 * 加载指定视频的最后一次播放点
	 * 
	 * @param videoId
	 */
	private void loadHistoryPosition(String videoId, long historyPosition) {
		// Both positions are cleared first, so a lookup that fails starts the new video from the
		// beginning.
		this.historyPosition = 0;
		this.watchPosition = 0;
		// A non-zero position supplied by the caller, which comes from the server's watch spot in
		// milliseconds, wins; 0 means unknown, so the local database is read instead, keyed by
		// video, the current resource id and the course version.
		if( historyPosition != 0) {
			// 后台获取
			this.historyPosition = historyPosition;
			Log.i(TAG, "网络获取的最后一次播放时间点historyPosition=" + this.historyPosition + ",assessmentId=" + assessmentId);
		}else {
			// 本地获取
			StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
			try {
				// 获取最后播放时间点
				this.historyPosition = dao.getLastHistoryPosition(videoId, currentResourceId, courseVersionId);
				Log.i(TAG, "本地获取的最后一次播放时间点historyPosition=" + this.historyPosition);
			} catch (Exception e) {
				// A database error falls back to playing from the start.
				this.historyPosition = 0;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据视频id得到需要考核的考核id
	 * 
	 * @param videoId
	 */
	private void requestAssessmentId(final String courseVersionId, final String videoId, final String resourceId) {

		// 获取本地数据库
		final StudyCourseAssessmentDao dao = new StudyCourseAssessmentDao(this);
		try {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("courseVersionId", courseVersionId);
			params.put("courseActivityId", videoId);
			params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
			// trainId is added only when the train feature is enabled in config.
			if (ThemeManager.getInstance().getConfig().isTrainEnabled()) {
				params.put("trainId", trainId);
			}
			// 停留1秒
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs one second later on the looper of the thread that created the Handler,
					// here the UI thread; a targetType of 2 uses the alt assessment endpoint and
					// any other value uses the default one.
					if (targetType == 2) {
						fetchAssessmentIdTarget(courseVersionId, videoId, resourceId, params, dao);
					} else {
						fetchAssessmentId(courseVersionId, videoId, resourceId, params, dao);
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on a background thread and blocks it with sleeps while it polls, once a second, for
	 * the local proxy to be ready. Each failed poll adds one to retryCount, and the method then
	 * calls itself again. Once retryCount goes past 15, a what=1 failure message is sent instead.
	 * Example: the 16th failed poll sets retryCount to 16, and the next call reports failure after
	 * about 16 seconds of waiting.
	 */
	private void loadM3u8WithRetry( final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName) {
		try {
			if (retryCount > 15) {
				videoHandler.sendEmptyMessage(1);
				return;
			}
			// When the proxy is ready, this thread sleeps one more second, then hands the HTTP
			// request to the app executor and returns.
			if( VideoProxyServer.isServerReady()) {
				Thread.sleep(1000);
				// 延时一秒后再做处理
				AppContext.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						Message resp = new Message();
						try {
							Log.i(TAG, "开始加载视频，获取m3u8文件！");
							// 发送请求。获取数据
							String requestPath = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + VideoProxyServer.playPath;
							Map<String, String> params = new HashMap<String, String>();
							params.put("courseVersionId", courseVersionId);
							params.put("resourceId", resourceId);
							params.put("videoId", videoId);
							params.put("videoPath", videoPath);
							String playAddress = HttpUtils.getWithParams(requestPath, params);
							
							// A new history entity replaces the previous one; it is written here
							// on a worker thread and read later by handlers on the UI thread and
							// by the save task.
							historyEntity = new StudyCourseHistoryEntity();
							historyEntity.setName(videoName);
							historyEntity.setResourceId(resourceId);
							historyEntity.setVideoUrl(videoPath);
							historyEntity.setWatched(1);
							historyEntity.setPlayDate(DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
							historyEntity.setCourseName(courseName);
							historyEntity.setM3u8Path(playAddress);
							historyEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
							historyEntity.setVideoId(videoId);
							historyEntity.setCourseVersionId(courseVersionId);
							
							// arg2 0 marks success; videoHandler also treats a null obj or an
							// empty m3u8 path as a failure.
							resp.obj = historyEntity;
							resp.arg2 = 0;
						} catch (Exception e) {
							// The return in catch still runs finally, so videoHandler always gets
							// a message; on failure it carries arg2 -1 and a null obj, which
							// closes the loading dialog.
							resp.arg2 = -1;
							e.printStackTrace();
							Log.e(TAG, e.toString());
							return;
						} finally {
							videoHandler.sendMessage(resp);
						}
					}
				});
				// Returns so that the recursive retry below is skipped once the request has been
				// handed off.
				return;
			}else {
				// 等待1秒后再次重试
				Thread.sleep(1000);
				retryCount++;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Also reached after an InterruptedException, in which case the retry count is not
		// increased.
		loadM3u8WithRetry(courseVersionId, resourceId, videoId, videoPath, videoName);
	}

	/**
	 * 根据videoId在本地获取m3u8文件
	 * 
	 * @param videoId
	 */
	private void prepareVideo( final String courseVersionId, final String resourceId, final String videoId, final String videoPath, final String videoName, int watchSpot) {
		try {
			// 获取当前播放的视频id
			currentVideoId = videoId;
			// watchSpot is in milliseconds here; callers multiply the seconds stored on the video
			// entity by 1000.
			loadHistoryPosition(videoId, watchSpot);
			// The loading dialog is closed by videoHandler on both success and failure.
			LoadingDialog.showLoading(this, "视频加载中，请稍后...");
			// 延时一秒后再做处理
			AppContext.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Sleeps on an executor thread, not the UI thread, before polling the
						// proxy.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Reset for every preparation so each video gets the full retry budget.
					retryCount = 0;
					loadM3u8WithRetry(courseVersionId, resourceId, videoId, videoPath, videoName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取考核id
	 * 
	 * @param videoId
	 */
	private void fetchAssessmentId(final String courseVersionId, final String videoId, final String resourceId, Map<String, String> params, final StudyCourseAssessmentDao dao) {
		// 请求地址获取考核id
		ApiRequest.post(ApiPaths.videoAssessmentPath, AppConstants.apiVersion1, params, new Handler() {
			// Runs on the thread that created this Handler, the UI thread, when the assessment
			// request finishes.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 589909 is the request code passed at the end of this call; arg2 0 means success.
				switch (msg.arg1) {
				case 589909:
					if (msg.arg2 == 0) {
						Map<String, String> assessmentMap = (Map<String, String>) msg.obj;
						if (assessmentMap != null) {
							// Replaces the assessment id; recordWatchProgress skips uploads while
							// it is empty, so reports made before this reply arrives are dropped.
							assessmentId = assessmentMap.get("id");
							// 保存数据
							StudyCourseAssessmentEntity entity = new StudyCourseAssessmentEntity();
							entity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
							entity.setCourseVersionId(courseVersionId);
							entity.setVideoId(videoId);
							entity.setResourceId(resourceId);
							entity.setAssessmentId(assessmentId);
							try {
								// Saved locally under user, course version, video and resource; a
								// save failure is only logged.
								dao.save(entity);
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
			};
		}, 589909, new TypeToken<Map<String, String>>() {
		});
	}
	
	/**
	 * Same as fetchAssessmentId but posts to the alt assessment endpoint; requestAssessmentId uses
	 * it when targetType is 2.
	 */
	private void fetchAssessmentIdTarget(final String courseVersionId, final String videoId, final String resourceId, Map<String, String> params, final StudyCourseAssessmentDao dao) {
		// 请求地址获取考核id
		ApiRequest.post(ApiPaths.altVideoAssessmentPath, AppConstants.apiVersion1, params, new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 589909:
					if (msg.arg2 == 0) {
						Map<String, String> assessmentMap = (Map<String, String>) msg.obj;
						if (assessmentMap != null) {
							assessmentId = assessmentMap.get("id");
							// 保存数据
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
						Log.i(TAG, "网络获取考核id成功：mCurrentAssessmentId=" + assessmentId);
					} else {
						Log.i(TAG, "网络获取考核id失败!" + msg.obj);
					}
					break;
				default:
					break;
				}
			};
		}, 589909, new TypeToken<Map<String, String>>() {
		});
	}
	

	@Override
	public void onIndicate(int selectedIndex) {
		// Remembered so onResume can reload the tab that is open.
		currentTab = selectedIndex;
		// Only positions 2 to 4 can be data tabs; loadTabData then compares the position with the
		// indices worked out in onCreate.
		if (selectedIndex == 2) {
			loadTabData(selectedIndex);
		}
		if (selectedIndex == 3) {
			loadTabData(selectedIndex);
		}
		if (selectedIndex == 4) {
			loadTabData(selectedIndex);
		}
	}

	@Override
	public void finish() {
		// After the screen finishes, the rest of the watch interval is reported and saved, then
		// the periodic tasks are cancelled.
		super.finish();
		pausePlayback();
		cancelTimers();
		// Sets the shared flag back to true; onCreate sets it to false.
		AppContext.isVideoPlaying = true;
	}

	private void loadExams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseVersionId", courseVersionId);
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		if (ThemeManager.getInstance().getConfig().isTrainEnabled()) {
			params.put("trainId", trainId);
		}
		LoadingDialog.showLoading(this);
		// Only a targetType of 0 uses the default exam path, so both 1 and 2 use the alt path; the
		// reply, with code 589911, goes to showExams.
		if( targetType == 0) {
			ApiRequest.post(ApiPaths.otsExamListPath, AppConstants.apiVersion1, params, responseHandler, 589911, new TypeToken<List<ExamEntity>>() {
			});
		}else {
			ApiRequest.post(ApiPaths.altOtsExamListPath, AppConstants.apiVersion1, params, responseHandler, 589911, new TypeToken<List<ExamEntity>>() {
			});
		}
	}

	private void loadHomeworkTrains() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		LoadingDialog.showLoading(this);
		// The reply, with code 589960, picks the first train and then calls loadHomeworks; on
		// success the loading dialog opened here stays up until the homework reply, 589961, closes
		// it.
		ApiRequest.post(ApiPaths.notDegreeListPath, AppConstants.apiVersion1, params, responseHandler, 589960, new TypeToken<List<HomeworkTrainEntity>>() {
		});
	}

	/**
	 * Shows no loading dialog of its own; loadTabData and loadHomeworkTrains open one before it
	 * runs.
	 */
	private void loadHomeworks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		params.put("trainId", trainId);
		params.put("userProjectId", userProjectId);
		params.put("courseVersionId", courseVersionId);
		ApiRequest.post(ApiPaths.homeworkListPath, AppConstants.apiVersion1, params, responseHandler, 589961, HomeworkEntity.class);
	}

	private void loadDiscussions() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseVersionId", courseVersionId);
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		// Config is refreshed so the train check below reads current values.
		ThemeManager.getInstance().refresh();
		if (ThemeManager.getInstance().getConfig().isTrainEnabled()) {
			params.put("trainId", trainId);
		}
		LoadingDialog.showLoading(this);
		ApiRequest.post(ApiPaths.discussionListPath, AppConstants.apiVersion1, params, responseHandler, 589939, DiscussionDataEntity.class);
	}

	/**
	 * 是否可以切换视频
	 * 
	 * 连续观看满60秒或视频已播放完成时可以切换。
	 * 
	 * @return
	 */
	private boolean canContinuePlay() {
		boolean ret = false;
		// progressTickCount counts the 1-second ticks that happen while the player is playing
		// since the last startProgressTimers, so 60 means one minute of continuous playback; a
		// finished video also allows switching.
		if (progressTickCount >= 60) {
			// 大于多少秒。自动放行
			ret = true;
		} else if (player != null && player.isFinish()) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Created as a field on the UI thread, so it handles the message from loadM3u8WithRetry on the
	 * UI thread.
	 */
	private Handler	videoHandler	= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closed first so the dialog goes away for every outcome.
				LoadingDialog.dismissLoading();
				super.handleMessage(msg);
				// The what=1 message sent after the retries run out carries no obj, so data is
				// null in that case.
				StudyCourseHistoryEntity data = (StudyCourseHistoryEntity)msg.obj;
				// On failure videoReady is set to false, and onVideoSelected then skips its
				// "already playing" and "watch one minute first" toasts.
				if (msg.what == 1 || msg.arg2 == -1 || data == null || StringUtils2.isEmpty(data.getM3u8Path())) {
					Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
					videoReady = false;
				}else {
					videoReady = true;
					player.setTitle(courseName);
					// historyPosition was worked out by loadHistoryPosition before the background
					// work started and is narrowed to int milliseconds.
					playVideo(data.getM3u8Path(), (int) historyPosition, data.getResourceId());
					player.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(IMediaPlayer mp) {
							// 播放准备就绪后，按配置记录课程学习次数
							if (ThemeManager.getInstance().getConfig().isAutoResumeEnabled()) {
								initNoNetworkView();
							}
							// 开始播放后。开始记时（新准备好的视频从0计）
							playTickCount = 0;
							markPlayStart();
							startProgressTimers();
						}
					});
					player.setOnCompletionListener( new IjkPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(IMediaPlayer mp) {
							// On completion the last interval is reported and saved and the tasks
							// stop; after this isFinish lets the user switch videos.
							pausePlayback();
							cancelTimers();
						}
					});
					player.setOnPauseListener( new IjkPlayer.OnPauseListener() {
						@Override
						public void onPause() {
							// Pausing reports and saves but keeps the tasks scheduled; the
							// 1-second tick counts nothing while the player is not playing.
							pausePlayback();
						}
					});
					player.setOnBufferLengthListener( new IjkPlayer.OnBufferLengthListener() {
						@Override
						public void onBufferLength(long time) {
							// Added up until the next report, which subtracts it from the elapsed
							// time.
							bufferedMillis += time;
							Log.e(TAG, "onBufferLength-time=" + time);
						}
					});
					defaultThumbImage.setVisibility(View.GONE);
					playButton.setVisibility(View.GONE);
				}
			}
		};
		
	/**
	 * 设置定时处理，进度回调处理
	 */
	 final  Handler progressHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // 进度每+1
				if( msg.what == MSG_PROGRESS_TICK ) {
					// Ignored when nothing is playing.
					if( player == null || ! player.isPlaying()) return;
					playTickCount++;
					// The position is capped at the duration, and only a positive value is kept,
					// so a zero reading at start does not overwrite it. Example: a position of
					// 125300 with a duration of 125000 stores 125000.
					long position = player.getCurrentPosition();
					if (position > player.getDuration()) {
						position = player.getDuration();
					}
					if (position > 0 && position <= player.getDuration()) {
						watchPosition = position;
					}
				}
				
				// Sent by the 60-second task; the report is built here on the UI thread.
				if (msg.what == MSG_UPLOAD_ASSESSMENT) {
					// 处理上传数据
					recordWatchProgress(true);
				}
				
				// 处理观看进度
				if (msg.what == MSG_WATCH_TICK) {
					// Counts only while playing, so paused seconds add to neither the
					// continuous-watch count nor the saved watch length.
					if (player != null && player.isPlaying()) {
						long position = player.getCurrentPosition();
						if (position > player.getDuration()) {
							position = player.getDuration();
						}
						if (position > 0 && position <= player.getDuration()) {
							watchPosition = position;
						}
						progressTickCount++;
						playTickCount++;
					}
				}
			}
	  };
	  
	  /**
	   * 设置轮询
	   */
	  private void startProgressTimers() {
			// Each start of the tasks restarts the one-minute continuous-watch count.
			progressTickCount = 0;
			// Old tasks are cancelled first, so repeated prepares or restarts do not stack
			// duplicate tasks.
			cancelTimers();
			// The save task calls saveCurrentProgress on the executor thread, which keeps the
			// database work off the UI thread; the other two tasks only post to progressHandler.
			syncTimerTask = new TimerTask() {
				public void run() {
					saveCurrentProgress();
				};
			};
			
			assessmentTimerTask = new TimerTask() {
				public void run() {
					progressHandler.sendEmptyMessage(MSG_UPLOAD_ASSESSMENT);
				};
			};
			
			progressTimerTask = new TimerTask() {
				public void run() {
					progressHandler.sendEmptyMessage(MSG_WATCH_TICK);
				};
			};
			
			// With fixed-delay scheduling the save runs at once and then 5 seconds after each run
			// ends; the report first runs after 10 seconds and then every 60 seconds; the tick
			// runs at once and then every second.
			syncTaskFuture = scheduledExecutor.scheduleWithFixedDelay(syncTimerTask, 0, 5000L, TimeUnit.MILLISECONDS);
			assessmentTaskFuture = scheduledExecutor.scheduleWithFixedDelay(assessmentTimerTask, 10000L, 60000L, TimeUnit.MILLISECONDS);
			progressTaskFuture = scheduledExecutor.scheduleWithFixedDelay(progressTimerTask, 0, 1000L, TimeUnit.MILLISECONDS);
			
		}
		
		/**
		 * 取消定时同步任务
		 */
		private void cancelTimers() {
			// cancel(true) also interrupts a run that is in progress, and the field is cleared so
			// later calls do nothing.
			if (syncTaskFuture != null) {
				syncTaskFuture.cancel(true);
				syncTaskFuture = null;
			}
			if (assessmentTaskFuture != null) {
				assessmentTaskFuture.cancel(true);
				assessmentTaskFuture = null;
			}
			if (progressTaskFuture != null) {
				progressTaskFuture.cancel(true);
				progressTaskFuture = null;
			}
			// The task objects are cancelled and dropped as well, and new ones are built on the
			// next start.
			if( syncTimerTask != null) {
				syncTimerTask.cancel();
				syncTimerTask = null;
			}
			if( assessmentTimerTask != null) {
				assessmentTimerTask.cancel();
				assessmentTimerTask = null;
			}
			if( progressTimerTask != null) {
				progressTimerTask.cancel();
				progressTimerTask = null;
			}
		}

		/**
	 * 保存当前进度
	 */
	private void saveCurrentProgress() {
		// Called every 5 seconds on an executor thread and from pausePlayback on the UI thread; it
		// needs the history entity built by the last successful address fetch.
		if (historyEntity != null && player != null) {
			try {
				StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);

				// Takes a snapshot of the position the UI-thread tick last stored.
				long currentPosition = watchPosition;
				// 本地已有记录则更新，否则新增
				if( isRecordSaved( historyEntity.getVideoId(), currentResourceId,courseVersionId) ) {
					// A position of 0 skips the update so a saved point is not overwritten before
					// the first tick is recorded.
					if (currentPosition != 0) {
						if (currentPosition > player.getDuration()) {
							currentPosition = player.getDuration();
						}
						ContentValues cv = new ContentValues();
						cv.put("history_position", currentPosition > 0 ? currentPosition : watchPosition);
						// The stored watch length is capped at 60. Example: 95 ticks are stored as
						// 60.
						cv.put("watch_length", clampWatchLength(this.playTickCount));
						cv.put("play_date", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, new Date()));
						// The row is marked unsynced until a successful watch-record reply calls
						// syncHistoryRecord.
						cv.put("sync_state", BooleanEnum.False.getValue());
						cv.put("duration", player.getDuration());
						dao.updateHistory(historyEntity.getVideoId(), currentResourceId,historyEntity.getCourseVersionId(), cv);
					}
				}else {
					// With no row yet, a new one is inserted, even when the position is still 0.
					historyEntity.setHistoryPosition(currentPosition);
					historyEntity.setWatchLength(clampWatchLength(this.playTickCount));
					historyEntity.setDuration(player.getDuration());
					historyEntity.setSyncState(BooleanEnum.False.getValue());
					historyEntity.setImgUrl(courseImagePath);
					historyEntity.setTrainId(trainId);
					dao.save(historyEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, e.toString());
			}
		}
	}

	/**
	 * 本地是否已保存该视频的观看记录
	 */
	private boolean isRecordSaved(String videoId, String resourceId, String courseVersionId) {
		boolean saved = false;
		StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
		try {
			// A database error leaves the result false, so the caller inserts instead of updating.
			saved = dao.hasHistory(videoId, resourceId, courseVersionId);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
		return saved;
	}

	private void pausePlayback() {
		// The report runs first because it closes the current interval and opens a new one; the
		// local save follows.
		recordWatchProgress(false);
		saveCurrentProgress();
	}

	private void markPlayStart() {
		// Uses wall-clock time, so a change to the device clock shifts the measured interval.
		playStartTime = new Date().getTime();
	}

	private void markPlayEnd() {
		playEndTime = new Date().getTime();
	}

	private void resetBuffer() {
		bufferedMillis = 0;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 播放按钮
		if (v.getId() == R.id.video_play_btn) {
			StudyCourseVideoListEntity videoEntity = null;
			// In normal mode the course's recent video is used, or else the first video of the
			// first topic that has any, in the server's topic order with virtual topics included.
			if (playType == PLAY_TYPE_NORMAL) {
				if( topicList == null || topicList.isEmpty() ) {
					Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
					return;
				}
				// courseInfo is set in the same step as topicList, so it is non-null here.
				videoEntity = courseInfo.getRecentVideo();
				if (videoEntity == null) {
					for (StudyCourseListDetailEntity topic : topicList) {
						List<StudyCourseVideoListEntity> videos = topic.getVideoList();
						if (videos != null && !videos.isEmpty()) {
							videoEntity = videos.get(0);
							break;
						}
					}
				}
			} else if (playType == PLAY_TYPE_HISTORY) {
				// In history mode the entity was loaded from the database in onCreate.
				if( historyEntity == null ) {
					Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				videoEntity = new StudyCourseVideoListEntity();
				videoEntity.setId(historyEntity.getVideoId());
				videoEntity.setResourceId(historyEntity.getResourceId());
				videoEntity.setCourseVersionId(historyEntity.getCourseVersionId());
				videoEntity.setVideoPath(historyEntity.getVideoUrl());
				videoEntity.setName(historyEntity.getName());
				// Stored milliseconds are turned into whole seconds, and prepareVideo multiplies
				// them back. Example: 125400 becomes 125 and resumes at 125000.
				videoEntity.setWatchSpot((int) historyEntity.getHistoryPosition() / 1000);
			} else {
				if( offlineVideoEntity == null ) {
					Toast.makeText(MegrezApplication.getInstance(), "视频加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				videoEntity = new StudyCourseVideoListEntity();
				videoEntity.setId(offlineVideoEntity.getVideoId());
				videoEntity.setResourceId(offlineVideoEntity.getResourceId());
				videoEntity.setCourseVersionId(offlineVideoEntity.getCourseVersionId());
				videoEntity.setVideoPath(offlineVideoEntity.getVideoUrl());
				videoEntity.setName(offlineVideoEntity.getName());
				StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(this);
				try {
					// The offline resume point comes from local history keyed by the current
					// resource id; a lookup error leaves the watch spot unset.
					videoEntity.setWatchSpot(historyDao.getLastHistoryPosition(offlineVideoEntity.getVideoId(), currentResourceId, courseVersionId) / 1000);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if( videoEntity == null ) {
				Toast.makeText(MegrezApplication.getInstance(), "暂时没有可以播放的课程！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before the assessment request and preparation because both the history lookup
			// and the local saves are keyed on it.
			currentResourceId = videoEntity.getResourceId();
			// 请求考核的id
			requestAssessmentId(courseVersionId, videoEntity.getId(), videoEntity.getResourceId());
			prepareVideo(courseVersionId, videoEntity.getResourceId(), videoEntity.getId(), videoEntity.getVideoPath(), videoEntity.getName(), videoEntity.getWatchSpot() * 1000);
			defaultThumbImage.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}

		// 缓存按钮
		if (v.getId() == cacheButton.getId()) {
			// Opens the download screen for this course, passing the same course, train and target
			// type.
			Intent intent = new Intent(this, StudyCourseDownLoadActivity.class);
			intent.putExtra("courseVersionId", courseVersionId);
			intent.putExtra("courseName", courseName);
			intent.putExtra("trainId", trainId);
			intent.putExtra("targetType", targetType);
			startActivity(intent);
		}
		// 返回按钮
		if (v.getId() == backButton.getId()) {
			// backButton belongs to the parent class; finish also flushes progress and stops the
			// tasks.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The player handles back first, for example to leave full screen, and the screen closes
		// only when the player does not consume it.
		if (player == null || !player.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
		// Landscape hides the tabs and the header so the player can fill the screen; portrait
		// brings them back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewPagerParent.setVisibility(View.GONE);
			setHeaderLayoutVisibility(View.GONE);
			Log.i(TAG, "onConfigurationChanged---横屏");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewPagerParent.setVisibility(View.VISIBLE);
			setHeaderLayoutVisibility(View.VISIBLE);
			Log.i(TAG, "onConfigurationChanged---竖屏");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_class);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		this.activity = this;
		this.courseName = getIntent().getStringExtra("courseName");
		this.courseVersionId = getIntent().getStringExtra("courseVersionId");
		this.currentResourceId = getIntent().getStringExtra("resourceId");
		// Without the extra the screen uses normal online play.
		this.playType = getIntent().getIntExtra("playType", PLAY_TYPE_NORMAL);
		this.courseImagePath = getIntent().getStringExtra("courseImagePath");
		this.userProjectId = getIntent().getStringExtra("userProjectId");
		this.trainId = getIntent().getStringExtra("trainId");
		this.projectId = getIntent().getStringExtra("projectId");
		this.targetType = getIntent().getIntExtra("targetType", 0);
		this.appConfig = ThemeManager.getInstance().getConfig();
		setHeaderTitle((CharSequence) this.courseName);
		defaultThumbImage = (ImageView) findViewById(R.id.video_default_thumb);
		playButton = (ImageButton) findViewById(R.id.video_play_btn);
		playButton.setOnClickListener(this);
		// Created before any click can play a video.
		player = new IjkPlayer(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		viewPagerParent = (LinearLayout) findViewById(R.id.study_class_viewPagerIndicatorView_parent);
		indicatorView = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);
		introLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_introduction_layout, null);
		courseLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_course_layout, null);
		workLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_work_layout, null);
		homeworkLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_homework_layout, null);
		discussionLayout = (LinearLayout) inflater.inflate(R.layout.study_sub_class_discussion_layout, null);
		// An insertion-ordered map, so intro is tab 0, course is tab 1 and optional tabs follow in
		// this order.
		Map<String, View> indicateViews = new LinkedHashMap<String, View>();
		indicateViews.put("简介", this.introLayout);
		indicateViews.put("看课", this.courseLayout);

		AppConfig config = ThemeManager.getInstance().getConfig();
		if (config.isOnlineWorkEnabled()) {
			indicateViews.put("在线作业", this.workLayout);
			// The index is the map size minus one right after the put. Example: with online work
			// enabled its tab is 2, and homework, if enabled, becomes 3.
			workTabIndex = indicateViews.size() - 1;
		}
		if (config.isHomeworkEnabled()) {
			indicateViews.put("命题作业", this.homeworkLayout);
			homeworkTabIndex = indicateViews.size() - 1;
		}
		if (config.isDiscussionEnabled()) {
			indicateViews.put("讨论", this.discussionLayout);
			discussionTabIndex = indicateViews.size() - 1;
		}
		this.indicatorView.setupLayout(indicateViews);
		this.indicatorView.setIndicateChangeListener(this);
		// Opens on the course tab.
		this.indicatorView.onPageSelected(1);
		/* ***********简介Tab*********** */
		this.teacherNoDataLayout = (RelativeLayout) this.introLayout.findViewById(R.id.teacher_no_data);
		this.introScrollView = (ScrollView) this.introLayout.findViewById(R.id.sv_child_left_default);
		this.teacherContentText = (TextView) this.introLayout.findViewById(R.id.teacher_content_txt);
		this.courseContentText = (TextView) this.introLayout.findViewById(R.id.course_content_txt);
		this.courseNameText = (TextView) this.introLayout.findViewById(R.id.course_name);
		this.teacherListView = (ListViewForScrollView) this.introLayout.findViewById(R.id.lv_teacher_intro);

		/* ***********看课Tab*********** */
		this.watchTimeText = (TextView) this.courseLayout.findViewById(R.id.tv_watch_time);
		this.courseNoDataLayout = (RelativeLayout) this.courseLayout.findViewById(R.id.course_no_data);
		this.courseContainerLayout = (LinearLayout) this.courseLayout.findViewById(R.id.ll_course);
		this.courseRecyclerView = (RecyclerView) this.courseLayout.findViewById(R.id.course_level_RecyclerView);
		WrapContentLinearLayoutManager wcllm = new WrapContentLinearLayoutManager(this.courseRecyclerView.getContext());
		this.courseRecyclerView.setLayoutManager(wcllm);
		this.chapterListView = (ExpandableListView) this.courseLayout.findViewById(R.id.expendlist);
		this.cacheButton = (ImageView) this.courseLayout.findViewById(R.id.tv_cache);
		this.cacheButton.setOnClickListener(this);
		// Config is refreshed before the cache-hidden option is read.
		ThemeManager.getInstance().refresh();
		this.cacheButton.setVisibility(ThemeManager.getInstance().getConfig().isCourseCacheHidden() ? View.GONE : View.VISIBLE);
		
		/* ***********在线作业Tab*********** */
		this.workRecyclerView = (RecyclerView) this.workLayout.findViewById(R.id.work_RecyclerView);
		LinearLayoutManager workLinearLayoutManager = new LinearLayoutManager(this.workRecyclerView.getContext());
		this.workRecyclerView.setLayoutManager(workLinearLayoutManager);
		this.workNoDataLayout = (RelativeLayout) this.workLayout.findViewById(R.id.work_no_data);

		/* ***********家庭作业Tab*********** */
		this.homeworkRecyclerView = (RecyclerView) this.homeworkLayout.findViewById(R.id.homework_RecyclerView);
		LinearLayoutManager homeworkLinearLayoutManager = new LinearLayoutManager(this.homeworkRecyclerView.getContext());
		this.homeworkRecyclerView.setLayoutManager(homeworkLinearLayoutManager);
		this.homeworkNoDataLayout = (RelativeLayout) this.homeworkLayout.findViewById(R.id.homework_no_data);

		/* ***********讨论Tab*********** */
		this.discussionRecyclerView = (RecyclerView) this.discussionLayout.findViewById(R.id.discussion_RecyclerView);
		LinearLayoutManager discussionLinearLayoutManager = new LinearLayoutManager(this.discussionRecyclerView.getContext());
		this.discussionRecyclerView.setLayoutManager(discussionLinearLayoutManager);
		this.discussionNoDataLayout = (RelativeLayout) this.discussionLayout.findViewById(R.id.discussion_no_data);

		/* ***********课程数据处理*********** */
		if ((playType != PLAY_TYPE_HISTORY && playType != PLAY_TYPE_OFFLINE) || NetworkUtils.isNetworkAvailable(this)) {
			loadCourseInfo();
		}
		if (playType == PLAY_TYPE_HISTORY) {
			StudyCourseHistoryDao dao = new StudyCourseHistoryDao(this);
			try {
				historyEntity = dao.getHistory(getIntent().getStringExtra("videoId"), currentResourceId, courseVersionId);
				// The click starts playback straight away; startProgressTimers, which needs
				// scheduledExecutor, runs only from the player's prepared callback, which comes
				// through a UI-thread message after onCreate returns.
				playButton.performClick();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i(TAG, ex.toString());
			}
		}
		if (playType == PLAY_TYPE_OFFLINE) {
			StudyCourseDao dao = new StudyCourseDao(this);
			try {
				offlineVideoEntity = dao.getCourseVideo(getIntent().getStringExtra("videoId"), currentResourceId, courseVersionId);
				playButton.performClick();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i(TAG, ex.toString());
			}
		}

		// 需要记录学习心跳
		if (playType == PLAY_TYPE_NORMAL && ThemeManager.getInstance().getConfig().isRecordEnabled()) {
			initNoNetworkView();
		}
		// Sets currentTab to 1; tab 1 loads nothing because only tabs 2 to 4 load data.
		onIndicate(1);
		AppContext.isVideoPlaying = false;
		scheduledExecutor = new ScheduledThreadPoolExecutor(3);
	}

	@Override
	protected void onDestroy() {
		// The tasks are already cancelled in onStop, which comes before onDestroy.
		super.onDestroy();
		if (player != null) {
			player.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			// Progress is flushed and the tasks stopped only if a video was playing.
			if (player.isPlaying()) {
				pausePlayback();
				cancelTimers();
			}
			player.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Restarts the tasks unless the video has finished, which also resets the one-minute
		// continuous-watch count.
		if (player != null && !player.isFinish()) {
			startProgressTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
		}
		
		// Reloads the open data tab so changes made in screens started from it show up on return.
		if( currentTab == 2 ) {
			this.onIndicate(2);
		}
		
		if( currentTab == 3 ) {
			this.onIndicate(3);
		}
		
		if( currentTab == 4 ) {
			this.onIndicate(4);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops all periodic tasks whenever the screen is no longer visible.
		cancelTimers();
	}

	/**
	 * 加载课程数据
	 */
	private void loadCourseInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseVersionId", this.courseVersionId);
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		ThemeManager.getInstance().refresh();
		if (ThemeManager.getInstance().getConfig().isTrainEnabled()) {
			params.put("trainId", trainId);
		}
		LoadingDialog.showLoading(this);
		if( targetType == 2) {
			// The reply, with code 589908, goes to showCourseInfo; a targetType of 2 selects the
			// alt endpoint.
			ApiRequest.post(ApiPaths.altUserCourseInfoPath, AppConstants.apiVersion1, params, responseHandler, 589908, StudyCourseInfoDetailEntity.class);
		}else {
			ApiRequest.post(ApiPaths.userCourseInfoPath, AppConstants.apiVersion1, params, responseHandler, 589908, StudyCourseInfoDetailEntity.class);
		}
	}

	/* 记录课程学习次数 */
	private void initNoNetworkView() {
		// Posts one study-record entry using the course version as courseId and the user's name;
		// the 589975 reply is only logged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", this.courseVersionId);
		params.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
		if( targetType == 2) {
			ApiRequest.post(ApiPaths.altStudyCourseRecordPath, AppConstants.apiVersion1, params, responseHandler, 589975, CommonEntity.class);
		}else {
			ApiRequest.post(ApiPaths.studyCourseRecordPath, AppConstants.apiVersion1, params, responseHandler, 589975, CommonEntity.class);
		}
	}

	private Handler	responseHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											// arg1 is the request code given to ApiRequest.post;
											// arg2 0 means success, and otherwise obj holds an
											// error string.
											switch (msg.arg1) {
												case 589908:
													LoadingDialog.dismissLoading();
													if (msg.arg2 == 0) {
														StudyCourseInfoDetailEntity result = (StudyCourseInfoDetailEntity) msg.obj;
														showCourseInfo(result);
													} else {
														String errorInfo = (String) msg.obj;
														Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
													}
													break;
												// Replies to the old (589910) and new (589976)
												// watch-record APIs are handled the same way.
												case 589910:
											case 589976:
												HashMap<String, String> params = null;
												Bundle bundle = msg.getData();
												// The request params come back in the message bundle
												// and are used only for logging.
												if (bundle != null) {
													params = (HashMap<String, String>) bundle.get("params");
												}
												// A failure is only logged; a success first marks
												// the local history row as synced.
												if (msg.arg2 != 0) {
													uploadWatchRecord(params);
												} else {
													// 字段说明（通过userId和videoId保存）
													// sync_state:0未同步，1已同步
													syncHistoryRecord();
													uploadWatchRecord(params);
												}
												break;
											case 589975:
												if (msg.arg2 != 0) {
													Log.i(ActivityStudyDetail.TAG, "记录课程学习次数失败！");
												} else {
													Log.i(ActivityStudyDetail.TAG, "记录课程学习次数成功！");
												}
												break;
										case 589911:
											LoadingDialog.dismissLoading();
											if (msg.arg2 == 0) {
												List<ExamEntity> exams = null;
												try {
														exams = (List<ExamEntity>) msg.obj;
														showExams(exams);
												} catch (Exception ex) {
													ex.printStackTrace();
												}
											} else {
												String errorInfo = (String) msg.obj;
												Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
											}
											break;
										case 589960:
											// Cleared on every reply so the tab can load again
											// later.
											homeworkLoading = false;
											if (msg.arg2 != 0) {
												String errorInfo = (String) msg.obj;
												Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
												LoadingDialog.dismissLoading();
											} else {
												List<HomeworkTrainEntity> trains = (List<HomeworkTrainEntity>) msg.obj;
												if (trains == null || trains.isEmpty() || trains.size() == 0) {
													homeworkNoDataLayout.setVisibility(View.VISIBLE);
													homeworkRecyclerView.setVisibility(View.GONE);
												} else {
													homeworkNoDataLayout.setVisibility(View.GONE);
													homeworkRecyclerView.setVisibility(View.VISIBLE);
													// The first train supplies trainId, userProjectId
													// and projectId, replacing the values from the
													// Intent.
													HomeworkTrainEntity train = trains.get(0);
													trainId = train.getTrainId();
													userProjectId = train.getUserProjectId();
													projectId = train.getProjectId();
													// Homeworks are requested only when a train id is
													// present.
													if (StringUtils2.isNotEmpty(trainId)) {
														loadHomeworks();
													}
												}
											}
											break;
										case 589961:
											// Clears the duplicate-load guard and closes the
											// dialog opened for the homework load.
											homeworkLoading = false;
											LoadingDialog.dismissLoading();
											if (msg.arg2 != 0) {
												String errorInfo = (String) msg.obj;
												Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
											} else {
												HomeworkEntity result = (HomeworkEntity) msg.obj;
												showHomeworks(result);
											}
											break;
										case 589939:
											LoadingDialog.dismissLoading();
											if (msg.arg2 == 0) {
												DiscussionDataEntity data = (DiscussionDataEntity) msg.obj;
												showDiscussions(data);
											} else {
												String errorInfo = (String) msg.obj;
												Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
											}
											break;
										}
										}
									};

	private void showCourseInfo(StudyCourseInfoDetailEntity result) {
		// A null reply shows the no-data panels on both the intro tab and the course tab.
		if (result == null) {
			introScrollView.setVisibility(View.GONE);
			teacherNoDataLayout.setVisibility(View.VISIBLE);
			this.courseContainerLayout.setVisibility(View.GONE);
			this.courseNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			this.courseInfo = result;

			String htmlStr = courseInfo.getCourseSummary();
			String contentStr = "";
			if (StringUtils2.isEmpty(htmlStr)) {
				contentStr = "";
			} else {
				// The summary is HTML and is shown as plain text.
				contentStr = Html.fromHtml(htmlStr).toString();
			}

			List<StudyCourseTeacherListEntity> teachers = this.courseInfo.getTeacherList();
			boolean teacherNoData = true;
			// The intro panel shows when there are teachers or summary text.
			if ((teachers != null && !teachers.isEmpty()) || !StringUtils2.isEmpty(contentStr)) {
				teacherNoData = false;
			}
			introScrollView.setVisibility(teacherNoData ? View.GONE : View.VISIBLE);
			teacherNoDataLayout.setVisibility(teacherNoData ? View.VISIBLE : View.GONE);

			if (teachers != null && !teachers.isEmpty()) {
				this.teacherAdapter = new StudyTeacherAdapter(this.activity, teachers);
				this.teacherListView.setAdapter(this.teacherAdapter);
			}
			this.courseNameText.setText(this.courseInfo.getCourseName());
			this.courseContentText.setText(contentStr);

			this.topicList = courseInfo.getTopicList();
			final List<StudyCourseListDetailEntity> chapters = new ArrayList<StudyCourseListDetailEntity>();
			final List<StudyCourseVideoListEntity> notClassVideos = new ArrayList<StudyCourseVideoListEntity>();
			if (this.topicList == null || this.topicList.isEmpty()) {
				this.courseContainerLayout.setVisibility(View.GONE);
				this.courseNoDataLayout.setVisibility(View.VISIBLE);
				this.cacheButton.setImageResource(R.mipmap.study_cache_gray);
				this.cacheButton.setClickable(false);
			} else {
				boolean hasCaches = false;
				// Any topic with videos enables the cache button. Videos of virtual topics are
				// collected into one flat list, while real topics become chapters even when they
				// have no videos.
				for (StudyCourseListDetailEntity topic : topicList) {
					List<StudyCourseVideoListEntity> videos = topic.getVideoList();
					if (videos != null && !videos.isEmpty()) {
						hasCaches = true;
					}
					if (topic.getIsVirtual() == BooleanEnum.True.getValue()) {
						if (videos != null && !videos.isEmpty()) {
							notClassVideos.addAll(videos);
						}
					} else {
						chapters.add(topic);
					}
				}
				this.cacheButton.setImageResource(hasCaches ? R.mipmap.study_cache : R.mipmap.study_cache_gray);
				this.cacheButton.setClickable(hasCaches);
				// Shows the course watch time against the required video length, both formatted as
				// durations.
				this.watchTimeText.setText(String.format(getString(R.string.study_watch_time), DateUtils.formatDuration(this.courseInfo.getCourseWatchLength()),
						DateUtils.formatDuration(this.courseInfo.getRequiredVideoLength())));
				// Decides which video to highlight: the recent video in normal mode, which may be
				// null, or a placeholder carrying the stored video id in history and offline
				// modes.
				StudyCourseVideoListEntity viewEntity = null;
				if( playType == PLAY_TYPE_NORMAL ) {
					viewEntity = courseInfo.getRecentVideo();
				}else if( playType == PLAY_TYPE_HISTORY ){
					viewEntity = new StudyCourseVideoListEntity();
					if( historyEntity != null )
						viewEntity.setId(historyEntity.getVideoId());
				}else {
					viewEntity = new StudyCourseVideoListEntity();
					if( offlineVideoEntity != null )
						viewEntity.setId(offlineVideoEntity.getVideoId());
				}
				
				// 非章节视频列表
				if (notClassVideos == null || notClassVideos.isEmpty()) {
					this.courseRecyclerView.setVisibility(View.GONE);
				} else {
					this.courseRecyclerView.setVisibility(View.VISIBLE);
					for (StudyCourseVideoListEntity entity : notClassVideos) {
						// Each non-chapter video gets the course version.
						entity.setCourseVersionId(courseVersionId);
					}
					if (viewEntity != null) {
						// Highlights before the adapter exists, so no refresh is requested.
						highlightPlaying(notClassVideos, chapters, viewEntity.getId(), false);
					}
					this.courseAdapter = new VideoListAdapter(this.activity, notClassVideos, new VideoListAdapter.OnVideoClickListener() {
						@Override
						public void onVideoClick(int position, String resourceId) {
							StudyCourseVideoListEntity entity = notClassVideos.get(position);
							// Both lists are passed so the highlight can be redrawn across
							// chapters and non-chapter videos.
							onVideoSelected(chapters, notClassVideos, entity);
						}		
					});
					this.courseRecyclerView.setAdapter(this.courseAdapter);
				}

				// 默认展开某个章节
				if (chapters == null || chapters.isEmpty()) {
					// Without chapters the whole method ends here and no chapter adapter or
					// listeners are set.
					return;
				}
				for (final StudyCourseListDetailEntity topic : chapters) {
					final List<StudyCourseVideoListEntity> videos = topic.getVideoList();
					if (videos == null || videos.isEmpty()) {
						continue;
					}
					for (StudyCourseVideoListEntity entity : videos) {
						entity.setCourseVersionId(courseVersionId);
					}
				}
				
				// 按序号排序章节
				Collections.sort(chapters, new Comparator<StudyCourseListDetailEntity>() {
					public int compareSequence(
							StudyCourseListDetailEntity object1,
							StudyCourseListDetailEntity object2) {
						return object1.getSequence() - object2.getSequence();
					}
					
					@Override
					public int compare(StudyCourseListDetailEntity object1,
							StudyCourseListDetailEntity object2) {
						return compareSequence(object1, object2);
					}
				});
				
				// Worked out after sorting so the index matches adapter positions; the 0 is
				// replaced by -1 when the video is not in a chapter.
				int classIndex = 0;
				if (viewEntity != null) {
					classIndex = highlightPlaying(notClassVideos, chapters, viewEntity.getId(), false);
				}
				this.chapterAdapter = new CourseListAdapter2(this.activity, chapters);
				this.chapterListView.setAdapter(this.chapterAdapter);
				// Acts as an accordion: opening one group collapses every other group and clears
				// its extend flag.
				this.chapterListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
							StudyCourseListDetailEntity entity = chapters.get(i);
							if (groupPosition != i) {
								chapterListView.collapseGroup(i);
								entity.setExtend(false);
							}
						}
						chapterAdapter.notifyDataSetChanged();
					}
				});
				this.chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						StudyCourseListDetailEntity entity = (StudyCourseListDetailEntity) chapters.get(groupPosition);
						// Toggles the extend flag. Returning false lets the list expand a chapter
						// that has videos; returning true consumes the click on an empty chapter.
						entity.setExtend(!entity.isExtend());
						chapterAdapter.notifyDataSetChanged();
						List<StudyCourseVideoListEntity> entities = entity.getVideoList();
						if (entities != null && !entities.isEmpty()) {
							return false;
						}
						return true;
					}
				});
				this.chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

						StudyCourseListDetailEntity groupEntity = chapters.get(groupPosition);
						StudyCourseVideoListEntity videoEntity = groupEntity.getVideoList().get(childPosition);
						// Returns false so the list still handles the child click itself.
						onVideoSelected(chapters, notClassVideos, videoEntity);
						return false;
					}
				});

				// 第一次加载默认展开播放的视频所属的章节
				if (classIndex >= 0 && hasCaches) {
					this.chapterListView.expandGroup(classIndex);
				}
			}
		}
	}

	/**
	 * Measures the interval as elapsed time minus buffering and then opens a new one at once.
	 * Example: a start at 10:00:00.000, an end at 10:01:05.000 and 5000 ms of buffering give 60
	 * seconds.
	 */
	private void recordWatchProgress( boolean isPlaying ) {
		markPlayEnd();
		int playTime = (int) ((playEndTime - playStartTime - bufferedMillis) / 1000);
		markPlayStart();
		resetBuffer();
		// A zero or negative interval sends nothing.
		if (playTime > 0) {
			// 没有考核id时不上传
			if( StringUtils2.isEmpty(assessmentId)) {
				return;
			}
			Map<String, String> watchParams = new HashMap<String, String>();
			User user = LoginUserManager.getInstance().getCurrentUser();
			watchParams.put("assessmentId", assessmentId);
			watchParams.put("userId", user.getUserId());
			// The watch spot is sent in seconds.
			watchParams.put("watchSpot", String.valueOf(watchPosition / 1000));
			watchParams.put("watchLength", String.valueOf(clampWatchLength(playTime)));
			// The new record API also sends the course, the user name and a state of 1 for a
			// periodic report while playing or 0 for a pause or stop flush.
			if (ThemeManager.getInstance().getConfig().isNewRecordApi()) {
				watchParams.put("courseId", this.courseVersionId);
				watchParams.put("userName", user.getUsername());
				watchParams.put("state", isPlaying ? (BooleanEnum.True.getValue() + "")
						: (BooleanEnum.False.getValue() + ""));
				// A targetType of 2 selects the alt endpoint for the new API; the old API always
				// uses one path and reply code 589910.
				if( targetType == 2) {
					ApiRequest.post(ApiPaths.altVideoCourseRecordPath, AppConstants.apiVersion1, watchParams, responseHandler, 589976, CommonEntity.class);
				}else {
					ApiRequest.post(ApiPaths.videoCourseRecordPath, AppConstants.apiVersion1, watchParams, responseHandler, 589976, CommonEntity.class);
				}
			} else {
				ApiRequest.post(ApiPaths.videoRecordPath, AppConstants.apiVersion1, watchParams, responseHandler, 589910, CommonEntity.class);
			}
		}
	}

	/**
	 * 观看时长上限60秒
	 */
	private int clampWatchLength(int watchLength) {
		// Example: 75 becomes 60, and 42 is kept.
		return watchLength > 60 ? 60 : watchLength;
	}

	/* 学习心跳回调处理，同步本地记录 */
	private void syncHistoryRecord() {
		// Marks the current video's local row as synced; if there is no history entity, the
		// resulting exception is caught and logged.
		try {
			StudyCourseHistoryDao dao = new StudyCourseHistoryDao(activity);
			ContentValues cv = new ContentValues();
			cv.put("sync_state", BooleanEnum.True.getValue());
			dao.updateHistory(historyEntity.getVideoId(), currentResourceId, courseVersionId, cv);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
	}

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
					ExamEntity entity = exams.get(position);
					// Exams that are not started, ended, awaiting comments, or commented and
					// expired only show a dialog; every other state opens the exam guide.
					if (entity.getState() == ExamStateEnum.NotStarted.getValue() || entity.getState() == ExamStateEnum.Ended.getValue()
							|| entity.getState() == ExamStateEnum.UnComments.getValue() || entity.getState() == ExamStateEnum.CommentsAndExpired.getValue()) {
						showExamDialog(entity);
					} else {
						// Passes the ids and attempt counters the guide screen needs for this
						// exam.
						Intent intent = new Intent(activity, ExamGuideActivity.class);
						intent.putExtra("testPaperType", WorkDoActivity.TYPE_NORMAL);
						intent.putExtra("examState", entity.getState());
						intent.putExtra("resourceId", entity.getResourceId());
						intent.putExtra("resourcePackageId", entity.getAssessmentId());
						intent.putExtra("courseVersionId", courseVersionId);
						intent.putExtra("examId", entity.getId());
						intent.putExtra("score", entity.getScore());
						intent.putExtra("retryTime", entity.getRetryTime());
						intent.putExtra("commitNum", entity.getCommitNum());
						startActivity(intent);
					}
				}
			});
			workRecyclerView.setAdapter(examAdapter);
		}
	}

	private void showExamDialog(ExamEntity exam) {
		String message = null;
		// The start date is shown when it parses; otherwise a message without a date is used.
		if (exam.getState() == ExamStateEnum.NotStarted.getValue()) {
			Date startDate = DateUtils.parseDate(exam.getExamStart(), DateUtils.DATE_PATTERN);
			if (startDate == null) {
				message = String.format(getString(R.string.study_work_exam_not_start_no_date));
			} else {
				message = String.format(getString(R.string.study_work_exam_not_start), DateUtils.formatDate(startDate, "MM月dd日HH时mm分"));
			}
		}
		// Ended and commented-and-expired exams both show the end date.
		if (exam.getState() == ExamStateEnum.Ended.getValue() || exam.getState() == ExamStateEnum.CommentsAndExpired.getValue()) {
			Date endDate = DateUtils.parseDate(exam.getExamEnd(), DateUtils.DATE_PATTERN);
			message = String.format(getString(R.string.study_work_exam_ended), DateUtils.formatDate(endDate, "MM月dd日HH时mm分"));
		}
		if (exam.getState() == ExamStateEnum.UnComments.getValue()) {
			message = getString(R.string.study_work_exam_uncomments);
		}
		// Called only from showExams for the four states handled above, so a message is set.
		ConfirmDialog dialog = new ConfirmDialog(this, message);
		dialog.setCancelTextColor(R.color.royalblue);
		dialog.setCancelText("知道了");
		dialog.setCancelable(false);
		dialog.showSingleButton();
	}
	
	private void onVideoSelected(List<StudyCourseListDetailEntity> chapters, List<StudyCourseVideoListEntity> notClassVideos, StudyCourseVideoListEntity entity) {
		
		// 如果是点播的视频，与上一个视频是同一个视频，则不进行任何操作
		if( this.videoReady == true && StringUtils2.isNotEmpty(this.currentResourceId) && this.currentResourceId.equals(entity.getResourceId()) ) {
			Toast.makeText(this, "视频正在播放...", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 检测是否可以播放
		boolean canPlayVideo = canContinuePlay();
		// Until one minute of continuous playback or the end of the video, a switch is refused;
		// the toast appears only when a different video is ready.
		if (!canPlayVideo) {
			// 观看不足一分钟时不允许切换到其他视频
			if( this.videoReady == true && StringUtils2.isNotEmpty(this.currentResourceId) && !this.currentResourceId.equals(entity.getResourceId()) ) {
				Toast.makeText(this, "连续观看一分钟以上才可以切换其他的视频哦", Toast.LENGTH_LONG).show();
			}
			return;
		}
		// The current interval is reported and saved before switching.
		if (player != null && player.isPlaying()) {
			pausePlayback();
		}

		// 处理非课程节点的视频
		highlightPlaying(notClassVideos, chapters, entity.getId(), true);
		// 先获取考核对应的考核id,然后提交视频信息
		currentResourceId = entity.getResourceId();
		requestAssessmentId(this.courseVersionId, entity.getId(), entity.getResourceId());
		// The entity's watch spot is in seconds and is passed as milliseconds.
		prepareVideo(this.courseVersionId, entity.getResourceId(), entity.getId(), entity.getVideoPath(), entity.getName(), entity.getWatchSpot() * 1000);
	}
	
	
	private void showDiscussions(DiscussionDataEntity data) {
		// A null reply or an empty list shows the no-data panel.
		if (data == null) {
			discussionRecyclerView.setVisibility(View.GONE);
			discussionNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			final List<DiscussionEntity> discussions = data.getAppDiscussionActivityPos();
			if (discussions == null || discussions.isEmpty()) {
				discussionRecyclerView.setVisibility(View.GONE);
				discussionNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				discussionRecyclerView.setVisibility(View.VISIBLE);
				discussionNoDataLayout.setVisibility(View.GONE);
				discussionAdapter = new DiscussionAdapter(this, discussions);
				discussionAdapter.setOnDiscussionClickListener(new DiscussionAdapter.OnDiscussionClickListener() {
					@Override
					public void onDiscussionClick(int position) {
						DiscussionEntity entity = discussions.get(position);
						Map<String, String> params = new HashMap<String, String>();
						final String courseActivityId = entity.getCourseActivityId();
						final String discussResourceId = entity.getResourceId();
						// userManager belongs to the parent class.
						params.put("userId", userManager.getCurrentUser().getUserId());
						params.put("courseVersionId", courseVersionId);
						params.put("courseActivityId", courseActivityId);
						// An empty string is sent when the discussion has no resource id.
						params.put("resourceId", StringUtils2.isNotEmpty(discussResourceId) ? discussResourceId : "");
						// userProjectId is sent only when the user-project feature is enabled.
						if (ThemeManager.getInstance().getConfig().isUserProjectEnabled()) {
							params.put("userProjectId", userProjectId);
						}
						LoadingDialog.showLoading(ActivityStudyDetail.this);
						ApiRequest.post(ApiPaths.discussionCreatePath, AppConstants.apiVersion1, params, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								LoadingDialog.dismissLoading();
								if (msg.arg2 != 0) {
									String errorInfo = (String) msg.obj;
									Toast.makeText(MegrezApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
								} else {
									DiscussionBeforeDataIdEntity entity = (DiscussionBeforeDataIdEntity) msg.obj;
									String resourceId = entity.getResourceId();
									String assessmentId = entity.getAssessmentId();
									// An empty resource id in the reply means the user has no
									// class yet, so a notice is shown instead of the comment
									// screen.
									if (StringUtils2.isEmpty(resourceId)) {
										final ConfirmDialog dialog = new ConfirmDialog(ActivityStudyDetail.this, "您还没有进入班级，请联系相关人员进行分班");
										dialog.setCancelTextColor(R.color.gray);
										dialog.setCancelText("确定");
										dialog.showSingleButton();
									} else {
										Intent intent = new Intent(ActivityStudyDetail.this, DiscussionCommentActivity.class);
										intent.putExtra("resourceId", resourceId);
										intent.putExtra("courseVersionId", courseVersionId);
										intent.putExtra("courseActivityId", courseActivityId);
										intent.putExtra("assessmentId", assessmentId);
										startActivity(intent);
									}
								}
							}
						}, 589942, DiscussionBeforeDataIdEntity.class);
					}
				});
				discussionRecyclerView.setAdapter(discussionAdapter);
			}
		}
	}

	private void showHomeworks(final HomeworkEntity homework) {
		if (homework == null) {
			homeworkNoDataLayout.setVisibility(View.VISIBLE);
			homeworkRecyclerView.setVisibility(View.GONE);
		} else {
			final List<UserHomeWrokListEntity> homeworks = homework.getUserHomeWrokList();
			if (homeworks == null || homeworks.isEmpty() || homeworks.size() == 0) {
				homeworkNoDataLayout.setVisibility(View.VISIBLE);
				homeworkRecyclerView.setVisibility(View.GONE);
			} else {
				homeworkNoDataLayout.setVisibility(View.GONE);
				homeworkRecyclerView.setVisibility(View.VISIBLE);

				// A new adapter is built on every reply, and the click listener is attached after
				// it is set on the list.
				HomeworkAdapter homeworkAdapter = new HomeworkAdapter(this, homeworks);
				homeworkRecyclerView.setAdapter(homeworkAdapter);
				homeworkAdapter.setOnHomeworkClickListener(new HomeworkAdapter.OnHomeworkClickListener() {

					@Override
					public void onHomeworkClick(int position) {
						// Each click reads the item at that position and passes its ids, along
						// with the shared file address, to the detail screen.
						String assessmentStateLabel = homeworks.get(position).getAssessmentStateLabel();
						Intent intent = new Intent(ActivityStudyDetail.this, HomeworkDetailActivity.class);
						intent.putExtra("assessmentStateLabel", assessmentStateLabel);
						intent.putExtra("trainId", trainId);
						intent.putExtra("projectId", projectId);
						intent.putExtra("courseVersionId", courseVersionId);
						intent.putExtra("courseActivityId", homeworks.get(position).getCourseActivityId());
						intent.putExtra("courseTopicId", homeworks.get(position).getCourseTopicId());
						intent.putExtra("homeworkId", homeworks.get(position).getHomeworkId());
						intent.putExtra("activityId", homeworks.get(position).getActivityId());
						intent.putExtra("fileAddress", homework.getFileAddress());
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 输出上传考核时间及观看点的日志
	 */
	private void uploadWatchRecord(HashMap<String, String> params) {
		// Only writes a log line; nothing is sent.
		if (params != null && !params.isEmpty()) {
			Log.i(TAG, "上传考核时间及观看点成功!!参数assessmentId=" + assessmentId + ",userId=" + LoginUserManager.getInstance().getCurrentUser().getUserId() + ",watchSpot=" + params.get("watchSpot")
					+ ",watchLength=" + params.get("watchLength"));
		}
	}

	/**
	 * 界面切换回来时以及切换选项卡时，需要触发加载数据
	 * @param selectedIndex
	 */
	private void loadTabData(int selectedIndex) {
		// A disabled tab's index of 0 never equals the 2 to 4 passed in, so only enabled tabs
		// load.
		if (workTabIndex == selectedIndex) {
			loadExams();// 作业
		}
		if (homeworkTabIndex == selectedIndex) {
			// Prevents a second homework load while one is running; the 589960 and 589961 replies
			// clear the flag.
			if (homeworkLoading) {
				return;
			}
			homeworkLoading = true;
			// With project homework on, homeworks load straight away with the current trainId;
			// otherwise the train list is fetched first.
			if (ThemeManager.getInstance().getConfig().isProjectHomeworkEnabled()) {
				LoadingDialog.showLoading(this);
				loadHomeworks();
				return;
			} else {
				loadHomeworkTrains();// 线下家庭作业
			}
		}
		if (discussionTabIndex == selectedIndex) {
			loadDiscussions();// 讨论
		}
	}
}
