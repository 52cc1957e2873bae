/*
 * Shows one homework assignment for the logged-in user, fetching its details from the server each
 * time the screen resumes. It renders the title, the HTML introduction, the user's own answer with
 * its attachments, and the first teacher grade. onCreate reads the course and homework ids from
 * the launching intent and binds the views, and onResume posts the request. The Handler stores the
 * parsed HomeworkDetailEntity in homeworkDetail and chooses between a "start answering" panel and
 * an answer panel with an optional edit button. The write and edit buttons open
 * HomeworkWriteActivity with request code 1001, and a 1002 result closes this screen as well.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.HomeworkDetailEntity;
import net.ralrivel.project.megrez.entity.TeacherGradeTexts;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.homework.attachment.HomeworkFileAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

/**
 * 命题作业详情
 */
public class HomeworkDetailActivity extends SubFragmentActivity implements View.OnClickListener{

    /**
     * Kept so anonymous inner classes, such as the attachment click listener, can reach the
     * activity to build intents and read resources.
     */
    private HomeworkDetailActivity activity;

    private TextView titleView;                                //作业名称
    private WebView introWebView;                            //作业简介网页
    private TextView attachmentCountView;                   //作业附件数量
    private Button   writeButton;                              //开始答题按钮
    private WebView answerWebView;                          //答案内容
    private GridViewForScrollView answerAttachmentGrid;     //答案附件列表
    private Button   editButton;

    private TextView commentView;                           //点评
    private TextView scoreView;                             //分数
    private RelativeLayout answerLayout;                    //我的答案
    private RelativeLayout teacherCommentLayout;            //老师评语
    private LinearLayout writeLayout;
    private View verticalDivider;
    private View horizontalDivider;
    private ScrollView scrollView;                       //可滑动
    private String assessmentStateLabel;
    private  String trainId;
    private  String projectId;
    private  String courseVersionId;
    private String   courseActivityId;
    private String courseTopicId;
    private String homeworkId;
    private String   activityId;
    /**
     * hasContent and hasAttach are copied from the response and forwarded unchanged to
     * HomeworkWriteActivity.
     */
    private String hasContent;
    private String   hasAttach;
    /**
     * Copied from the response and only passed on to TeacherCommentActivity.
     */
    private  String passScore;
    /**
     * Taken from the launching intent and only forwarded to the write screen.
     */
    private String fileAddress;
    /**
     * Set only when the response carries grades; the comment layout gets its click listener in
     * that same step, so it is non-null whenever that click arrives.
     */
    private List<TeacherGradeTexts> teacherGradeTexts;
    private HomeworkDetailEntity homeworkDetail;

    /**
     * True when the string holds digits only; because of the "*", the empty string also matches.
     * For example "85" gives true and "8.5" gives false.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Looks up every view once from the layout set in onCreate, and must run before any response
     * arrives because the handler writes to these fields. Only the attachment count view gets a
     * listener here; the buttons and the comment layout get theirs in the handler once the data is
     * known.
     */
    private void registerSendReceiver(){
        writeButton = (Button)findViewById(R.id.homework_detail_write_btn);
        teacherCommentLayout = (RelativeLayout)findViewById(R.id.homework_detail_teacher_comment_rlay);
        titleView = (TextView)findViewById(R.id.homework_detail_name);
        introWebView = (WebView) findViewById(R.id.homework_detail_webView);
        answerLayout = (RelativeLayout)findViewById(R.id.homework_detail_my_answer_rlay);
        editButton = (Button) findViewById(R.id.edit_btn) ;
        commentView = (TextView)findViewById(R.id.homework_detail_teacher_comment_content);
        scoreView = (TextView) findViewById(R.id.homework_detail_teacher_comment_score);
        answerWebView = (WebView) findViewById(R.id.homework_detail_my_answer_webView);
        answerAttachmentGrid = (GridViewForScrollView) findViewById(R.id.homework_detail_my_answer_attachment_gv);
        writeLayout = (LinearLayout)findViewById(R.id.homework_detail_write_llay);
        attachmentCountView = (TextView) findViewById(R.id.homework_detail_my_answer_attachment_num);
        attachmentCountView.setOnClickListener(this);
        verticalDivider = findViewById(R.id.vertical_view);
        horizontalDivider = findViewById(R.id.webview_horizontal_view);
        scrollView = (ScrollView) findViewById(R.id.homework_scrollView);

    }

    /**
     * Builds the request from the current user's id plus the ids read from the intent; a missing
     * extra goes into the map as a null value. The loading dialog shown here is dismissed by the
     * handler, which matches the response by the same 0x00090090 code in msg.arg1.
     */
    private void layoutHeaderAndContent(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        params.put("trainId", trainId);
        params.put("projectId", projectId);
        params.put("courseVersionId", courseVersionId);
        params.put("courseActivityId", courseActivityId);
        params.put("courseTopicId", courseTopicId);
        params.put("homeworkId", homeworkId);
        params.put("activityId", activityId);

        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.homeworkEditPath, AppConstants.apiVersion1, params, handler, 0x00090090, HomeworkDetailEntity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the request code used when opening the write screen. A 1002 result closes this
        // detail screen too; any other result leaves it open, and onResume then reloads it.
        if(requestCode == 1001){
            if(resultCode == 1002){
                finish();
            }
        }
    }

    /**
     * Dismisses the loading dialog for every message before dispatching on arg1. A non-zero arg2
     * means failure, with the error text in obj; otherwise obj is the parsed entity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
                switch (msg.arg1) {
                    case 0x00090090:
                        if (msg.arg2 != 0) {
                            String error = (String) msg.obj;
                            Toast.makeText(MegrezApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                        } else {
                            homeworkDetail = (HomeworkDetailEntity) msg.obj;
                            if (homeworkDetail != null) {

                                    //作业简介
                                    introWebView.getSettings().setJavaScriptEnabled(true);
                                    introWebView.setBackgroundColor(getResources().getColor(R.color.gray_E9EEF4));

                                    //作业附件数量
                                    attachmentCountView.setText(String.valueOf(homeworkDetail.getUserTextAccessorys().size()));
                                    //设置通过分
                                    passScore = homeworkDetail.getPassScore();
                                    //设置标题
                                    String title = String.format(activity.getResources().getString(R.string.homework_name), homeworkDetail.getTextName());
                                    // The homework name is formatted into the
                                    // R.string.homework_name resource.
                                    titleView.setText(title);
                                    // The introduction is HTML text rendered with a null base URL.
                                    introWebView.loadDataWithBaseURL(null, homeworkDetail.getIntroduction(), "text/html", "UTF-8", null);

                                    hasContent = homeworkDetail.getHasContent();
                                    hasAttach = homeworkDetail.getHasAttach();

                                    String canWriteHomeWork = homeworkDetail.getCanWriteHomeWork();

                                    String writeNewHomeWork = homeworkDetail.getWriteNewHomeWork();
                                        // If either flag is null, neither panel's visibility is
                                        // changed, so the layout defaults stay. A writeNewHomeWork
                                        // of "1" hides the answer section and shows the write
                                        // panel; any other value renders the saved answer, and the
                                        // edit button appears only when canWriteHomeWork is "1".
                                        if (canWriteHomeWork != null && writeNewHomeWork != null) {
                                            if (writeNewHomeWork.equals("1")) {
                                                //开始答题
                                                answerLayout.setVisibility(View.GONE);
                                                answerWebView.setVisibility(View.GONE);
                                                horizontalDivider.setVisibility(View.GONE);
                                                writeLayout.setVisibility(View.VISIBLE);
                                                writeButton.setOnClickListener(HomeworkDetailActivity.this);
                                            } else {
                                                // 编辑
                                                writeLayout.setVisibility(View.GONE);
                                                horizontalDivider.setVisibility(View.VISIBLE);
                                                answerLayout.setVisibility(View.VISIBLE);
                                                answerWebView.setBackgroundColor(getResources().getColor(R.color.gray_E9EEF4));
                                                answerWebView.setVisibility(View.VISIBLE);
                                                answerWebView.loadDataWithBaseURL(null, homeworkDetail.getContent(), "text/html", "UTF-8", null);
                                                if (canWriteHomeWork.equals("1")) {
                                                    editButton.setVisibility(View.VISIBLE);
                                                    editButton.setOnClickListener(HomeworkDetailActivity.this);
                                                } else {
                                                    editButton.setVisibility(View.GONE);
                                                }

                                                // Final so the click listener below can capture it;
                                                // the adapter position passed to onItemClick indexes
                                                // into this list.
                                                final List<UserTextAccessorys> attachments = homeworkDetail.getUserTextAccessorys();

                                                HomeworkFileAdapter fileAdapter = new HomeworkFileAdapter(HomeworkDetailActivity.this, attachments,homeworkDetail.getHomeAddress());
                                                answerAttachmentGrid.setAdapter(fileAdapter);
                                                fileAdapter.setListener(new HomeworkFileAdapter.FileClickListener() {
                                                    @Override
                                                    public void onItemClick(int position) {
                                                        Intent intent = null;
                                                        UserTextAccessorys attach = attachments.get(position);
                                                        // The suffix is the text after the last dot, so
                                                        // "report.PNG" gives "PNG". A name with no dot makes
                                                        // lastIndexOf return -1, which becomes 0, so the
                                                        // whole name is taken as the suffix.
                                                        String suf = attach.getName().substring(attach.getName().lastIndexOf(".") + 1);
                                                        FileTypeEnum fileType = FileTypeEnum.fromLabel(suf);
                                                        // Records the resolved file type on the attachment
                                                        // before it is handed to a preview screen.
                                                        attach.setFileType(fileType.getValue());
                                                        // Suffixes are compared case-insensitively with the
                                                        // jpg, jpeg and png labels; images open the gallery
                                                        // preview, and every other file opens the
                                                        // single-file preview.
                                                        if(suf.equalsIgnoreCase(FileTypeEnum.Jpg.getLabel())
                                                                || suf.equalsIgnoreCase(FileTypeEnum.Jpeg.getLabel())
                                                                || suf.equalsIgnoreCase(FileTypeEnum.Png.getLabel())){
                                                            // The gallery list gathers every image attachment in
                                                            // order, so the clicked image's index can differ
                                                            // from its adapter position. For [a.doc, b.png,
                                                            // c.jpg], clicking c.jpg (position 2) gives an
                                                            // attachIndex of 1.
                                                            List<UserTextAccessorys> imgAttachList = new ArrayList<UserTextAccessorys>();
                                                            for (UserTextAccessorys attachObj : attachments) {
                                                                String suf1 = attachObj.getName().substring(attachObj.getName().lastIndexOf(".") + 1);
                                                                if(suf1.equalsIgnoreCase(FileTypeEnum.Jpg.getLabel())
                                                                        || suf1.equalsIgnoreCase(FileTypeEnum.Jpeg.getLabel())
                                                                        || suf1.equalsIgnoreCase(FileTypeEnum.Png.getLabel())){
                                                                    // The URL is home address + store address + id + "."
                                                                    // + suffix, so "h/" + "s/" + "7" + "." + "png" gives
                                                                    // "h/s/7.png". It uses the attachment id, not its
                                                                    // original file name.
                                                                    attachObj.setUrl(homeworkDetail.getHomeAddress() + attachObj.getStoreAddress() + attachObj.getId() + "." + suf1);
                                                                    imgAttachList.add(attachObj);
                                                                    Log.e("tag", "路径" + homeworkDetail.getHomeAddress() + attachObj.getStoreAddress() + attachObj.getId() + "." + suf1);
                                                                }
                                                            }
                                                            intent = new Intent(activity, HomeworkPreviewImageActivity.class);
                                                            intent.putExtra("imgAttachList", (Serializable) imgAttachList);
                                                            // The clicked attachment passed the same suffix
                                                            // test, so it is in imgAttachList and indexOf finds
                                                            // its position there.
                                                            if(imgAttachList != null && !imgAttachList.isEmpty()){
                                                                intent.putExtra("attachIndex", imgAttachList.indexOf(attach));
                                                            }
                                                        }else{
                                                            // Only the clicked attachment gets its URL here,
                                                            // built in the same format as the image URLs.
                                                            attach.setUrl( homeworkDetail.getHomeAddress()+ attach.getStoreAddress() + attach.getId() + "."+   suf);
                                                            intent = new Intent(activity, HomeworkPreviewFileActivity.class);
                                                            intent.putExtra("attach", attach);

                                                        }
                                                        startActivity(intent);
                                                    }
                                                });
                                            }

                                }

                                // Only the first grade is shown on this screen; tapping the layout
                                // opens the full list in TeacherCommentActivity.
                                if(homeworkDetail.getTeacherGradeTexts().size() > 0){
                                    teacherCommentLayout.setVisibility(View.VISIBLE);
                                    teacherCommentLayout.setOnClickListener(HomeworkDetailActivity.this);

                                    teacherGradeTexts = homeworkDetail.getTeacherGradeTexts();
                                    teacherGradeTexts.get(0).getScore();
                                    scoreView.setTextColor(getResources().getColor(R.color.cancel_subscribe_button));
                                    String score = teacherGradeTexts.get(0).getDisplayScore();
                                    // For example "85" is shown as "85分", while a text grade such
                                    // as "合格" is shown as it is.
                                    if(isNumeric(score)){
                                        scoreView.setText(score + "分");
                                    }else {
                                        scoreView.setText(score);
                                    }
                                    commentView.setText(teacherGradeTexts.get(0).getComment());

                                }else {
                                    // With no grades, the comment area and the attachment count
                                    // are hidden, and the write button's listener is set again.
                                    teacherCommentLayout.setVisibility(View.GONE);
                                    attachmentCountView.setVisibility(View.GONE);
                                    writeButton.setOnClickListener(HomeworkDetailActivity.this);
                                }

                                // This runs after the grade block, so it overrides the hide above:
                                // the count and its divider show whenever there is at least one
                                // attachment.
                                if(homeworkDetail.getUserTextAccessorys().size() > 0)
                                    {
                                    attachmentCountView.setVisibility(View.VISIBLE);
                                    verticalDivider.setVisibility(View.VISIBLE);
                                }else {
                                    attachmentCountView.setVisibility(View.GONE);
                                    verticalDivider.setVisibility(View.GONE);
                                }

                            }
                        }
                        break;
                }
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("命题作业");

        // Must be set before any response arrives, because the handler and the attachment listener
        // read it.
        activity = this;//初始化当前activity对象

        //内容
        Intent intent = getIntent();
        assessmentStateLabel = intent.getStringExtra("assessmentStateLabel");
            trainId = intent.getStringExtra("trainId");
            projectId = intent.getStringExtra("projectId");
            courseVersionId = intent.getStringExtra("courseVersionId");
            courseActivityId = intent.getStringExtra("courseActivityId");
            courseTopicId = intent.getStringExtra("courseTopicId");
            homeworkId = intent.getStringExtra("homeworkId");
            activityId = intent.getStringExtra("activityId");
            fileAddress = intent.getStringExtra("fileAddress");
        // Binds the views only; the data request is left to onResume, which always follows
        // onCreate.
        registerSendReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start and each return from the write
        // screen, so an edited answer appears without extra code.
        layoutHeaderAndContent();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both buttons open the same write screen, which receives the current content and
        // attachments. homeworkDetail is non-null here because both listeners are set only after a
        // non-null response.
        if(view.getId() == R.id.homework_detail_write_btn
                || view.getId() ==R.id.edit_btn){
            //开始答题,进入命题作业界面
            Intent intent = new Intent(this,HomeworkWriteActivity.class);

            intent.putExtra("trainId", trainId);
            intent.putExtra("projectId", projectId);
            intent.putExtra("courseVersionId", courseVersionId);
            intent.putExtra("courseActivityId", courseActivityId);
            intent.putExtra("courseTopicId", courseTopicId);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("activityId", activityId);
            intent.putExtra("hasContent",hasContent);
            intent.putExtra("hasAttach",hasAttach);
            intent.putExtra("content", homeworkDetail.getContent());
            intent.putExtra("homeworkAddress", homeworkDetail.getHomeAddress());
            intent.putExtra("UserTextAccessorys", (Serializable) homeworkDetail.getUserTextAccessorys());
            intent.putExtra("fileAddress", fileAddress );
            // The 1001 request code is matched in onActivityResult.
            startActivityForResult(intent, 1001);
        }

        if(view.getId() == R.id.homework_detail_teacher_comment_rlay){
            //教师评语
            Intent teacherIntent = new Intent(this,TeacherCommentActivity.class);
            // The list is cast to Serializable so it can travel as an intent extra.
            teacherIntent.putExtra("TeacherGradeTextsList", (Serializable) teacherGradeTexts );
            teacherIntent.putExtra("passScore",passScore );
            startActivity(teacherIntent);
        }

        if(view.getId() == R.id.homework_detail_my_answer_attachment_num){
            // Posted so it runs after the pending layout pass, when the grid's screen position is
            // current.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int scrollHeight = 0;
                    int[] location = new int[2];
                    answerAttachmentGrid.getLocationOnScreen(location);
                    // This is the grid's on-screen y minus the scroll view's height. A grid at
                    // 1500 with a 1200 view scrolls to 300; a negative result is clamped to 0, the
                    // top.
                    scrollHeight = location[1] - scrollView.getMeasuredHeight();
                    if(scrollHeight < 0){
                        scrollHeight = 0;
                    }
                    scrollView.smoothScrollTo(0, scrollHeight);
                }
            });
        }
    }
}
