/*
 * Collects a score and a written comment for the submission passed in as resultData, posts them,
 * and reports the tutor's next step back to UnCommentDetailActivity. onCreate shows either a
 * percentage field or a row of radio buttons built from the entity's grade levels, depending on
 * its score type. The submit button validates the input and posts it with result code 590119. On
 * success the handler sets submitted and opens a dialog whose two buttons finish with actionType 1
 * or 2. Before submission the header back button asks for confirmation; after it, that button does
 * nothing.
 */
package net.ralrivel.project.megrez.function.tutorhomework.uncomment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ScoreTypeEnum;
import net.ralrivel.project.megrez.entity.CommentDetailEntity;
import net.ralrivel.project.megrez.entity.GradeLevelEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.util.DensityUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * Function: 布置评分
 *
 */
public class UnCommentScoreActivity extends SubFragmentActivity {
    private UnCommentScoreActivity activity;
    private LinearLayout percentageLayout; // 分数布局
    private EditText percentageInput; // 分数输入框
    private LinearLayout hierarchyLayout; // 分级布局
    private RadioGroup hierarchyGroup; // 分级选项
    private EditText commentInput; // 点评内容
    private TextView countLimitView; // 点评字数限制
    private Button submitButton; // 提交评语按钮

    /**
     * Entity received from UnCommentDetailActivity. If it arrives null, no score controls are set
     * up and submitting does nothing.
     */
    private CommentDetailEntity detail;
    /**
     * Becomes true only after a successful post. Once true, the header back button no longer shows
     * the leave confirmation.
     */
    private boolean submitted = false;

    /**
     * Handles the 590119 submit response. An arg2 of 0 is success; any other value carries an
     * error text in obj. The loading dialog shown before the post is dismissed in both cases.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 590119:
                    if (msg.arg2 == 0) {
                        initNoNetworkView();
                        submitted = true;
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(UnCommentScoreActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void registerSendReceiver() {
        percentageLayout = (LinearLayout) findViewById(R.id.uncomment_score_percentage_ll);
        percentageInput = (EditText) findViewById(R.id.uncomment_score_percentage_et);
        hierarchyLayout = (LinearLayout) findViewById(R.id.uncomment_score_hierarchy_ll);
        hierarchyGroup = (RadioGroup) findViewById(R.id.uncomment_score_hierarchy_rg);

        commentInput = (EditText) findViewById(R.id.uncomment_score_comment_content);
        // Shows the current comment length after each edit, for example 12 after typing 12
        // characters. countLimitView is bound a few lines later, which is still in time because
        // the watcher runs only on later edits.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                countLimitView.setText(String.format(getString(R.string.uncomment_score_count_limit), s.toString().length()));
            }
        });
        countLimitView = (TextView) findViewById(R.id.uncomment_score_count_limit_tv);
        submitButton = (Button) findViewById(R.id.uncomment_score_submit_btn);

        submitButton.setOnClickListener(this);
    }

    private void layoutHeaderAndContent() {
        if (detail != null) {
            // Any score type other than Percentage gets the graded layout. However, submission
            // reads a score only for Percentage or Hierarchy.
            if (detail.getScoreType() == ScoreTypeEnum.Percentage.getValue()) {
                percentageLayout.setVisibility(View.VISIBLE);
                hierarchyLayout.setVisibility(View.GONE);
            } else {
                percentageLayout.setVisibility(View.GONE);
                hierarchyLayout.setVisibility(View.VISIBLE);

                // 动态生成分级单选按钮
                List<GradeLevelEntity> gradeLevelList = detail.getGradeLevelForApp();
                // Builds one radio button per grade level. Its id is its list position (0, 1, 2
                // …), and its tag holds the gradeId that becomes the submitted score.
                if (gradeLevelList != null && !gradeLevelList.isEmpty()) {
                    RadioButton radioButton;
                    int i = 0;
                    for (GradeLevelEntity entity : gradeLevelList) {
                        radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.uncomment_score_hierarchy_radio_btn, null);
                        radioButton.setText(entity.getName());
                        radioButton.setTag(entity.getGradeId());
                        radioButton.setId(i);

                        // Width and height come from dimension resources. The 30 left margin is in
                        // raw pixels, since setMargins takes pixels.
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.setting_length_210), getResources().getDimensionPixelSize(R.dimen.setting_length_88));
                        lp.setMargins(30, 0, 0, 0);
                        radioButton.setLayoutParams(lp);
                        hierarchyGroup.addView(radioButton);
                        ++i;
                    }
                }
            }
        }
    }

    private void updateNetworkView() {
        if (detail == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        int scoreType = detail.getScoreType();
        if (scoreType == ScoreTypeEnum.Percentage.getValue()) {
            String percentage = percentageInput.getText().toString();
            // For percentage scoring, empty input is refused. Input that StringUtils2.isNumeric
            // accepts must lie within 0 to 100, so 100 passes and 101 is refused with a toast. The
            // text is sent as typed.
            if (StringUtils2.isEmpty(percentage)) {
                Toast.makeText(activity, getString(R.string.uncomment_score_percentage_tip), Toast.LENGTH_LONG).show();
                return;
            } else if (StringUtils2.isNumeric(percentage)) {
                int per = Integer.parseInt(percentage);
                if (per < 0 || per > 100) {
                    Toast.makeText(activity, getString(R.string.uncomment_score_percentage_limit_tip), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            params.put("score", percentage);
        } else if (scoreType == ScoreTypeEnum.Hierarchy.getValue()) {
            boolean hasChecked = false;
            RadioButton radio;
            // For hierarchy scoring, the first checked child supplies the score from its tag; for
            // example, checking the second button sends the second level's gradeId. With none
            // checked, a toast asks for a choice and nothing is sent.
            int i = 0, size = hierarchyGroup.getChildCount();
            while (i < size) {
                radio = (RadioButton) hierarchyGroup.getChildAt(i);
                if (radio.isChecked()) {
                    hasChecked = true;
                    params.put("score", radio.getTag().toString());
                    break;
                }
                ++i;
            }
            if (!hasChecked) {
                Toast.makeText(activity, getString(R.string.uncomment_score_hierarchy_tip), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A comment is required for every score type. The ids come from the entity, the teacher id
        // from the logged-in user, and the IP address from the device.
        if (StringUtils2.isEmpty(commentInput.getText().toString())) {
            Toast.makeText(activity, getString(R.string.uncomment_score_comment_content), Toast.LENGTH_LONG).show();
        } else {
            if (detail != null) {
                params.put("homeworkId", detail.getHomeworkId());
                params.put("scoreType", "" + detail.getScoreType());
                params.put("courseActivityId", detail.getCourseActivityId());
                params.put("studentId", detail.getStudentId());
                params.put("teacherId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                params.put("courseVersionId", detail.getCourseVersionId());
                params.put("activityId", detail.getActivityId());
                params.put("projectId", detail.getProjectId());
                params.put("batchId", detail.getBatchId());
                params.put("trainId", detail.getTrainId());
                params.put("ipAddr", DensityUtils.getIpAddress(this));
            }
            params.put("comment", commentInput.getText().toString());

            // A one-element list naming the comment parameter is handed to the ApiRequest.post
            // overload along with the parameter map.
            List<String> fileList = new ArrayList<String>(1);
            fileList.add("comment");

            LoadingDialog.showLoading(this, getString(R.string.uncomment_score_submit_tip));
            ApiRequest.post(ApiPaths.tutorHomeworkSubmitCommentPath, AppConstants.apiVersion1, params, fileList, handler,
                    590119, CommonEntity.class);
        }
    }

    /**
     * Handles the header back button. Before a successful submission it asks for confirmation: the
     * first button finishes without setting a result, and the second only closes the dialog. Once
     * submitted, it does nothing.
     */
    private void initHeader() {
        if (!submitted) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.uncomment_score_submit_msg),
                    getString(R.string.uncomment_score_leave_btn), getString(R.string.uncomment_score_back_btn));
            confirmDialog.showTwoButtonsPlain(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    confirmDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
    }

    /**
     * Success dialog. Its second button is blue and clickable only when the entity's hasNext is 1,
     * which UnCommentDetailActivity sets from its hasNext extra in next-comment mode. Otherwise
     * the button is gray and cannot be clicked.
     */
    private void initNoNetworkView() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.uncomment_score_submit_success_msg),
                getString(R.string.uncomment_score_rest_btn), getString(R.string.uncomment_score_continue_btn));
        confirmDialog.setConfirmTextColor(R.color.black);
        confirmDialog.setConfirmBackground(R.drawable.btn_gray_bg);

        if (detail != null && detail.getHasNext() == 1) {
            confirmDialog.setButtonBackground(R.drawable.btn_blue_bg);
            confirmDialog.setCancelTextColor(R.color.royalblue);
            confirmDialog.setCancelClickable(true);
        } else {
            confirmDialog.setButtonBackground(R.drawable.btn_gray_bg);
            confirmDialog.setCancelTextColor(R.color.gray);
            confirmDialog.setCancelClickable(false);
        }
        // The first button returns actionType 1, which UnCommentDetailActivity answers by opening
        // the comment-state list. The second returns 2, which makes that screen reload in
        // first-comment mode.
        confirmDialog.showTwoButtonsPlain(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("actionType", 1);
                // setResult comes before finish so the caller's onActivityResult receives
                // RESULT_OK and the actionType.
                setResult(RESULT_OK, intent);
                finish();
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("actionType", 2);
                setResult(RESULT_OK, intent);
                finish();
                confirmDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so only the header back button and the submit button are
        // acted on here.
        switch (v.getId()) {
            case R.id.base_back_btn:
                initHeader();
                break;
            case R.id.uncomment_score_submit_btn:
                updateNetworkView();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setHeaderTitle((CharSequence) getString(R.string.uncomment_score_title));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        setContentView(R.layout.activity_uncomment_score);

        // Read as Serializable; a missing extra leaves detail null.
        detail = (CommentDetailEntity) getIntent().getSerializableExtra("resultData");

        // Views must be bound before layoutHeaderAndContent uses them to show the score controls.
        registerSendReceiver();

        layoutHeaderAndContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
