/*
 * Lets the user pick individual members of one study group as notice receivers. onCreate reads the
 * team id from the launching intent, binds the list and counter views, then posts a team-members
 * request whose reply arrives at the handler. A successful reply builds the adapter, and its check
 * callback updates the count label and the selection list. The header's right button opens the
 * next receiver screen for a result. When that screen returns result 1208 to request 1211, the
 * returned receiverUsers extra is passed to this screen's caller under result 1212 and the screen
 * finishes.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.entity.NoticeTeamUsersDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.adapter.StudyGroupReceiverAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;

/**
 * Acts as its own click listener, so the header's right image button routes into onClick.
 */
public class NoticeChooseReceiverStudyGroupDetailActivity extends SubFragmentActivity implements
        View.OnClickListener {

    private RecyclerView recyclerView;

    private String teamId;

    private StudyGroupReceiverAdapter userAdapter;

    private TextView selectedNumText;
    /**
     * Count shown in the label; it starts at zero and each check callback adds or subtracts one.
     */
    private int selectedCount = 0;

    /**
     * Receivers picked so far; updateSelection changes nothing while this is null.
     */
    private List<NoticeChooseReceiverEntity> selectedReceivers;

    // 网络数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is matched against the request code passed to ApiRequest.post, so only the
            // members reply is handled and anything else falls to default.
            switch (msg.arg1) {
                case 589876: // 获取小组中的所有人员
                    // A nonzero arg2 marks failure, with obj holding the error text; otherwise obj
                    // holds the parsed members data.
                    if (msg.arg2 != 0) {
                        String errorMesage = (String) msg.obj;
                        Toast.makeText(NoticeChooseReceiverStudyGroupDetailActivity.this, errorMesage,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        NoticeTeamUsersDataEntity data = (NoticeTeamUsersDataEntity) msg.obj;
                        List<NoticeReceiverUsersEntity> users = data.getTeamUserList();
                        // With a null or empty member list no adapter is set, so the list stays
                        // blank.
                        if (users != null && !users.isEmpty()) {
                            userAdapter =
                                    new StudyGroupReceiverAdapter(
                                            NoticeChooseReceiverStudyGroupDetailActivity.this, users,
                                            new StudyGroupReceiverAdapter.OnReceiverCheckedListener() {

                                                @Override
                                                public void onReceiverChecked(int position, boolean isChecked) {
                                                    // Looks up the toggled member by adapter position
                                                    // and turns it into a single-user receiver of the
                                                    // OrgUser type.
                                                    NoticeReceiverUsersEntity entity = (NoticeReceiverUsersEntity) userAdapter.getReceivers().get(position);

                                                    // For example, two checks then one uncheck give 0 +
                                                    // 1 + 1 - 1 = 1, and the label then reads that
                                                    // count.
                                                    selectedCount = isChecked ? selectedCount + 1 :selectedCount - 1;
                                                    selectedNumText.setText("已选择"+selectedCount+"人");

                                                    NoticeChooseReceiverEntity receiver = new NoticeChooseReceiverEntity();
                                                    receiver.setId(entity.getUserId());
                                                    receiver.setName(entity.getRealName());
                                                    receiver.setUserCount(1);
                                                    receiver.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
                                                    // 接收人员列表增减操作
                                                    updateSelection(isChecked, receiver);
                                                }
                                            });
                            recyclerView.setAdapter(userAdapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 人员选中状态变化时更新接收者列表
    private void updateSelection(boolean isChecked, NoticeChooseReceiverEntity unit) {
        // 选中事件
        if (isChecked && selectedReceivers != null && !selectedReceivers.contains(unit)) {
            selectedReceivers.add(unit);
        }

        // 取消选中事件
        if (!isChecked && selectedReceivers != null && selectedReceivers.contains(unit)) {
            selectedReceivers.remove(unit);
        }
    }

    private void registerSendReceiver() {
        // Must run before the request is posted, because the handler sets its adapter on this
        // recyclerView.
        recyclerView =
                (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_study_group_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        selectedNumText = (TextView) findViewById(R.id.activity_notice_choose_receiver_study_group_num_txt);
        selectedNumText.setText("已选择"+selectedCount+"人");
    }

    private void layoutHeaderAndContent() {

        Map<String, String> userParamsMap = new HashMap<String,String>();
        userParamsMap.put("teamId", teamId);
        // Uses the same code, 589876, that the handler matches in arg1.
        ApiRequest.post(ApiPaths.findTeamUsersPath, AppConstants.apiVersion1, userParamsMap, handler,
                589876, NoticeTeamUsersDataEntity.class);

    }

    //退出，并传值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1211:
                // Only result 1208 for request 1211 is passed on; any other result leaves this
                // screen open.
                if (resultCode == 1208) { // 结果数据回传
                    Intent intent = new Intent();
                    // Relays the downstream receiverUsers extra to this screen's caller.
                    intent.putExtra("receiverUsers", data.getSerializableExtra("receiverUsers"));
                    setResult(1212, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.base_header_right_image_btn:
                Intent sendIntent = new Intent(this, NoticeChooseReceiverDetailActivity.class);
                // Request code 1211 is what onActivityResult checks when this screen returns.
                startActivityForResult(sendIntent, 1211);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(
                getLayoutInflater().inflate(R.layout.activity_notice_choose_receiver_study_group, null), false, true);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

        rightImageButton.setImageResource(R.mipmap.next);
        rightImageButton.setOnClickListener(this);

        titleText.setText("选择接收人");

        // getStringExtra gives null when the launcher sent no teamId, and that value is then put
        // in the request map as it is.
        teamId = getIntent().getStringExtra("teamId");

        // Views are bound first so that the asynchronous reply finds them ready.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
