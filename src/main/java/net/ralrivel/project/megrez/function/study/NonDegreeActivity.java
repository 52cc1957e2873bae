/*
 * Shows a user's training projects one at a time, with paging, and renders the selected project's
 * dates, score, progress ring, state and course list. onCreate binds the views and requests the
 * project list. When it arrives, messageHandler takes the entry at pageIndex, stores its ids and,
 * if it has a trainId, requests that project's details, which the same handler renders and wires
 * to course clicks. The views, trainList, pageIndex, the copied ids, canStudy and isVirtual are
 * shared between the handler, the click and touch listeners and the course-click callback. Each
 * page change fetches the whole list again, and a vertical swipe over the list shows or hides the
 * progress area.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.CourseListEntity;
import net.ralrivel.project.megrez.entity.CurrentProjectEntity;
import net.ralrivel.project.megrez.entity.NonDegreeDataEntity;
import net.ralrivel.project.megrez.entity.NonDegreeTrainIdEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.CourseListAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.theme.brand.BrandConfig;
import net.ralrivel.project.megrez.widget.RoundProgressBar;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class NonDegreeActivity extends SubFragmentActivity implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * View references are assigned in registerSendReceiver and are only valid after it runs;
     * messageHandler writes to them, so the binding must happen before any request is sent.
     */
    private TextView titleText3, trainTimeText, conditionText, creditText,
            noDataText;
    private RelativeLayout nextPageButton, prevPageButton, noAssessLayout,
            creditLayout, progressLayout, noCompleteLayout;
    private RoundProgressBar progressBar;
    /**
     * Null until the first successful list response and replaced on every later one; onClick
     * ignores the page buttons while it is null.
     */
    private List<NonDegreeTrainIdEntity> trainList;
    /**
     * Index of the shown entry in trainList; onClick clamps it back into 0..size-1 after every
     * step.
     */
    private int pageIndex = 0;
    private ListView courseListView;
    private LinearLayout noDataLayout10, dataLayout, courseStudyLayout,
            noCourseLayout;
    /**
     * These four values are copied from the selected entry and sent with the detail request and
     * the course-detail Intent; canStudy is compared with the string "true".
     */
    private String trainId;
    private String userProjectId;
    private String projectId;
    private String canStudy;
    /**
     * Compared with BooleanEnum values; a True project hides the progress ring and course section,
     * and onTouch only re-shows them for False.
     */
    private int isVirtual;
    /**
     * Raw screen Y of the last touch down or up, used to get the swipe direction.
     */
    private int lastTouchY;


    /**
     * Builds a centred toast and puts a brand logo before its text; the logo is picked by
     * comparing the theme's app id with BrandConfig.appId. The duration argument 1 is the value of
     * Toast.LENGTH_LONG.
     */
    private void showToast(String contentText) {
        Toast toast = Toast.makeText(NonDegreeActivity.this, contentText, 1);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(this);
        imageCodeProject.setImageResource(ThemeManager.getInstance().getAppId().equals(BrandConfig.appId)
                ? R.mipmap.shnu_desk_logo : R.mipmap.mizar_dev_desk_logo);
        // getView can return null, in which case the toast is shown without the logo.
        if (toastView != null) toastView.addView(imageCodeProject, 0);
        toast.show();
    }
    /**
     * Despite its name, this binds the layout's views and attaches the two page-button click
     * listeners and the list touch listener.
     */
    private void registerSendReceiver() {

        titleText3 = (TextView) findViewById(R.id.tv_professional_info);
        trainTimeText = (TextView) findViewById(R.id.professional_train_time);
        conditionText = (TextView) findViewById(R.id.professional_condition);
        creditText = (TextView) findViewById(R.id.accquired_credit);
        nextPageButton = (RelativeLayout) findViewById(R.id.imageview_right);
        prevPageButton = (RelativeLayout) findViewById(R.id.imageview_left);
        noAssessLayout = (RelativeLayout) findViewById(R.id.no_assess_relay);
        creditLayout = (RelativeLayout) findViewById(R.id.accquired_credit_relay);
        progressLayout = (RelativeLayout) findViewById(R.id.roundProgressBar_rel);

        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        courseListView = (ListView) findViewById(R.id.course_listview);
        noDataLayout10 = (LinearLayout) findViewById(R.id.nondegree_activity_no_data);
        dataLayout = (LinearLayout) findViewById(R.id.nondegree_activity_data_ll);
        courseStudyLayout = (LinearLayout) findViewById(R.id.course_study_linearlayout);
        noCompleteLayout = (RelativeLayout) findViewById(R.id.no_complete_relay);
        noDataText = (TextView) findViewById(R.id.exam_no_data);
        noCourseLayout = (LinearLayout) findViewById(R.id.no_study_course_ll);

        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);

        // onTouch returns false, so the ListView still receives the events and scrolls normally.
        courseListView.setOnTouchListener(this);
    }

    /**
     * Posts the current userId to the project-list endpoint, expecting a List of
     * NonDegreeTrainIdEntity; the reply reaches messageHandler with arg1 589952. Used both at
     * start-up and after every page change.
     */
    private void layoutHeaderAndContent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        // The dialog is closed at the top of handleMessage, whatever the reply.
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.userProjectListPath,
                AppConstants.apiVersion1, params,
                messageHandler, 589952, new TypeToken<List<NonDegreeTrainIdEntity>>() {
                }
        );
    }

    /**
     * 更新网络视图
     */
    private void updateNetworkView() {
        // Requests details for the currently selected userProjectId; the reply comes back with
        // arg1 589953 and is parsed as NonDegreeDataEntity. No loading dialog is shown for this
        // call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("userProjectId", userProjectId);
        ApiRequest.post(ApiPaths.currentUserProjectPath,
                AppConstants.apiVersion1, params,
                messageHandler, 589953, NonDegreeDataEntity.class);
    }

    /**
     * Receives both API replies: arg1 says which request it was, arg2 == 0 means success with
     * msg.obj holding the parsed result, and any other arg2 means msg.obj holds an error message
     * String.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589952: // 获取培养计划
                    if (msg.arg2 == 0) {
                        // 请求服务器成功
                        trainList = (List<NonDegreeTrainIdEntity>) msg.obj;
                        if (trainList == null || trainList.isEmpty()) {
                            // 网络请求数据为空
                            noDataLayout10.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        } else {
                            // pageIndex is kept in range by onClick against the previous list;
                            // this get assumes the refreshed list is at least that long.
                            NonDegreeTrainIdEntity nonDegreeEntity = trainList.get(pageIndex);
                            trainId = nonDegreeEntity.getTrainId();
                            userProjectId = nonDegreeEntity.getUserProjectId();
                            projectId = nonDegreeEntity.getProjectId();
                            String name = nonDegreeEntity.getName();
                            canStudy = nonDegreeEntity.getCanStudy();
                            titleText3.setText(name);
                            isVirtual = nonDegreeEntity.getIsVirtual();
                            // Virtual projects show no progress ring or course section.
                            if (isVirtual == BooleanEnum.True.getValue()) {
                                progressLayout.setVisibility(View.GONE);
                                courseStudyLayout.setVisibility(View.GONE);
                            } else {
                                progressLayout.setVisibility(View.VISIBLE);
                                courseStudyLayout.setVisibility(View.VISIBLE);
                            }
                            // Without a trainId the detail request is not sent and the no-data
                            // panel shows a no-progress message instead.
                            if (trainId == null) {
                                noDataLayout10.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                                noDataText.setText("暂无培养计划进度");
                            } else {
                                // The request only queues work; its result is rendered later in
                                // the 589953 case, after these visibility changes.
                                updateNetworkView();
                                noDataLayout10.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // 请求服务器失败
                        String errorMessage2 = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(),
                                errorMessage2, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 589953: // 获取当前项目
                    // Any exception while rendering is printed and the rest of the rendering is
                    // skipped, so views updated before it keep their new state.
                    try {
                        if (msg.arg2 == 0) {
                            NonDegreeDataEntity nonDegreeData = (NonDegreeDataEntity) msg.obj;
                            Log.e("tag", nonDegreeData + "-----nonDegreeData");
                            // A null body shows the no-course panel; a non-null body with a null
                            // current project leaves every view as it was.
                            if (nonDegreeData == null) {
                                noCourseLayout.setVisibility(View.VISIBLE);
                                courseListView.setVisibility(View.GONE);
                            } else {
                                CurrentProjectEntity currentProject = nonDegreeData.getCurrentProject();
                                if (currentProject != null) {
                                    String projectStatus = currentProject.getStartDate();
                                    String projectEndTime = currentProject.getEndDate();
                                    String projectStatusDate = null;
                                    if (StringUtils2.isNotEmpty(projectStatus)) {
                                        // Keeps only the text before the first space, e.g. "day
                                        // time" becomes "day"; a null or empty value stays null.
                                        projectStatusDate = projectStatus.split(" ")[0];
                                    }
                                    String projectEndDate = null;
                                    if (StringUtils2.isNotEmpty(projectEndTime)) {
                                        projectEndDate = projectEndTime.split(" ")[0];
                                    }

                                    // A null date is formatted by String.format as the text
                                    // "null".
                                    trainTimeText.setText(String.format(getString(R.string.course_train_time), projectStatusDate, projectEndDate));
                                    String assessmentContext = currentProject.getAssessmentContext();
                                    String progressContext = currentProject.getProgressContext();
                                    // With no assessment text the no-assessment panel is shown and
                                    // both score panels are hidden.
                                    if (StringUtils2.isEmpty(assessmentContext)) {
                                        noAssessLayout.setVisibility(View.VISIBLE);
                                        creditLayout.setVisibility(View.GONE);
                                        noCompleteLayout.setVisibility(View.GONE);
                                    } else {
                                        noAssessLayout.setVisibility(View.GONE);
                                        // An exact match with the assessment-not-finished text
                                        // shows the incomplete panel instead of a score.
                                        if ("考核未完成".equals(currentProject.getDisplayScore())) {
                                            creditLayout.setVisibility(View.GONE);
                                            noCompleteLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            creditLayout.setVisibility(View.VISIBLE);
                                            noCompleteLayout.setVisibility(View.GONE);
                                            String score = String.format(getString(R.string.course_score), currentProject.getDisplayScore());
                                            SpannableStringBuilder builder = new SpannableStringBuilder(score);
                                            // Enlarges the first displayScore.length() characters
                                            // to double size, which relies on the course_score
                                            // format starting with the score; e.g. a score "85"
                                            // enlarges characters 0 to 2.
                                            builder.setSpan(new RelativeSizeSpan(2.0f), 0, currentProject.getDisplayScore().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            int color = getResources().getColor(R.color.gray_555555);
                                            // Greys only the last occurrence of the unit
                                            // character, one character long.
                                            builder.setSpan(new ForegroundColorSpan(color), score.lastIndexOf("分"), score.lastIndexOf("分") + String.valueOf("分").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            creditText.setText(builder);

                                        }

                                    }
                                    // Empty progress text draws the ring with no progress;
                                    // otherwise getProgress() is passed with 5.0f as the second
                                    // argument.
                                    if (StringUtils2.isEmpty(progressContext)) {
                                        progressBar.setNoProgress();
                                    } else {

                                        progressBar.setProgress(currentProject.getProgress(), 5.0f);
                                    }
                                    final String executeState = currentProject.getExecuteStateName();
                                    // Only the exact in-progress state gets the condition
                                    // background; every other value, null included, gets the
                                    // complete background.
                                    if ("进行中".equals(executeState)) {
                                        conditionText.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_study_condition));
                                    } else {
                                        conditionText.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_study_complete));
                                    }
                                    conditionText.setText(executeState);
                                    final List<CourseListEntity> courses = currentProject.getCourseList();
                                    noCourseLayout.setVisibility(View.GONE);
                                    courseListView.setVisibility(View.VISIBLE);
                                    // A new adapter replaces the old one on every detail reply.
                                    CourseListAdapter adapter = new CourseListAdapter(courses, NonDegreeActivity.this);
                                    courseListView.setAdapter(adapter);
                                    adapter.setOnCourseClickListener(new CourseListAdapter.OnCourseClickListener() {
                                        @Override
                                        public void onCourseClick(int position) {
                                            // canStudy is read when the course is clicked, not
                                            // when the adapter is built, so it reflects the most
                                            // recently selected project.
                                            if ("true".equals(canStudy)) {
                                                Intent intent = new Intent(NonDegreeActivity.this, ActivityStudyDetail.class);
                                                intent.putExtra("courseVersionId", courses.get(position).getCourseVersionId());
                                                intent.putExtra("courseName",courses.get(position).getCourseVersionName());
                                                intent.putExtra("courseImagePath",courses.get(position).getCourseImgPath());
                                                intent.putExtra("userProjectId", userProjectId);
                                                intent.putExtra("trainId", trainId);
                                                intent.putExtra("projectId", projectId);
                                                startActivity(intent);
                                            } else {
                                                // When study is not allowed, the message depends on
                                                // whether the state is the finished text; any other
                                                // state gets the not-started message.
                                                if ("已结束".equals(executeState)) {
                                                    showToast("课程已学完了，不必再上这门课了");
                                                } else {
                                                    showToast("课程还未开始，等开始再看吧！");
                                                }

                                            }
                                        }
                                    });

                                }
                            }
                        } else {
                            String errorMessage2 = (String) msg.obj;
                            Toast.makeText(MegrezApplication.getInstance(),
                                    errorMessage2, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content layout must be set before registerSendReceiver looks views up, and the views
        // must be bound before layoutHeaderAndContent, whose reply writes to them.
        showContentLayout(R.layout.activity_non_degree, false, false);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("课程学习");

        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own header clicks first; the page buttons do nothing until a
        // list has loaded.
        super.onClick(v);
        if (trainList == null) return;
        switch (v.getId()) {
            case R.id.imageview_right: // 下一个
                // Steps first and validates after; e.g. with 3 entries at index 2, the index
                // becomes 3, the toast appears and it is set back to 2 without a request.
                pageIndex++;
                if (pageIndex >= 0 && pageIndex < trainList.size()) {
                    // Fetches the whole list again instead of reusing trainList, and the handler
                    // then picks the new index.
                    layoutHeaderAndContent();
                } else {
                    Toast.makeText(NonDegreeActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    pageIndex = trainList.size() - 1;
                }
                break;
            case R.id.imageview_left: // 上一个
                // Stepping back from 0 gives -1, which is reset to 0 with a first-page toast.
                pageIndex--;
                if (pageIndex >= 0 && pageIndex < trainList.size()) {
                    layoutHeaderAndContent();
                } else {
                    Toast.makeText(NonDegreeActivity.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
                    pageIndex = 0;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, up and cancel matter: the Y at up or cancel is compared with the Y at down,
        // and moves are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int currentY = (int) event.getRawY();
                int dy = currentY - lastTouchY;
                // A positive dy means the finger moved down; the panels only come back when the
                // list is scrolled to its first item and the project is not virtual.
                if (dy > 0) {//下拉，显示圆形进度
                    if (courseListView != null && courseListView.getFirstVisiblePosition() == 0 && isVirtual == BooleanEnum.False.getValue()) {
                        progressLayout.setVisibility(View.VISIBLE);
                        courseStudyLayout.setVisibility(View.VISIBLE);
                    }

                } else if (dy < 0) {//上拉，隐藏圆形进度
                    // An upward swipe hides the panels at any scroll position, virtual or not.
                    progressLayout.setVisibility(View.GONE);
                    courseStudyLayout.setVisibility(View.GONE);


                }
                // Updating here makes the next comparison start from this release point.
                lastTouchY = currentY;
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so list scrolling and item clicks keep
        // working.
        return false;
    }


}
