/*
 * Shows one student's graded homework: it posts a detail request with ids from the launching
 * Intent and the logged-in user, then, when the reply reaches the Handler, fills in name, times,
 * submit count, the HTML answer, the attachment grid and the latest score and comment. The request
 * is sent from onResume, so the page reloads each time it comes back to the foreground, and
 * registerSendReceiver must have found the views in onCreate before any reply is handled. The
 * loaded CommentDetailEntity is kept in a field and reused by the header's right button, which
 * opens CommentHistoryActivity with the grade list and the course activity name.
 */
package net.ralrivel.project.megrez.function.tutorhomework.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.entity.CommentDetailEntity;
import net.ralrivel.project.megrez.entity.TeacherGradeTexts;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.tutorhomework.adapter.comment.CommentAttachAdapter;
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
 * 批阅某个学生的详情界面
 *
 */
public class CommentDetailActivity extends SubFragmentActivity {
    /**
     * Same object as this; inner listeners and the HTML image getter use it as their Context.
     */
    private CommentDetailActivity activity;
    private TextView studentNameView;
    private TextView commentTimeView;
    private TextView submitTimeView;
    private TextView submitTimesView;
    private TextView scoreView;
    private TextView commentContentView;
    private TextView answerContentView;
    private GridViewForScrollView attachmentListView;

    private CommentAttachAdapter attachmentAdapter;

    /**
     * Null until a successful reply arrives; onClick checks it before adding history extras.
     */
    private CommentDetailEntity commentDetail;

    /**
     * Created during activity construction with no Looper argument, so it is bound to the main
     * thread and may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every reply, success or error, before the
            // request code is checked.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // 批阅详情请求的返回
                case 590120:
                    // A non-zero arg2 marks a failed request, and obj then carries the message
                    // text instead of an entity.
                    if (msg.arg2 != 0) {
                        //服务器返回错误
                        String errMsg = (String) msg.obj;
                        Toast.makeText(CommentDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        commentDetail = (CommentDetailEntity) msg.obj;
                        if (commentDetail != null) {
                            //学生姓名
                            studentNameView.setText(commentDetail.getStudentName());

                            //最新批阅时间
                            commentTimeView.setText(String.format(getString(R.string.tutor_homework_comment_comment_time),
                                    DateUtils.formatDate(DateUtils.DATE_PATTERN, commentDetail.getCommentTime())));

                            //最新提交时间
                            submitTimeView.setText(String.format(getString(R.string.tutor_homework_uncomment_submit_time),
                                    DateUtils.formatDate(DateUtils.DATE_PATTERN, commentDetail.getSubmitTime())));

                            //提交次数
                            submitTimesView.setText(String.format(getString(R.string.tutor_homework_uncomment_submit_times),
                                    commentDetail.getCommentSubmitTimes()));
                            // The getter is handed the TextView so images embedded in the answer
                            // HTML can be drawn into it.
                            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(activity);
                            htmlImageGetter.setTextView(answerContentView);
                            answerContentView.setText(Html.fromHtml(commentDetail.getTextContent(), htmlImageGetter, null));
                            //填充附件列表
                            List<UserTextAccessorys> attachs = commentDetail.getUserTextAccessoryForApp();
                            if (attachs != null && !attachs.isEmpty()) {
                                for (UserTextAccessorys attach : attachs) {
                                    // Names without a dot keep the URL and file type they already
                                    // had; otherwise the extension is taken after the last dot, so
                                    // "lab.v2.pdf" gives "pdf".
                                    if (!StringUtils2.isEmpty(attach.getName()) && attach.getName().contains(".")) {
                                        String extName = attach.getName().substring(attach.getName().lastIndexOf(".") + 1);
                                        // The download URL is home address + store address +
                                        // attachment id + "." + extension; the name itself
                                        // contributes only its extension here.
                                        attach.setUrl(commentDetail.getHomeAddress() + attach.getStoreAddress() + attach.getId() + "." + extName);
                                        // Unknown extensions map to 0, which the adapter treats as
                                        // an unrecognised type.
                                        attach.setFileType(getFileTypeByExt(extName));
                                    }
                                }
                                // The adapter is set only when there is at least one attachment,
                                // so an empty or null list leaves the grid without an adapter.
                                attachmentAdapter = new CommentAttachAdapter(CommentDetailActivity.this, attachs);
                                attachmentAdapter.setAttachClickListener(new CommentAttachAdapter.OnAttachClickListener() {
                                    @Override
                                    public void onAttachmentClick(UserTextAccessorys attachment) {
                                        // Each tap shows a loading dialog, then hands the teacher
                                        // preview directory and the URL, name and file type
                                        // computed above to FileOpener.downloadAndOpen.
                                        LoadingDialog.showLoading(CommentDetailActivity.this.activity, "文件加载中，请稍后...");
                                        FileOpener.downloadAndOpen(CommentDetailActivity.this.activity, AppConstants.teacherPreviewFilesDir,
                                                attachment.getUrl(), attachment.getName(), attachment.getFileType());
                                    }
                                });
                                attachmentListView.setAdapter(attachmentAdapter);
                            }

                            //取出最近一次批阅的评分和评论内容
                            List<TeacherGradeTexts> oldGradeTextList = commentDetail.getTeacherGradeList();
                            if (oldGradeTextList != null && !oldGradeTextList.isEmpty()) {

                                //先根据批阅时间对批阅过的文本进行排序
                                Collections.sort(oldGradeTextList, new Comparator() {
                                    @Override
                                    @SuppressWarnings("unchecked")
                                    public int compare(Object lhs, Object rhs) {
                                        return compareByGradeTime((TeacherGradeTexts) lhs, (TeacherGradeTexts) rhs);
                                    }

                                    public int compareByGradeTime(TeacherGradeTexts left, TeacherGradeTexts right) {
                                        // Arguments are swapped to reverse the order: if left was
                                        // graded earlier than right the result is positive, so
                                        // left moves after right.
                                        return right.getGradeTime().compareTo(left.getGradeTime());
                                    }
                                });

                                //取排序后List中的第一个
                                TeacherGradeTexts oldGradeText = oldGradeTextList.get(0);
                                scoreView.setText(String.format(getString(R.string.tutor_homework_comment_score), oldGradeText.getDisplayScore()));
                                commentContentView.setText(oldGradeText.getComment());
                            }
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Maps an extension to its FileTypeEnum value through fromLabel, returning 0 for an empty
     * extension or one with no matching label.
     */
    private int getFileTypeByExt(String ext) {
        int fileType = 0;
        if (!StringUtils2.isEmpty(ext)) {
            FileTypeEnum typeEnum = FileTypeEnum.fromLabel(ext);
            if (typeEnum != null) {
                fileType = typeEnum.getValue();
            }
        }
        return fileType;
    }

    /**
     * 初始化界面
     */
    private void registerSendReceiver() {
        // Must run after setContentView, since findViewById searches the inflated layout, and the
        // Handler relies on these fields being set.
        studentNameView = (TextView) findViewById(R.id.comment_detail_student_name);
        commentTimeView = (TextView) findViewById(R.id.comment_detail_comment_time);
        submitTimeView = (TextView) findViewById(R.id.comment_detail_submit_time);
        submitTimesView = (TextView) findViewById(R.id.comment_detail_submit_times);
        scoreView = (TextView) findViewById(R.id.comment_detail_score);
        commentContentView = (TextView) findViewById(R.id.comment_detail_comment_content);
        answerContentView = (TextView) findViewById(R.id.comment_detail_answer_content);
        attachmentListView = (GridViewForScrollView) findViewById(R.id.comment_detail_attachment_list);

    }

    /**
     * 请求批阅详情数据
     */
    private void layoutHeaderAndContent() {
        // Ids come from the launching Intent's extras; a missing extra puts a null value into the
        // map.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("courseVersionId", getIntent().getStringExtra("courseVersionId"));
        paramsMap.put("courseActivityId", getIntent().getStringExtra("courseActivityId"));
        paramsMap.put("homeworkId", getIntent().getStringExtra("homeworkId"));
        paramsMap.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        // Closed again at the top of handleMessage when the reply arrives; 590120 passed below is
        // the value the Handler's case matches.
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.tutorHomeworkViewForCommentPath, AppConstants.apiVersion1, paramsMap, handler,
                590120, CommentDetailEntity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_btn:
                // The history screen opens even before data has loaded; it then gets no grade list
                // and shows its empty state.
                Intent historyActivityIntent = new Intent(this, CommentHistoryActivity.class);
                if (commentDetail != null) {
                    if (commentDetail.getTeacherGradeList() != null) {
                        // Copied into an ArrayList so it can go into the Intent as a Serializable
                        // extra.
                        ArrayList<TeacherGradeTexts> historyList = new ArrayList<TeacherGradeTexts>(commentDetail.getTeacherGradeList());
                        historyActivityIntent.putExtra("teacherGradeList", historyList);
                    }
                    historyActivityIntent.putExtra("courseActivityName", getIntent().getStringExtra("courseActivityName"));
                }
                startActivity(historyActivityIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setHeaderTitle((CharSequence) getIntent().getStringExtra("courseActivityName"));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        getRightButton().setText(getString(R.string.tutor_homework_comment_history));
        getRightButton().setOnClickListener(this);
        getRightButton().setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_text_size_12));
        // Comes after the header setup and before registerSendReceiver, which needs the layout's
        // views to exist.
        setContentView(R.layout.activity_comment_detail);
        registerSendReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail on every resume, including on return from the history screen.
        layoutHeaderAndContent();
    }
}
