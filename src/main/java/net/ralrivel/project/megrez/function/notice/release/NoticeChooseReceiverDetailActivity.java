/*
 * Shows the individual users behind a notice's previously chosen receivers and lets the user
 * uncheck some before sending them back. onCreate first looks up the list and count views, then
 * layoutHeaderAndContent sends the organisation codes and study team ids found in oldReceivers to
 * the server. The handler takes the expanded user list, appends individually chosen users, marks
 * every entry checked and binds them to the adapter. selectedCount is shared between the adapter's
 * check callback and the count label. Tapping the header's right button returns the still-checked
 * users with result code 1208.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.adapter.StudyGroupReceiverAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrezlib.util.JsonUtils;

/**
 * 通知设置——已选接收人明细
 *
 */
public class NoticeChooseReceiverDetailActivity extends SubFragmentActivity implements View.OnClickListener {

    /**
     * 之前选择的接收人
     */
    private List<NoticeChooseReceiverEntity> oldReceivers = new ArrayList<NoticeChooseReceiverEntity>();

    /**
     * 接收人列表
     */
    private StudyGroupReceiverAdapter adapter;
    /**
     * 滚动视图
     */
    private RecyclerView recyclerView;

    /**
     * 已选中数量
     */
    private int selectedCount = 0;

    /**
     * 已选接收人人数文本
     */
    private TextView selectedCountText;

    /**
     * 注册部件
     */
    private void registerSendReceiver() {
        // The list scrolls vertically; these views are kept in fields because the response handler
        // later fills both of them.
        recyclerView = (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_detail_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        selectedCountText = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);
    }

    private void layoutHeaderAndContent() {
        //获取机构ID
        List<String> teamIds = new ArrayList<String>(), companyCodes = new ArrayList<String>();
        // Org entries contribute their org code and StudyTeam entries their id; other types such
        // as OrgUser are skipped here and are added later in the handler without a server lookup.
        for (NoticeChooseReceiverEntity entity : oldReceivers) {
            if (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                companyCodes.add(entity.getOrgCode());
            }
            if (entity.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
                //获取学习小组ID
                teamIds.add(entity.getId());
            }
        }

        // Both lists are sent as JSON arrays even when empty, so one team and no organisation
        // sends teamIds with one id and orgaCodes as an empty array.
        Map<String, String> params = new HashMap<String, String>();
        //获取指定学习小组的所有用户
        params.put("teamIds", JsonUtils.toJson(teamIds));
        //获取指定机构下的所有用户
        params.put("orgaCodes", JsonUtils.toJson(companyCodes));
        // 589873 is the request code that comes back in msg.arg1, and the handler only reacts to
        // that value.
        ApiRequest.post(ApiPaths.findAllChildrenPath, AppConstants.apiVersion1, params, handler, 589873, NoticeReceiverUsersDataEntity.class);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own header buttons before the confirm button is checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                ArrayList<NoticeReceiverUsersEntity> entities = new ArrayList<NoticeReceiverUsersEntity>();
                // The adapter is null until the server response arrives, so a tap before then
                // finds no receivers and shows the prompt toast.
                List<NoticeReceiverUsersEntity> receivers = adapter != null ? adapter.getReceivers() : null;
                if (receivers != null && !receivers.isEmpty()) {
                    for (NoticeReceiverUsersEntity entity : receivers) {
                        // Any value other than the False value counts as selected.
                        if (entity.getIsChecked() != BooleanEnum.False.getValue()) {
                            entities.add(entity);
                        }
                    }
                }
                if (entities == null || entities.isEmpty()) {
                    Toast.makeText(NoticeChooseReceiverDetailActivity.this, "请选择接收人！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Intent intent = new Intent();
                    // The selected users go back to the caller as a Serializable extra under the
                    // key "receiverUsers", together with result code 1208.
                    intent.putExtra("receiverUsers", entities);
                    setResult(1208, intent);
                    NoticeChooseReceiverDetailActivity.this.finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_notice_choose_receiver_detail, null);
        setContentView(view);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);

        titleText.setText("已选择接收人");

        // The views must be looked up before the request is sent, because the handler calls
        // setAdapter and setText on them.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the request code; arg2 of zero means success, and any other value means
            // obj holds an error text to show.
            switch (msg.arg1) {
                case 589873:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(NoticeChooseReceiverDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // This cast relies on the result class that was passed to ApiRequest.post
                        // for this request code.
                        List<NoticeReceiverUsersEntity> receiverUsers = ((NoticeReceiverUsersDataEntity) msg.obj)
                                .getUserList();
                        // A null or empty result is replaced with a new list, so individually
                        // chosen users can still be appended and shown.
                        if (receiverUsers == null || receiverUsers.isEmpty()) {
                            receiverUsers = new ArrayList<NoticeReceiverUsersEntity>();
                        }
                        if (receiverUsers != null && !receiverUsers.isEmpty()) {
                            // Every user fetched for a team or organisation starts out checked.
                            for (NoticeReceiverUsersEntity entity : receiverUsers) {
                                //默认都是选中的
                                entity.setIsChecked(BooleanEnum.True.getValue());
                            }
                        }
                        //加入单独选择的个人
                        for (NoticeChooseReceiverEntity entity : oldReceivers) {
                            // Individually chosen users are built straight from the saved entity:
                            // its id becomes the userId, imgUrl the avatar and name the realName.
                            if (entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                                NoticeReceiverUsersEntity receiverUserEntity = new NoticeReceiverUsersEntity();
                                receiverUserEntity.setUserId(entity.getId());
                                receiverUserEntity.setAvatar(entity.getImgUrl());
                                receiverUserEntity.setRealName(entity.getName());
                                receiverUserEntity.setIsChecked(BooleanEnum.True.getValue());
                                receiverUsers.add(receiverUserEntity);
                            }
                        }
                        adapter = new StudyGroupReceiverAdapter(NoticeChooseReceiverDetailActivity.this,
                                receiverUsers, new StudyGroupReceiverAdapter.OnReceiverCheckedListener() {
                            @Override
                            public void onReceiverChecked(int position, boolean checked) {
                                // The count moves by one on each toggle; with 5 users shown,
                                // unchecking two leaves 3 and the label reads 已选择3人.
                                NoticeChooseReceiverDetailActivity.this.selectedCount = checked ? NoticeChooseReceiverDetailActivity.this.selectedCount + 1 : NoticeChooseReceiverDetailActivity.this.selectedCount - 1;
                                NoticeChooseReceiverDetailActivity.this.selectedCountText.setText("已选择" + NoticeChooseReceiverDetailActivity.this.selectedCount + "人");
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // Every entry was marked checked, so the starting count equals the list
                        // size; for example, 3 fetched users plus 2 individual ones gives 5.
                        NoticeChooseReceiverDetailActivity.this.selectedCount = receiverUsers.size();
                        NoticeChooseReceiverDetailActivity.this.selectedCountText.setText("已选择" + NoticeChooseReceiverDetailActivity.this.selectedCount + "人");
                    }
                    break;
            }
        }
    };


}
