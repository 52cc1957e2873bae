/*
 * Loads one student's homework submission for a tutor to comment on, shows its answer, attachments
 * and submit count, and passes it to UnCommentScoreActivity for scoring. Intent extras read in
 * onCreate choose the request: the first-comment type sends course ids only, while the
 * next-comment type also sends a homeworkId. Each onResume posts the request unless
 * skipLoadOnResume is set. The handler fills the views and keeps the returned entity in
 * commentDetail for the click handlers. The scoring screen's result either replaces this screen
 * with the comment-state list or reloads it in first-comment mode.
 */
package net.ralrivel.project.megrez.function.tutorhomework.uncomment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.entity.CommentDetailEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.adapter.comment.CommentAttachAdapter;
import net.ralrivel.project.megrez.function.tutorhomework.comment.CommentHistoryActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkCommentStateActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;

/**
 * Function:待点评详情
 *
 */
public class UnCommentDetailActivity extends SubFragmentActivity {
    private UnCommentDetailActivity activity;
    /**
     * Last successful response; it stays null until a load succeeds, and both click handlers allow
     * for that.
     */
    private CommentDetailEntity commentDetail;

    private TextView studentNameView; // 学生姓名
    private TextView submitTimeView; // 本次提交时间
    private TextView submitTimesView; // 提交次数
    private TextView answerContentView; // 作答内容
    private GridViewForScrollView attachmentList; // 附件列表
    private Button commentButton; // 批改作业按钮
    private CommentAttachAdapter attachmentAdapter; // 学生附件列表适配器

    /**
     * Read from the comTargetType extra, defaulting to first comment. It picks the endpoint in
     * layoutHeaderAndContent and decides whether hasNext is overwritten before scoring.
     */
    private int commentType; // 1:首次点评;  2:继续点评
    public static int TYPE_FIRST_COMMENT = 1; // 首次点评
    public static int TYPE_NEXT_COMMENT = 2; // 继续点评

    private String courseActivityName; // 课程活动名字
    private String courseActivityId; // 课程活动ID
    private String courseVersionId; // 课程版本ID
    /**
     * Request code for the scoring screen; onActivityResult acts only on results that carry it.
     */
    private static int REQUEST_COMMENT = 10001;

    /**
     * Set after onActivityResult starts its own reload, so the onResume that Android calls right
     * after it does not post a second request. The handler clears it when any 590118 response
     * arrives.
     */
    private boolean skipLoadOnResume = false;

    /**
     * Receives the 590118 request posted by layoutHeaderAndContent. An arg2 of 0 means obj is the
     * CommentDetailEntity; any other value means obj is an error text shown as a toast. The
     * loading dialog is dismissed for every message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 590118:
                    skipLoadOnResume = false;
                    if (msg.arg2 == 0) {
                        commentDetail = ((CommentDetailEntity) msg.obj);
                        if (commentDetail != null) {
                            studentNameView.setText(commentDetail.getStudentName());
                            submitTimeView.setText(String.format(getString(R.string.tutor_homework_uncomment_submit_time), DateUtils.formatDate(DateUtils.DATE_PATTERN, commentDetail.getSubmitTime())));

                            submitTimesView.setText(String.format(getString(R.string.tutor_homework_uncomment_submit_times), commentDetail.getSubmitTimes()));

                            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(activity);
                            htmlImageGetter.setTextView(answerContentView);
                            Spanned spanned = Html.fromHtml(commentDetail.getTextContent(), htmlImageGetter, null);
                            answerContentView.setText(spanned);

                            List<UserTextAccessorys> list = commentDetail.getUserTextAccessoryForApp();

                            if (list != null && !list.isEmpty()) {
                                for (UserTextAccessorys attachEntity : list) {
                                    // Names without a dot keep their URL and file type as
                                    // received. For a name like report.final.pdf, lastIndexOf
                                    // gives the extension pdf, so the URL becomes homeAddress +
                                    // storeAddress + id + ".pdf".
                                    if(!StringUtils2.isEmpty(attachEntity.getName()) && attachEntity.getName().contains(".")) {
                                        String fileType = attachEntity.getName().substring(attachEntity.getName().lastIndexOf(".") + 1);
                                        attachEntity.setUrl(commentDetail.getHomeAddress() + attachEntity.getStoreAddress() + attachEntity.getId() + "." + fileType);
                                        attachEntity.setFileType(getFileTypeValue(fileType));
                                    }
                                }
                                attachmentAdapter = new CommentAttachAdapter(UnCommentDetailActivity.this, list);
                                attachmentAdapter.setAttachClickListener(new CommentAttachAdapter.OnAttachClickListener() {
                                    @Override
                                    public void onAttachmentClick(UserTextAccessorys attachEntity) {
                                        // Downloads the file into the teacher preview directory
                                        // and opens it, using the numeric file type set when the
                                        // list was built.
                                        LoadingDialog.showLoading(activity, "文件加载中，请稍后...");
                                        FileOpener.downloadAndOpen(activity, AppConstants.teacherPreviewFilesDir, attachEntity.getUrl(), attachEntity.getName(), attachEntity.getFileType());
                                    }
                                });
                                attachmentList.setAdapter(attachmentAdapter);
                            }

                            // The history button appears only after more than one submission, for
                            // example when submitTimes is 2. For a single submission it is made
                            // INVISIBLE, so it keeps its space. Its clicks reach this activity's
                            // onClick.
                            if (commentDetail.getSubmitTimes() > 1) {
                                getRightButton().setVisibility(View.VISIBLE);
                                getRightButton().setText(getString(R.string.tutor_homework_comment_history));
                                getRightButton().setOnClickListener(activity);
                                getRightButton().setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_text_size_12));
                            } else {
                                getRightButton().setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(UnCommentDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Maps an extension to its FileTypeEnum value. An empty extension, or a label that fromLabel
     * does not know, gives 0.
     */
    private int getFileTypeValue(String fileType) {
        int fileNum = 0;
        if(!StringUtils2.isEmpty(fileType)) {
            FileTypeEnum enu = FileTypeEnum.fromLabel(fileType);
            if(enu != null) {
                fileNum = FileTypeEnum.fromLabel(fileType).getValue();
            }
        }
        return fileNum;
    }

    private void registerSendReceiver() {
        studentNameView = (TextView) findViewById(R.id.uncomment_detail_student_name);
        submitTimeView = (TextView) findViewById(R.id.uncomment_detail_submit_time);
        submitTimesView = (TextView) findViewById(R.id.uncomment_detail_submit_times);
        answerContentView = (TextView) findViewById(R.id.uncomment_detail_answer_content);
        attachmentList = (GridViewForScrollView) findViewById(R.id.uncomment_detail_attachment_list);
        commentButton = (Button) findViewById(R.id.uncomment_detail_comment_btn);

        commentButton.setOnClickListener(this);
    }

    /**
     * Posts the detail request for the logged-in user with the course ids from the intent, and
     * shows the loading dialog that the handler dismisses. Both branches use result code 590118,
     * so the handler treats them alike.
     */
    private void layoutHeaderAndContent() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("courseVersionId", courseVersionId);
        map.put("courseActivityId", courseActivityId);
        map.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        LoadingDialog.showLoading(activity);
        if (commentType == TYPE_FIRST_COMMENT) {
            // 发起请求
            ApiRequest.post(ApiPaths.tutorHomeworkFindAndCommentPath, AppConstants.apiVersion1, map, handler,
                    590118, CommentDetailEntity.class);
        } else {
            // Only the next-comment endpoint gets the homeworkId extra. After a continue choice
            // the screen switches to first-comment mode, so the reload omits it.
            map.put("homeworkId", getIntent().getStringExtra("homeworkId"));
            ApiRequest.post(ApiPaths.tutorHomeworkViewForUnCommentPath, AppConstants.apiVersion1, map, handler,
                    590118, CommentDetailEntity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scoring screen sets RESULT_OK with an actionType from both buttons of its success
        // dialog. Leaving it any other way gives no OK result, and that result is ignored.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            int actionType = data.getIntExtra("actionType", 1);
            // An actionType of 1, also the default when it is missing, replaces this screen with
            // the comment-state list for the same course activity. Any other value reloads this
            // screen in first-comment mode, which uses the find-and-comment path.
            if (actionType == 1) {
                Intent intent = new Intent(this, TutorHomeworkCommentStateActivity.class);
                intent.putExtra("courseVersionId", courseVersionId);
                intent.putExtra("courseActivityId", courseActivityId);
                intent.putExtra("courseActivityName", courseActivityName);
                startActivity(intent);
                finish();
            } else {
                commentType = TYPE_FIRST_COMMENT;
                layoutHeaderAndContent();
                skipLoadOnResume = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.base_header_right_btn) {
            Intent intent = new Intent(this, CommentHistoryActivity.class);
            if (commentDetail != null) {
                // The grade list is copied into an ArrayList so it can travel as a Serializable
                // extra. Without a loaded detail, the history screen opens with no extras.
                intent.putExtra("teacherGradeList", new ArrayList<>(commentDetail.getTeacherGradeList()));
                intent.putExtra("courseActivityName", courseActivityName);
            }
            startActivity(intent);
        }

        if (v.getId() == R.id.uncomment_detail_comment_btn) {
            Intent intent = new Intent(activity, UnCommentScoreActivity.class);
            // In next-comment mode, the hasNext intent flag (default false) replaces the entity's
            // value. The scoring screen compares getHasNext() with 1 to decide whether its
            // continue button works.
            if (commentType == TYPE_NEXT_COMMENT && commentDetail != null) {
                commentDetail.setHasNext(getIntent().getBooleanExtra("hasNext", false) ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
            }
            // The whole entity, possibly null, is sent as resultData, which UnCommentScoreActivity
            // reads back with getSerializableExtra.
            intent.putExtra("resultData", commentDetail);
            startActivityForResult(intent, REQUEST_COMMENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        setContentView(R.layout.activity_uncomment_detail);

        commentType = getIntent().getIntExtra("comTargetType", TYPE_FIRST_COMMENT);
        courseActivityName = getIntent().getStringExtra("courseActivityName");
        courseActivityId = getIntent().getStringExtra("courseActivityId");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        setHeaderTitle((CharSequence) courseActivityName);
        registerSendReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after the history screen or an
        // opened attachment. It skips this only when onActivityResult has just posted its own
        // reload.
        if (!skipLoadOnResume) {
            layoutHeaderAndContent();
        }
    }
}
