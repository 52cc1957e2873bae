/*
 * Runs one practice, quiz or assessment paper: it loads the paper, shows one question per page in
 * a ViewPager, times the attempt, scores the answers locally and submits them. onCreate binds the
 * views, sets up the draggable judge button and starts loading. When resourcePackageId is empty
 * for the normal and test types, an id request comes first and then the paper request. Network
 * replies arrive on Handlers: the paper reply fills otsData, and onPaperLoaded converts and groups
 * it on globalManager before building the pager on the UI thread. Submitting scores through
 * calculateScores, serialises answers through buildPaperAnswerJson and, on success, opens a score
 * screen before finishing.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsData;
import net.ralrivel.project.megrez.entity.OtsQuestionAnswer;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.entity.SubmitWorkDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.paper.PaperQuestionConverter;
import net.ralrivel.project.megrez.function.study.util.AnswerJudge;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 练习做题界面
 *
 */
public class WorkDoActivity extends SubFragmentActivity implements View.OnClickListener {
    // Paper type
    public static int TYPE_NORMAL = 0;      // 普通
    /**
     * These values are compared with the "testPaperType" intent extra. Any value other than
     * TYPE_NORMAL and TYPE_TEST is treated like an assessment in showResult.
     */
    public static int TYPE_ASSESSMENT = 1;  // 考核
    public static int TYPE_TEST = 2;        // 随堂测

    // [1]
    private View rootView;

    // [2] Views
    private RelativeLayout headerParent;                // header root
    private ImageButton backButton;                     // back
    private Chronometer timeChronometer;                // timing
    private TextView fontSizeButton;                    // 试题字号
    private TextView testJudgeButton;                   // 试题判题
    private RelativeLayout contentParent2;                  // page root
    private LinearLayout noDataParent;                  // no data page
    private TextView questionTypeText;                  // question type
    private TextView questionPageText;                  // question page number
    private ImageButton answerSheetButton;              // answer sheet button
    private ImageView answerSheetIcon;                  // answer sheet icon
    private ViewPager viewPager;                        // view page
    private Button submitButton;                        // submit
    private LinearLayout submitLayout;

    // [3]
    private OtsData otsData;
    /**
     * Flat, page-ordered list of top-level questions; position i in the pager is
     * paperQuestions.get(i), and setIndex(i) keeps each entity's index equal to that position.
     */
    private ArrayList<PaperQuestionEntity> paperQuestions;
    /**
     * Top-level questions grouped by numeric type in first-seen order; the same entity objects as
     * paperQuestions, so answers recorded on pages show up here too.
     */
    private HashMap<Integer, List<PaperQuestionEntity>> questionMap;
    private WorkDoPagerAdapter pagerAdapter;
    /**
     * Built lazily on the first answer-sheet click and reset to null after each paper load, so a
     * reloaded paper gets a sheet built from the new questionMap.
     */
    private IntKeyAnswerSheetPopup answerSheetDialog;
    private StringKeyAnswerSheetPopup judgeAnswerSheet;
    private FontSizePopupWindow fontSizePopup;
    /**
     * One slot per page, filled lazily by WorkDoPagerAdapter.getItem; null means that page's
     * fragment has not been created yet.
     */
    private List<WorkDoBaseFragment> fragments;

    private LinkedHashMap<String, List<PaperQuestionEntity>> groupedQuestionMap; // 按题型名称分组的试题
    /**
     * Filled only by calculateScores, so it is stale until that method has run for the current
     * answers.
     */
    private float currentScore;      // 当前用户考试成绩
    private int allQuestionCount;    // 当前试卷所有题的道数（含子题数）
    private int rightTotalCount;    // 用户做对的题目数

    /**
     * Page currently shown, updated in onPageSelected; it drives the visibility of the submit row.
     */
    private int currentIndex;
    /**
     * Number of top-level pages, set when the paper loads; composite sub-questions are not counted
     * here.
     */
    private int questionCount;
    /**
     * Milliseconds shown on the chronometer at the moment of pausing, used to restore its base on
     * resume.
     */
    private long pausedElapsed;

    /**
     * Colour int from resources, inserted into HTML font tags for the page counter and pause
     * dialog.
     */
    private int mainColor;

    /**
     * Starts as the display height but is replaced by the content view's measured height at the
     * first pre-draw, so dragging is clamped to the content area.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Read from the intent in layoutHeaderAndContent, which must run before initHeader because
     * loading branches on it.
     */
    private int testPaperType;
    private View contentView;

    /**
     * Current question text size, passed to each new fragment and pushed to existing ones when the
     * user picks another size.
     */
    private float fontSize = 18f;
    private String studentName;

    /**
     * Set when the paper request is preceded by the assessment-id request, so initNoNetworkView
     * does not show the loading dialog a second time.
     */
    private boolean assessmentRequested = false; // 是否先请求了考核id
    // 记录试题判题按钮按下时的位置
    private int touchDownX;
    /**
     * Raw screen position of the last ACTION_DOWN on the judge button, used on ACTION_UP to tell a
     * tap from a drag.
     */
    private int touchDownY;
    // 保存是否点击标识
    private boolean isTapDetected = true;
    /**
     * Ensures the content height is captured only once, on the first pre-draw pass.
     */
    private boolean layoutMeasured = false;

    /**
     * The four ids below come from the intent; resourcePackageId may be replaced by the id
     * returned from requestAssessmentId.
     */
    private String resourceId;
    private String resourcePackageId;
    private String courseVersionId;
    private String examId;

    /**
     * Receives replies for the paper request and the submit request, matched by the request code
     * that ApiRequest.post carries in arg1. The loading dialog is dismissed for every reply before
     * branching.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // Paper reply: a non-zero arg2 means failure with a String message in obj;
                // otherwise obj is the OtsData passed to onPaperLoaded.
                case 589912:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // otsData must be stored before onPaperLoaded, which reads it and hands it
                        // to the converter on another runnable.
                        otsData = (OtsData) msg.obj;
                        onPaperLoaded();
                    }
                    break;
                // Submit reply, with the same arg2 and obj convention as the paper reply.
                case 589913:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        SubmitWorkDataEntity data = (SubmitWorkDataEntity) msg.obj;
                        // Only a non-null result opens the score screen and closes this activity;
                        // a null result keeps the user on the paper with a toast.
                        if (data != null) {
                            showResult(data);
                            finish();
                        } else {
                            Toast.makeText(MegrezApplication.getInstance(), "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 将数据按题型进行分类
     *
     * @param questions
     * @return
     */
    private HashMap<Integer, List<PaperQuestionEntity>> groupQuestionsByType(List<PaperQuestionEntity> questions) {
        // A LinkedHashMap keeps types in the order they first appear: types [1, 2, 1, 3] give {1:
        // [q0, q2], 2: [q1], 3: [q3]}. A null or empty list gives an empty map.
        HashMap<Integer, List<PaperQuestionEntity>> questionMap = new LinkedHashMap<Integer, List<PaperQuestionEntity>>();
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                PaperQuestionEntity paperQuestion = questions.get(i);
                Integer qType = paperQuestion.getQuestionType();
                // Questions of an already-seen type are appended, so order within each group
                // follows paper order.
                if (questionMap.containsKey(qType)) {
                    questionMap.get(qType).add(paperQuestion);
                } else {
                    List<PaperQuestionEntity> qList = new ArrayList<PaperQuestionEntity>();
                    qList.add(paperQuestion);
                    questionMap.put(qType, qList);
                }
            }
        }
        return questionMap;
    }

    /**
     * 多选题答案
     *
     * @param paperQuestion
     * @return
     */
    private OtsQuestionAnswer buildMultiChoiceAnswer(PaperQuestionEntity paperQuestion) {
        // Collects the number of every checked option; with options 1 and 3 checked the content
        // becomes {"idList": ["1", "3"]}.
        OtsQuestionAnswer answer = new OtsQuestionAnswer();
        List<String> selectedList = new ArrayList<String>();
        for (int k = 0; k < paperQuestion.getOptions().size(); k++) {
            PaperOptionEntity o = paperQuestion.getOptions().get(k);
            if (o.isChecked() == true) {
                selectedList.add(String.valueOf(o.getNumber()));
            }
        }
        // With nothing checked, content is never set, and buildQuestionAnswerList then drops the
        // answer through its empty-content check.
        if (!selectedList.isEmpty()) {
            Map<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put("idList", selectedList);
            answer.setContent(JsonUtils.toJson(contentMap));
        }
        return answer;
    }


    /**
     * 交卷后显示成绩
     */
    private void showResult(SubmitWorkDataEntity data) {
        // Any type other than TYPE_NORMAL and TYPE_TEST gets the assessment score screen with the
        // name-grouped map, question list, student name and elapsed time. Practice and quiz get
        // TestScoreActivity with the type-keyed map.
        Intent intent = null;
        if (testPaperType != TYPE_NORMAL && testPaperType != TYPE_TEST) {
            intent = new Intent(WorkDoActivity.this, WorkDoScoreActivity.class);
            intent.putExtra("questionMap", JsonUtils.toJson(groupedQuestionMap));
            intent.putExtra("paperQuestionList", paperQuestions);
            intent.putExtra("name", studentName);
            intent.putExtra("time", timeChronometer.getText().toString());
        } else {
            intent = new Intent(this, TestScoreActivity.class);
            intent.putExtra("questionMap", questionMap);
        }
        // finalScore is the server's score; currentScore, the counts and allTotalCount below come
        // from calculateScores, which submitAnswers runs before the request.
        if (data != null) {
            intent.putExtra("finalScore", data.getCurrentScore());
        }
        intent.putExtra("isContainUserAnswer", true);
        intent.putExtra("currentScore", currentScore);
        // questionCount counts pages, while allQuestionCount counts each composite sub-question on
        // its own.
        intent.putExtra("totalCount", questionCount);        //一级标题下的题目个数
        intent.putExtra("allTotalCount", allQuestionCount);    // 当前试卷所有题的道数（含子题数）
        intent.putExtra("rightTotalCount", rightTotalCount);
        startActivity(intent);
    }

    /**
     * 单选题答案
     *
     * @param paperQuestion
     * @return
     */
    private OtsQuestionAnswer buildSingleChoiceAnswer(PaperQuestionEntity paperQuestion) {
        // [1]
        OtsQuestionAnswer answer = new OtsQuestionAnswer();

        // [2]
        String selectedOptionId = "";
        // The loop does not stop at the first checked option, so if several were checked the last
        // one in option order wins.
        for (int k = 0; k < paperQuestion.getOptions().size(); k++) {
            PaperOptionEntity o = paperQuestion.getOptions().get(k);
            if (o.isChecked() == true) {
                selectedOptionId = String.valueOf(o.getNumber());
            }
        }

        // [3]
        if (StringUtils2.isNotEmpty(selectedOptionId)) {
            // Only a non-empty selection produces content such as {"id": "2"}; otherwise the
            // answer has no content and is skipped later.
            Map<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put("id", selectedOptionId);
            answer.setContent(JsonUtils.toJson(contentMap));
        }

        // [4]
        return answer;
    }

    /**
     * 填空题答案
     *
     * @param paperQuestion
     * @return
     */
    private OtsQuestionAnswer buildBlankFillingAnswer(PaperQuestionEntity paperQuestion) {
        // [1]
        OtsQuestionAnswer answer = new OtsQuestionAnswer();

        // [2]
        Map<String, Object> contentMap = new HashMap<String, Object>();

        // [3]
        List<Map<String, String>> pairList = new ArrayList<Map<String, String>>();
        // The map holds blank number to the text typed for that blank; each entry becomes {"id":
        // "<number>", "content": "<text>"}. Being a HashMap, entries come out in hash order, not
        // blank order.
        HashMap<Integer, String> answerMap = paperQuestion.getUserBlankFillingAnswer();
        if (answerMap != null && !answerMap.isEmpty()) {
            Iterator<Map.Entry<Integer, String>> entries = answerMap.entrySet().iterator();
            Map<String, String> pairMap = null;
            while (entries.hasNext()) {
                Map.Entry<Integer, String> entry = entries.next();
                pairMap = new HashMap<String, String>();
                pairMap.put("id", entry.getKey() + "");
                pairMap.put("content", entry.getValue());
                pairList.add(pairMap);
            }
        }

        // [4]
        contentMap.put("pairList", pairList);
        // Content is set even when pairList is empty, so this builder never leaves the content
        // unset the way the choice builders can.
        answer.setContent(JsonUtils.toJson(contentMap));

        // [5]
        return answer;
    }

    /**
     * 设置试题判题按钮的拖动与点击
     */
    private void registerSendReceiver() {
        // 获取屏幕宽高
        contentView = this.getWindow().findViewById(android.R.id.content);
        // Raw display size is the initial drag bound; the height is refined once layout has
        // measured the content view.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // 保存该view的高度
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Runs before every draw but does work only the first time, taking the content view's
            // measured height as the vertical bound. Returning true lets the draw go ahead.
            @Override
            public boolean onPreDraw() {
                if (!layoutMeasured) {
                    screenHeight = contentView.getMeasuredHeight();
                    layoutMeasured = true;
                }
                return true;
            }
        });
        // 设置拖动监听器
        testJudgeButton.setOnTouchListener(new View.OnTouchListener() {
            // Last raw pointer position, so each move event shifts the button only by the distance
            // since the previous event.
            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The down point is kept both as the drag origin and in touchDownX/Y for the
                    // tap test on release.
                    case MotionEvent.ACTION_DOWN:
                        // 获取按下时距离左上方的距离
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        touchDownX = lastX;
                        touchDownY = lastY;
                        break;
                    // Each edge is clamped and the opposite edge recomputed from the view size.
                    // With screenWidth 1080 and a 200 px wide button, a left of 950 gives right
                    // 1150, so right becomes 1080 and left 880.
                    case MotionEvent.ACTION_MOVE:
                        // 移动过程中
                        // 记录移动距离
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // 记录四个边
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        // The bottom bound is screenHeight, which after the first pre-draw is the
                        // content view's height rather than the display's.
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        // layout() moves the view directly without changing its layout params, so
                        // a later layout pass can put it back.
                        v.layout(left, top, right, bottom);
                        // The reference point moves with the pointer; without this each move would
                        // add the total distance again and the button would run away from the
                        // finger.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release more than 5 px away from the down point on either axis counts
                        // as a drag and disables the click that follows.
                        if (Math.abs((int) (event.getRawX() - touchDownX)) > 5
                                || Math.abs((int) (event.getRawY() - touchDownY)) > 5) {
                            isTapDetected = false;
                        } else {
                            isTapDetected = true;
                        }
                        break;
                }
                // Returning false lets the view's own touch handling continue, which is what turns
                // ACTION_UP into the click below. Because this listener runs first, isTapDetected
                // is already set when the click fires.
                return false;
            }
        });
        // Opens the judge screen with fresh scores and the current elapsed time. The result of
        // that screen is handled in onActivityResult.
        testJudgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTapDetected) {
                    String time = timeChronometer.getText().toString();
                    // Scores are recomputed before the extras are put, since currentScore and
                    // rightTotalCount are only filled by calculateScores.
                    calculateScores();
                    Intent intent = new Intent(WorkDoActivity.this, TestJudgeActivity.class);
                    intent.putExtra("questionMap", questionMap);
                    intent.putExtra("currentScore", currentScore);
                    intent.putExtra("totalCount", questionCount);
                    intent.putExtra("rightTotalCount", rightTotalCount);
                    intent.putExtra("time", time);
                    intent.putExtra("resourcePackageId", resourcePackageId);
                    intent.putExtra("otsData", otsData);
                    intent.putExtra("courseVersionId", courseVersionId);
                    intent.putExtra("examId", examId);
                    startActivityForResult(intent, REQUEST_WORKDO_TO_TESTJUDGE2);
                }
            }
        });
    }

    /**
     * Request code for the judge screen, checked in onActivityResult together with the result
     * code.
     */
    private static final int REQUEST_WORKDO_TO_TESTJUDGE2 = 1001;

    /**
     * Layout header and question view pager
     */
    private void layoutHeaderAndContent() {
        // [1] header
        headerParent = (RelativeLayout) findViewById(R.id.work_do_header_parent);
        headerParent.setBackgroundResource(R.color.common_header_color);
        // back
        backButton = (ImageButton) findViewById(R.id.work_do_back_btn);
        backButton.setOnClickListener(this);
        // time
        timeChronometer = (Chronometer) findViewById(R.id.work_do_time_chronometer);
        timeChronometer.setOnClickListener(this);
        // font size
        fontSizeButton = (TextView) findViewById(R.id.work_do_font_size_btn);
        fontSizeButton.setOnClickListener(this);
        // test judge
        testJudgeButton = (TextView) findViewById(R.id.work_do_test_judge_btn);

        // [2] Content
        contentParent2 = (RelativeLayout) findViewById(R.id.work_do_content_parent);
        noDataParent = (LinearLayout) findViewById(R.id.work_do_no_data_parent);
        questionTypeText = (TextView) findViewById(R.id.work_do_question_type);
        questionPageText = (TextView) findViewById(R.id.work_do_question_page);
        answerSheetButton = (ImageButton) findViewById(R.id.work_do_answer_sheet);
        answerSheetButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.work_do_viewPager);
        // Keeps the header in step with the visible page: the type name and a counter such as
        // "3/10" for index 2 of 10, with the current number coloured by mainColor.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // currentIndex must change before updateNetworkView, which reads it to decide
                // whether this is the last page.
                currentIndex = arg0;
                PaperQuestionEntity paperQuestion = paperQuestions.get(arg0);
                questionTypeText.setText(paperQuestion.getQuestionTypeName());
                questionPageText.setText(Html.fromHtml("<font color=\"" + mainColor + "\">" + (arg0 + 1)
                        + "</font>/" + questionCount));
                updateNetworkView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // [3] Submit
        submitButton = (Button) findViewById(R.id.work_do_submit_btn);
        submitButton.setOnClickListener(this);
        submitLayout = (LinearLayout) findViewById(R.id.work_do_submit_lin);

        // [4]
        testPaperType = getIntent().getIntExtra("testPaperType", TYPE_NORMAL);
        // Assessment mode swaps the answer sheet button for the icon that opens the name-grouped
        // sheet and hides the judge button. Quiz mode hides only the judge button.
        if (testPaperType == TYPE_ASSESSMENT) {
            answerSheetButton.setVisibility(View.GONE);
            testJudgeButton.setVisibility(View.GONE);
            answerSheetIcon = (ImageView) findViewById(R.id.iv_answersheet);
            answerSheetIcon.setVisibility(View.VISIBLE);
            answerSheetIcon.setOnClickListener(this);
        }
        if (testPaperType == TYPE_TEST) {
            testJudgeButton.setVisibility(View.GONE);
        }
    }

    // 最后一题时显示提交按钮
    private void updateNetworkView() {
        // The submit row shows only on the last page: with questionCount 10 it is visible when
        // currentIndex is 9. With questionCount 0 it stays hidden, since 0 never equals -1.
        submitLayout.setVisibility(currentIndex == questionCount - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载试卷，资源包id为空时先获取考核id
     */
    private void initHeader() {
        // Practice and quiz papers without a resourcePackageId first fetch one through
        // requestAssessmentId, which then calls initNoNetworkView. Every other case requests the
        // paper directly. The pause dialog's restart button reuses this path to reload the paper.
        if (StringUtils2.isEmpty(resourcePackageId) && (testPaperType == TYPE_NORMAL || testPaperType == TYPE_TEST)) {
            // Set before the id request so the paper request that follows does not show a second
            // loading dialog.
            assessmentRequested = true;
            requestAssessmentId();
        } else {
            initNoNetworkView();
        }
    }

    /**
     * 请求试卷数据
     */
    private void initNoNetworkView() {
        // Builds the paper request from the stored ids and the current user. Assessments and the
        // other types post to different paths but share request code 589912, so both replies land
        // in resultHandler.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("resourceId", resourceId);
        parameterMap.put("resourcePackageId", resourcePackageId);
        parameterMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        parameterMap.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
        parameterMap.put("roleType",
                String.valueOf(LoginUserManager.getInstance().getCurrentUser().getRoleCode()));
        // When the assessment-id request ran first, its loading dialog is still showing and is
        // dismissed by resultHandler when the paper reply arrives.
        if (!assessmentRequested) {
            LoadingDialog.showLoading(this);
        }
        if (testPaperType == TYPE_ASSESSMENT) {
            ApiRequest.post(ApiPaths.examPaperPath, AppConstants.apiVersion1, parameterMap, resultHandler,
                    589912, OtsData.class);
        } else {
            ApiRequest.post(ApiPaths.otsPaperPath, AppConstants.apiVersion1, parameterMap, resultHandler,
                    589912, OtsData.class);
        }
    }

    /**
     * confirmExit
     */
    private void confirmExit() {
        // Both the back button and the hardware back key come here, so leaving always needs
        // confirmation. Confirm finishes the activity; cancel only closes the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, "确定要退出练习?", "确定", "取消");
        dialog.setConfirmTextColor(R.color.royalblue);
        dialog.setCancelTextColor(R.color.gray);
        dialog.showTwoButtonsPlain(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkDoActivity.this.finish();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * get assessment id with course version id and exam id
     */
    private void requestAssessmentId() {
        // Resolves the id used as resourcePackageId from the course version and exam ids. A
        // TypeToken is passed so the reply is parsed into a Map of strings.
        try {
            LoadingDialog.showLoading(this);
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("courseVersionId", courseVersionId);
            parameterMap.put("courseActivityId", examId);
            parameterMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

            // This reply uses its own Handler and request code 589920, so it never reaches
            // resultHandler.
            ApiRequest.post(ApiPaths.otsAssessmentPath, AppConstants.apiVersion1, parameterMap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.arg1) {
                        case 589920:
                            if (msg.arg2 == 0) {
                                // On success the returned "id" replaces resourcePackageId and the
                                // paper request starts; the loading dialog stays up until the
                                // paper reply.
                                Map<String, String> map = (Map<String, String>) msg.obj;
                                if (map != null) {
                                    String resourcePackageId = map.get("id");
                                    Log.i("WorkDoActivity", "获取考核id成功：assessmentId=" + resourcePackageId);
                                    WorkDoActivity.this.resourcePackageId = resourcePackageId;
                                    initNoNetworkView();
                                }
                            } else {
                                // On failure the dialog is closed and the error logged; no paper
                                // request follows, so the page stays empty.
                                LoadingDialog.dismissLoading();
                                Log.i("WorkDoActivity", "获取考核id失败!" + msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, 589920, new TypeToken<Map<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitAnswers() {
        // The loading dialog covers both the local scoring and the network call; resultHandler
        // dismisses it when the submit reply arrives.
        LoadingDialog.showLoading(this);
        final Map<String, String> parameterMap = new HashMap<String, String>();
        // Scoring and JSON building run as a task on globalManager, and the request itself is
        // posted back on the UI thread. calculateScores must come before the request because
        // showResult sends the totals it fills.
        globalManager.execute(new Runnable() {
            @Override
            public void run() {
                calculateScores();
                parameterMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                parameterMap.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
                parameterMap.put("arrangementId", otsData.getArrangementId());
                parameterMap.put("answerPaperRecordId", otsData.getAnswerPaperRecordId());
                parameterMap.put("studentTestActivityScoreId", otsData.getStudentTestActivityScoreId());
                // For assessments the current user's id is sent under resourcePackageId; other
                // types send the stored or fetched resourcePackageId.
                parameterMap.put(
                        "resourcePackageId",
                        (testPaperType == TYPE_ASSESSMENT) ? LoginUserManager.getInstance().getCurrentUser()
                                .getUserId() : resourcePackageId);
                parameterMap.put("paperAnswerResult", buildPaperAnswerJson());
                WorkDoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (testPaperType == TYPE_NORMAL || testPaperType == TYPE_TEST) {
                            // 天天练、随堂测
                            ApiRequest.post(ApiPaths.otsSubmitPath, AppConstants.apiVersion1, parameterMap, resultHandler,
                                    589913, SubmitWorkDataEntity.class);
                        } else {
                            // 考核
                            ApiRequest.post(ApiPaths.examSubmitPath, AppConstants.apiVersion1, parameterMap, resultHandler,
                                    589913, SubmitWorkDataEntity.class);
                        }
                    }
                });
            }
        });
    }

    /**
     * showPauseDialog
     */
    private void showPauseDialog() {
        // The message shows total pages and how many are still unanswered, with answered counted
        // by countAnsweredQuestions. The dialog is not cancelable, so the user must pick restart
        // or resume while the timer is stopped.
        final ConfirmDialog dialog = new ConfirmDialog(this, Html.fromHtml("<font color=\""
                + mainColor + "\">休息一下</font><br><br>" + "共" + questionCount + "道题还有"
                + (questionCount - countAnsweredQuestions()) + "道未答"), "重新开始", "继续答题");
        dialog.setConfirmTextColor(R.color.gray);
        dialog.setCancelTextColor(R.color.main_color);
        dialog.setCancelable(false);
        dialog.showTwoButtonsPlain(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart reloads the paper through initHeader; onPaperLoaded then rebuilds the
                // pages and resets the chronometer base to now.
                initHeader();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume shifts the base back by the paused amount. Paused at 60000 ms elapsed and
                // resumed at realtime 90000, the base becomes 30000 and the display continues from
                // 1:00.
                timeChronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
                timeChronometer.start();
                pausedElapsed = 0;
                dialog.dismiss();
            }
        });
    }

    /**
     * Counts questions with at least one checked option, walking questionMap by type. Only single
     * choice, multiple choice and judgement keys are examined, so other types never add to the
     * count.
     */
    private int countAnsweredQuestions() {
        int count = 0;
        Iterator it = questionMap.keySet().iterator();
        while (it.hasNext()) {
            int key = (int) it.next();
            List<PaperQuestionEntity> quesList = questionMap.get(key);
            for (PaperQuestionEntity q : quesList) {
                // The inner break counts a multiple-choice question once however many options are
                // checked.
                if (key == QuestionTypeEnum.SingleSelection.getValue()
                        || key == QuestionTypeEnum.MultiSelection.getValue()
                        || key == QuestionTypeEnum.Judgement.getValue()) {
                    for (PaperOptionEntity o : q.getOptions()) {
                        if (o.isChecked()) {
                            count++;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 将做题结果转换为答卷Json
     *
     * @return
     */
    private String buildPaperAnswerJson() {
        // Top-level answer sheet JSON: the record id from the loaded paper plus the per-question
        // answers.
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("answerPaperRecordId", otsData.getAnswerPaperRecordId());
        answers.put("questionAnswerList", buildQuestionAnswerList());
        return JsonUtils.toJson(answers);
    }

    /*
     * 将做题结果转换为题目答题实体
     */
    private List<OtsQuestionAnswer> buildQuestionAnswerList() {
        // Walks pages in order and keeps only questions with answer content. Composite questions
        // become one entry holding a list of their answered choice sub-questions.
        List<OtsQuestionAnswer> questionAnswerList = new ArrayList<OtsQuestionAnswer>();

        OtsQuestionAnswer otsQuestionAnswer = null;
        for (int i = 0; i < paperQuestions.size(); i++) {
            PaperQuestionEntity paperQuestion = paperQuestions.get(i);
            // Composite questions are entered only when at least one sub-question has an answer.
            // Their sub-questions of other types are skipped by the continue below.
            if (paperQuestion.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
                // [1]
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getQuestionId());
                List<PaperQuestionEntity> subQuestionList = paperQuestion.getsubquestionList();
                List<OtsQuestionAnswer> subQuestionAnswerList = new ArrayList<OtsQuestionAnswer>();
                OtsQuestionAnswer oqa = null;
                boolean hasSubQuestionAnswer = false;
                for (int j = 0; j < subQuestionList.size(); j++) {
                    PaperQuestionEntity subPaperQuestion = subQuestionList.get(j);
                    if (subPaperQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection
                            .getValue()
                            || subPaperQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                        oqa = buildSingleChoiceAnswer(subPaperQuestion);
                    } else if (subPaperQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                        oqa = buildMultiChoiceAnswer(subPaperQuestion);
                    } else {
                        continue;
                    }
                    // Unanswered sub-questions are dropped, so subQuestionAnswerList holds only
                    // answered ones.
                    if (oqa == null || StringUtils2.isEmpty(oqa.getContent())) {
                        continue;
                    }
                    oqa.setQuestionId(subPaperQuestion.getQuestionId());
                    subQuestionAnswerList.add(oqa);
                    hasSubQuestionAnswer = true;
                }
                // [2]
                if (hasSubQuestionAnswer) {
                    // A composite whose sub-questions all lack answers adds nothing to the list.
                    otsQuestionAnswer.setSubQuestionAnswerList(subQuestionAnswerList);
                    questionAnswerList.add(otsQuestionAnswer);
                }
            } else {
                // [3]
                otsQuestionAnswer = null;
                // Single choice and judgement share the single-id format; essay and other types
                // fall through with null and are omitted.
                if (paperQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                        || paperQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    otsQuestionAnswer = buildSingleChoiceAnswer(paperQuestion);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection
                        .getValue()) {
                    otsQuestionAnswer = buildMultiChoiceAnswer(paperQuestion);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.BlankFilling
                        .getValue()) {
                    otsQuestionAnswer = buildBlankFillingAnswer(paperQuestion);
                }
                // The question id is set only on answers that are kept, right before they are
                // added.
                if (otsQuestionAnswer != null && !StringUtils2.isEmpty(otsQuestionAnswer.getContent())) {
                    otsQuestionAnswer.setQuestionId(paperQuestion.getQuestionId());
                    questionAnswerList.add(otsQuestionAnswer);
                }
            }
        }

        return questionAnswerList;
    }

    /**
     * A missing paper shows the no-data page and disables the header controls. Otherwise
     * conversion and grouping run on globalManager, and the pager is built on the UI thread.
     */
    private void onPaperLoaded() {
        if (otsData == null || otsData.getPaper() == null) {
            LoadingDialog.dismissLoading();
            timeChronometer.setClickable(false);
            fontSizeButton.setClickable(false);
            testJudgeButton.setClickable(false);
            answerSheetButton.setClickable(false);
            contentParent2.setVisibility(View.GONE);
            noDataParent.setVisibility(View.VISIBLE);
        } else {
            try {
                // The catch covers only handing the task to globalManager; exceptions inside the
                // task are not caught here.
                globalManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        // paperQuestions and questionMap are replaced before the UI runnable uses
                        // them, so the adapter and listeners always see the new paper.
                        paperQuestions = (ArrayList<PaperQuestionEntity>) PaperQuestionConverter
                                .toQuestionEntities(otsData.getPaper());
                        // 按题型分组
                        questionMap = groupQuestionsByType(paperQuestions);
                        // 考核时按题型名称分组
                        if (testPaperType == TYPE_ASSESSMENT) {
                            // Only assessments get the name-grouped map, which the string-key
                            // answer sheet and the assessment score screen use.
                            groupedQuestionMap = AnswerJudge.groupByTypeName(paperQuestions);
                        }

                        WorkDoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismissLoading();
                                // Dropping both answer sheets makes the next open rebuild them
                                // from the new question maps.
                                answerSheetDialog = null;
                                judgeAnswerSheet = null;
                                // An empty converted paper shows the no-data page instead of the
                                // pager.
                                if (paperQuestions == null || paperQuestions.isEmpty()) {
                                    timeChronometer.setClickable(false);
                                    fontSizeButton.setClickable(false);
                                    testJudgeButton.setClickable(false);
                                    contentParent2.setVisibility(View.GONE);
                                    noDataParent.setVisibility(View.VISIBLE);
                                } else {
                                    timeChronometer.setClickable(true);
                                    fontSizeButton.setClickable(true);
                                    testJudgeButton.setClickable(true);
                                    answerSheetButton.setClickable(true);
                                    contentParent2.setVisibility(View.VISIBLE);
                                    noDataParent.setVisibility(View.GONE);
                                    // [1]
                                    questionCount = paperQuestions.size();
                                    // The list is pre-filled with nulls so getItem can index it by
                                    // position and create each fragment on first use.
                                    fragments = new ArrayList<WorkDoBaseFragment>(questionCount);
                                    for (int i = 0; i < questionCount; i++) {
                                        // The stored index is what the answer listeners use to
                                        // move to the next page.
                                        paperQuestions.get(i).setIndex(i);
                                        fragments.add(null);
                                    }
                                    // [2]
                                    pagerAdapter = new WorkDoPagerAdapter(getSupportFragmentManager());
                                    // A new adapter over fresh fragment slots replaces any
                                    // previous one, as happens after a restart.
                                    viewPager.setAdapter(pagerAdapter);
                                    questionTypeText.setText(paperQuestions.get(0).getQuestionTypeName());
                                    questionPageText.setText(Html.fromHtml("<font color=\"" + mainColor
                                            + "\">" + 1 + "</font>/" + questionCount));

                                    // [3]
                                    timeChronometer.setBase(SystemClock.elapsedRealtime());
                                    // The chronometer base was set to now just above, so timing
                                    // restarts from zero on every load.
                                    timeChronometer.start();
                                    updateNetworkView();
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Only a failure to hand the task to globalManager reaches this toast.
                Toast.makeText(MegrezApplication.getInstance(), "数据加载失败，请稍后重试！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * calculate scores
     */
    private void calculateScores() {
        // Totals are reset on every call, so the judge button and submit can both call this
        // without counting twice.
        currentScore = 0;
        rightTotalCount = 0;
        allQuestionCount = 0;
        boolean isRight = false;
        // Example: a 2-point single choice answered right and a composite with two right 1-point
        // choice sub-questions plus one essay sub-question give rightTotalCount 3, currentScore 4
        // and allQuestionCount 4, while questionCount is 2.
        for (int i = 0, count = paperQuestions.size(); i < count; i++) {
            PaperQuestionEntity paperQuestion = paperQuestions.get(i);
            // Each sub-question of a composite counts toward allQuestionCount, but only choice and
            // judgement sub-questions are checked and marked with setIsRight.
            if (paperQuestion.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
                for (int j = 0, subCount = paperQuestion.getsubquestionList().size(); j < subCount; j++) {
                    PaperQuestionEntity subQuestion = paperQuestion.getsubquestionList().get(j);
                    if (subQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                            || subQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()
                            || subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                        // Sub-questions go to an AnswerJudge checker chosen by type, exactly as
                        // these branches pick it.
                        if (subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                            isRight = AnswerJudge.isMultiChoiceCorrect(subQuestion);
                        } else {
                            isRight = AnswerJudge.isSingleChoiceCorrect(subQuestion);
                        }
                        subQuestion.setIsRight(isRight);
                        if (isRight) {
                            rightTotalCount += 1;
                            currentScore += subQuestion.getScore();
                        }
                    }
                    // Incremented outside the type check, so unscored sub-questions still count
                    // toward the total.
                    allQuestionCount += 1;
                }

            } else {
                // Top-level questions are checked by type; blank filling has its own checker.
                if (paperQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                        || paperQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                    isRight = AnswerJudge.isSingleChoiceCorrect(paperQuestion);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    isRight = AnswerJudge.isMultiChoiceCorrect(paperQuestion);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.BlankFilling.getValue()) {
                    isRight = AnswerJudge.isBlankFillingCorrect(paperQuestion);
                } else {
                    // Essay and any other type count as not right, get setIsRight(false) and add
                    // no score.
                    isRight = false;
                }
                paperQuestion.setIsRight(isRight);
                if (isRight) {
                    rightTotalCount += 1;
                    currentScore += paperQuestion.getScore();
                }
                // Every top-level non-composite question adds one, scored or not.
                allQuestionCount += 1;
            }
        }
    }

    /**
     * WorkDoPagerAdapter
     */
    private class WorkDoPagerAdapter extends FragmentStatePagerAdapter implements
            WorkDoBaseFragment.OnQuestionSelectListener {

        /**
         * The FragmentManager is the activity's support manager; pages are kept in the fragments
         * list, not only by the state adapter.
         */
        public WorkDoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Zero before the paper loads, so the pager shows nothing until onPaperLoaded sets a
            // new adapter.
            return paperQuestions == null ? 0 : paperQuestions.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment already made for this position is reused when the pager asks again after
            // destroying a page.
            WorkDoBaseFragment fragment = fragments.get(position);
            PaperQuestionEntity paperQuestion = paperQuestions.get(position);
            // The fragment class is chosen by question type. Choice and judgement fragments report
            // answers to this adapter; the composite fragment gets its own listener.
            if (fragment == null) { // 首次加载时按题型创建fragment
                if (paperQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                        || paperQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection
                        .getValue()) {
                    // The last argument is false for both single and multiple choice here; its
                    // meaning is defined inside ChoiceQuestionFragment.
                    fragment = ChoiceQuestionFragment.newInstance(paperQuestion, fontSize, false);
                    fragment.setOnQuestionSelectListener(this);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) { // 判断题
                    fragment = JudgeQuestionFragment.newInstance(paperQuestion, fontSize);
                    fragment.setOnQuestionSelectListener(this);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.EssayQuestion
                        .getValue()) { // 非选择题
                    fragment = EssayQuestionFragment.newInstance(paperQuestion, fontSize);
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.Composite
                        .getValue()) { // 复合题
                    fragment = CompositeQuestionFragment.newInstance(paperQuestion, fontSize);
                    ((CompositeQuestionFragment) fragment)
                            .setOnQuestionSelectListener(new CompositeQuestionFragment.SubQuestionListener() {
                                @Override
                                public void onAutoAdvance(
                                        PaperQuestionEntity compositeQuestion,
                                        PaperQuestionEntity subQuestion, int subQuestionIndex) {
                                }

                                @Override
                                public void onAnswerRecorded(
                                        PaperQuestionEntity compositeQuestion,
                                        PaperQuestionEntity subQuestion, int subQuestionIndex) {
                                    // When the composite fragment records an answer, the pager
                                    // moves to the page after the composite, unless it is already
                                    // the last page.
                                    if (compositeQuestion.getIndex() < fragments.size() - 1) {
                                        viewPager.setCurrentItem(compositeQuestion.getIndex() + 1);
                                    }
                                }
                            });
                } else if (paperQuestion.getQuestionType() == QuestionTypeEnum.BlankFilling
                        .getValue()) { // 填空题
                    fragment = BlankFillingFragment.newInstance(paperQuestion, fontSize);
                }
                // The slot is set even if no branch matched the type, which stores null for that
                // position.
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public void onQuestionSelected(PaperQuestionEntity question, int indexInPager) {

            // Only single choice and judgement advance automatically; a multiple-choice answer
            // stays put so more options can be picked.
            if (question.getIndex() < fragments.size()) {
                if (question.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                        || question.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    // On the last page the target equals the page count, and ViewPager clamps it
                    // to the last item.
                    viewPager.setCurrentItem(question.getIndex() + 1);
                }
            }
        }
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the judge screen ends the attempt.
        if (requestCode == REQUEST_WORKDO_TO_TESTJUDGE2 && resultCode == RESULT_OK) {
            // 结束做题
            finish();
        }
        // Result code 1002 asks to open a page, with its index in the "index" extra, default 0.
        if (requestCode == REQUEST_WORKDO_TO_TESTJUDGE2 && resultCode == 1002) {
            // 跳转到指定试题
            int index = data.getIntExtra("index", 0);
            // The pager is checked because it is created only once layoutHeaderAndContent has run.
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        // Each handled view id is checked separately, so one click runs only the branch for its
        // own id.
        super.onClick(v);
        if (v.getId() == R.id.work_do_back_btn) {
            confirmExit();
        }
        if (v.getId() == R.id.work_do_answer_sheet) {
            // The int-key sheet is built once per loaded paper from questionMap. Item clicks jump
            // to a page; its submit button closes the sheet and then submits.
            if (answerSheetDialog == null) {
                answerSheetDialog = new IntKeyAnswerSheetPopup(this, questionMap);
                answerSheetDialog.setOnItemClickListener(new IntKeyAnswerSheetPopup.IntKeyItemListener() {
                    @Override
                    public void onItemClick(int what) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(what);
                        }
                    }
                });
                answerSheetDialog.setOnSubmitListener(new IntKeyAnswerSheetPopup.IntKeySubmitListener() {
                    @Override
                    public void onClick() {
                        answerSheetDialog.dismiss();
                        submitAnswers();
                    }
                });
            }
            answerSheetDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (v.getId() == R.id.iv_answersheet) {
            // The assessment sheet uses the name-grouped map. Its submit listener calls
            // submitAnswers without closing the sheet first.
            if (judgeAnswerSheet == null) {
                judgeAnswerSheet = new StringKeyAnswerSheetPopup(this, groupedQuestionMap);
                judgeAnswerSheet.setOnItemClickListener(new StringKeyAnswerSheetPopup.StringKeyItemListener() {
                    @Override
                    public void onItemClick(int groupPosition, int childPosition) {
                        if (viewPager != null) {
                            // A groupPosition of -1 means childPosition is a top-level page.
                            // Otherwise groupPosition is the composite's page, and the cast
                            // assumes the fragment stored there is a CompositeQuestionFragment,
                            // whose inner page is set to childPosition.
                            if (groupPosition == -1) {
                                viewPager.setCurrentItem(childPosition);
                            } else {
                                viewPager.setCurrentItem(groupPosition);
                                ((CompositeQuestionFragment) fragments.get(groupPosition))
                                        .setCurrentPage(childPosition);
                            }
                        }
                    }
                });
                judgeAnswerSheet.setOnSubmitListener(new StringKeyAnswerSheetPopup.StringKeySubmitListener() {
                    @Override
                    public void onClick() {
                        submitAnswers();
                    }
                });
            }
            judgeAnswerSheet.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        if (v.getId() == R.id.work_do_font_size_btn) {
            if (fontSizePopup == null) {
                // Created once with three offered sizes; toggle opens or closes it anchored to the
                // font size button.
                fontSizePopup = new FontSizePopupWindow(this, new float[] { 16f, 19f, 22f });
                fontSizePopup.setOnFontSizeSelectedListener(new FontSizePopupWindow.FontSizeSelectedListener() {
                    @Override
                    public void onFontSizeSelected(float size) {
                        fontSize = size;
                        // Fragments already created are told the new size through updateScore;
                        // pages created later get fontSize in getItem.
                        for (int i = 0; i < fragments.size(); i++) {
                            if (fragments.get(i) != null) {
                                fragments.get(i).updateScore(fontSize);
                            }
                        }
                    }
                });
            }
            fontSizePopup.toggle(fontSizeButton);
        }
        // Tapping the timer pauses: stop the display, record the elapsed milliseconds, then show
        // the pause dialog, which restores the base from pausedElapsed on resume.
        if (v.getId() == R.id.work_do_time_chronometer) {
            // [1]
            timeChronometer.stop();

            // [2]
            pausedElapsed = SystemClock.elapsedRealtime() - timeChronometer.getBase();

            // [3]
            showPauseDialog();
        }
        // Same submit path as the answer sheet; the button is visible only on the last page.
        if (v.getId() == R.id.work_do_submit_btn) {
            submitAnswers();
        }
    }

    /**
     * WorkDoActivity Activity.onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is the anchor for the answer sheet popups; showContentViewHideHeader comes from
        // the base class.
        rootView = this.getLayoutInflater().inflate(R.layout.activity_work_do, null);
        this.showContentViewHideHeader(true, rootView);
        // [1]
        resourceId = getIntent().getStringExtra("resourceId");
        resourcePackageId = getIntent().getStringExtra("resourcePackageId");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        examId = getIntent().getStringExtra("examId");
        studentName = getIntent().getStringExtra("name");
        // All intent extras except testPaperType are read before layout; testPaperType is read
        // inside layoutHeaderAndContent.
        mainColor = getResources().getColor(R.color.main_color);
        // [2]
        layoutHeaderAndContent();
        // Must follow layoutHeaderAndContent, which looks up testJudgeButton, and initHeader needs
        // testPaperType set by that layout step.
        registerSendReceiver();
        // [3]
        initHeader();
    }

    /**
     * WorkDoActivity onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and turned into the exit confirmation; every other key goes to
        // the default handling.
        boolean superResult = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            superResult = true;
        } else {
            superResult = super.onKeyDown(keyCode, event);
        }

        return superResult;
    }
}
