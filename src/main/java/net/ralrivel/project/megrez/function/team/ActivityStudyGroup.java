/*
 * Shows the teams the current user belongs to, and sends a tap on a team to either its group chat
 * or its detail screen. Each time the screen resumes, it posts the user id to the teams endpoint.
 * teamHandler then receives the result on the main thread, fills the list or shows the empty view,
 * and installs the item click listener. A tap on a team with openState 2 opens ActivityGroupDetail
 * at once. Any other tap fetches the chat group on a background thread and hands a GroupDataEntity
 * to groupHandler, which opens the chat screen only when the current user's lowercased username is
 * among the group members.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AppTeamEntity;
import net.ralrivel.project.megrez.entity.GroupDataEntity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.team.adapter.TeamListAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ActivityStudyGroup extends SubFragmentActivity {

    private ListView listView;

    /**
     * Holds the latest response from the teams request. The click listener reads its team list at
     * tap time, so a tapped position indexes the same list the adapter was built from.
     */
    private StudyTeamEntity studyTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        setHeaderTitle("学习组");

        listView = (ListView)findViewById(R.id.lv_study_group);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back to this screen reloads the team
        // list and replaces the adapter.
        registerSendReceiver();
    }

    private void registerSendReceiver() {

        // Stays null when there is no current user; the request is then still sent, with a null
        // userId value in the map.
        String userId = null;
        if (null != userManager && null != userManager.getCurrentUser()) {
            userId = userManager.getCurrentUser().getUserId();
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId);

        LoadingDialog.showLoading(ActivityStudyGroup.this, getString(R.string.common_loading_dialog));
        // The result comes back to teamHandler with 0x00090017 in arg1, the code teamHandler
        // switches on. The loading dialog shown above is dismissed there.
        ApiRequest.post(ApiPaths.findMyTeamsPath, AppConstants.apiVersion1, paramMap, teamHandler, 0x00090017, StudyTeamEntity.class);
    }

    /**
     * 获取我加入的班级列表或者学习组回调接口
     */
    private Handler teamHandler = new Handler() {
        // This Handler is created as a field on the main thread, so it runs on the main looper. An
        // arg2 of 0 means obj holds the parsed StudyTeamEntity; any other value means obj holds an
        // error string, which is shown as a toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismissed before the switch, so the dialog closes on success, on failure and on an
            // unrecognised code alike.
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                case 0x00090017:
                    if (0 == msg.arg2) {
                        studyTeam = (StudyTeamEntity)msg.obj;

                        List<AppTeamEntity> teamList = studyTeam.getTeamList();
                        // A null or empty list hides the ListView and shows the shared no-data
                        // view. No click listener is installed in that case.
                        if (null == teamList || teamList.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            showNoDataView(null);

                            return;
                        }

                        TeamListAdapter teamListAdapter = new TeamListAdapter(ActivityStudyGroup.this, studyTeam.getTeamList());
                        listView.setAdapter(teamListAdapter);

                        // The listener is reinstalled with every response. It reads studyTeam at
                        // tap time, which at this point holds the same list the adapter received.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AppTeamEntity appTeam = studyTeam.getTeamList().get(position);

                                final String teamId = appTeam.getId();
                                final String teamName = appTeam.getName();
                                final int memberCount = appTeam.getMemberCount();
                                final String groupId = appTeam.getGroupId();
                                final int openState = appTeam.getOpenState();
                                appTeam.isCloseGroupChat();

                                // A team with openState 2 goes straight to the detail screen with
                                // no server lookup. Every other team needs its chat group fetched
                                // first to decide which screen to open.
                                if (2 == openState) {
                                    Intent intent = new Intent(ActivityStudyGroup.this, ActivityGroupDetail.class);
                                    intent.putExtra("teamId", teamId);
                                    intent.putExtra("teamName", teamName);
                                    intent.putExtra("memberCount", memberCount);
                                    intent.putExtra("groupId", groupId);
                                    intent.putExtra("openState", openState);
                                    startActivity(intent);

                                    return;
                                }

                                // 在后台线程获取群组信息，结果交给 groupHandler 处理
                                AppContext.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMGroup group = null;
                                        try {
                                            // 获取群组信息
                                            group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();
                                        }

                                        GroupDataEntity groupDataEntity = new GroupDataEntity();
                                        groupDataEntity.setTeamId(teamId);
                                        groupDataEntity.setTeamName(teamName);
                                        groupDataEntity.setMemberCount(memberCount);
                                        groupDataEntity.setGroupId(groupId);
                                        groupDataEntity.setOpenState(openState);
                                        groupDataEntity.setGroup(group);

                                        // The message sets no what or arg values, because
                                        // groupHandler reads only obj.
                                        Message message = new Message();
                                        message.obj = groupDataEntity;
                                        groupHandler.sendMessage(message);
                                    }
                                });
                            }
                        });

                    } else {
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(ActivityStudyGroup.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Created on the main thread, so messages sent from the background runnable are handled here,
     * and startActivity runs on the UI thread.
     */
    Handler groupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GroupDataEntity groupDataEntity = (GroupDataEntity)msg.obj;

            if (null == groupDataEntity) {
                return;
            }

            EMGroup group = groupDataEntity.getGroup();
            // If the group could not be fetched, nothing opens and the tap has no visible effect.
            if (null == group) {
                return;
            }

            List<String> members = group.getMembers();
            Intent intent = null;
            if (null != group && null != members && !members.isEmpty()) {

                // Membership is checked with the lowercased username. For example, a user named
                // Alice matches only a member entry alice.
                String username = LoginUserManager.getInstance().getCurrentUser().getUsername().toLowerCase();
                if (members.contains(username)){
                    intent = new Intent(ActivityStudyGroup.this, ChatActivity.class);
                    // chatType 2 is added only on the chat path. The detail screen receives the
                    // same team extras without it.
                    intent.putExtra("chatType", 2);
                } else {
                    intent = new Intent(ActivityStudyGroup.this, ActivityGroupDetail.class);
                }
            } else {
                intent = new Intent(ActivityStudyGroup.this, ActivityGroupDetail.class);
            }

            // Both destinations receive the same five team extras, copied from the entity built in
            // the background runnable.
            intent.putExtra("teamId", groupDataEntity.getTeamId());
            intent.putExtra("teamName", groupDataEntity.getTeamName());
            intent.putExtra("memberCount", groupDataEntity.getMemberCount());
            intent.putExtra("groupId", groupDataEntity.getGroupId());
            intent.putExtra("openState", groupDataEntity.getOpenState());
            startActivity(intent);
        }
    };

}
