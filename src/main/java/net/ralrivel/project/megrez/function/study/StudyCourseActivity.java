/*
 * Runs a course-study screen: a header with credit progress, specialty and level, above three tabs
 * (learning, not learned, learned), each holding its own list. onCreate looks up and inflates the
 * views first, then posts a course-info request. The shared handler routes replies by msg.arg1:
 * 0x90044 fills the header and rebuilds the tab titles from the returned counts, and 0x90045 sorts
 * a course list and attaches it to the tab matching its type. Tab switches reach onIndicate, which
 * requests a list only when that tab's count from the info reply is positive. Touches on the lists
 * show or hide the header depending on drag direction.
 */
package net.ralrivel.project.megrez.function.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.StudyCourseStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.StudyCourseAdapter;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.RoundProgressBar;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * StudyCourseActivity 课程学习
 */
public class StudyCourseActivity extends SubFragmentActivity implements
		View.OnTouchListener, TabIndicatorView.IndicatorChangeListener {
	private RoundProgressBar progressBar;
	private TextView acquiredCredit, graduationCredit; // 学分进度
	private TextView professionalInfo; // 专业与层次
	private ViewPagerIndicatorView tabIndicator; // 头部导航条
	private LinearLayout learningContent, notLearnContent, learnedContent; // 不同布局滑动内容
	private RelativeLayout notLearnEmpty, learnedEmpty, learningEmpty; // 不同布局无内容提示视图
	private ListView learningList, notLearnList, learnedList; // 不同布局ListView
	private LinearLayout learningLayout, notLearnLayout, learnedLayout; // 不同布局视图
	private Map<String, View> tabViews; // 用于展示不同的布局
	private RelativeLayout topHalfParent; // 不同布局滑动时一起滑动的视图
	/**
	 * Raw screen Y recorded on ACTION_DOWN and reset after each up or cancel; it is the baseline
	 * that decides drag direction in onTouch.
	 */
	private int lastRawY; // 滑动的Y坐标
	private Toast toast;

	private StudyCouseListEntity courseList;
	private StudyCourseInfoEntity courseInfo;

	/**
	 * The three counts start at 0, so the titles built in registerSendReceiver read "(0)" until
	 * the info reply rewrites them.
	 */
	private int learningCount; // 在学课程数量
	private int notLearnCount; // 未学课程数量
	private int learnedCount; // 已学课程数量
	private float progress;

	/**
	 * Set true after onIndicate issues a list request and cleared when the 0x90045 reply arrives;
	 * loadCourseList runs before it is set, so it shows the dialog only while an earlier list
	 * request is still unanswered.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		showContentLayout(R.layout.activity_study_course, false, false);

		setHeaderTitle((CharSequence) "课程学习");

		// Must run before layoutHeaderAndContent, because the handler writes into the views looked
		// up here.
		registerSendReceiver();

		layoutHeaderAndContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * registerSendReceiver：初始化视图
	 * 
	 * @return void
	 */
	private void registerSendReceiver() {
		topHalfParent = (RelativeLayout) findViewById(R.id.ll_top_half_parent);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		professionalInfo = (TextView) findViewById(R.id.tv_professional_info);

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);

		tabIndicator = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);

		// The same layout is inflated three times, and each tab's lookups run against its own
		// root, so the identical ids give three separate content, empty and list views.
		learningLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.study_sub_layout, null);
		learningContent = (LinearLayout) learningLayout
				.findViewById(R.id.ll_parent);
		learningEmpty = (RelativeLayout) learningLayout
				.findViewById(R.id.rv_no_date);

		learnedLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.study_sub_layout, null);
		learnedContent = (LinearLayout) learnedLayout
				.findViewById(R.id.ll_parent);
		learnedEmpty = (RelativeLayout) learnedLayout
				.findViewById(R.id.rv_no_date);

		notLearnLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.study_sub_layout, null);
		notLearnContent = (LinearLayout) notLearnLayout
				.findViewById(R.id.ll_parent);
		notLearnEmpty = (RelativeLayout) notLearnLayout
				.findViewById(R.id.rv_no_date);

		learningList = (ListView) learningLayout
				.findViewById(R.id.lv_sub_layout);
		learnedList = (ListView) learnedLayout
				.findViewById(R.id.lv_sub_layout);
		notLearnList = (ListView) notLearnLayout
				.findViewById(R.id.lv_sub_layout);

		// Insertion order fixes the tab order as learning, not learned, learned, which matches
		// positions 0, 1 and 2 in onIndicate and the indexes checked in onTouch.
		tabViews = new LinkedHashMap<String, View>();
		tabViews.put("在学课程(" + learningCount + ")", (View) learningLayout);
		tabViews.put("未学课程(" + notLearnCount + ")", (View) notLearnLayout);
		tabViews.put("已学课程(" + learnedCount + ")", (View) learnedLayout);

		tabIndicator.setupLayout(tabViews);
		tabIndicator.setIndicateChangeListener(this);

		// All three lists share this activity as touch listener, and onTouch tells them apart by
		// the current tab index.
		learningList.setOnTouchListener(this);
		learnedList.setOnTouchListener(this);
		notLearnList.setOnTouchListener(this);

		acquiredCredit = (TextView) findViewById(R.id.AccquiredCredit);
		graduationCredit = (TextView) findViewById(R.id.GraduationTotalCredit);
	}

	/**
	 * 
	 * layoutHeaderAndContent：获取课程信息
	 * 
	 * @return void
	 */
	private void layoutHeaderAndContent() {
		User user = LoginUserManager.getInstance().getCurrentUser();
		// With no current user, nothing is requested and no loading dialog appears.
		if (user != null) {
			String username = user.getUsername();
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			LoadingDialog.showLoading(this);
			ApiRequest.post(ApiPaths.findCourseInfoPath,
					AppConstants.apiVersion1, params, handler, 0x90044,
					StudyCourseInfoEntity.class);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on a failed info reply or on any list reply. A successful
			// info reply keeps it showing unless the check further down applies; for example,
			// success with learningCount 3 leaves it up.
			if ((msg.arg2 != 0 && msg.arg1 == 0x90044) || (msg.arg1 == 0x90045)) {
				LoadingDialog.dismissLoading();
			}
			switch (msg.arg1) {
			case 0x90044:
				if (msg.arg2 != 0) {
					// A non-zero arg2 is treated as failure, with obj carrying the message text
					// shown in the toast.
					String result = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), result,
							Toast.LENGTH_SHORT).show();

				} else {
					courseInfo = (StudyCourseInfoEntity) msg.obj;
					if (courseInfo != null) {
						progress = courseInfo.getProcess();
						String level = courseInfo.getLevelName(); // 层次
						String batch = courseInfo.getBatchName(); // 批次
						String specialty = courseInfo.getSpecialtyName(); // 专业
						learningCount = courseInfo.getLeraningCount();
						notLearnCount = courseInfo.getNotLearnCount();
						learnedCount = courseInfo.getLeranedCount();

						/* 修改显示 */
						professionalInfo.setText(specialty + level);
						// The credits are truncated by the int cast, so 12.5 is shown as "12".
						graduationCredit.setText(String.valueOf((int) courseInfo
								.getGraduationTotalCredit()));
						acquiredCredit.setText(String.valueOf((int) courseInfo
								.getAcquiredCredit()));
						progressBar.setProgress(progress, 5);

						List<String> list = new ArrayList<String>();
						list.add("在学课程(" + learningCount + ")");
						list.add("未学课程(" + notLearnCount + ")");
						list.add("已学课程(" + learnedCount + ")");
						// The titles are rebuilt in the same order as the tabViews keys, so each
						// new count lands on its own tab.
						tabIndicator.setupTabTitles(list);
					}
					// This covers a null entity or zero in-study courses, where the dialog set by
					// layoutHeaderAndContent would otherwise stay up.
					if (courseInfo == null || (learningCount == 0)) {
						LoadingDialog.dismissLoading();
					}
				}
				break;
			case 0x90045:
				loading = false;
				if (msg.arg2 != 0) {
					String result = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), result,
							Toast.LENGTH_SHORT).show();
				} else {
					courseList = (StudyCouseListEntity) msg.obj;
					if (courseList != null) {
						// The raw list is sorted in place by title with String.compareTo before
						// the adapter is built from courseList.getCourseList().
						List list = courseList.getCourseList();
						if (list != null && !list.isEmpty()) {
							Collections.sort(list, new Comparator() {
								public int compareByTitle(StudyCourseEntity une,
										StudyCourseEntity another) {
									// 按title排序
									return une.getTitle().compareTo(
											another.getTitle());
								}

								@Override
								public int compare(Object lhs, Object rhs) {
									return compareByTitle(
											(StudyCourseEntity) lhs,
											(StudyCourseEntity) rhs);
								}
							});
						}
						StudyCourseAdapter courseAdapter = new StudyCourseAdapter(
								StudyCourseActivity.this,
								courseList.getCourseList(), // 数据
								courseList.getType() // 状态
								);
						// The type echoed in the reply picks the target list; any type that is
						// neither Learning nor NotLearn goes to the learned list.
						if (courseList.getType() == StudyCourseStateEnum.Learning
								.getValue()) {// 在学
							learningList.setAdapter(courseAdapter);
						} else if (courseList.getType() == StudyCourseStateEnum.NotLearn
								.getValue()) {// 未学

							// Items in the not-learned and learned lists only show a centred toast
							// when tapped.
							notLearnList.setAdapter(courseAdapter);
							notLearnList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											showToast("课程还没开始，下学期再看吧");
										}
									});
						} else { // 已学
							learnedList.setAdapter(courseAdapter);
							learnedList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											showToast("课程已学完了，不必再上这门课了");
										}
									});
						}
					}

				}
				break;

			}
		}

	};

	/**
	 * 
	 * 切换标题时候调用的方法
	 * 
	 * @return void
	 */
	@Override
	public void onIndicate(int position) {

		// Position 0 is the learning tab and 1 is the not-learned tab; any other position is
		// treated as the learned tab.
		if (position == 0) { // 在学课程
			if (learningCount > 0) {
				loadCourseList(StudyCourseStateEnum.Learning.getValue());
				loading = true;
			} else {
				// A zero count swaps content for the empty view without any request, so a tab that
				// had content earlier keeps it hidden until the view is shown again elsewhere.
				learningContent.setVisibility(View.GONE);
				learningEmpty.setVisibility(View.VISIBLE);
			}
		} else if (position == 1) { // 未学课程
			if (notLearnCount > 0) {
				loadCourseList(StudyCourseStateEnum.NotLearn.getValue());
				loading = true;
			} else {
				notLearnContent.setVisibility(View.GONE);
				notLearnEmpty.setVisibility(View.VISIBLE);
			}
		} else { // 已学课程
			if (learnedCount > 0) {
				loadCourseList(StudyCourseStateEnum.Learned.getValue());
				loading = true;
			} else {
				learnedContent.setVisibility(View.GONE);
				learnedEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * loadCourseList:获取课程列表
	 * 
	 * @param type
	 * @return void
	 */
	private void loadCourseList(int type) {
		Map<String, String> params = new HashMap<String, String>();
		User currentUser = LoginUserManager.getInstance().getCurrentUser();
		// getUsername is called without a null check, so this path relies on a logged-in user.
		params.put("username", currentUser.getUsername());
		params.put("type", String.valueOf(type));
		if (loading) {
			LoadingDialog.showLoading(this);
		}
		ApiRequest.post(ApiPaths.findCourseListPath, AppConstants.apiVersion1,
				params, handler, 0x90045, StudyCouseListEntity.class);
	}

	/**
	 * 
	 * showToast: Toast提示框
	 * 
	 * @return void
	 */
	private void showToast(String msg) {
		// Each call replaces the stored toast with a new long toast.
		toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The toast's default view is cast to LinearLayout; the icon is added only when that view
		// exists, at index 0 so it sits before the text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView toastImageView = new ImageView(this);
		toastImageView.setImageResource(ThemeManager.getInstance().getConfig()
				.getToastIconResId());
		if (toastView != null) toastView.addView(toastImageView, 0);
		toast.show();
	}

	/**
	 * 当不同的布局选项卡滑动，获取滑动的事件，调用相应的方法展示主视图
	 * 
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取滑动的Y坐标数据
			lastRawY = (int) motionevent.getRawY();
			break;

		// ACTION_UP falls through to the ACTION_CANCEL handling.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:

			int rawy = (int) motionevent.getRawY();

			// 向下滑动
			int dy = rawy - lastRawY;

			// 当前选项卡
			int currentIndex = tabIndicator.getCurrentIndex();

			// 展示主视图
			if (dy > 0) {
				// The header is shown again only when the current tab's list has its first item at
				// the top (first visible position 0), so a downward drag in the middle of a list
				// does nothing.
				if ((currentIndex == 0 && learningList != null && learningList
						.getFirstVisiblePosition() == 0)
						|| (currentIndex == 1 && notLearnList != null && notLearnList
								.getFirstVisiblePosition() == 0)
						|| (currentIndex == 2 && learnedList != null && learnedList
								.getFirstVisiblePosition() == 0)) {
					topHalfParent.setVisibility(View.VISIBLE);
				}
			}
			// 隐藏主视图
			if (dy < 0) {
				// Any upward drag hides the header, whatever the scroll position.
				topHalfParent.setVisibility(View.GONE);
			}
			lastRawY = rawy;
			break;
		}
		// Returning false leaves the event to the list, so scrolling and item clicks still work.
		return false;
	}

}
