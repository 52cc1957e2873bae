/*
 * Shows the user's video play history and lets them clear it. onCreate binds the views and, when
 * the network is up, posts the user and tenant to the history API. loadHandler receives the reply
 * on the main thread, merges each server entry into the local StudyCourseHistoryDao table
 * (updating existing rows, inserting new ones) and lists the server entries. With no network, an
 * empty reply or an error, updateNetworkView lists the local table instead. Clearing goes through
 * a confirm bar: online it calls the clean API and clears locally once clearHandler sees success;
 * offline it clears the local table directly.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.PlayHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.educational.adapter.PlayHistoryAdapter;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.NetworkUtils;

/**
 * 
 * 视频播放历史
 * 
 */
public class PlayHistoryActivity extends SubFragmentActivity implements
		OnClickListener {
	
	private PlayHistoryAdapter adapter;
	
	private ListView historyListView;
	private LinearLayout noDataLayout4;
	private Button clearSureButton;
	private Button clearCancelButton;
	private LinearLayout clearConfirmLayout;
	
	/**
	 * Local history rows read from the DAO, filled by updateNetworkView or loadHandler and emptied
	 * by initHeader. The offline click listener indexes into this list, so it must stay in step
	 * with what the adapter shows.
	 */
	private List<PlayHistoryEntity> historyList;	
	
	/**
	 * Set in loadHandler to the modifyTime of the last local entry, because the loop overwrites it
	 * on each pass.
	 */
	private String lastModifyTime;

	/**
	 * Receives the clean-API reply posted under request code 589907 from onClick. An arg2 of 0
	 * means success; otherwise obj carries an error string that is shown as a toast.
	 */
	private Handler clearHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the spinner shown in onClick closes on both success
			// and failure.
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589907:
				if(msg.arg2 == 0){
					// The server side is cleared, so the local table is wiped too and the empty
					// view is shown.
					initNoNetworkView();					
					Toast.makeText(PlayHistoryActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
					clearConfirmLayout.setVisibility(View.GONE);
				}else{
					String errorMsg = (String) msg.obj;
					Toast.makeText(PlayHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the history reply for request code 589906 sent by layoutHeaderAndContent. On
	 * success obj is the list parsed through the List<PlayHistoryEntity> TypeToken.
	 */
	private Handler loadHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589906:
				if (msg.arg2 == 0) {
					final List<PlayHistoryEntity> list = (List<PlayHistoryEntity>) msg.obj;
					if (list != null && !list.isEmpty()) {
						StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(
								PlayHistoryActivity.this);
						try {
							// Local rows are read once before the merge, so the time comparisons
							// below use values from before any update made in this pass. If the
							// read throws, historyList keeps its previous value.
							historyList = historyDao.getPlayHistoryList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(historyList != null && !historyList.isEmpty()){
							for (PlayHistoryEntity entity : historyList) {
								lastModifyTime = entity.getModifyTime();
							}
						}
						
						for (PlayHistoryEntity entity : list) {
							String resourceId = entity.getResourceId();
							String courseVersionId = entity.getCourseVersionId();
							String courseActivityId = entity
									.getCourseActivityId();
							try {
								if (historyDao.hasHistory(courseActivityId,
										resourceId, courseVersionId)) {//已经存在 判断modifyTime
									String localModifyTime = null;
									if (historyList != null) {
										// If several local rows match the same resource, course
										// version and course activity ids, the last match wins.
										for (PlayHistoryEntity local : historyList) {
											if (TextUtils.equals(resourceId, local.getResourceId())
													&& TextUtils.equals(courseVersionId, local.getCourseVersionId())
													&& TextUtils.equals(courseActivityId, local.getCourseActivityId())) {
												localModifyTime = local.getModifyTime();
											}
										}
									}
									// The update is skipped only when DateUtils.isBefore reports
									// the server time as earlier than the local one. When no
									// matching local row was found, localModifyTime stays null and
									// the row is always updated.
									if(localModifyTime == null || !DateUtils.isBefore(entity.getModifyTime(), localModifyTime)){
										
										ContentValues values = new ContentValues();
										values.put("watch_length", entity.getWatchLength());
										values.put("play_date", entity.getModifyTime());									
										values.put("img_url", entity.getCoverImage());
										values.put("history_position", entity.getHistoryPosition());
										try {
											historyDao.updateHistory(
													courseActivityId, resourceId,
													courseVersionId, values);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									
								} else { // 不存在插入数据
									// No row exists yet for this id triple, so a full record is
									// inserted. The course activity id is stored as videoId, and
									// the row is tagged with the logged-in user's id.
									StudyCourseHistoryEntity historyEntity = new StudyCourseHistoryEntity();
									historyEntity.setResourceId(entity.getResourceId());
									historyEntity.setWatched(entity.getWatchLength());
									historyEntity.setImgUrl(entity.getCoverImage());
									historyEntity.setVideoUrl(entity.getVideoPath());
									historyEntity.setName(entity.getName());
									historyEntity.setDuration(entity.getVideoLength());									
									historyEntity.setHistoryPosition(entity.getHistoryPosition());
									historyEntity.setPlayDate(entity.getModifyTime());
									historyEntity.setCourseName(entity.getCourseVersionName());
									historyEntity.setVideoId(entity.getCourseActivityId());
									historyEntity.setCourseVersionId(entity.getCourseVersionId());
									historyEntity.setUserId(LoginUserManager.getInstance().getCurrentUser().getUserId());
									historyEntity.setTrainId(entity.getTrainId());
									try {
										historyDao.save(historyEntity);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e1) {
								// A failure on one entry is logged and the loop moves on, so one
								// bad entry does not stop the rest of the merge.
								e1.printStackTrace();
							}
						}
						
						if (list != null && !list.isEmpty()) {
							// The list shown is the server list, not the merged local table, and
							// the click listener below indexes into that same list.
							adapter = new PlayHistoryAdapter(
									PlayHistoryActivity.this, list,
									historyListView);
							adapter.setOnItemClickListener(new OnItemClickListener() {
								
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int index, long arg3) {									
									PlayHistoryEntity entity = list.get(index);
									Intent intent = new Intent(PlayHistoryActivity.this, ActivityStudyDetail.class);
									intent.putExtra("trainId", entity.getTrainId());									
									intent.putExtra("courseVersionId", entity.getCourseVersionId());
									intent.putExtra("resourceId", entity.getResourceId());
									intent.putExtra("courseName", entity.getCourseVersionName());
									intent.putExtra("playType", 2);
									intent.putExtra("videoId", entity.getCourseActivityId());
									intent.putExtra("courseImagePath", entity.getCoverImage());
									intent.putExtra("videoPath", entity.getVideoPath());
									startActivity(intent);
								}
							});
							historyListView.setAdapter(adapter);
						}
					} else {
						// An empty server list falls back to listing the local table rather than
						// showing nothing.
						updateNetworkView();
					}
				} else {
					String errorMsg = (String) msg.obj;
					// On failure the error text is not displayed; the local table is listed
					// instead.
					updateNetworkView();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Requests the user's history when online, and the reply arrives in loadHandler. Offline, the
	 * local table is listed straight away.
	 */
	private void layoutHeaderAndContent() {

		User user = LoginUserManager.getInstance().getCurrentUser();
		if (NetworkUtils.isNetworkAvailable(this)) { // 网络正常
			Map<String, String> params = new HashMap<String, String>();
			// The loading dialog shown here is dismissed at the top of loadHandler.
			LoadingDialog.showLoading(this);
			params.put("tenantCode", ThemeManager.getInstance().getTenantCode());
			params.put("userId", user.getUserId());
			ApiRequest
					.post(ApiPaths.videoHistoryPath, AppConstants.apiVersion1,
							params, loadHandler,
							589906,
							new TypeToken<List<PlayHistoryEntity>>() {
							});
		} else {
			updateNetworkView();
		}

	}

	/**
	 * Lists the local DAO history. If that list is null or empty, the clear button is greyed out
	 * and disabled and the no-data layout is shown.
	 */
	private void updateNetworkView() {
		try {
			StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(
					PlayHistoryActivity.this);
			historyList = historyDao.getPlayHistoryList();
			Log.i("tester", "CourseUrllist = " + historyList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (historyList != null && !historyList.isEmpty()) {
			adapter = new PlayHistoryAdapter(this, historyList, historyListView);
			adapter.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					PlayHistoryEntity entity = historyList.get(index);
					Intent intent = new Intent(PlayHistoryActivity.this, ActivityStudyDetail.class);
					intent.putExtra("courseVersionId", entity.getCourseVersionId());
					intent.putExtra("resourceId", entity.getResourceId());
					intent.putExtra("courseName", entity.getCourseVersionName());
					intent.putExtra("videoId", entity.getCourseActivityId());
					intent.putExtra("trainId", entity.getTrainId());
					intent.putExtra("playType", 2);
					intent.putExtra("courseImagePath", entity.getCoverImage());
					intent.putExtra("videoPath", entity.getVideoPath());
					startActivity(intent);
				}
			});
			historyListView.setAdapter(adapter);
		} else {
			// With nothing to clear, the header's clear button is made inert.
			rightButton.setTextColor(getResources().getColor(
					R.color.transparent_pray));
			rightButton.setClickable(false);
			noDataLayout4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 清空本地播放历史，并显示无数据视图
	 */
	private void initHeader() {
		try {
			StudyCourseHistoryDao query = new StudyCourseHistoryDao(
					PlayHistoryActivity.this);
			// When the table is already empty, nothing happens, and the views are left exactly as
			// they are.
			if (query.hasAnyHistory()) {
				query.clearHistory();

				if (historyList != null && !historyList.isEmpty()) {
					historyList.clear();
					historyListView.setVisibility(View.GONE);
				}
				rightButton.setTextColor(getResources().getColor(
						R.color.transparent_pray));
				rightButton.setClickable(false);
				noDataLayout4.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空本地播放历史，并在后台线程等待 enabled 置位后再次清空
	 */
	private void initNoNetworkView() {
		initHeader();
		// Queues a second clear on globalManager: it polls globalManager.enabled once a second,
		// then waits three more seconds. It then clears again through runOnUiThread, because
		// initHeader changes views.
		globalManager.execute(new Runnable() {

			@Override
			public void run() {
				try {
					while (!PlayHistoryActivity.this.globalManager.enabled) {
						Thread.sleep(1000);
					}
					Thread.sleep(3000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initHeader();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Must run after setContentView so findViewById can find these views in the content layout.
	 * onCreate calls it before layoutHeaderAndContent, whose handlers use these fields.
	 */
	public void registerSendReceiver() {
		historyListView = (ListView) findViewById(R.id.play_history_lv);
		noDataLayout4 = (LinearLayout) findViewById(R.id.play_history_no_data_lin);
		clearConfirmLayout = (LinearLayout) findViewById(R.id.course_cache_clear_cancel_lin);
		clearSureButton = (Button) findViewById(R.id.course_cache_clear_sure_btn);
		clearSureButton.setOnClickListener(this);
		clearCancelButton = (Button) findViewById(R.id.course_cache_clear_cancel_btn);
		clearCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first, and then the switch handles this screen's
		// buttons, including the header's right button.
		super.onClick(v);
		switch (v.getId()) {
		// 顶部右图标
		case R.id.base_header_right_btn:
			// Clearing takes two steps: the right button only reveals the confirm bar.
			clearConfirmLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.course_cache_clear_sure_btn:
			if(NetworkUtils.isNetworkAvailable(PlayHistoryActivity.this)){
				
				User user = LoginUserManager.getInstance().getCurrentUser();
				
				Map<String, String> params = new HashMap<String, String>();

				LoadingDialog.showLoading(this);
				params.put("userId", user.getUserId());

				// Only userId is sent here, whereas the load request also sends the tenant code.
				// The reply goes to clearHandler.
				ApiRequest.post(ApiPaths.cleanVideoRecordPath, AppConstants.apiVersion1, params,
						clearHandler, 589907,
						new TypeToken<PlayHistoryEntity>() {
						});
			}else{
				// Offline, only the local table is cleared, with no toast, and the confirm bar
				// keeps its visibility.
				initNoNetworkView();
			}
			break;
		case R.id.course_cache_clear_cancel_btn:
			clearConfirmLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.VISIBLE);
		setContentView(R.layout.activity_my_play_history);
		setHeaderTitle("播放历史");
		// The header's right button becomes the clear action that onClick handles through
		// base_header_right_btn.
		rightButton.setText("清空");
		
		registerSendReceiver();
		layoutHeaderAndContent();
	}
}
