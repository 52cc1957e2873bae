/*
 * Shows the signed-in user's course-study screen: a header with specialty, credits and a progress
 * ring, above three tabs of courses in learning, not-learned and learned states. onCreateView
 * builds the views and posts a course-info request; the handler fills the header, stores the three
 * counts and retitles the tabs. Selecting a tab calls onIndicate, which either requests that
 * state's course list or shows the empty layout. The list reply is sorted by title and bound to
 * the matching ListView. Vertical swipes on any list hide or restore the header. The counts must
 * arrive before a tab is selected, or that tab shows its empty layout.
 */
package net.ralrivel.project.megrez.function.study;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.dictionary.StudyCourseStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.StudyCourseAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.RoundProgressBar;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * Fragment of 课程学习
 */
public class StudyMainFragment extends BaseFragment implements View.OnTouchListener, TabIndicatorView.IndicatorChangeListener {

	/**
	 * Starts false and becomes true after tab 0 is first selected, so the first learning-list
	 * request shows no loading dialog and later list requests do.
	 */
	private boolean isLoading = false;

	private StudyCourseInfoEntity courseInfo;
	private StudyCouseListEntity courseList;

	private LinearLayout learningContentLayout, notLearnContentLayout, learnedContentLayout;

	private RelativeLayout learningEmptyLayout, notLearnEmptyLayout, learnedEmptyLayout;

	private ViewPagerIndicatorView tabIndicator;

	/**
	 * Raw screen Y of the last ACTION_DOWN or ACTION_UP/CANCEL, used by onTouch to tell swipe
	 * direction.
	 */
	private int lastTouchY;

	private Map<String, View> tabViews;

	private ListView learningListView, notLearnListView, learnedListView;

	private View rootView;

	private TextView specialtyText, specialtyLevelText, graduationCreditText, acquiredCreditText;

	private RoundProgressBar progressBar;

	private float progress;

	private RelativeLayout topHalfParent;

	private LinearLayout learningLayout, learnedLayout, notLearnLayout;

	/**
	 * Course counts per state, copied from the course-info reply; onIndicate requests a list only
	 * when the matching count is above zero.
	 */
	private int learningCount, notLearnCount, learnedCount;

	private Toast toast;

	@SuppressLint("InflateParams")
	private void showToast(String msg) {
		// Uses a stock long toast and casts its view to LinearLayout so an extra icon can be
		// inserted.
		toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(activity);
		imageCodeProject.setImageResource(ThemeManager.getInstance().getConfig().getToastIconResId());
		// Index 0 puts the theme's icon before the message text.
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/**
	 * 
	 * 异步处理消息队列
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the request code given to ApiRequest.post; arg2 is nonzero on failure,
			// when obj is an error string, and zero on success, when obj is the parsed entity.
			super.handleMessage(msg);
			// 课程信息请求失败或课程列表返回时消除进度条
			if (msg.arg2 != 0 && msg.arg1 == 589892 || msg.arg1 == 589893) {
				// A successful info reply leaves the loading dialog up, which keeps it shown for
				// the list request that tab selection may start next.
				LoadingDialog.dismissLoading();
			}

			switch (msg.arg1) {
			case 589892: {
				if (msg.arg2 != 0) {
					String errorMsg = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
				} else {
					courseInfo = (StudyCourseInfoEntity) msg.obj;
					if (courseInfo != null) {
						progress = courseInfo.getProcess();
						String specialtyLevel = courseInfo.getLevelName();
						String batch = courseInfo.getBatchName();
						String specialty = courseInfo.getSpecialtyName();
						learningCount = courseInfo.getLeraningCount();
						notLearnCount = courseInfo.getNotLearnCount();
						learnedCount = courseInfo.getLeranedCount();
						specialtyText.setText(specialty);
						// Unlike the other header views, specialtyLevelText is never looked up in
						// onCreateView, so this guard keeps the level from being set while it is
						// null.
						if (specialtyLevelText != null) {
							specialtyLevelText.setText(specialtyLevel);
						}
						// Credits are cut to whole numbers by the int cast, so 12.5 is shown as
						// 12.
						graduationCreditText.setText(String.valueOf((int)courseInfo.getGraduationTotalCredit()));
						acquiredCreditText.setText(String.valueOf((int)courseInfo.getAcquiredCredit()));
						progressBar.setProgress(progress,5);
						// Tab titles carry the counts, for example 3 learning courses gives
						// 在学课程(3); this replaces the titles built in onCreateView, where the
						// counts were still 0.
						List<String> tabTitles = new ArrayList<String>();
						tabTitles.add("在学课程" + "(" + learningCount + ")");
						tabTitles.add("未学课程" + "(" + notLearnCount + ")");
						tabTitles.add("已学课程" + "(" + learnedCount + ")");
						tabIndicator.setupTabTitles(tabTitles);
					}
				}
				break;
			}
			case 589893: {
				if (msg.arg2 != 0) {
					String errorMsg = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
				} else {
					courseList = (StudyCouseListEntity) msg.obj;
					List<StudyCourseEntity> studyCourseList = courseList.getCourseList();
					// sort the list by title
					if (studyCourseList != null && !studyCourseList.isEmpty()) {
						Collections.sort(studyCourseList, new Comparator<StudyCourseEntity>() {
							public int compareByTitle(StudyCourseEntity s1, StudyCourseEntity s2) {
								// String.compareTo orders by UTF-16 code unit, not by locale
								// collation.
								return s1.getTitle().compareTo(s2.getTitle());
							}

							public int compare(StudyCourseEntity s1, StudyCourseEntity s2) {
								return compareByTitle(s1, s2);
							}
						});
					}
					StudyCourseAdapter courseAdapter = new StudyCourseAdapter(activity, courseList.getCourseList(), courseList.getType());

					// The reply's type picks the tab: the Learning value goes to the first list,
					// the NotLearn value to the second, and any other value to the learned list.
					if (courseList.getType() == StudyCourseStateEnum.Learning.getValue()) {
						learningListView.setAdapter(courseAdapter);
					} else if (courseList.getType() == StudyCourseStateEnum.NotLearn.getValue()) {
						notLearnListView.setAdapter(courseAdapter);
						// Not-learned and learned items only show a notice when tapped; no click
						// handling is attached to the learning list here.
						notLearnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								showToast("课程还没开始，下学期再看吧");
							}
						});
					} else {
						learnedListView.setAdapter(courseAdapter);
						learnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								showToast("课程已学完了，不必再上这门课了");
							}
						});
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * The same handler code is used for all three states; the reply's own type field, not this
	 * argument, decides which list is filled.
	 */
	private void loadCourseList(int type) {
		Map<String, String> params = new HashMap<String, String>();
		String username = LoginUserManager.getInstance().getCurrentUser().getUsername();
		params.put("username", username);
		params.put("type", String.valueOf(type));
		if (isLoading) {
			LoadingDialog.showLoading(getActivity());
		}
		// Reply goes to the handler with request code 589893, handled by the list branch there.
		ApiRequest.post(ApiPaths.findCourseListPath, AppConstants.apiVersion1, params, handler, 589893, StudyCouseListEntity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Header setup runs in onCreate, before any view exists.
		setRefreshing(true);
		setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle("课程学习");
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container nothing is inflated and no request is sent.
		if (container == null) {
			return null;
		}
		// The first inflated view is cached and returned again, so views, listeners and the
		// course-info request are set up once per fragment instance.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.activity_study_course, container, false);
		topHalfParent = (RelativeLayout) rootView.findViewById(R.id.ll_top_half_parent);
		progressBar = (RoundProgressBar) rootView.findViewById(R.id.roundProgressBar);;
		specialtyText = (TextView) rootView.findViewById(R.id.tv_professional_info); // 专业
		LayoutInflater inflater2 = LayoutInflater.from(activity);
		tabIndicator = (ViewPagerIndicatorView) rootView.findViewById(R.id.study_class_viewPagerIndicatorView);

		// 初始化View
		learningLayout = (LinearLayout) inflater2.inflate(R.layout.study_sub_layout, null); // 在学课程
		learningContentLayout = (LinearLayout) learningLayout.findViewById(R.id.ll_parent); // 在学课程内容
		learningEmptyLayout = (RelativeLayout) learningLayout.findViewById(R.id.rv_no_date);// 在学课程无数据

		learnedLayout = (LinearLayout) inflater2.inflate(R.layout.study_sub_layout, null); // 已学课程
		learnedContentLayout = (LinearLayout) learnedLayout.findViewById(R.id.ll_parent); // 已学课程内容
		learnedEmptyLayout = (RelativeLayout) learnedLayout.findViewById(R.id.rv_no_date);// 已学课程为空的时候

		notLearnLayout = (LinearLayout) inflater2.inflate(R.layout.study_sub_layout, null); // 未学课程
		notLearnContentLayout = (LinearLayout) notLearnLayout.findViewById(R.id.ll_parent); // 未学课程内容
		notLearnEmptyLayout = (RelativeLayout) notLearnLayout.findViewById(R.id.rv_no_date); // 未学课程为空

		learningListView = (ListView) learningLayout.findViewById(R.id.lv_sub_layout);
		learnedListView = (ListView) learnedLayout.findViewById(R.id.lv_sub_layout);
		notLearnListView = (ListView) notLearnLayout.findViewById(R.id.lv_sub_layout);

		// LinkedHashMap keeps insertion order: learning, not learned, learned, the order
		// onIndicate and onTouch use for indices 0, 1 and 2.
		tabViews = new LinkedHashMap<String, View>();
		tabViews.put("在学课程" + "(" + learningCount + ")", learningLayout);
		tabViews.put("未学课程" + "(" + notLearnCount + ")", notLearnLayout);
		tabViews.put("已学课程" + "(" + learnedCount + ")", learnedLayout);
		tabIndicator.setupLayout(tabViews);

		tabIndicator.setIndicateChangeListener(this);

		// One listener serves all three lists; onTouch picks the list to check from the current
		// tab index.
		learningListView.setOnTouchListener(this);
		learnedListView.setOnTouchListener(this);
		notLearnListView.setOnTouchListener(this);

		acquiredCreditText = (TextView) rootView.findViewById(R.id.AccquiredCredit);//获得学分
		graduationCreditText = (TextView) rootView.findViewById(R.id.GraduationTotalCredit);//毕业总学分

		String username = LoginUserManager.getInstance().getCurrentUser().getUsername();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// The dialog shown here is dismissed by the handler on a failed info reply or on any list
		// reply.
		LoadingDialog.showLoading(activity);
		// Sent only after every view the handler writes to has been looked up.
		ApiRequest.post(ApiPaths.findCourseInfoPath, AppConstants.apiVersion1, params, handler, 589892, StudyCourseInfoEntity.class);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * @param index
	 * 
	 *            加载数据
	 */
	@Override
	public void onIndicate(int index) {
		// Index 0 is the learning tab, 1 the not-learned tab and any other value the learned tab.
		if (index == 0) {
			// 如果在学课程无数据，则直接显示无数据界面
			if (learningCount > 0) {
				loadCourseList(StudyCourseStateEnum.Learning.getValue());
			} else {
				// With a zero count no request is made; the content is hidden and the empty layout
				// shown instead.
				learningContentLayout.setVisibility(View.GONE);
				learningEmptyLayout.setVisibility(View.VISIBLE);
			}

			isLoading = true;
		} else if (index == 1) {
			// 如果未学课程无数据，则直接显示无数据界面
			if (notLearnCount > 0) {
				loadCourseList(StudyCourseStateEnum.NotLearn.getValue());
			} else {
				notLearnContentLayout.setVisibility(View.GONE);
				notLearnEmptyLayout.setVisibility(View.VISIBLE);
			}

		} else {
			// 如果已学课程无数据，则直接显示无数据界面
			if (learnedCount > 0) {
				loadCourseList(StudyCourseStateEnum.Learned.getValue());
			} else {
				learnedContentLayout.setVisibility(View.GONE);
				learnedEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false in every case so the ListView still gets the event and scrolls normally.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int currentY = (int) event.getRawY();
			// Positive means a downward swipe; for example down at 400 and up at 520 gives 120,
			// while up at 300 gives -100.
			int distanceY = currentY - lastTouchY;
			int currentIndex = tabIndicator.getCurrentIndex();
			
			// The header comes back only on a downward swipe when the current tab's list shows its
			// first row, so scrolling up inside a long list does not reopen it.
			if(distanceY > 0) {
				if(currentIndex == 0 && learningListView != null && learningListView.getFirstVisiblePosition() == 0) {
					topHalfParent.setVisibility(View.VISIBLE);
				}else if(currentIndex == 1 && notLearnListView != null && notLearnListView.getFirstVisiblePosition() == 0) {
					topHalfParent.setVisibility(View.VISIBLE);
				}else if(currentIndex == 2 && learnedListView != null && learnedListView.getFirstVisiblePosition() == 0)  {
					topHalfParent.setVisibility(View.VISIBLE);
				}
			}
			
			// Any upward swipe hides the header, leaving more room for the list.
			if(distanceY < 0) {
				topHalfParent.setVisibility(View.GONE);
			}
			
			// Reset to the release point, so a later ACTION_UP without a new ACTION_DOWN is
			// measured from here.
			lastTouchY = currentY;
			
			break;
		default:
			break;
		}
		return false;
	}
}
