/*
 * Shows the current user's tutor homework results grouped by course version and lets the user
 * filter them through a popup of courses. Each resume posts a homework-list request, and the
 * shared handler, answering on tag 590113, either fills the list adapter or shows the no-data
 * layout. Tapping the course selector posts a course-list request, answered on tag 590112, which
 * builds the popup. Picking one course version narrows the adapter to its matching result, and any
 * other pick restores the full list. Both answers share responseHandler and the
 * courseVersionResults list, and every view is bound in onCreate before any request is sent.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TeacherTutorCoursesEntity;
import net.ralrivel.project.megrez.entity.TutorCourseHomeworkEntity;
import net.ralrivel.project.megrez.entity.TutorCourseVersionHomeworkResultListEntity;
import net.ralrivel.project.megrez.entity.TutorHomeworkEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.TutorHomeworkResultAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class TutorHomeworkActivity extends SubFragmentActivity implements View.OnClickListener {
	/**
	 * Holds the activity so the anonymous handler and listeners below can pass it where an
	 * Activity or listener is expected.
	 */
	private TutorHomeworkActivity activity = this;
	
	private LinearLayout courseSelectLayout;
	private ListView courseListView; // 列表
	private TutorHomeworkResultAdapter courseVersionAdapter;
	
	private TutorCourseHomeworkEntity courseHomeworkEntity;
	private List<TutorCourseVersionHomeworkResultListEntity> courseVersionResults;
	private List<TeacherTutorCoursesEntity> teacherTutorCourses;
	
	private ImageButton backButton; // 返回按钮
	private TextView courseTypeText; // 显示当前课程类型
	private int selectedCourseType = 2; // 选中的课程类型

	private CoursePopupWindow courseVersionPopup;
	private RelativeLayout popupAnchorLayout;
	private ImageView upArrowImage;
	private ImageView downArrowImage;
	
	private LinearLayout noDataLayout;
	
	/**
	 * Every message first dismisses the loading dialog. msg.arg1 carries the request tag passed to
	 * ApiRequest.post, and a non-zero msg.arg2 means failure, with msg.obj then holding the text
	 * to show.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
				// 下拉框列表
				case 590112:
					// On failure msg.obj is a String, so the cast differs from the success branch,
					// and the early return leaves the views as they were.
					if (msg.arg2 != 0) {
						String tipString = (String) msg.obj;
						Toast.makeText(MegrezApplication.getInstance(), tipString,
								Toast.LENGTH_SHORT).show();
						return;
					}
			
					TutorHomeworkEntity tutorCourseListEntity = (TutorHomeworkEntity) msg.obj;
					if (tutorCourseListEntity != null) {
						teacherTutorCourses = tutorCourseListEntity.getTeacherTutorCourses();
						// With no courses no popup is built and the arrows keep their current
						// state.
						if (teacherTutorCourses == null || teacherTutorCourses.isEmpty() || teacherTutorCourses.size() == 0) {
							return;
						}
						// The up arrow shows while the popup is open, and the dismiss listener
						// below swaps the arrows back.
						upArrowImage.setVisibility(View.VISIBLE);
						downArrowImage.setVisibility(View.GONE);
						// A new popup is created for each response, so each tap on the selector
						// opens a freshly built list.
						courseVersionPopup = new CoursePopupWindow(activity, teacherTutorCourses);
						courseVersionPopup.toggle(popupAnchorLayout);
						courseVersionPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
							@Override
							public void onDismiss() {
								upArrowImage.setVisibility(View.GONE);
								downArrowImage.setVisibility(View.VISIBLE);
							}
						});
						courseVersionPopup.setListener(new CoursePopupWindow.CourseSelectListener() {
							@Override
							public void onSelected(List<String> courseVersion) {
								// A one-element selection filters and any other size shows
								// everything. For example, if the selection is ["X"] and the
								// result at index 3 has version name "X", the adapter gets
								// subList(3, 4), a single row, and the header shows "X".
								if (courseVersion.size() == 1) {
									String course = courseVersion.get(0);
									for (int i = 0; i < courseVersionResults.size(); i ++) {
										if (courseVersionResults.get(i).getCourseVersionName().equals(course)) {
											// subList returns a view over courseVersionResults,
											// not a separate list.
											courseVersionAdapter.setCourseResults(courseVersionResults.subList(i, i + 1));
											courseTypeText.setText(courseVersionResults.get(i).getCourseVersionName()); // 显示当前课程类型
										}
									}
								} else {
									courseVersionAdapter.setCourseResults(courseVersionResults);
									courseTypeText.setText("全部");
								}
							}
						});
					} else {
						return;
					}
					break;
				case 590113:
					if (msg.arg2 != 0) {
						String tipString = (String) msg.obj;
						Toast.makeText(MegrezApplication.getInstance(), tipString,
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					// A null entity and an empty result list are handled the same way: the list
					// and the course selector are hidden and the no-data layout is shown.
					courseHomeworkEntity = (TutorCourseHomeworkEntity) msg.obj;
					if (courseHomeworkEntity == null) {
						noDataLayout.setVisibility(View.VISIBLE);
						courseListView.setVisibility(View.GONE);
						courseSelectLayout.setVisibility(View.GONE);
						return;
					}
					
					courseVersionResults = courseHomeworkEntity.getTutorCourseVersionHomeworkResultList();
					if (courseVersionResults == null || courseVersionResults.isEmpty() || courseVersionResults.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						courseListView.setVisibility(View.GONE);
						courseSelectLayout.setVisibility(View.GONE);
						return;
					}
					noDataLayout.setVisibility(View.GONE);
					courseListView.setVisibility(View.VISIBLE);
					courseSelectLayout.setVisibility(View.VISIBLE);

					// A new adapter is built on every successful response, so each resume drops
					// any earlier filter and shows the full list again.
					courseVersionAdapter = new TutorHomeworkResultAdapter(activity, courseVersionResults);
					courseListView.setAdapter(courseVersionAdapter);
					break;
			}
		}
	};
	
	/**
	 * 加载作业列表
	 */
	private void registerSendReceiver() {
		Map<String, String> postParams = new HashMap<String, String>();
		// Sends the logged-in user's id with an empty courseVersionId. The response is parsed as
		// TutorCourseHomeworkEntity and reaches the handler tagged 590113.
		postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		postParams.put("courseVersionId", "");
		// The dialog shown here is closed at the top of handleMessage, on both success and
		// failure.
		LoadingDialog.showLoading(this);
		ApiRequest.post(ApiPaths.tutorHomeworkListPath, AppConstants.apiVersion1, postParams,
				responseHandler, 590113,
				TutorCourseHomeworkEntity.class);
	}

	/**
	 * 加载课程下拉列表
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        // No loading dialog is shown for this request, and the handler's dismiss call runs on its
        // response anyway.
        postParams.put("activityType", "9");
        ApiRequest.post(ApiPaths.tutorCourseListByTypePath,
        				AppConstants.apiVersion1,
        				postParams,
        				responseHandler,
        				590112,
        				TutorHomeworkEntity.class);
	}
	
	/**
	 * 初始化跟网络无关的控件和数据
	 */
	private void updateNetworkView() {
		courseListView = (ListView) findViewById(R.id.course_recycler_view);
		courseSelectLayout = (LinearLayout) findViewById(R.id.course_select_linearlayout);
		// Both listeners resolve to this activity, since activity refers to this.
		courseSelectLayout.setOnClickListener(activity);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		courseTypeText = (TextView) findViewById(R.id.tutor_homework_course_type);
		noDataLayout = (LinearLayout) findViewById(R.id.tutor_homework_no_data_linearlayout);
		popupAnchorLayout = (RelativeLayout) findViewById(R.id.tutor_homework_rely);
		downArrowImage = (ImageView) findViewById(R.id.tutor_homework_down_imageview);
		upArrowImage = (ImageView) findViewById(R.id.tutor_homework_up_imageview);
	}

	//事件响应
	@Override
	public void onClick(View v) {
		// The superclass handles the click first, and then this activity's own view ids are
		// matched.
		super.onClick(v);
		switch (v.getId()) {
		//返回
		case R.id.back_button:
			finish();
			break;
		case R.id.course_select_linearlayout:
			// 加载课程列表
			layoutHeaderAndContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前Activity布局
		showContentLayoutHideHeader(true, R.layout.activity_tutor_homework);
		
		// 初始化跟网络无关的控件和数据
		updateNetworkView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 加载作业列表
		registerSendReceiver();
		courseTypeText.setText("全部"); // 显示当前课程类型
	}
}
