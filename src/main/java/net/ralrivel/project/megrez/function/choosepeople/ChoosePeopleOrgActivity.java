/*
 * Lets the user pick receivers by organization or by person. onCreate takes any earlier selection
 * from the intent and posts the current user's id, and the handler builds a page of orgs and
 * members with earlier picks pre-checked. Check callbacks from both adapters go through
 * updateSelection, which edits the static selectedResult, after which updateNetworkView recounts
 * the "已选择N人" label. Replies from the per-org people page arrive in onActivityResult and turn that
 * org's choice into individual people. The header confirm button returns selectedResult with
 * result code 1302.
 */
package net.ralrivel.project.megrez.function.choosepeople;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.entity.CommonChooseEntity;
import net.ralrivel.project.megrez.entity.OrgEntity;
import net.ralrivel.project.megrez.entity.OrgsDataEntity;
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.function.choosepeople.adapter.ChoosePeopleMemberAdapter;
import net.ralrivel.project.megrez.function.choosepeople.adapter.OrgListAdapter;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * 选择组织、人员
 */
public class ChoosePeopleOrgActivity extends SubFragmentActivity implements View.OnClickListener {
    private NavigationPagesView navigationView;
    private NavigationAdapter navigationAdapter;
    private OrgListAdapter orgAdapter;
    private RecyclerView orgsView;
    private RecyclerView usersView;
    private ChoosePeopleMemberAdapter usersAdapter;
    private List<String> titles;
    /**已选择选项个数*/
    private int selectedCount;
    private TextView countText;
    /**当前用户所属组织编码*/
    private String orgaCode ;
    /**
     * Static, so every instance of this activity shares one selection; onCreate replaces it from
     * the intent, and the handler, updateSelection, updateNetworkView and onActivityResult all
     * read or edit it.
     */
    private static ChoosePeopleResultEntity selectedResult;

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog opened before the request is closed for every message, whether it
            // succeeded or failed.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589864: {
                    int statusCode = msg.arg2;
                    if (statusCode == 0) {
                        countText.setText("已选择"+selectedCount+"人");
                        OrgsDataEntity result = (OrgsDataEntity) msg.obj;
                        List<OrgEntity> orgaList = result.getOrgaList();
                        List<PeopleEntity> userList = result.getUserList();
                        final List<OrgEntity> orgs = new ArrayList<>();
                        final List<PeopleEntity> members = new ArrayList<>();
                        // The member page is inflated here and later added as navigation page 1;
                        // both RecyclerViews inside it sit in one ScrollView and get wrap-content
                        // layout managers.
                        ScrollView contentView = (ScrollView) getLayoutInflater().inflate(R.layout.choose_people_navigation_pages_view_content,null);
                        orgsView = (RecyclerView) contentView.findViewById(R.id.rv_orgs);
                        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(orgsView.getContext());
                        orgsView.setLayoutManager(layoutManager);
                        usersView = (RecyclerView) contentView.findViewById(R.id.rv_members);
                        WrapContentLinearLayoutManager usersLayoutManager = new WrapContentLinearLayoutManager(usersView.getContext());
                        usersView.setLayoutManager(usersLayoutManager);
                        final ArrayList<OrgEntity> orgaResults = selectedResult.getOrgs();
                        // isSelectOrg picks the pre-check rule for orgs. If any org was already
                        // chosen, only membership in that list counts; otherwise an org is
                        // pre-checked when some chosen person carries its code.
                        boolean isSelectOrg = false;
                        if (orgaResults != null && !orgaResults.isEmpty()){
                            isSelectOrg = true;
                        }
                        if (orgaList != null && !orgaList.isEmpty()){
                            for (OrgEntity orgEntity : orgaList) {
                                // isParent is True whenever userCount is above zero and leaf holds
                                // either the False or the True value; for example, leaf False with
                                // 0 users gives False.
                                orgEntity.setIsParent(orgEntity.getLeaf() == BooleanEnum.False.getValue() && orgEntity.getUserCount() >0 || orgEntity.getLeaf() ==  BooleanEnum.True.getValue() && orgEntity.getUserCount() >0 ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                                if (isSelectOrg){
                                    if (orgaResults != null && !orgaResults.isEmpty()) {
                                        if (orgaResults.contains(orgEntity)) {
                                            orgEntity.setIsChecked(BooleanEnum.True.getValue());
                                            orgEntity.setIsAvailable(false);
                                        }
                                    }
                                }else {
                                    if (!isSelectOrg){
                                        boolean isSelectPeople = false;
                                        ArrayList<PeopleEntity> peopleResults = selectedResult.getPeople();
                                        if (peopleResults != null && !peopleResults.isEmpty()) {
                                            for (PeopleEntity peopleEntity :peopleResults) {
                                                // Scans every chosen person. Members loaded here are
                                                // tagged with the current user's org code below, so
                                                // a match means people were picked individually from
                                                // this org, and the org is then shown checked and
                                                // unavailable.
                                                isSelectPeople =  orgEntity.getCode().equals(peopleEntity.getCode())? true : isSelectPeople;
                                            }
                                        }
                                        if (isSelectPeople) {
                                            orgEntity.setIsChecked(BooleanEnum.True.getValue());
                                            orgEntity.setIsAvailable(false);
                                        }
                                    }
                                }
                                orgs.add(orgEntity);
                            }
                        }
                        final ArrayList<PeopleEntity> peopleResults = selectedResult.getPeople();
                        boolean isSelectPeople = false;
                        if (peopleResults != null && !peopleResults.isEmpty()){
                            isSelectPeople = true;
                        }
                        if (userList != null && !userList.isEmpty()){
                            for (PeopleEntity user : userList) {
                                // Each member counts as one person and takes the current user's
                                // org code; updateSelection matches that code to drop these people
                                // when the org itself is chosen.
                                user.setUserCount(1);
                                user.setCode(orgaCode);
                                if (isSelectPeople){
                                    if (peopleResults != null && !peopleResults.isEmpty()) {
                                        // contains relies on PeopleEntity equality; when nobody
                                        // was chosen before, every member starts unchecked.
                                        if (peopleResults.contains(user)) {
                                            user.setIsChecked(BooleanEnum.True.getValue());
                                        }else {
                                            user.setIsChecked(BooleanEnum.False.getValue());
                                        }
                                    }
                                }else {
                                    user.setIsChecked(BooleanEnum.False.getValue());
                                }
                                members.add(user);
                            }
                        }
                        if (orgs != null && !orgs.isEmpty()) {
                            // The org adapter receives the navigation view, the count label, the
                            // current count and the shared selection; its callback maps the
                            // position back into orgs and records an org change.
                            orgAdapter = new OrgListAdapter(ChoosePeopleOrgActivity.this, navigationView, orgs,
                                    new OrgListAdapter.OrgCheckListener() {
                                        @Override
                                        public void onItemChecked(int position,boolean isAdd) {
                                            OrgEntity user = orgs.get(position);
                                            updateSelection(isAdd,true,user);
                                        }
                                    },countText,selectedCount,selectedResult);
                            orgsView.setAdapter(orgAdapter);
                        }
                        if (members != null && !members.isEmpty()) {
                            // The member callback maps the position back into members and records
                            // a single person change.
                            usersAdapter = new ChoosePeopleMemberAdapter(ChoosePeopleOrgActivity.this, members,new ChoosePeopleMemberAdapter.OnMemberCheckListener() {
                                @Override
                                public void onItemChecked(int position,boolean isAdd) {
                                    PeopleEntity user = members.get(position);
                                    updateSelection(isAdd,false,user);
                                }
                            });
                            usersView.setAdapter(usersAdapter);
                        }
                        // Index 1 is the slot after the empty placeholder added as page 0 in
                        // onCreate; the count is then recomputed from the preselected result.
                        navigationView.addPage(contentView, 1);
                        updateNetworkView();
                    } else {
                        // On failure obj holds the message text, which is shown as a toast, and no
                        // page is added.
                        String out = (String) msg.obj;
                        Toast.makeText(ChoosePeopleOrgActivity.this, out, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }

                default:
                    break;

            }
        }

    };

    @SuppressWarnings("unchecked")
    private void updateSelection(final boolean isAdd, boolean isOrg, CommonChooseEntity commonChooseEntity){
        if (isOrg){
            ArrayList<OrgEntity> orgaResultEntities =  selectedResult.getOrgs();
            if (orgaResultEntities == null){
                orgaResultEntities = new ArrayList<>();
            }
            if (isAdd){
                ArrayList<PeopleEntity> peopleEntities = selectedResult.getPeople();
                if (peopleEntities != null && !peopleEntities.isEmpty()){
                    Iterator iterator = peopleEntities.iterator();
                    while (iterator.hasNext()){
                        PeopleEntity peopleEntity = (PeopleEntity) iterator.next();
                        if (peopleEntity.getCode().equals(commonChooseEntity.getCode())){
                            iterator.remove();
                            peopleEntities.remove(peopleEntity);
                        }
                    }
                }
                orgaResultEntities.add((OrgEntity) commonChooseEntity);
            }
            if (!isAdd){
                if (orgaResultEntities.contains(commonChooseEntity)){
                    orgaResultEntities.remove(commonChooseEntity);
                }
            }
            if(!isAdd){
                if (!orgaResultEntities.contains(commonChooseEntity)){
                    ArrayList<PeopleEntity> peopleEntities = selectedResult.getPeople();
                    if (peopleEntities != null && !peopleEntities.isEmpty()){
                        Iterator iterator = peopleEntities.iterator();
                        while (iterator.hasNext()){
                            PeopleEntity peopleEntity = (PeopleEntity) iterator.next();
                            if (peopleEntity.getCode().equals(commonChooseEntity.getCode())){
                                iterator.remove();
                                peopleEntities.remove(peopleEntity);
                            }
                        }
                        selectedResult.setPeople(peopleEntities);
                    }
                }
            }
            // Writing the list back matters when getOrgs returned null and a new list was created
            // above.
            selectedResult.setOrgs(orgaResultEntities);
            updateNetworkView();

        }else {
            ArrayList<PeopleEntity> peopleResultEntities =  selectedResult.getPeople();
            if (peopleResultEntities == null){
                peopleResultEntities = new ArrayList<>();
            }
            if (isAdd){
                if (!peopleResultEntities.contains(commonChooseEntity)){
                    peopleResultEntities.add((PeopleEntity) commonChooseEntity);
                }
            }
            if (!isAdd){
                if (peopleResultEntities.contains(commonChooseEntity)){
                    peopleResultEntities.remove(commonChooseEntity);
                }
            }
            // Writing the list back matters when getPeople returned null and a new list was
            // created above.
            selectedResult.setPeople(peopleResultEntities);
            updateNetworkView();
        }
    }

    /**
     * 请求当前用户可选的组织及人员数据
     */
    private void layoutHeaderAndContent() {
        // The request is sent only when a current user exists; the reply goes to handler under tag
        // 589864 and is parsed as OrgsDataEntity.
        LoadingDialog.showLoading(this);
        String userId = "";
        Map<String, String> mapPoint = new HashMap<String, String>();
        if (userManager.getCurrentUser() != null) {
            userId = userManager.getCurrentUser().getUserId();
            mapPoint.put("userId", userId);
            ApiRequest.post(ApiPaths.findReceiverForSendNoticePath, AppConstants.apiVersion1, mapPoint, handler, 589864, OrgsDataEntity.class);
        }
    }

    /**
     * 更新已选择人员数量
     */
    private void updateNetworkView() {
        // Counts from scratch: each chosen org adds its userCount and each chosen person adds one.
        // For example, orgs of 3 and 4 users plus 2 people show 已选择9人.
        selectedCount = 0;
        ArrayList<OrgEntity> orgaResultEntities =  selectedResult.getOrgs();
        if (orgaResultEntities != null && !orgaResultEntities.isEmpty()){
            Iterator iterator = orgaResultEntities.iterator();
            while (iterator.hasNext()) {
                OrgEntity orgEntity = (OrgEntity) iterator.next();
                selectedCount += orgEntity.getUserCount();
            }
        }
        ArrayList<PeopleEntity> peopleResultEntities =  selectedResult.getPeople();
        if (peopleResultEntities != null && !peopleResultEntities.isEmpty()){
            selectedCount += peopleResultEntities.size();
        }
        countText.setText("已选择"+selectedCount+"人");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reply of ChoosePeopleOrgUsersActivity, which finishes with result code 1308
        // and returns checkedResult, the org code and its updated selection.
        if (requestCode == 1307 && resultCode == 1308) {
            boolean checkedResult=    data.getBooleanExtra("checkedResult",false);
            String orgCode =         data.getStringExtra("orgCode");
            ChoosePeopleResultEntity results =  (ChoosePeopleResultEntity) data.getSerializableExtra("choosePeopleResultEntity");
            // When checkedResult is false, the org's choice becomes individual people. Returned
            // people missing here are appended, then retainAll keeps only people found in the
            // returned list, so the local list ends with the same members as the returned one. The
            // org with the returned code is then removed from the chosen orgs and the count is
            // refreshed.
            if (!checkedResult){
                ArrayList<PeopleEntity> selectedPeople =  selectedResult.getPeople();
                if (results != null){
                    if (selectedPeople == null){
                        selectedPeople = new ArrayList<>();
                    }
                    ArrayList<PeopleEntity> peopleResults = results.getPeople();
                    if (peopleResults != null && !peopleResults.isEmpty()){
                        for (PeopleEntity peopleEntity : peopleResults) {
                            if (!selectedPeople.contains(peopleEntity)) {
                                selectedPeople.add(peopleEntity);
                            }
                        }
                        selectedPeople.retainAll(peopleResults);
                    }
                    selectedResult.setPeople(selectedPeople);
                }
                ArrayList<OrgEntity> selectedOrgs =  selectedResult.getOrgs();
                if (selectedOrgs != null && !selectedOrgs.isEmpty()){
                    Iterator iterator = selectedOrgs.iterator();
                    while (iterator.hasNext()) {
                        OrgEntity orgEntity = (OrgEntity) iterator.next();
                        if (orgEntity.getCode().equals(orgCode)){
                            iterator.remove();
                            selectedOrgs.remove(orgEntity);
                        }
                    }
                }
                updateNetworkView();
            }
            // Runs whether or not checkedResult was set, so the org adapter always receives the
            // current shared selection.
            if (orgAdapter != null) {
                orgAdapter.setResult(selectedResult);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                Intent intent = new Intent();
                // Hands the whole shared selection back to the caller with result code 1302 and
                // closes.
                intent.putExtra("choosePeopleResultEntity", selectedResult);
                setResult(1302, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_people_org);

        //布局标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("选择人");

        // The current user's org code is kept to tag the members loaded by the handler.
        orgaCode = userManager.getCurrentUser().getOrgaCode();

        navigationView = (NavigationPagesView) findViewById(R.id.activity_choose_people_org_npv_title);
        countText = (TextView) findViewById(R.id.activity_choose_people_org_num_txt);
        // Navigation titles are the tenant name and then the user's org name. Position 1 is
        // selected, and page 0 gets an empty LinearLayout so the loaded member page can go at
        // index 1.
        String orgTitle = ThemeManager.getInstance().getConfig().getTenantName();
        String region = userManager.getCurrentUser().getOrgaName();
        titles = new ArrayList<>();
        titles.add(orgTitle);
        titles.add(region);
        navigationAdapter = new NavigationAdapter(this, titles);
        navigationAdapter.setSelectedPosition(1);
        navigationView.setNavigationAdapter(navigationAdapter);
        LinearLayout layout = new LinearLayout(this);
        navigationView.addPage(layout, 0);
        // The selection must be set before the request because the handler reads it when the reply
        // arrives; a missing extra yields an empty result.
        selectedResult = (ChoosePeopleResultEntity) getIntent().getSerializableExtra("choosePeopleResultEntity");
        if (selectedResult == null){
            selectedResult = new ChoosePeopleResultEntity();
        }
        layoutHeaderAndContent();
    }

}
