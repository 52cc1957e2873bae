/*
 * Lets the user pick study groups. On creation it reads any earlier selection from the launching
 * intent and posts a request for the groups the current user can send notices to, and the handler
 * builds the list from the reply. Groups already in the earlier selection start checked and
 * unavailable. Each checkbox change from TeamListAdapter goes through updateSelection, which edits
 * the shared selection result and recounts the people shown. Tapping the header's confirm button
 * returns the result to the caller and closes the screen.
 */
package net.ralrivel.project.megrez.function.choosepeople;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.entity.CommonChooseEntity;
import net.ralrivel.project.megrez.entity.OrgsDataEntity;
import net.ralrivel.project.megrez.entity.TeamEntity;
import net.ralrivel.project.megrez.function.choosepeople.adapter.TeamListAdapter;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ChoosePeopleTeamActivity extends SubFragmentActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private TextView numText;

    private TeamListAdapter adapter;

    /**
     * Sum of getUserCount over the selected teams, rebuilt from zero on each selection change.
     */
    private int selectedCount = 0;

    /**
     * Static, so it outlives a single instance; onCreate replaces it each time from the intent or
     * with an empty result. Both the handler and updateSelection read it, so it must be set before
     * the request is sent.
     */
    private static ChoosePeopleResultEntity selectedResult;

    /**
     * The request is sent only when there is a current user, whose id goes in as userId; the reply
     * reaches the handler, which dismisses the loading dialog.
     */
    private void layoutHeaderAndContent() {
        LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<>();
        if (userManager.getCurrentUser() != null){
            params.put("userId", userManager.getCurrentUser().getUserId());
            // 589864: request code of the study group list
            ApiRequest.post(ApiPaths.findReceiverForSendNoticePath, AppConstants.apiVersion1, params, handler, 589864, OrgsDataEntity.class);
        }
    }

    /**
     * Receives the reply: arg1 carries the request code, and arg2 is 0 on success with an
     * OrgsDataEntity in obj; otherwise obj holds an error text shown as a toast. The loading
     * dialog is dismissed first for every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 589864:
                    if (msg.arg2 == 0){
                        OrgsDataEntity orgsDataEntity = (OrgsDataEntity) msg.obj;
                        List<TeamEntity> teamList = orgsDataEntity.getTeamList();
                        final List<TeamEntity> teamItems = new ArrayList<TeamEntity>();
                        // An empty or missing team list shows the no-data view and leaves the list
                        // without an adapter.
                        if (teamList == null || teamList.isEmpty()){
                            showNoDataView(null);
                        } else {
                            ArrayList<TeamEntity> teams = selectedResult.getTeams();
                            // Matching below uses contains on the earlier selection, so it relies
                            // on TeamEntity's equality.
                            boolean hasSelected = teams != null && !teams.isEmpty();
                            if (teamList != null && !teamList.isEmpty()){
                                for (TeamEntity team : teamList) {
                                    //设置学习组是否被选中
                                    team.setUserCount(team.getMemberCount());
                                    if (hasSelected && teams != null && !teams.isEmpty() && teams.contains(team)){
                                        team.setIsChecked(BooleanEnum.True.getValue());
                                        // Preselected teams are marked unavailable as well as
                                        // checked.
                                        team.setIsAvailable(false);
                                    } else {
                                        team.setIsChecked(BooleanEnum.False.getValue());
                                    }
                                    teamItems.add(team);
                                }
                            }
                            if (teamItems != null && !teamItems.isEmpty()){
                                adapter = new TeamListAdapter(ChoosePeopleTeamActivity.this, teamItems,
                                        new TeamListAdapter.TeamCheckListener() {
                                            // The index comes from the adapter and is looked up in
                                            // teamItems, the same list the adapter was given.
                                            @Override
                                            public void onItemChecked(int index, boolean isChecked) {
                                                TeamEntity team = teamItems.get(index);
                                                updateSelection(isChecked,team);
                                            }
                                        });
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    } else {
                        String err = (String)msg.obj;
                        Toast.makeText(ChoosePeopleTeamActivity.this, err, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Adds the team only if absent and removes it only if present, so repeated calls with the same
     * state change nothing. It then stores the list back and recounts. For example, selected teams
     * with user counts 3 and 5 give 8 people, and unchecking the 5 leaves 3.
     */
    private void updateSelection(boolean isChecked, CommonChooseEntity entity){
        TeamEntity team = (TeamEntity)entity;
        ArrayList<TeamEntity> teams = selectedResult.getTeams();
        if (teams == null){
            teams = new ArrayList<TeamEntity>();
        }
        if (isChecked && !teams.contains(team)){
            teams.add(team);
        }
        if (!isChecked && teams.contains(team)){
            teams.remove(team);
        }
        // Needed when the list was newly created above, since the result would otherwise not hold
        // it.
        selectedResult.setTeams(teams);
        selectedCount = 0;
        if (teams != null && !teams.isEmpty()){
            for (TeamEntity teamEntity : teams){
                selectedCount += teamEntity.getUserCount();
            }
        }
        numText.setText("已选择"+selectedCount+"人");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.base_header_right_image_btn:
                Intent intent = new Intent();
                // The selection goes back under the same extra key that onCreate reads, so the
                // caller can pass it in again next time.
                intent.putExtra("choosePeopleResultEntity", selectedResult);
                // 1304: result code of the study group selection
                setResult(1304, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_choose_people_team, null);
        this.setContentView(view);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("选择学习组");
        recyclerView = (RecyclerView)this.findViewById(R.id.activity_choose_people_team_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        numText = (TextView)this.findViewById(R.id.activity_choose_people_team_num_txt);
        Intent intent = this.getIntent();
        // A missing extra falls back to an empty result, so the handler and updateSelection always
        // have a selection object to read.
        selectedResult = (ChoosePeopleResultEntity)intent.getSerializableExtra("choosePeopleResultEntity");
        if (selectedResult == null){
            selectedResult = new ChoosePeopleResultEntity();
        }
        // Runs last, after the views and selection are ready, because the reply handler uses both.
        layoutHeaderAndContent();
    }
}
