/*
 * Shows a tutor's homework for one course activity in three tabs: not yet commented, already
 * commented and not submitted. Opening a tab through onIndicate, whether from the indicator or
 * from onResume, posts a request for that tab's list and a request for the per-tab counts.
 * responseHandler receives each result by the request code in msg.arg1 and either renders the list
 * or shows a toast with the error text. The tab pages are inflated in onCreate and their child
 * views are looked up in layoutHeaderAndContent, which fills the fields that the show methods
 * write to. courseVersionId and courseActivityId come from the launching intent and are sent with
 * every request.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.HomeworkAlreadyCommentEntity;
import net.ralrivel.project.megrez.entity.HomeworkCommentListEntity;
import net.ralrivel.project.megrez.entity.HomeworkNoSubmitEntity;
import net.ralrivel.project.megrez.entity.HomeworkUnCommentEntity;
import net.ralrivel.project.megrez.entity.HomeworkUnCommentListEntity;
import net.ralrivel.project.megrez.entity.HomeworkUnSubmitRequestListEntity;
import net.ralrivel.project.megrez.entity.TutorPropositionHomeworkEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.comment.CommentDetailActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.HomeworkCommentListAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.HomeworkUnCommentAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.HomeworkUnSubmitAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentDetailActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

public class TutorHomeworkCommentStateActivity extends SubFragmentActivity implements TabIndicatorView.IndicatorChangeListener {
	/**
	 * Set to this in onCreate so the anonymous click listeners can use it as the Intent context.
	 */
	private TutorHomeworkCommentStateActivity activity;

    private ViewPagerIndicatorView viewPagerIndicator; // tab
	private RelativeLayout unCommentPage; // tab页
	private RelativeLayout alreadyCommentPage; // tab页
	private RelativeLayout noSubmitPage; // tab页
	private ListView unCommentListView; // 列表
	private TextView unCommentEmptyText; // 暂无试题文本
	private ListView alreadyCommentListView; // 列表
    private TextView alreadyCommentEmptyText; // 暂无试题文本
    private GridView noSubmitGridView; // 网格表
    private TextView noSubmitEmptyText; // 暂无试题文本
    private LinearLayout noSubmitLayout; // 待评阅试题布局
    private TextView noSubmitCountText; // 未提交试题个数文本
	
	/**
	 * Index of the tab shown (0 uncommented, 1 commented, 2 not submitted). It starts from the
	 * intent extra, is updated by onIndicate and is read by onResume to reload that tab.
	 */
	private int commentState; // 试题试题状态
	/**
	 * These counts come only from the launching intent and are used for the first tab labels. The
	 * 590114 response later replaces the labels with server counts.
	 */
	private int unCommentButtonCount; // 未评论的按钮上显示的数量
	private int alreadyCommentButtonCount; // 已评论的按钮上显示的数量
	private int noSubmitButtonCount; // 未提交的按钮上显示的数量
	
	private String unCommentButtonText; // 未评论的按钮上的文本
	private String alreadyCommentButtonText; // 已评论的按钮上的文本
	private String noSubmitButtonText; // 未提交的按钮上的文本
	
	private int currentTab = 0;
	private String courseVersionId;
	private String courseActivityId;
	
	/**
	 * Each case code matches the request code passed to an ApiRequest.post call below. A nonzero
	 * msg.arg2 means msg.obj holds an error string. Otherwise msg.obj holds the entity parsed as
	 * the class given in that call.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			// Count response from requestPropositionHomework. It rebuilds all three labels, with
			// indices 0, 1 and 2 matching the order the pages were put into the map in onCreate. A
			// null entity leaves the labels as they were.
			case 590114:
				if (msg.arg2 != 0) {
					String tipString = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), tipString, Toast.LENGTH_SHORT).show();
				} else {
					TutorPropositionHomeworkEntity tutorPropositionHomeworkEntity = (TutorPropositionHomeworkEntity) msg.obj;
					if (tutorPropositionHomeworkEntity != null) {
						unCommentButtonText = String.format(getString(R.string.un_comment_button), tutorPropositionHomeworkEntity.getUnComments());
						alreadyCommentButtonText = String.format(getString(R.string.already_comment_button), tutorPropositionHomeworkEntity.getComments());
						noSubmitButtonText = String.format(getString(R.string.no_submit_button), tutorPropositionHomeworkEntity.getUnSubmit());
						viewPagerIndicator.setTabText(0, unCommentButtonText);
						viewPagerIndicator.setTabText(1, alreadyCommentButtonText);
						viewPagerIndicator.setTabText(2, noSubmitButtonText);
					}
				}
				break;
			case 590115:
				// The list responses close the loading dialog first, on success or failure, and
				// only then branch.
				LoadingDialog.dismissLoading();
				if (msg.arg2 != 0) {
					String tipString = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), tipString, Toast.LENGTH_SHORT).show();
				} else {
					HomeworkUnCommentEntity homeworkUnCommentEntity = (HomeworkUnCommentEntity) msg.obj;
					showUnComment(homeworkUnCommentEntity);
				}
				break;
			case 590116:
				LoadingDialog.dismissLoading();
				if (msg.arg2 != 0) {
					String tipString = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), tipString, Toast.LENGTH_SHORT).show();
				} else {
					HomeworkNoSubmitEntity homeworkNoSubmitEntity = (HomeworkNoSubmitEntity) msg.obj;
					showNoSubmit(homeworkNoSubmitEntity);
				}
				break;
			case 590117:
				LoadingDialog.dismissLoading();
				if (msg.arg2 != 0) {
					String tipString = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), tipString, Toast.LENGTH_SHORT).show();
				} else {
					HomeworkAlreadyCommentEntity homeworkAlreadyCommentEntity = (HomeworkAlreadyCommentEntity) msg.obj;
					showAlreadyComments(homeworkAlreadyCommentEntity);
				}
				break;
			}
		}
	};	
	
	/**
	 * 已评论的试题列表
	 * @param homeworkAlreadyCommentEntity
	 */
	private void showAlreadyComments(HomeworkAlreadyCommentEntity homeworkAlreadyCommentEntity) {
		// A null entity and an empty list end the same way: the empty text shows and the list
		// hides. A list with 4 entries shows the list view with 4 rows.
		if (homeworkAlreadyCommentEntity == null) {
			alreadyCommentEmptyText.setVisibility(View.VISIBLE);
			alreadyCommentListView.setVisibility(View.GONE);
		} else {
			final List<HomeworkCommentListEntity> homeworkCommentList = homeworkAlreadyCommentEntity.getHomeworkCommentList();
			if (homeworkCommentList == null || homeworkCommentList.isEmpty() || homeworkCommentList.size() == 0) {
				alreadyCommentEmptyText.setVisibility(View.VISIBLE);
				alreadyCommentListView.setVisibility(View.GONE);
				return;
			}
			alreadyCommentEmptyText.setVisibility(View.GONE);
			alreadyCommentListView.setVisibility(View.VISIBLE);
			// A new adapter is built on every response, replacing the previous one, so each reload
			// redraws the tab from fresh data.
			HomeworkCommentListAdapter commentAdapter = new HomeworkCommentListAdapter(
					this, homeworkCommentList);
			alreadyCommentListView.setAdapter(commentAdapter);
			commentAdapter.setOnCommentClickListener(new HomeworkCommentListAdapter.OnCommentClickListener() {
				@Override
				public void onCommentClick(
						HomeworkCommentListEntity homeworkCommentEntity) {
					// Passes the tapped row's own homework, activity, version and user ids rather
					// than the activity's fields, so each row opens its own detail.
					Intent intent = new Intent(activity, CommentDetailActivity.class);
					intent.putExtra("homeworkId", homeworkCommentEntity.getHomeworkId());
					intent.putExtra("courseActivityId", homeworkCommentEntity.getCourseAcitvityId());
					intent.putExtra("courseActivityName", homeworkCommentEntity.getCourseAcitvityName());
					intent.putExtra("courseVersionId", homeworkCommentEntity.getCourseVersionId());
					intent.putExtra("userId", homeworkCommentEntity.getUserId());
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * 未提交的试题列表
	 * @param homeworkNoSubmitEntity
	 */
	private void showNoSubmit(HomeworkNoSubmitEntity homeworkNoSubmitEntity) {
		if (homeworkNoSubmitEntity == null) {
			noSubmitEmptyText.setVisibility(View.VISIBLE);
			// Hides the whole layout, which holds both the count text and the grid.
			noSubmitLayout.setVisibility(View.GONE);
		} else {
			final List<HomeworkUnSubmitRequestListEntity> homeworkUnSubmitRequestList = homeworkNoSubmitEntity.getHomeworkUnSubmitRequestList();
			if (homeworkUnSubmitRequestList == null || homeworkUnSubmitRequestList.isEmpty() || homeworkUnSubmitRequestList.size() == 0) {
				noSubmitEmptyText.setVisibility(View.VISIBLE);
				noSubmitLayout.setVisibility(View.GONE);
				return;
			}
			noSubmitEmptyText.setVisibility(View.GONE);
			noSubmitLayout.setVisibility(View.VISIBLE);
			// The count is the size of the returned list, so 3 entries put 3 into the
			// no_submit_people_num format.
			String countText = String.format(getString(R.string.no_submit_people_num), homeworkUnSubmitRequestList.size());
			noSubmitCountText.setText(countText );
			HomeworkUnSubmitAdapter unSubmitAdapter = new HomeworkUnSubmitAdapter(activity, homeworkUnSubmitRequestList);
			noSubmitGridView.setAdapter(unSubmitAdapter);
		}
	}
	
	/**
	 * 未评论的试题列表
	 * @param homeworkUnCommentEntity
	 */
	private void showUnComment(HomeworkUnCommentEntity homeworkUnCommentEntity) {
		if (homeworkUnCommentEntity == null) {
			unCommentEmptyText.setVisibility(View.VISIBLE);
			unCommentListView.setVisibility(View.GONE);
		} else {
			final List<HomeworkUnCommentListEntity> homeworkUnCommentList = homeworkUnCommentEntity.getHomeworkUnCommentList();
			if (homeworkUnCommentList == null || homeworkUnCommentList.isEmpty() || homeworkUnCommentList.size() == 0) {
				unCommentEmptyText.setVisibility(View.VISIBLE);
				unCommentListView.setVisibility(View.GONE);
				return;
			}
			unCommentEmptyText.setVisibility(View.GONE);
			unCommentListView.setVisibility(View.VISIBLE);
			HomeworkUnCommentAdapter unCommentAdapter = new HomeworkUnCommentAdapter(activity,
					homeworkUnCommentList);
			unCommentListView.setAdapter(unCommentAdapter);
			unCommentAdapter.setOnUnCommentClickListener(new HomeworkUnCommentAdapter.OnUnCommentClickListener() {
				@Override
				public void onUnCommentClick(
						HomeworkUnCommentListEntity homeworkUnCommentEntity) {
					// 未阅评，跳转到本作业 详情页面
					Intent intent = new Intent(activity, UnCommentDetailActivity.class);
					// hasNext is computed from the list captured when the adapter was built. One
					// entry gives false and two or more give true, whichever row was tapped.
					intent.putExtra("comTargetType", UnCommentDetailActivity.TYPE_NEXT_COMMENT);
					intent.putExtra("homeworkId", homeworkUnCommentEntity.getHomeworkId());
					intent.putExtra("courseActivityId", homeworkUnCommentEntity.getCourseAcitvityId());
					intent.putExtra("courseActivityName", homeworkUnCommentEntity.getCourseAcitvityName());
					intent.putExtra("courseVersionId", homeworkUnCommentEntity.getCourseVersionId());
					intent.putExtra("hasNext", homeworkUnCommentList.size() > 1);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 初始化各tab页中的控件
	 */
	private void layoutHeaderAndContent() {
		// tab页
		unCommentListView = (ListView) unCommentPage.findViewById(R.id.un_comment_listview);
		// Views are looked up inside each separately inflated page, not in the activity layout,
		// because the pages are built in onCreate and handed to the indicator.
		unCommentEmptyText = (TextView) unCommentPage.findViewById(R.id.no_comment_no_data_textview);
		alreadyCommentListView = (ListView) alreadyCommentPage.findViewById(R.id.already_comment_listview);
		alreadyCommentEmptyText = (TextView) alreadyCommentPage.findViewById(R.id.already_comment_no_data_textview);
		noSubmitGridView = (GridView) noSubmitPage.findViewById(R.id.no_submit_gridview);
		noSubmitLayout = (LinearLayout) noSubmitPage.findViewById(R.id.no_submit_linearlayout);
		noSubmitEmptyText = (TextView) noSubmitPage.findViewById(R.id.no_submit_no_data_textview);
		noSubmitCountText = (TextView) noSubmitPage.findViewById(R.id.no_submit_people_num);
	}

	/**
	 * 加载未评论列表
	 */
	private void updateNetworkView() {
		// 未评论列表
		Map<String, String> postParams = new HashMap<String, String>();
		// Requires a logged-in user, since getUserId is called directly on getCurrentUser's
		// result.
		postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		postParams.put("courseVersionId", courseVersionId);
		postParams.put("courseActivityId", courseActivityId);
		// 显示等待对话框
		LoadingDialog.showLoading(this);
		// Fetches the uncommented list, which is handled as 590115 and rendered by showUnComment.
		ApiRequest.post(ApiPaths.tutorHomeworkUnCommentPath, AppConstants.apiVersion1,
				postParams, responseHandler, 590115,
				HomeworkUnCommentEntity.class);
	}
	
	/**
	 * 初始化已评论列表
	 */
	private void initHeader() {
		// 已评论列表
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		postParams.put("courseVersionId", courseVersionId);
		postParams.put("courseActivityId", courseActivityId);
		// 显示等待对话框
		LoadingDialog.showLoading(this);
		// Despite its name, this method fetches the already-commented list, handled as 590117.
		ApiRequest.post(ApiPaths.tutorHomeworkCommentPath, AppConstants.apiVersion1,
				postParams, responseHandler, 590117,
				HomeworkAlreadyCommentEntity.class);
	}
	
	/**
	 * 初始化未提交列表
	 */
	private void initNoNetworkView() {
		// 未提交列表
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		postParams.put("courseVersionId", courseVersionId);
		postParams.put("courseActivityId", courseActivityId);
		
		// 显示等待对话框
		LoadingDialog.showLoading(this);
		// Fetches the not-submitted list, handled as 590116 and rendered by showNoSubmit.
		ApiRequest.post(ApiPaths.tutorHomeworkUnSubmitPath, AppConstants.apiVersion1,
				postParams, responseHandler, 590116,
				HomeworkNoSubmitEntity.class);
	}

	private void requestPropositionHomework() {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        postParams.put("courseActivityId", courseActivityId);
        postParams.put("courseVersionId", courseVersionId);
        LoadingDialog.showLoading(this);
        // Fetches the per-tab counts, handled as 590114, which relabels the three tabs.
        ApiRequest.post(ApiPaths.tutorHomeworkDetailPath,
        				AppConstants.apiVersion1,
        				postParams,
        				responseHandler,
        				590114,
        				TutorPropositionHomeworkEntity.class);
    }
	
	/**
	 * 通过tab索引加载对应的数据列表
	 */
	@Override
	public void onIndicate(int index) {
		// Storing the index lets onResume reopen the same tab. An index outside 0 to 2 is stored
		// but sends no request.
		commentState = index;
		// 未评论列表
		if (index == 0) {
			// Each branch sends two requests, its list and the counts, so the labels are refreshed
			// every time a tab is opened.
			updateNetworkView();
			// 作业详情刷新
			requestPropositionHomework();
		}
		// 已评论列表
		if (index == 1) {
			// 初始化已评论列表
			initHeader();
			// 作业详情刷新
			requestPropositionHomework();
		}
		// 未提交列表
		if (index == 2) {
			// 初始化未提交列表
			initNoNetworkView();
			// 作业详情刷新
			requestPropositionHomework();
		}
	}
	
	/**
	 * 显示等待对话框
	 */
	public void registerSendReceiver() {
		// Only shows the loading dialog. Nothing else in this class calls it.
		LoadingDialog.showLoading(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// 设置标题
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
				View.GONE);
		setContentView(R.layout.activity_tutor_homework_comment_state);
		setHeaderTitle((CharSequence) "评阅列表");
		Intent intent = getIntent();
		courseVersionId = intent.getStringExtra("courseVersionId");
		courseActivityId = intent.getStringExtra("courseActivityId");
		// Defaults to 0, the uncommented tab, when the extra is absent.
		commentState = intent.getIntExtra("commentState", 0);
		unCommentButtonCount = intent.getIntExtra("unCommentButtonInt", 0);
		alreadyCommentButtonCount = intent.getIntExtra("alreadyCommentButtonInt", 0);
		noSubmitButtonCount = intent.getIntExtra("noSubmitButtonInt", 0);
		// tab按钮文本
		unCommentButtonText = String.format(getString(R.string.un_comment_button), unCommentButtonCount);
		alreadyCommentButtonText = String.format(getString(R.string.already_comment_button), alreadyCommentButtonCount);
		noSubmitButtonText = String.format(getString(R.string.no_submit_button), noSubmitButtonCount);
				
		// 加载布局
		LayoutInflater inflater = LayoutInflater.from(this);
		// tab页
		unCommentPage = (RelativeLayout) inflater.inflate(R.layout.un_comment_fragment_item, null);
		alreadyCommentPage = (RelativeLayout) inflater.inflate(R.layout.already_comment_fragment_item, null);
		noSubmitPage = (RelativeLayout) inflater.inflate(R.layout.no_submit_fragment_item, null);

		// 初始化布局
		// LinkedHashMap
		// 有序列表Map,HashMap,TreeMap是无序的，LinkedHashMap按照插入顺序排序的。
		LinkedHashMap<String, View> linkedHashChildViewMap = new LinkedHashMap<String, View>();

		// Labels are keys here, so they must differ: an equal key would replace the earlier page.
		// LinkedHashMap keeps insertion order, so the pages become tabs 0, 1 and 2 in the order
		// used by setTabText and onIndicate.
		linkedHashChildViewMap.put(unCommentButtonText, unCommentPage);
		linkedHashChildViewMap.put(alreadyCommentButtonText, alreadyCommentPage);
		linkedHashChildViewMap.put(noSubmitButtonText, noSubmitPage);
		viewPagerIndicator = (ViewPagerIndicatorView) findViewById(R.id.comment_state_view_pager);
		
		viewPagerIndicator.setupLayout(linkedHashChildViewMap);
		// The listener is registered before setCurrentTab, so any change callback triggered by
		// that call reaches onIndicate.
		viewPagerIndicator.setIndicateChangeListener(this);

		viewPagerIndicator.setCurrentTab(commentState);

		// 初始化各tab页中的控件
		layoutHeaderAndContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 作业详情刷新
		requestPropositionHomework();
		
		// Reloads the current tab's list each time the screen resumes, including after returning
		// from a detail screen, so the list and counts show changes made there.
		onIndicate(commentState);
	}
}
