/*
 * Shows the graduation thesis entry screen. On creation it shows a loading dialog, binds every
 * view and posts the current user's id to the paper entrance API. The reply returns through
 * messageHandler under tag 589955, and its state value decides which layouts become visible and
 * what text fills them. From those views the user can go to ChooseVolunteerActivity to start or
 * modify an application, or open a withdraw dialog whose confirm button posts to the paper delete
 * API. That reply returns under tag 589958 and, on success, replaces this screen with
 * ChooseVolunteerActivity. registerSendReceiver has to run before the request is sent, because the
 * handler writes to the views it looks up.
 */
package net.ralrivel.project.megrez.function.thesis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ThesisStateEnum;
import net.ralrivel.project.megrez.entity.ThesisEntranceEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.thesis.adapter.VolunteerListAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * <p>
 * 毕业论文模块入口
 * </p>
 *
 */
public class ThesisActivity extends SubFragmentActivity implements View.OnClickListener {
    private Button startSelectionButton, withdrawButton, modifyButton;

    private LinearLayout defaultLayout;//默认显示布局
    private LinearLayout titleLayout;
    private RelativeLayout topicSelectionLayout;//选题入口布局
    private RelativeLayout hasCommitLayout;//已完成入口布局
    private LinearLayout applicationLayout;//毕业论文申报单根布局

    private ListView volunteerList;//志愿数据列表
    private TextView applicationTimeText, topicContentText;
    private TextView batchText, nameText, studentIdText, professionText, paperBatchText;
    private TextView titleContentText;//头部文本布局

    private VolunteerListAdapter volunteerAdapter;

    private View dialogView;
    private AlertDialog withdrawDialog;
    private LoadingDialog loadingDialog;
    /**
     * Last state value taken from the entrance reply. It is set and compared only inside
     * messageHandler.
     */
    private int state;
    private LinearLayout noDataLayout12;//当前无毕业论文选题入口布局
    private TextView applicationTimeContentText;
    private TextView noticeText3;
    private ImageView titleImage;

    /**
     * Created during activity construction, so the no-argument Handler binds to the main looper
     * and replies touch views on the UI thread. arg1 carries the tag given to ApiRequest.post. The
     * code treats a nonzero arg2 as failure with the error text in obj; otherwise obj is the
     * parsed entity.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Dismissed on every reply, whatever its tag or outcome, so the spinner shown in
            // onCreate goes away once the first reply arrives.
            loadingDialog.dismiss();
            switch (msg.arg1) {
                case 589955://论文入口数据
                    // On failure the empty-state layout takes the place of the default layout and
                    // the server's error text is toasted.
                    if (msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        noDataLayout12.setVisibility(View.VISIBLE);
                        defaultLayout.setVisibility(View.GONE);
                        Toast.makeText(ThesisActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        ThesisEntranceEntity entity = (ThesisEntranceEntity) msg.obj;
                        // A null entity gets the same empty-state layout as a failure, but without
                        // a toast.
                        if (entity == null) {
                            noDataLayout12.setVisibility(View.VISIBLE);
                            defaultLayout.setVisibility(View.GONE);
                        } else {
                            state = entity.getState();
                            Log.e("state", state + "");

                            // Each branch only switches on and fills the views it needs, starting
                            // from the visibility the layout XML gives them. A state matching none
                            // of the checks leaves the screen as inflated.
                            if (state == ThesisStateEnum.BlankPage.getValue()) {//空白页
                                noDataLayout12.setVisibility(View.VISIBLE);
                                topicSelectionLayout.setVisibility(View.GONE);
                            }


                            // Without qualification the header shows the server's head message
                            // with its image hidden. The topic block is shown without the start
                            // button, so the batch and application window are visible but cannot
                            // be acted on.
                            if (state == ThesisStateEnum.NoQualification.getValue()) {//无权限无论文提交
                                titleLayout.setVisibility(View.VISIBLE);
                                titleImage.setVisibility(View.GONE);
                                titleContentText.setText(entity.getHeadMessage());
                                startSelectionButton.setVisibility(View.GONE);
                                topicSelectionLayout.setVisibility(View.VISIBLE);
                                topicContentText.setText(entity.getMiddleMessage());
                                // The batch code is put into a format string resource, and the
                                // window is start and end time joined by "  -  ".
                                batchText.setText(String.format(getString(R.string.current_thesis_batch_code), entity.getBatchCode()));
                                applicationTimeText.setText(entity.getStartTime() + "  -  " + entity.getEndTime());
                                // String.format with no arguments just returns the resource text,
                                // as long as it holds no format specifiers.
                                applicationTimeContentText.setText(String.format(getString(R.string.graduate_thesis_begin_time)));

                            }

                            // With qualification the header is hidden and the start button is
                            // shown. Tapping it goes through onClick to ChooseVolunteerActivity.
                            if (state == ThesisStateEnum.Qualification.getValue()) {//有权限有论文提交
                                titleLayout.setVisibility(View.GONE);
                                topicSelectionLayout.setVisibility(View.VISIBLE);
                                startSelectionButton.setVisibility(View.VISIBLE);
                                topicContentText.setText(entity.getMiddleMessage());
                                batchText.setText(String.format(getString(R.string.current_thesis_batch_code), entity.getBatchCode()));
                                applicationTimeText.setText(entity.getStartTime() + "  -  " + entity.getEndTime());
                                applicationTimeContentText.setText(String.format(getString(R.string.graduate_thesis_begin_time)));
                            }

                            // Only the student number comes from the reply. Name, major and batch
                            // name come from the logged-in user held by LoginUserManager. The
                            // volunteer list adapter is built only when the paper list is
                            // non-null; otherwise the list stays empty.
                            if (state == ThesisStateEnum.CommitSuccess.getValue()) {//申报成功
                                hasCommitLayout.setVisibility(View.VISIBLE);
                                applicationLayout.setVisibility(View.VISIBLE);
                                nameText.setText(LoginUserManager.getInstance().getCurrentUser().getRealName());
                                studentIdText.setText(String.format(getString(R.string.student_number), entity.getStudentNumber()));
                                professionText.setText(String.format(getString(R.string.major), LoginUserManager.getInstance().getCurrentUser().getSpecialtyName()));
                                paperBatchText.setText(String.format(getString(R.string.thesis_batch_code), LoginUserManager.getInstance().getCurrentUser().getBatchName()));
                                if (entity.getPaperList() != null) {
                                    volunteerAdapter = new VolunteerListAdapter(ThesisActivity.this, entity.getPaperList(), volunteerList);
                                    volunteerList.setAdapter(volunteerAdapter);
                                }

                            }

                            // Fills the same summary as CommitSuccess, but the application layout
                            // is hidden while the paper list is still bound to volunteerList.
                            if (state == ThesisStateEnum.CommitTimeOut.getValue()) {//选题过期
                                hasCommitLayout.setVisibility(View.VISIBLE);
                                applicationLayout.setVisibility(View.GONE);
                                nameText.setText(LoginUserManager.getInstance().getCurrentUser().getRealName());
                                studentIdText.setText(String.format(getString(R.string.student_number), entity.getStudentNumber()));
                                professionText.setText(String.format(getString(R.string.major), LoginUserManager.getInstance().getCurrentUser().getSpecialtyName()));
                                paperBatchText.setText(String.format(getString(R.string.thesis_batch_code), LoginUserManager.getInstance().getCurrentUser().getBatchName()));
                                if (entity.getPaperList() != null) {
                                    volunteerAdapter = new VolunteerListAdapter(ThesisActivity.this, entity.getPaperList(), volunteerList);
                                    volunteerList.setAdapter(volunteerAdapter);
                                }

                            }

                        }
                    }
                    break;
                // On failure the error is toasted and the withdraw dialog stays open for another
                // try or a cancel. On success ChooseVolunteerActivity opens, the dialog closes and
                // finish removes this screen from the back stack.
                case 589958://撤销申报结果
                    if (msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(ThesisActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ThesisActivity.this, ChooseVolunteerActivity.class);
                        startActivity(intent);
                        withdrawDialog.dismiss();
                        finish();
                    }
                    break;
            }
        }

    };


    /**
     * <p>
     * 布局头部文字布局
     * </p>
     */
    private void layoutHeaderAndContent() {
        // The request is asynchronous; its result reaches messageHandler under tag 589955, where
        // the loading dialog is also dismissed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        ApiRequest.post(ApiPaths.paperEntrancePath, AppConstants.apiVersion1, params, messageHandler, 589955, ThesisEntranceEntity.class);

    }

    /**
     * <p>
     * 撤销申报dialog
     * </p>
     */
    private void updateNetworkView() {
        // Builds a new confirmation dialog on every call, replacing the previous withdrawDialog
        // and dialogView references.
        dialogView = LayoutInflater.from(this).inflate(R.layout.withdraw_appliaction_dialog, null);
        withdrawDialog = new AlertDialog.Builder(this).create();
        withdrawDialog.setView(dialogView, 0, 0, 0, 0);
        withdrawDialog.show();
        // Not cancelable, so touches outside the dialog do not close it. The key listener below
        // still lets the back key dismiss it and consumes that key.
        withdrawDialog.setCancelable(false);
        withdrawDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
                if (which == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Both dialog buttons route to this activity's onClick, which tells them apart by
        // withdraw_cancel_bt and withdraw_sure_bt.
        Button cancel = (Button) dialogView.findViewById(R.id.withdraw_cancel_bt);
        Button commit = (Button) dialogView.findViewById(R.id.withdraw_sure_bt);
        cancel.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * Looks up every view from activity_thesis and attaches this activity as the click listener of
     * the three page buttons. It needs setContentView to have run first.
     */
    public void registerSendReceiver() {
        noDataLayout12 = (LinearLayout) findViewById(R.id.thesis_no_data_lin);
        defaultLayout = (LinearLayout) findViewById(R.id.thesis_defult_lin);
        hasCommitLayout = (RelativeLayout) findViewById(R.id.thesis_has_commit_rel);
        applicationLayout = (LinearLayout) findViewById(R.id.thesis_application_lin);
        nameText = (TextView) findViewById(R.id.thesis_name_txt);
        studentIdText = (TextView) findViewById(R.id.thesis_student_id_txt);
        professionText = (TextView) findViewById(R.id.thesis_profession_txt);
        paperBatchText = (TextView) findViewById(R.id.thesis_paper_batch_txt);
        withdrawButton = (Button) findViewById(R.id.thesis_withdraw_application_bt);
        withdrawButton.setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.thesis_modify_application_btn);
        modifyButton.setOnClickListener(this);

        topicSelectionLayout = (RelativeLayout) findViewById(R.id.thesis_topic_selection_rel);
        topicContentText = (TextView) findViewById(R.id.thesis_topic_selection_content_txt);
        batchText = (TextView) findViewById(R.id.thesis_current_patch_txt);
        applicationTimeText = (TextView) findViewById(R.id.thesis_application_time_txt);
        startSelectionButton = (Button) findViewById(R.id.start_topic_selection_btn);
        startSelectionButton.setOnClickListener(this);

        defaultLayout = (LinearLayout) findViewById(R.id.thesis_defult_lin);
        titleLayout = (LinearLayout) findViewById(R.id.thesis_title_lin);
        volunteerList = (ListView) findViewById(R.id.volunteer_list);
        titleContentText = (TextView) findViewById(R.id.thesis_title_content_txt);
        titleImage = (ImageView) findViewById(R.id.thesis_title_content_iv);
        applicationTimeContentText = (TextView) findViewById(R.id.thesis_application_time_content_txt);

        // The notice text is fixed here once and does not depend on the reply's state.
        noticeText3 = (TextView) findViewById(R.id.notice_tip);
        noticeText3.setText(getString(R.string.thesis_wait_notice));
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The three page buttons and the two dialog buttons
        // then share this id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_topic_selection_btn://开始选题
                Intent intent = new Intent(this, ChooseVolunteerActivity.class);
                startActivity(intent);
                // Starting or modifying selection finishes this screen, so returning from
                // ChooseVolunteerActivity does not land on stale entrance data.
                finish();
                break;
            case R.id.thesis_withdraw_application_bt://撤销申报
                updateNetworkView();
                break;
            case R.id.thesis_modify_application_btn://修正申报
                Intent intents = new Intent(this, ChooseVolunteerActivity.class);
                // The only difference from starting selection is the boolean extra
                // modify_application set to true.
                intents.putExtra("modify_application", true);
                startActivity(intents);
                finish();
                break;
            case R.id.withdraw_cancel_bt:
                // Cancel only closes the dialog; nothing is sent.
                withdrawDialog.dismiss();
                break;
            // Confirm sends the delete request and leaves the dialog open. The success branch of
            // messageHandler dismisses it.
            case R.id.withdraw_sure_bt:
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                ApiRequest.post(ApiPaths.paperDeletePath, AppConstants.apiVersion1, params, messageHandler, 589958, CommonEntity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: content view, then the header, then the loading dialog shown before
        // the request, then view binding, then the request whose reply dismisses the dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesis);
        setHeaderTitle(R.string.thesis_topic_selection);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
        loadingDialog.show();
        registerSendReceiver();
        layoutHeaderAndContent();
    }
}
