/*
 * Shows notice lists whose layout depends on the logged-in user's role: a student gets a single
 * received list, and any other role gets three tabs (released, unreleased, received) hosted by an
 * indicator view. Released and received lists are fetched with an API POST whose reply arrives on
 * messageHandler, while the unreleased list is read synchronously from the local NoticeDao. The
 * shared loadMode field tells each reply whether to replace, prepend to or append to the list.
 * onCreate must run before onCreateView because it sets the role, the starting list type and the
 * layout managers the view setup uses. A send-result broadcast and the release screen's activity
 * result both switch tabs and reload.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayerManager;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeListAdapter2;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReceivedAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReleasedAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.PullToRefreshRecyclerView;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

public class NoticeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener, TabIndicatorView.IndicatorChangeListener {

	/**
	 * Set from getActivity() in onCreate; adapters, intents and toasts all use it.
	 */
	private Context context;
	
	/**
	 * 当前登录用户
	 */
	private User currentUser;
	/**
	 * 当前登录用户角色
	 */
	private int roleCode;
	
	/**
	 * Cached after the first inflate so later onCreateView calls return the same tree with its
	 * adapters intact.
	 */
	private View rootView;
	
	/**
	 * 根据角色的不同，views中为空的对象也有所不同
	 */
	private ViewPagerIndicatorView indicatorView;
	/**
	 * Inflated only for non-student roles, so all three stay null for students.
	 */
	private ViewGroup releasedPage;
	private ViewGroup unreleasedPage;
	private ViewGroup receivedPage;
	
	/**
	 * Created in onCreate only for non-students; students get stuLayoutManager instead.
	 */
	private LinearLayoutManager releasedLayoutManager;
	private LinearLayoutManager unreleasedLayoutManager;
	private LinearLayoutManager receivedLayoutManager;
	
	// 学生通知界面
	private LinearLayout stuReceivedStuParent;
	private LinearLayout stuReceivedTxtParent;
	private PullToRefreshRecyclerView stuReceivedRefreshView;
	private RecyclerView stuReceivedRecyclerView;
	private LinearLayoutManager stuLayoutManager;
	private TextView stuReceivedNoData;
	// 老师通知公告界面
	private LinearLayout releasedTxtParent;
	private PullToRefreshRecyclerView releasedRefreshView;
	private RecyclerView releasedRecyclerView;
	private TextView releasedNoData;
	private LinearLayout unreleasedTxtParent;
	private PullToRefreshRecyclerView unreleasedRefreshView;
	private RecyclerView unreleasedRecyclerView;
	private TextView unreleasedNoData;
	private LinearLayout receivedTxtParent;
	private PullToRefreshRecyclerView receivedRefreshView;
	private RecyclerView receivedRecyclerView;
	private TextView receivedNoData;
	
	/**
	 * Each adapter is created lazily on the first non-empty batch, so null means nothing has been
	 * shown yet, and the handler uses that to choose between the list and the no-data text.
	 */
	private NoticeReleasedAdapter releasedAdapter;
	private NoticeListAdapter2 unreleasedAdapter;
	private NoticeReceivedAdapter receivedAdapter;
	
	/**
	 * 加载模式。0:初始加载；1:刷新，新数据加在列表顶部；2:加载更多，新数据加在列表底部
	 */
	private int loadMode = 0;
	/**
	 * 发送或接收类型
	 */
	private int releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();
	private int pendingCount = 0;
	
	/**
	 * When true, the next onResume skips its reload; onResume clears it either way.
	 */
	private boolean skipRefresh = false;
	/**
	 * A non-zero value makes onResume switch to that tab after its reload, so tab 0 can never be
	 * pending.
	 */
	private int pendingTabIndex = 0;
	
	/**
	 * Registered only for non-student roles and released in onDestroy.
	 */
	private BroadcastReceiver sendResultReceiver;
	
	/**
	 * These two are compared with loadMode; the literal 0 used elsewhere means a full replace.
	 */
	private static int MODE_REFRESH = 1;
	private static int MODE_LOAD_MORE = 2;

	/**
	 * Receives API replies on the main thread: arg1 selects the list, a non-zero arg2 marks an
	 * error with a message string in obj, otherwise obj holds the decoded notice list.
	 */
	private Handler messageHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Dismissed before anything else so every reply, errors included, closes the dialog
			// the request method showed.
			LoadingDialog.dismissLoading();
			
			@SuppressWarnings("unchecked")
			List<NoticeEntity> data = null;
			String errorMsg = null;
			boolean err = false;
			
			switch (msg.arg1) {
			case 589827:
				// 已发布的公告列表
				if(releasedRefreshView != null && loadMode != 0){
					releasedRefreshView.onRefreshComplete();
				}
				err = (msg.arg2 != 0);
				if(err){
					errorMsg = (String) msg.obj;
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					// On error the list is left untouched and the visibility checks below are
					// skipped.
					break;
				} else{
					// The unchecked cast relies on the TypeToken given with the request.
					data = (List<NoticeEntity>) msg.obj;
					if(data != null && !data.isEmpty()){
						// The first non-empty batch builds the adapter whatever loadMode is.
						if(releasedAdapter == null){
							releasedAdapter = new NoticeReleasedAdapter(context, data);
							releasedAdapter.setContainerClickListener(new NoticeReleasedAdapter.OnContainerClickListener() {
								
								@Override
								public void onContainerClick(int position) {
									// Looks the notice up in the adapter's current list, so
									// positions stay right after earlier prepends.
									NoticeEntity theData = releasedAdapter.getNotices().get(position);
									Intent intent = new Intent(context, NoticeReleasedDetailActivity.class);
									intent.putExtra("resId", theData.getResId());
									startActivity(intent);
								}
							});
							releasedRecyclerView.setAdapter(releasedAdapter);
						} else{
							// With a shown list of sequences [9,8,7], a refresh batch [11,10]
							// gives [11,10,9,8,7], while a load-more batch [6,5] gives
							// [9,8,7,6,5].
							if (loadMode == MODE_REFRESH) {
								releasedAdapter.getNotices().addAll(0, data);
							} else if (loadMode == MODE_LOAD_MORE) {
								releasedAdapter.getNotices().addAll(data);
							} else {
								// loadMode 0 comes from tab switches, resumes and broadcasts, and
								// replaces the whole list.
								releasedAdapter.setNotices(data);
							}
							releasedAdapter.notifyDataSetChanged();
						}
					}
				}
				// 判断有无数据
				if(releasedAdapter == null && (data == null || data.isEmpty())){
					releasedRefreshView.setVisibility(View.GONE);
					releasedNoData.setVisibility(View.VISIBLE);
				}
				// Once an adapter exists the list stays visible; an empty batch then only means
				// nothing new and shows a toast.
				if(releasedAdapter != null){
					releasedRefreshView.setVisibility(View.VISIBLE);
					releasedNoData.setVisibility(View.GONE);
					if (data == null || data.isEmpty()) {
						Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 589829:
				// 收到的公告列表
				if(receivedRefreshView != null && loadMode != 0){
					receivedRefreshView.onRefreshComplete();
				}
				if(stuReceivedRefreshView != null && loadMode != 0){
					stuReceivedRefreshView.onRefreshComplete();
				}
				err = (msg.arg2 != 0);
				if (err) {
					errorMsg = (String) msg.obj;
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				} else {
					data = (List<NoticeEntity>) msg.obj;
					if (data != null && !data.isEmpty()) {
						if (receivedAdapter == null) {
							receivedAdapter = new NoticeReceivedAdapter(context, data);
							// The adapter goes to whichever recycler view the role built in
							// onCreateView.
							if(isStudent()){
								stuReceivedRecyclerView.setAdapter(receivedAdapter);
							} else{
								receivedRecyclerView.setAdapter(receivedAdapter);
							}
						} else {
							if (loadMode == MODE_REFRESH) {
								receivedAdapter.getNotices().addAll(0, data);
							} else if (loadMode == MODE_LOAD_MORE) {
								receivedAdapter.getNotices().addAll(data);
							} else {
								receivedAdapter.setNotices(data);
							}
							receivedAdapter.notifyDataSetChanged();
						}
					}
				}
				// 判断有无数据
				if(receivedAdapter == null && (data == null || data.isEmpty())){
					if(isStudent()){
						stuReceivedRefreshView.setVisibility(View.GONE);
						stuReceivedNoData.setVisibility(View.VISIBLE);
					} else{
						receivedRefreshView.setVisibility(View.GONE);
						receivedNoData.setVisibility(View.VISIBLE);
					}
				}
				if(receivedAdapter != null){
					if(isStudent()){
						stuReceivedRefreshView.setVisibility(View.VISIBLE);
						stuReceivedNoData.setVisibility(View.GONE);
					} else{
						receivedRefreshView.setVisibility(View.VISIBLE);
						receivedNoData.setVisibility(View.GONE);
					}
					if (data == null || data.isEmpty()) {
						Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Needs stuLayoutManager from onCreate; the touch listener lets a downward swipe reveal the
	 * search bar.
	 */
	private void initStuReceivedViews(){
		stuReceivedStuParent = (LinearLayout) rootView.findViewById(R.id.notice_fragment_received_stu_parent);
		stuReceivedTxtParent = (LinearLayout) rootView.findViewById(R.id.notice_fragment_received_txt_parent);
		stuReceivedTxtParent.setOnClickListener(this);
		stuReceivedRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.notice_fragment_received_pullToRefreshRecyclerView);
		stuReceivedRefreshView.setOnHeaderRefreshListener(this);
		stuReceivedRefreshView.setOnFooterRefreshListener(this);
		stuReceivedRefreshView.setOnTouchListener(this);
		stuReceivedRecyclerView = (RecyclerView) rootView.findViewById(R.id.notice_fragment_received_recyclerView);
		stuReceivedRecyclerView.setLayoutManager(stuLayoutManager);
		stuReceivedNoData = (TextView) rootView.findViewById(R.id.notice_fragment_received_no_data);
	}
	
	private void initReleasedViews(){
		// Lookups search the separately inflated page, not rootView, since the page is hosted by
		// the indicator.
		releasedTxtParent = (LinearLayout) this.releasedPage.findViewById(R.id.notice_released_txt_parent);
		releasedTxtParent.setOnClickListener(this);
		releasedRefreshView = (PullToRefreshRecyclerView) this.releasedPage.findViewById(R.id.notice_released_pullToRefreshRecyclerView);
		releasedRefreshView.setOnHeaderRefreshListener(this);
		releasedRefreshView.setOnFooterRefreshListener(this);
		releasedRefreshView.setOnTouchListener(this);
		releasedRecyclerView = (RecyclerView) this.releasedPage.findViewById(R.id.notice_released_recyclerView);
		releasedRecyclerView.setLayoutManager(releasedLayoutManager);
		releasedNoData = (TextView) this.releasedPage.findViewById(R.id.notice_released_no_data);
	}
	
	private void initUnreleasedViews(){
		unreleasedTxtParent = (LinearLayout) this.unreleasedPage.findViewById(R.id.notice_unreleased_txt_parent);
		unreleasedTxtParent.setOnClickListener(this);
		unreleasedRefreshView = (PullToRefreshRecyclerView) this.unreleasedPage.findViewById(R.id.notice_unreleased_pullToRefreshRecyclerView);
		unreleasedRefreshView.setOnHeaderRefreshListener(this);
		unreleasedRefreshView.setOnFooterRefreshListener(this);
		unreleasedRefreshView.setOnTouchListener(this);
		unreleasedRecyclerView = (RecyclerView) this.unreleasedPage.findViewById(R.id.notice_unreleased_recyclerView);
		unreleasedRecyclerView.setLayoutManager(unreleasedLayoutManager);
		unreleasedNoData = (TextView) this.unreleasedPage.findViewById(R.id.notice_unreleased_no_data);
	}
	
	private void initReceivedViews(){
		receivedTxtParent = (LinearLayout) this.receivedPage.findViewById(R.id.notice_received_txt_parent);
		receivedTxtParent.setOnClickListener(this);
		receivedRefreshView = (PullToRefreshRecyclerView) this.receivedPage.findViewById(R.id.notice_received_pullToRefreshRecyclerView);
		receivedRefreshView.setOnHeaderRefreshListener(this);
		receivedRefreshView.setOnFooterRefreshListener(this);
		receivedRefreshView.setOnTouchListener(this);
		receivedRecyclerView = (RecyclerView) this.receivedPage.findViewById(R.id.notice_received_recyclerView);
		receivedRecyclerView.setLayoutManager(receivedLayoutManager);
		receivedNoData = (TextView) this.receivedPage.findViewById(R.id.notice_received_no_data);
	}
	
	/**
	 * Reloads whichever tab releaseReceiveType points at: unreleased synchronously from the
	 * database, the others asynchronously through messageHandler. Sending no sequence bound asks
	 * for the list from the start.
	 */
	private void loadCurrentType(){
		if(releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()){
			loadUnreleasedFromDb();
		} else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", currentUser.getUserId());
			// The list type is sent as sendReceive so the server's filter matches the open tab.
			params.put("sendReceive", "" + releaseReceiveType);
			
			ApiRequest.post(
					ApiPaths.findNoticeListPath,
					AppConstants.apiVersion3,
					params,
					messageHandler,
					ReleaseReceiveTypeEnum.fromValue(releaseReceiveType).getVarValue(),
					(new TypeToken<List<NoticeEntity>>() {}));
		}
	}

	private boolean isStudent(){
		return (roleCode == RoleTypeEnum.Student.getValue());
	}
	
	/**
	 * 加载序号更小的公告，追加到列表底部
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshRecyclerView view) {
		// The dialog is closed by messageHandler or by the finally block of loadUnreleasedFromDb.
		LoadingDialog.showLoading(activity);
		loadMode = MODE_LOAD_MORE;
		Map<String, String> params = new HashMap<String, String>();
		int sequence = 0;
		// The literal cases are matched against releaseReceiveType; a value matching none leaves
		// sequence at 0 and still posts.
		switch(releaseReceiveType){
		case 1:
			int count = releasedAdapter.getItemCount();
			int lastIndex = count - 1;
			// The last item bounds the request, e.g. a list [9,8,7] sends smallerThanSeq=7 and the
			// reply is appended.
			sequence = releasedAdapter.getNotices().get(lastIndex).getSequence();
			break;
		case 2:
			int count2 = unreleasedAdapter.getItemCount();
			int lastIndex2 = count2 - 1;
			sequence = unreleasedAdapter.getNotices().get(lastIndex2).getSequence();
			// Unreleased notices page from the database with this sequence and the current
			// loadMode, returning before any request is built.
			loadUnreleasedFromDb(sequence);
			return;
		case 3:
			int count3 = receivedAdapter.getItemCount();
			int lastIndex3 = count3 - 1;
			sequence = receivedAdapter.getNotices().get(lastIndex3).getSequence();
			break;
		}
		params.put("smallerThanSeq", sequence + "");
		params.put("sendReceive", releaseReceiveType + "");
		params.put("userId", currentUser.getUserId());
		ApiRequest.post(
				ApiPaths.findNoticeListPath,
				AppConstants.apiVersion3,
				params,
				messageHandler,
				ReleaseReceiveTypeEnum.fromValue(releaseReceiveType).getVarValue(),
				(new TypeToken<List<NoticeEntity>>() {}));
	}

	/**
	 * 加载序号更大的公告，插入到列表顶部
	 */
	@Override
	public void onFooterRefresh(PullToRefreshRecyclerView view) {
		LoadingDialog.showLoading(activity);
		// Set before the request so the handler prepends the reply.
		loadMode = MODE_REFRESH;
		Map<String, String> params = new HashMap<String, String>();
		int sequence = 0;
		switch(releaseReceiveType){
		case 1:
			// The first item bounds the request, e.g. a list [9,8,7] sends biggerThanSeq=9 and the
			// reply is prepended.
			sequence = releasedAdapter.getNotices().get(0).getSequence();
			break;
		case 2:
			sequence = unreleasedAdapter.getNotices().get(0).getSequence();
			loadUnreleasedFromDb(sequence);
			return;
		case 3:
			sequence = receivedAdapter.getNotices().get(0).getSequence();
			break;
		}
		params.put("biggerThanSeq", sequence + "");
		params.put("sendReceive", releaseReceiveType + "");
		params.put("userId", currentUser.getUserId());
		ApiRequest.post(
				ApiPaths.findNoticeListPath,
				AppConstants.apiVersion3,
				params,
				messageHandler,
				ReleaseReceiveTypeEnum.fromValue(releaseReceiveType).getVarValue(),
				(new TypeToken<List<NoticeEntity>>() {}));
	}

	@Override
	public void onIndicate(int item) {
		// Pauses voice playback and resets loadMode to 0 so the reply replaces the list of the
		// newly chosen tab.
		LoadingDialog.showLoading(activity);
		VoicePlayerManager.pauseCurrent();
		loadMode = 0;
		if(!isStudent()){
			// Only non-students have a visible indicator to update.
			indicatorView.setTabNew(item, true);
		}
		// Tab indexes follow the insertion order of the pages map in onCreateView; any other index
		// keeps the previous type.
		switch(item){
		case 0:
			releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();
			break;
		case 1:
			releaseReceiveType = ReleaseReceiveTypeEnum.UnRelease.getValue();
			break;
		case 2:
			releaseReceiveType = ReleaseReceiveTypeEnum.Receive.getValue();
			break;
		}
		if(releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()){
			loadUnreleasedFromDb();
		} else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", currentUser.getUserId());
			params.put("sendReceive", releaseReceiveType + "");
			ApiRequest.post(
					ApiPaths.findNoticeListPath,
					AppConstants.apiVersion3,
					params,
					messageHandler,
					ReleaseReceiveTypeEnum.fromValue(releaseReceiveType).getVarValue(),
					(new TypeToken<List<NoticeEntity>>() {}));
		}
	}
	
	/**
	 * Full unreleased list read synchronously; on any exception the trace is printed and the list
	 * stays as it was, while finally always closes the dialog.
	 */
	private void loadUnreleasedFromDb(){
		try {
			List<NoticeEntity> data = new NoticeDao(activity).listUnreleased();
			updateUnreleasedList(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LoadingDialog.dismissLoading();
		}
	}
	
	/**
	 * Passes the sequence and loadMode to the DAO so it can choose the paging direction, then ends
	 * the pull state.
	 */
	private void loadUnreleasedFromDb(int sequence){
		NoticeDao noticeDao = new NoticeDao(activity);
		try {
			List<NoticeEntity> data = noticeDao.listPaged(sequence, loadMode);
			updateUnreleasedList(data);
			if (unreleasedRefreshView != null) {
				unreleasedRefreshView.onRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LoadingDialog.dismissLoading();
		}
	}
	
	/**
	 * Merges the batch the same way messageHandler does, but an empty batch first hides the list;
	 * the last check re-shows it if the adapter still holds items.
	 */
	private void updateUnreleasedList(List<NoticeEntity> data){
		if(data != null && !data.isEmpty()){
			unreleasedRefreshView.setVisibility(View.VISIBLE);
			unreleasedNoData.setVisibility(View.GONE);
			if(unreleasedAdapter == null){
				unreleasedAdapter = new NoticeListAdapter2(context, data, 
						new NoticeListAdapter2.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								NoticeEntity theData = unreleasedAdapter.getNotices().get(position);
								// A notice still being released cannot be opened; a toast is shown
								// instead.
								if (theData.getReleaseState() == ReleaseStateEnum.Releasing.getValue()) {
									Toast.makeText(activity, 
													globalManager.getFormattedString(R.string.notice_releasing, globalManager.getCurrentUserId()),
													Toast.LENGTH_LONG)
											.show();
								} else {
									Intent intent = new Intent(context,
											NoticeReleaseActivity.class);
									intent.putExtra("noticeId", theData.getId());
									intent.putExtra("comTarget", ReleasedNoticeTargetEnum.UnReleased.getValue());
									// Request code 1201 is what onActivityResult checks for.
									startActivityForResult(intent, 1201);
								}
							}
						},
						new NoticeListAdapter2.OnDeleteListener() {
							@Override
							public void onDelete(int position) {
								List<NoticeEntity> data = unreleasedAdapter.getNotices();
								// Removes the row by position from the adapter's own list and
								// animates the removal; an emptied list then hides both the list
								// and its search bar.
								data.remove(position);
								unreleasedAdapter.notifyItemRemoved(position);
								unreleasedAdapter.setNotices(data);
								Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();
								// 判断还有没有数据，如果没有了就显示无数据的文字
								if (data == null || data.isEmpty()) {
									unreleasedRefreshView.setVisibility(View.GONE);
									unreleasedTxtParent.setVisibility(View.GONE);
									unreleasedNoData.setVisibility(View.VISIBLE);
								}
							}
						});
				unreleasedRecyclerView.setAdapter(unreleasedAdapter);
			} else{
				if (loadMode == MODE_REFRESH) {
					unreleasedAdapter.getNotices().addAll(0, data);
				} else if (loadMode == MODE_LOAD_MORE) {
					unreleasedAdapter.getNotices().addAll(data);
				} else {
					unreleasedAdapter.setNotices(data);
				}
				unreleasedAdapter.notifyDataSetChanged();
			}
		} else{
			unreleasedRefreshView.setVisibility(View.GONE);
			unreleasedNoData.setVisibility(View.VISIBLE);
		}
		//判断有无数据
		if(unreleasedAdapter == null && (data == null || data.isEmpty())){
			unreleasedRefreshView.setVisibility(View.GONE);
			unreleasedNoData.setVisibility(View.VISIBLE);
		}
		// E.g. with three items shown and an empty load-more batch, the branch above hides the
		// list and this check shows it again with a toast.
		if(unreleasedAdapter != null && unreleasedAdapter.getItemCount() > 0){
			unreleasedRefreshView.setVisibility(View.VISIBLE);
			unreleasedNoData.setVisibility(View.GONE);
			if(data == null || data.isEmpty()){
				Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Listens for the action with the default category; a successful send selects the released
	 * tab, a failed one the unreleased tab.
	 */
	private void registerSendReceiver(){
		IntentFilter intentFilter = new IntentFilter("net.ralrivel.project.intent.action.RECEIVE_MESSAGE");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		sendResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean sendSuccess = intent.getBooleanExtra("sendSuccess", false);
				releaseReceiveType = sendSuccess ? 
						ReleaseReceiveTypeEnum.Release.getValue() : ReleaseReceiveTypeEnum.UnRelease.getValue();
				// Moves the indicator to tab 0 or 1, then loadCurrentType reloads the list for the
				// type set just above.
				indicatorView.onIndicate(sendSuccess? 0 : 1);
				loadCurrentType();
			}
		};
		activity.registerReceiver(sendResultReceiver, intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 1202 from the release screen clears the global receiver selections, then
		// isBack picks the unreleased tab (1) or the released tab (0).
		if(requestCode == 1201 && resultCode == 1202){
			globalManager.clearTempReceivers();
			globalManager.clearReceivers();
			
			boolean isBack = data.getBooleanExtra("isBack", false);
			if(isBack){
				indicatorView.onIndicate(1);
			} else{
				indicatorView.onIndicate(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.base_header_right_image_btn:
			startActivityForResult(new Intent(context, NoticeReleaseActivity.class), 1201);
			return;
		case R.id.notice_fragment_received_txt_parent:
			intent = new Intent(context,
					NoticeSearchActivity.class);
			intent.putExtra("releaseReceiveType", this.releaseReceiveType);
			break;
		case R.id.notice_released_txt_parent:
			intent = new Intent(context,
					NoticeSearchActivity.class);
			intent.putExtra("releaseReceiveType", this.releaseReceiveType);
			break;
		case R.id.notice_unreleased_txt_parent:
			intent = new Intent(context,
					NoticeSearchActivity.class);
			intent.putExtra("releaseReceiveType", this.releaseReceiveType);
			break;
		case R.id.notice_received_txt_parent:
			intent = new Intent(context,
					NoticeSearchActivity.class);
			intent.putExtra("releaseReceiveType", this.releaseReceiveType);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Turns the header's back button into an add button; role then decides the starting list
		// type, which layout managers exist and whether the broadcast receiver is registered.
		setRefreshing(false);
		setHeaderTitle(AppContext.getInstance().getCurrentUserId());
		backButton.setImageResource(R.mipmap.add_white);
		backButton.setOnClickListener(this);
		context = getActivity();
		currentUser = LoginUserManager.getInstance().getCurrentUser();
		roleCode = currentUser.getRoleCode();
		
		setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, 
				(isStudent()  ? View.GONE : View.VISIBLE), View.GONE);
		
		if (isStudent()) {
			releaseReceiveType = ReleaseReceiveTypeEnum.Receive.getValue();
			stuLayoutManager = new LinearLayoutManager(context);
			stuLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		} else {
			releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();
			releasedLayoutManager = new LinearLayoutManager(context);
			releasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			unreleasedLayoutManager = new LinearLayoutManager(context);
			unreleasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			receivedLayoutManager = new LinearLayoutManager(context);
			receivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			
			registerSendReceiver();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // A fragment without a container gets no view.
        if (container == null) {
            return null;
        }
        if (rootView != null) {
            return rootView;
        }
		rootView = inflater.inflate(R.layout.activity_notice, container, false);
		stuReceivedStuParent = (LinearLayout) rootView.findViewById(R.id.notice_fragment_received_stu_parent);
		indicatorView = (ViewPagerIndicatorView) rootView.findViewById(R.id.notice_fragment_viewPagerIndicatorView);
		if(isStudent()){
			indicatorView.setVisibility(View.GONE);
			stuReceivedStuParent.setVisibility(View.VISIBLE);
			initStuReceivedViews();
		} else{
			indicatorView.setVisibility(View.VISIBLE);
			stuReceivedStuParent.setVisibility(View.GONE);
			// Pages are inflated without a parent; the LinkedHashMap keeps their order so tab
			// indexes 0, 1 and 2 match onIndicate.
			releasedPage = (ViewGroup) inflater.inflate(R.layout.notice_released_list, null);
			unreleasedPage = (ViewGroup) inflater.inflate(R.layout.notice_unreleased_list, null);
			receivedPage = (ViewGroup) inflater.inflate(R.layout.notice_received_list, null);
			Map<String, View> views = new LinkedHashMap<String, View>();
			views.put("已发布", releasedPage);
			views.put("未发布", unreleasedPage);
			views.put("收到的", receivedPage);
			indicatorView.setupLayout3(views);
			indicatorView.setIndicateChangeListener(this);
			
			// Must come after the pages are inflated, since each init searches inside its page.
			initReleasedViews();
			initUnreleasedViews();
			initReceivedViews();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Only non-students registered the receiver; the field is nulled so it is not unregistered
		// twice.
		if(this.sendResultReceiver != null){
			activity.unregisterReceiver(sendResultReceiver);
			sendResultReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the current tab as a full replace unless skipRefresh was set.
		loadMode = 0;
		if(!skipRefresh){
			LoadingDialog.showLoading(activity);
			loadCurrentType();
			// E.g. a pending index of 2 switches to the received tab after the reload, then resets
			// so the next resume does not repeat it.
			if(pendingTabIndex != 0){
				onIndicate(pendingTabIndex);
				pendingTabIndex = 0;
			}
		}
		skipRefresh = false;
	}
	
	/**
	 * Raw Y where the last press began, used to tell the swipe direction on release.
	 */
	private int touchStartY;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int touchEndY = (int) event.getRawY();
			// Raw Y grows downward, so a positive difference is a downward swipe, which reveals
			// the search bar of the touched list.
			if(touchEndY - touchStartY > 0){
				// 手指向下滑动
				if(releasedRefreshView != null && v.getId() == releasedRefreshView.getId()){
					releasedTxtParent.setVisibility(View.VISIBLE);
				}
				if(unreleasedRefreshView != null && v.getId() == unreleasedRefreshView.getId()){
					unreleasedTxtParent.setVisibility(View.VISIBLE);
				}
				if(receivedRefreshView != null && v.getId() == receivedRefreshView.getId()){
					receivedTxtParent.setVisibility(View.VISIBLE);
				}
				if(stuReceivedRefreshView != null && v.getId() == stuReceivedRefreshView.getId()){
					stuReceivedTxtParent.setVisibility(View.VISIBLE);
	            }
			}
			
			// Resetting the start means the next gesture is measured from this release.
			touchStartY = touchEndY;
			break;
		}
		// Returns false so the refresh view still handles the event for scrolling and pulling.
		return false;
	}
}
