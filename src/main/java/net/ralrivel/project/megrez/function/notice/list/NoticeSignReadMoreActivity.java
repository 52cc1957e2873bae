/*
 * Shows, in a grid, every user who has or has not signed or read one notice. onCreate reads
 * needSign, signReadFlag and resId from the launching intent, sets a provisional title and posts
 * one request. The reply comes back to messageHandler under request code 589842. On an error reply
 * the handler shows a toast. Otherwise it picks one user list and its count according to
 * signReadFlag, retitles the screen with that count and binds the list to the grid. Tapping a cell
 * opens the contact detail screen for that user's username.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeSignReadDataEntity;
import net.ralrivel.project.megrez.entity.NoticeSignReadEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.list.adapter.SignReadMoreAdapter;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * Function : 签收查看更多
 */
public class NoticeSignReadMoreActivity extends SubFragmentActivity implements View.OnClickListener {
    // 已读未读标志
    private int          signReadFlag;

    private GridView     signReadGridView;
    /**
     * Replaced on each successful reply; the item click listeners read usernames through this
     * field, so a position always indexes the list bound most recently.
     */
    private SignReadMoreAdapter signReadAdapter;

    /**
     * Id of the notice whose users are listed; it is sent unchanged as the resId request
     * parameter.
     */
    private String       resId;
    /**
     * Chooses the sign wording or the read wording for titles; it is not part of the request.
     */
    private int          needSign;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View contentLayout = getLayoutInflater().inflate(R.layout.activity_notice_sign_read_more, null);
        showContentView(contentLayout, false, false);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        // Both flags default to BooleanEnum.False when an extra is missing, so a bare launch shows
        // the unread list under the title 未读.
        needSign = getIntent().getIntExtra("needSign", BooleanEnum.False.getValue());
        signReadFlag = getIntent().getIntExtra("signReadFlag", BooleanEnum.False.getValue());
        resId = getIntent().getStringExtra("resId");

        // Provisional title until the reply arrives. For example, needSign True with signReadFlag
        // False gives 未签收.
        titleText.setText(needSign == BooleanEnum.True.getValue() ? signReadFlag == BooleanEnum.True.getValue() ? "已签收" : "未签收" : signReadFlag == BooleanEnum.True.getValue() ? "已读" : "未读");
        signReadGridView = (GridView)findViewById(R.id.activity_notice_sign_read_more_signread_gridview);

        // Must run after the extras are read, because the request parameters come from
        // signReadFlag and resId.
        registerSendReceiver();
    }

    /**
     * Adds nothing, so the list is loaded only once in onCreate and is not refreshed when the
     * screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the request code is checked, so any message ends the loading state
            // started in registerSendReceiver.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // request code of the sign/read user list request
                case 589842:
                    // A non-zero arg2 marks failure, and obj then holds error text instead of an
                    // entity.
                    if (msg.arg2 != 0) {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(NoticeSignReadMoreActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        NoticeSignReadDataEntity noticeSignReadDataEntity = (NoticeSignReadDataEntity) msg.obj;
                        // A flag that is neither True nor False matches no branch, which leaves
                        // the provisional title and an empty grid.
                        if (signReadFlag == BooleanEnum.True.getValue()) {
                            List<NoticeSignReadEntity> signReadUser = noticeSignReadDataEntity.getSignReadUser();
                            int signReadCount = noticeSignReadDataEntity.getSignReadCount();
                            // Fills the count into a format string. For example, a signReadCount
                            // of 12 goes into notice_sign_read_sign when signing is needed.
                            titleText.setText(needSign == BooleanEnum.True.getValue() ? String.format(getString(R.string.notice_sign_read_sign), signReadCount) : String.format(getString(R.string.notice_sign_read_read), signReadCount));

                            // A null or empty list leaves the grid without an adapter, though the
                            // title still shows the count.
                            if (signReadUser != null && !signReadUser.isEmpty()) {
                                signReadAdapter = new SignReadMoreAdapter(NoticeSignReadMoreActivity.this, signReadUser, new SignReadMoreAdapter.OnSignReadMoreClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        Intent intent = new Intent(NoticeSignReadMoreActivity.this, ActivityContactDetail.class);
                                        intent.putExtra("username", signReadAdapter.getEntities().get(position).getUsername());
                                        startActivity(intent);
                                    }
                                });
                                signReadGridView.setAdapter(signReadAdapter);
                            }
                        } else if (signReadFlag == BooleanEnum.False.getValue()) {
                            List<NoticeSignReadEntity> notSignReadUser = noticeSignReadDataEntity.getNotSignReadUser();
                            int notSignReadCount = noticeSignReadDataEntity.getNotSignReadCount();
                            titleText.setText(needSign == BooleanEnum.True.getValue() ? String.format(getString(R.string.notice_sign_read_unsign), notSignReadCount) : String.format(getString(R.string.notice_sign_read_unread), notSignReadCount));

                            if (notSignReadUser != null && !notSignReadUser.isEmpty()) {
                                signReadAdapter = new SignReadMoreAdapter(NoticeSignReadMoreActivity.this, notSignReadUser, new SignReadMoreAdapter.OnSignReadMoreClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        Intent intent = new Intent(NoticeSignReadMoreActivity.this, ActivityContactDetail.class);
                                        intent.putExtra("username", signReadAdapter.getEntities().get(position).getUsername());
                                        startActivity(intent);
                                    }
                                });
                                signReadGridView.setAdapter(signReadAdapter);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void registerSendReceiver() {
        LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<String, String>();
        // Converted to text because params holds only strings.
        params.put("signReadFlag", "" + signReadFlag);
        params.put("resId", resId);
        // The handler only acts on messages whose arg1 equals this request code, so the two values
        // must stay identical.
        ApiRequest.post(ApiPaths.signReadUserListPath, AppConstants.apiVersion1, params, messageHandler, 589842,
                NoticeSignReadDataEntity.class);
    }

    @Override
    public void onClick(View view) {
        // Hands every click to the base class, since this class adds no click handling of its own.
        super.onClick(view);
    }
}
