/*
 * Searches notices by keyword for one list type passed in the intent, and keeps a search history
 * for each user. A search from the keyboard or the search button saves the keyword, then
 * initHeader fetches matches either from the local NoticeDao or through ApiRequest.post. Pulling
 * the list's header or footer fetches another page, keyed on the last or first item's sequence.
 * Local results are posted to messageHandler with code 589879, and remote requests are given the
 * same handler and code. The handler creates the adapter or replaces, prepends or appends its
 * items according to loadDirection, and editing the search text hides results and shows the saved
 * history again.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeListAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.SearchHistoryAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.layout.WrapLinearLayoutManager;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.PullToRefreshRecyclerView;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class NoticeSearchActivity extends SubFragmentActivity implements View.OnClickListener,
		PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener {
	/**
	 * Values for loadDirection: the handler prepends results when it is PULL_DOWN_LOAD and appends
	 * them when it is PULL_UP_LOAD.
	 */
	private static int PULL_DOWN_LOAD = 1;
	private static int PULL_UP_LOAD = 2;
	private ImageButton backButton2;
	private ImageButton searchButton;
	private EditText searchEditText;
	private ImageButton clearInputButton;
	private LinearLayout historyParent;
	private RecyclerView historyRecyclerView;
	private SearchHistoryAdapter historyAdapter;
	private LinearLayout dataParent;
	private PullToRefreshRecyclerView dataRefreshView;
	private RecyclerView dataRecyclerView;
	private NoticeListAdapter noticeAdapter;
	private TextView noDataView;
	private TextView noHistoryView;
	private Button clearHistoryButton;
	/**
	 * 0 marks a fresh keyword search, so the handler replaces the whole list and, on an empty
	 * result, shows the no-data view instead of a no-more-data toast; the refresh callbacks
	 * overwrite it before each page request.
	 */
	private int loadDirection = 0;

	private String keyword;
	/**
	 * Read from the intent with default 0; it picks local or remote search, decides which screen
	 * an item opens, and is appended to the username to form the history key.
	 */
	private int releaseReceiveType;

	/**
	 * Created on the activity's thread, so local and remote results are both handled there; arg2
	 * of 0 means success with a List<NoticeEntity> in obj, any other value means failure with the
	 * error text in obj.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 取消进度显示
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589879:
				// Stops the pull indicator only after a header or footer refresh, not after a
				// fresh search where loadDirection is 0.
				if (dataRefreshView != null && loadDirection != 0) {
					dataRefreshView.onRefreshComplete();
				}
				if (msg.arg2 == 0) {
					dataParent.setVisibility(View.VISIBLE);
					noHistoryView.setVisibility(View.GONE);
					historyParent.setVisibility(View.GONE);

					List<NoticeEntity> entities = (List<NoticeEntity>) msg.obj;
					if (entities != null && !entities.isEmpty()) {
						// The first non-empty result creates the adapter and its click handling;
						// later results reuse it and only change its entities.
						if (noticeAdapter == null) {
							noticeAdapter = new NoticeListAdapter(NoticeSearchActivity.this,
									entities, releaseReceiveType,
									new NoticeListAdapter.OnItemClickListener() {
										@Override
										public void onItemClick(int position) {
											NoticeEntity entity = noticeAdapter
													.getEntities().get(position);
											// Released notices open their detail screen by resId;
											// unreleased ones open NoticeReleaseActivity with the
											// notice id, unless they are still releasing, in which
											// case only a toast is shown.
											if (releaseReceiveType == NoticeTypeEnum.Released
													.getValue()) {
												Intent intent = new Intent(
														NoticeSearchActivity.this,
														NoticeReleasedDetailActivity.class);
												intent.putExtra("resId", entity.getResId());
												startActivity(intent);
											}

											if (releaseReceiveType == NoticeTypeEnum.UnReleased
													.getValue()) {
												// 判断发布状态
												if (entity.getReleaseState() == ReleaseStateEnum.Releasing.getValue()) {
													Toast.makeText(
															NoticeSearchActivity.this,
															globalManager.getFormattedString(
																	R.string.notice_releasing,
																	AppContext.getInstance()
																			.getCurrentUserId()),
															Toast.LENGTH_LONG).show();
												} else {
													Intent intent = new Intent(
															NoticeSearchActivity.this,
															NoticeReleaseActivity.class);
													intent.putExtra("noticeId", entity.getId());
													intent.putExtra("comTarget",
															ReleasedNoticeTargetEnum.UnReleased
																	.getValue());
													startActivity(intent);
												}
											}
										}
									});
							dataRecyclerView.setAdapter(noticeAdapter);
						} else {
							// Example: with items [A, B], a PULL_DOWN_LOAD result [X] gives [X, A,
							// B], a PULL_UP_LOAD result gives [A, B, X], and a fresh search
							// replaces the list with [X].
							if (loadDirection == PULL_DOWN_LOAD) {
								noticeAdapter.getEntities().addAll(0, entities);
							} else if (loadDirection == PULL_UP_LOAD) {
								noticeAdapter.getEntities().addAll(entities);
							} else {
								noticeAdapter.setEntities(entities);
							}
							noticeAdapter.notifyDataSetChanged();
						}
					}

					// No adapter and no entities means the first search found nothing, so the
					// no-data view replaces the list.
					if (noticeAdapter == null && (entities == null || entities.isEmpty())) {
						dataRefreshView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}

					// An existing adapter with an empty fresh-search result also switches to the
					// no-data view; the old items stay in the adapter but are hidden.
					if (noticeAdapter != null && (entities == null || entities.isEmpty())
							&& loadDirection == 0) {
						// 第一次刷新就没有数据
						dataRefreshView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					} else {
						// Otherwise the list stays visible; an empty page after a pull only toasts
						// that there is nothing more and keeps the current items.
						if (noticeAdapter != null) {
							dataRefreshView.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);

							// 当下拉刷新或者上拉加载时，没有更多数据了
							if (entities == null || entities.isEmpty()) {
								Toast.makeText(NoticeSearchActivity.this,
										"没有更多的数据了！", Toast.LENGTH_LONG).show();
							}
						}
					}
				} else {
					// On failure the history panel is rebuilt, which hides the results area and
					// falls back to history.
					String error = (String) msg.obj;
					initNoNetworkView();
					Toast.makeText(NoticeSearchActivity.this, error, Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentViewHideHeader(true,
				getLayoutInflater().inflate(R.layout.activity_notice_search, null));
		Intent intent = getIntent();
		releaseReceiveType = intent.getIntExtra("releaseReceiveType", 0);

		// Binds every view and listener before anything else touches them, and ends by showing the
		// saved history.
		updateNetworkView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.notice_search_back_btn:
			finish();
			break;
		case R.id.notice_search_search_btn:
			// An empty keyword from the button is ignored silently, while the keyboard action
			// shows a toast.
			keyword = searchEditText.getText().toString();
			if (StringUtils2.isNotEmpty(keyword)) {
				saveSearchHistory();
				initHeader();
			}
			break;
		case R.id.notice_search_delete:
			// Clearing the text fires onTextChanged, which hides results and reloads the history
			// panel.
			searchEditText.setText("");
			break;
		case R.id.notice_search_clear_history_btn:
			// Overwrites this user's history for this list type with an empty list, then shows the
			// no-history view.
			LoginUserManager session = LoginUserManager.getInstance();
			String preferencesName = session.getCurrentUser().getUsername() + releaseReceiveType;
			preferences.save(preferencesName, new ArrayList<String>());
			noHistoryView.setVisibility(View.VISIBLE);
			historyParent.setVisibility(View.GONE);
			dataParent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void updateNetworkView() {
		// ===================================================搜索头======================================================
		backButton2 = (ImageButton) findViewById(R.id.notice_search_back_btn);
		backButton2.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.notice_search_search_btn);
		searchButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.notice_search_editText);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only when a search ran, so an empty keyword or any other IME action
				// falls through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					List<String> searchHistories = new ArrayList<String>();
					keyword = v.getText().toString();

					if (StringUtils2.isEmpty(keyword)) {
						Toast.makeText(NoticeSearchActivity.this, "请输入搜索关键字！", Toast.LENGTH_LONG)
								.show();
					} else {
						saveSearchHistory();
						initHeader();
						return true;
					}
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text change, including the clear button or a history tap, hides results and
				// reloads history; no search is started here.
				historyParent.setVisibility(View.VISIBLE);
				dataParent.setVisibility(View.GONE);
				initNoNetworkView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearInputButton = (ImageButton) findViewById(R.id.notice_search_delete);
		clearInputButton.setOnClickListener(this);

		// ===================================================历史数据===================================================
		historyParent = (LinearLayout) findViewById(R.id.notice_search_history_parent);
		historyRecyclerView = (RecyclerView) findViewById(R.id.notice_search_history_recyclerView);
		WrapLinearLayoutManager wrappedLinearLayoutManager = new WrapLinearLayoutManager(this);
		wrappedLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		historyRecyclerView.setLayoutManager(wrappedLinearLayoutManager);

		// ===================================================列表数据===================================================
		dataParent = (LinearLayout) findViewById(R.id.notice_search_data_parent);
		dataRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.notice_search_data_pullToRefreshRecyclerView);
		dataRefreshView.setOnHeaderRefreshListener(this);
		dataRefreshView.setOnFooterRefreshListener(this);
		dataRecyclerView = (RecyclerView) findViewById(R.id.notice_search_data_recyclerView);
		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
		linearLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
		dataRecyclerView.setLayoutManager(linearLayoutManager1);
		noDataView = (TextView) findViewById(R.id.notice_search_no_data);
		noHistoryView = (TextView) findViewById(R.id.notice_search_no_history_data);
		clearHistoryButton = (Button) findViewById(R.id.notice_search_clear_history_btn);
		clearHistoryButton.setOnClickListener(this);
		initNoNetworkView();
	}

	private void initNoNetworkView() {
		// 历史记录
		LoginUserManager session = LoginUserManager.getInstance();
		// The key is the username followed by the type number, e.g. username u with type 2 reads
		// key u2, so each user and list type keep separate histories.
		String preferencesName = session.getCurrentUser().getUsername() + releaseReceiveType;
		List<String> searchHistories = preferences.getList(preferencesName,
				new ArrayList<String>());
		if (searchHistories != null && !searchHistories.isEmpty()) {
			noHistoryView.setVisibility(View.GONE);
			historyParent.setVisibility(View.VISIBLE);
			dataParent.setVisibility(View.GONE);
			// Only the first three entries are shown, and saveSearchHistory keeps the newest
			// first.
			List<String> data = searchHistories.size() > 3
					? searchHistories.subList(0, 3) : searchHistories;
			SearchHistoryAdapter.OnHistoryClickListener listener = new SearchHistoryAdapter.OnHistoryClickListener() {
				@Override
				public void onHistoryClick(String history) {
					// Fills the box and moves the cursor to the end; the resulting text change
					// reloads history but does not search.
					searchEditText.setText(history);
					searchEditText.setSelection(history.length());
				}
			};
			historyAdapter = new SearchHistoryAdapter(NoticeSearchActivity.this, data, listener);
			historyRecyclerView.setAdapter(historyAdapter);

		} else {
			noHistoryView.setVisibility(View.VISIBLE);
			historyParent.setVisibility(View.GONE);
			dataParent.setVisibility(View.GONE);
		}
	}

	private void saveSearchHistory() {
		// 保存搜索历史
		LoginUserManager session = LoginUserManager.getInstance();
		String preferencesName = session.getCurrentUser().getUsername() + releaseReceiveType;
		List<String> searchHistories = preferences.getList(preferencesName,
				new ArrayList<String>());
		// Move to front without duplicates: history [b, a, c] with keyword a becomes [a, b, c],
		// and a new keyword d gives [d, b, a, c].
		if (searchHistories != null && !searchHistories.isEmpty()) {
			if (searchHistories.contains(keyword)) {
				searchHistories.remove(keyword);
			}
			searchHistories.add(0, keyword);
			preferences.save(preferencesName, searchHistories);
		} else {
			// Missing or empty history starts a new list holding only this keyword.
			List<String> newSearchHistories = new ArrayList<String>();
			newSearchHistories.add(keyword);
			preferences.save(preferencesName, newSearchHistories);
		}
	}

	private void initHeader() {
		// 通知列表
		// 显示进度条
		LoadingDialog.showLoading(this);
		// Reset to 0 so the handler replaces the list instead of merging pages.
		loadDirection = 0;

		// 这里意味表示请求本地数据
		if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
			Message message = new Message();
			message.arg1 = 589879;
			List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
			// A DAO exception is only logged; the empty list is still sent with arg2 0, which the
			// handler shows as no results.
			try {
				NoticeDao dao = new NoticeDao(this);
				noticeList = dao.searchByKeyword(keyword);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				message.arg2 = 0;
				message.obj = noticeList;
				messageHandler.sendMessage(message);
				LoadingDialog.dismissLoading();
			}
		} else {
			// Remote search: sendReceive carries the type, keyWord the text and userId the current
			// user; the rules list naming keyWord is passed to ApiRequest.post.
			Map<String, String> params = new HashMap<String, String>();
			params.put("sendReceive", releaseReceiveType + "");
			params.put("keyWord", keyword);
			params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

			List<String> rules = new ArrayList<String>(1);
			rules.add("keyWord");
			ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion3, params, rules,
					messageHandler, 589879,
					new TypeToken<List<NoticeEntity>>() {
					});
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshRecyclerView view) {
		// 显示进度条
		LoadingDialog.showLoading(this);
		// Header refresh sets PULL_UP_LOAD, so the handler appends this page after the current
		// items.
		loadDirection = PULL_UP_LOAD;
		if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
			NoticeDao dao = new NoticeDao(this);
			Message message = new Message();
			message.arg1 = 589879;
			List<NoticeEntity> noticeList = null;
			try {
				// Pages from the last item's sequence, e.g. items with sequences [30, 20, 10] send
				// 10; an empty keyword leaves noticeList null, which the handler treats as no more
				// data.
				int listSize = noticeAdapter.getItemCount();
				int firstSequence = noticeAdapter.getEntities().get(listSize - 1).getSequence();
				if (StringUtils2.isNotEmpty(keyword)) {
					noticeList = dao.listPagedByKeyword(firstSequence, loadDirection, keyword);
				}
				message.arg2 = 0;
				message.obj = noticeList;
			} catch (Exception e) {
				// Failure sends arg2 -1 with a null obj, so the handler takes its error path.
				message.arg2 = -1;
				e.printStackTrace();
			} finally {
				messageHandler.sendMessage(message);
				LoadingDialog.dismissLoading();
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();

			// The remote page request sends the last item's sequence as smallerThanSeq, and adds
			// keyWord only when a keyword exists.
			int listSize = noticeAdapter.getItemCount();
			if (StringUtils2.isNotEmpty(keyword)) {
				params.put("keyWord", keyword);
			}
			params.put("smallerThanSeq",
					noticeAdapter.getEntities().get(listSize - 1).getSequence() + "");
			params.put("sendReceive", releaseReceiveType + "");
			params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

			List<String> rules = new ArrayList<String>(1);
			rules.add("keyWord");
			ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion3, params, rules,
					messageHandler, 589879,
					new TypeToken<List<NoticeEntity>>() {
					});
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshRecyclerView view) {
		// 显示进度条
		LoadingDialog.showLoading(this);
		// Footer refresh sets PULL_DOWN_LOAD, so the handler inserts this page before the current
		// items.
		loadDirection = PULL_DOWN_LOAD;
		if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
			NoticeDao dao = new NoticeDao(this);
			Message message = new Message();
			message.arg1 = 589879;
			List<NoticeEntity> noticeList = null;
			try {
				// Pages from the first item's sequence, e.g. items with sequences [30, 20, 10]
				// send 30, which is passed to listPagedByKeyword together with loadDirection.
				int firstSequence = noticeAdapter.getEntities().get(0).getSequence();
				if (StringUtils2.isNotEmpty(keyword)) {
					noticeList = dao.listPagedByKeyword(firstSequence, loadDirection, keyword);
				}
				message.arg2 = 0;
				message.obj = noticeList;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg2 = -1;
			} finally {
				messageHandler.sendMessage(message);
				LoadingDialog.dismissLoading();
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (StringUtils2.isNotEmpty(keyword)) {
				params.put("keyWord", keyword);
			}
			// The remote counterpart sends the first item's sequence as biggerThanSeq.
			params.put("biggerThanSeq", noticeAdapter.getEntities().get(0).getSequence() + "");
			params.put("sendReceive", releaseReceiveType + "");
			params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

			List<String> rules = new ArrayList<String>(1);
			rules.add("keyWord");
			ApiRequest.post(ApiPaths.findNoticeListPath, AppConstants.apiVersion3, params, rules,
					messageHandler, 589879,
					new TypeToken<List<NoticeEntity>>() {
					});
		}
	}

}
