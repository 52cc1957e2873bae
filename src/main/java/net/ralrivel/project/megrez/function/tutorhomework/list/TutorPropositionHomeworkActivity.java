/*
 * Shows the review status of one tutor homework: the counts of uncommented, commented and
 * unsubmitted work, the homework's name, mode and HTML introduction, and a pie chart of the three
 * counts. onCreate binds the views, reads the course version and activity ids from the launching
 * Intent and attaches click listeners. onResume then posts a detail request each time the screen
 * comes to the front. The response arrives in messageHandler, which stores it in homeworkEntity
 * and fills the views. The three status buttons start follow-up screens carrying the ids and the
 * stored counts. So does the header's right button, when uncommented work exists.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TutorPropositionHomeworkEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.uncomment.UnCommentDetailActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;

public class TutorPropositionHomeworkActivity extends SubFragmentActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate assigns these fields, so they are null before that call.
     */
    @BindView(R.id.no_comment_count)
    TextView mNoCommentNum;
    @BindView(R.id.already_comment_count)
    TextView mAlreadyCommentNum;
    @BindView(R.id.no_submit_count)
    TextView mNoSubmitNum;
    @BindView(R.id.tutor_homework_name)
    TextView mTutorHomeworkName;
    @BindView(R.id.tutor_homework_mode)
    TextView mTutorHomeworkMode;
    @BindView(R.id.tutor_homework_introduction_textview)
    TextView mTutorHomeworkIntroduction;
    @BindView(R.id.un_comment_button)
    TextView mUnCommentButton;
    @BindView(R.id.already_comment_button)
    TextView mAlreadyCommentButton;
    @BindView(R.id.no_submit_button)
    TextView mNoSubmitButton;
    @BindView(R.id.pieChart)
    PieChartView pieChart;
    @BindView(R.id.tutor_proposition_homework_rely)
    RelativeLayout mTutorPropositionHomeworkRely;
    @BindView(R.id.tutor_proposition_homework_no_data_linearlayout)
    LinearLayout mTutorPropositionHomeworkNoDataLl;
    @BindView(R.id.tutor_homework_scorllview)
    ScrollView mTutorHomeworkSl;
    @BindView(R.id.comment_state_linearlayout)
    LinearLayout mCommentStateLl;

    /**
     * Holds the last successful response. It stays null until the first one arrives and is
     * replaced on each reload.
     */
    private TutorPropositionHomeworkEntity homeworkEntity;
    /**
     * Both ids come from the launching Intent. They are sent with every detail request and passed
     * on to each screen this one starts.
     */
    private String courseVersionId;
    private String courseActivityId;
    /**
     * Button texts built from the current counts; only the handler writes them.
     */
    private String unCommentButtonText;
    private String alreadyCommentButtonText;
    private String noSubmitButtonText;
    // 当请求服务器的handler对象
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed for every message, before arg1 is checked, so failures
            // and unexpected codes also clear it.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // 590114 is the request code that layoutHeaderAndContent passes to
                // ApiRequest.post. An arg2 of 0 means success, with the entity in obj; any other
                // arg2 means obj holds an error message string.
                case 590114:
                    if (msg.arg2 == 0) {
                        homeworkEntity = (TutorPropositionHomeworkEntity) msg.obj;
                        // A null entity counts as no data, so only the empty-state layout is
                        // shown.
                        if (homeworkEntity == null) {
                            mTutorPropositionHomeworkNoDataLl.setVisibility(View.VISIBLE);
                            mTutorHomeworkSl.setVisibility(View.GONE);
                            mCommentStateLl.setVisibility(View.GONE);
                        } else {
                            mTutorPropositionHomeworkNoDataLl.setVisibility(View.GONE);
                            mTutorHomeworkSl.setVisibility(View.VISIBLE);
                            mCommentStateLl.setVisibility(View.VISIBLE);
                            // The header's right button gets its text and click action only when
                            // at least one submission is uncommented. With zero, this block leaves
                            // the button as it was.
                            if (homeworkEntity.getUnComments() != 0) {
                                rightButton.setText("去评阅");
                                rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(TutorPropositionHomeworkActivity.this, UnCommentDetailActivity.class);
                                        // The detail screen receives the first-comment type, both
                                        // ids and the name that the Intent supplied at launch.
                                        intent.putExtra("comTargetType", UnCommentDetailActivity.TYPE_FIRST_COMMENT);
                                        intent.putExtra("courseActivityId", courseActivityId);
                                        intent.putExtra("courseActivityName", getIntent().getStringExtra("courseActivityName"));
                                        intent.putExtra("courseVersionId", courseVersionId);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Each resource is a format string filled with one value from the
                            // entity.
                            String noCommentNumStr = String.format(getString(R.string.no_comment_num), homeworkEntity.getUnComments());
                            String alreadyCommentNumStr = String.format(getString(R.string.already_comment_num), homeworkEntity.getComments());
                            String noSubmitNumStr = String.format(getString(R.string.no_submit_num), homeworkEntity.getUnSubmit());
                            String tutorHomeworkNameStr = String.format(getString(R.string.tutor_homework_name), homeworkEntity.getCourseActivityName());
                            SpannableStringBuilder styledSpan = new SpannableStringBuilder(tutorHomeworkNameStr);
                            ForegroundColorSpan styledSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.gray_333333));
                            // Applies gray_333333 from index 5 to the end, so the first five
                            // characters keep the view's own color. The formatted string needs at
                            // least five characters, or setSpan throws.
                            styledSpan.setSpan(styledSpan2, 5, tutorHomeworkNameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            String tutorHomeworkModeStr = String.format(getString(R.string.tutor_homework_mode), homeworkEntity.getModename());
                            SpannableStringBuilder styledModeSpan = new SpannableStringBuilder(tutorHomeworkModeStr);
                            ForegroundColorSpan styledModeSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.gray_333333));
                            // The mode line uses the same five-character split as the name line.
                            styledModeSpan.setSpan(styledModeSpan2, 5, tutorHomeworkModeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            unCommentButtonText = String.format(getString(R.string.un_comment_button), homeworkEntity.getUnComments());
                            alreadyCommentButtonText = String.format(getString(R.string.already_comment_button), homeworkEntity.getComments());
                            noSubmitButtonText = String.format(getString(R.string.no_submit_button), homeworkEntity.getUnSubmit());
                            mNoCommentNum.setText(noCommentNumStr);
                            mAlreadyCommentNum.setText(alreadyCommentNumStr);
                            mNoSubmitNum.setText(noSubmitNumStr);
                            mTutorHomeworkName.setText(styledSpan);
                            mTutorHomeworkMode.setText(styledModeSpan);
                            mUnCommentButton.setText(unCommentButtonText);
                            mAlreadyCommentButton.setText(alreadyCommentButtonText);
                            mNoSubmitButton.setText(noSubmitButtonText);
                            // The image getter is tied to the introduction TextView, so images
                            // referenced in the HTML are drawn into that view.
                            HtmlImageGetter imgGetter = new HtmlImageGetter(TutorPropositionHomeworkActivity.this, true);
                            imgGetter.setTextView(mTutorHomeworkIntroduction);
                            // Paragraph tags are removed and the result trimmed before wrapping.
                            // For example, <p>Read</p> becomes Read inside the body element.
                            String introduction = homeworkEntity.getIntroduction().replace("<p>", "").replace("</p>", "").trim();
                            mTutorHomeworkIntroduction.setText(Html.fromHtml("<html><head><body>" + introduction + "</body></head></html>", imgGetter, null));
                            // The pie gets the counts in the order uncommented, commented,
                            // unsubmitted. It also gets the uncommented rate and the uncommented
                            // count.
                            int[] data = {
                                    homeworkEntity.getUnComments(),
                                    homeworkEntity.getComments(),
                                    homeworkEntity.getUnSubmit()};
                            pieChart.setData(data, homeworkEntity.getUnCommentsRate(), homeworkEntity.getUnComments());
                        }
                    } else {
                        // On failure obj holds the message. The toast uses the application
                        // context, and the views keep what they showed before.
                        String message = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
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
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);

        setContentView(R.layout.activity_tutor_proposition_homework);
        // This must follow setContentView, so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        // 获取跳转过来的Intent
        Intent intent = getIntent();
        // 获取Intent传递过来的课程版本ID和章节活动ID
        courseVersionId = intent.getStringExtra("courseVersionId");
        courseActivityId = intent.getStringExtra("courseActivityId");
        // setHeaderTitle is called only when the name is non-empty.
        String courseActivityName = intent.getStringExtra("courseActivityName");
        // 输入页面标题
        if (StringUtils2.isNotEmpty(courseActivityName)) {
            setHeaderTitle(courseActivityName);
        }
        // Adds click listeners to the three status buttons and sets the introduction background.
        // It needs the views bound above.
        registerSendReceiver();
    }

    private void registerSendReceiver() {
        // 控件添加点击事件
        mUnCommentButton.setOnClickListener(this);
        mAlreadyCommentButton.setOnClickListener(this);
        mNoSubmitButton.setOnClickListener(this);
        mTutorHomeworkIntroduction.setBackgroundColor(getResources().getColor(R.color.my_exam_no_data_bg));
    }

    private void layoutHeaderAndContent() {
        Map<String, String> params = new HashMap<>();
        // getCurrentUser() must return a user, because its id is read directly.
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("courseActivityId", courseActivityId);
        params.put("courseVersionId", courseVersionId);
        // messageHandler closes this dialog when the response message arrives.
        LoadingDialog.showLoading(this);
        // The response is parsed as TutorPropositionHomeworkEntity and delivered to messageHandler
        // under request code 590114.
        ApiRequest.post(ApiPaths.tutorHomeworkDetailPath, AppConstants.apiVersion1, params, messageHandler, 590114, TutorPropositionHomeworkEntity.class);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first. The switch then handles only this activity's three
        // button ids.
        super.onClick(v);
        // Each case reads homeworkEntity, which only the handler assigns after a successful
        // response. These buttons therefore depend on data having loaded.
        switch (v.getId()) {
            // All three cases send the same ids and counts. They differ only in commentState: 0
            // for uncommented, 1 for commented, 2 for unsubmitted.
            case R.id.un_comment_button:
                Intent unCommentIntent = new Intent(TutorPropositionHomeworkActivity.this, TutorHomeworkCommentStateActivity.class);
                unCommentIntent.putExtra("courseVersionId", courseVersionId);
                unCommentIntent.putExtra("courseActivityId", courseActivityId);
                unCommentIntent.putExtra("unCommentButtonInt", homeworkEntity.getUnComments());
                unCommentIntent.putExtra("alreadyCommentButtonInt", homeworkEntity.getComments());
                unCommentIntent.putExtra("noSubmitButtonInt", homeworkEntity.getUnSubmit());
                unCommentIntent.putExtra("commentState", 0);
                startActivity(unCommentIntent);
                break;
            case R.id.already_comment_button:
                Intent alreadyCommentIntent = new Intent(TutorPropositionHomeworkActivity.this, TutorHomeworkCommentStateActivity.class);
                alreadyCommentIntent.putExtra("courseVersionId", courseVersionId);
                alreadyCommentIntent.putExtra("courseActivityId", courseActivityId);
                alreadyCommentIntent.putExtra("unCommentButtonInt", homeworkEntity.getUnComments());
                alreadyCommentIntent.putExtra("alreadyCommentButtonInt", homeworkEntity.getComments());
                alreadyCommentIntent.putExtra("noSubmitButtonInt", homeworkEntity.getUnSubmit());
                alreadyCommentIntent.putExtra("commentState", 1);
                startActivity(alreadyCommentIntent);
                break;
            case R.id.no_submit_button:
                Intent noSubmitIntent = new Intent(TutorPropositionHomeworkActivity.this, TutorHomeworkCommentStateActivity.class);
                noSubmitIntent.putExtra("courseVersionId", courseVersionId);
                noSubmitIntent.putExtra("courseActivityId", courseActivityId);
                noSubmitIntent.putExtra("unCommentButtonInt", homeworkEntity.getUnComments());
                noSubmitIntent.putExtra("alreadyCommentButtonInt", homeworkEntity.getComments());
                noSubmitIntent.putExtra("noSubmitButtonInt", homeworkEntity.getUnSubmit());
                noSubmitIntent.putExtra("commentState", 2);
                // Only the unsubmitted case adds noSubmitNum, which carries the same value as
                // noSubmitButtonInt.
                noSubmitIntent.putExtra("noSubmitNum", homeworkEntity.getUnSubmit());
                startActivity(noSubmitIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The request is sent on every resume. This includes the first appearance after onCreate
        // and each return from a screen started here, so the counts are fetched again each time.
        super.onResume();
        // 填充Header和表格内容
        layoutHeaderAndContent();
    }
}
