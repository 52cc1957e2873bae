/*
 * Lets the user tick notice receivers one organisation level below a given org code. It fetches
 * that level's sub-organisations and users, turns them into NoticeChooseReceiverEntity rows and
 * merges them into the receiver lists held by AppContext. Each tick goes through updateCheckState,
 * which flips the matching entries in the selected list, spreads the state down through
 * checkChildren or uncheckChildren and up through checkParentOrgs or uncheckParentOrgs, then
 * recounts the people shown on the count button. Every helper reads AppContext's selected list and
 * writes it back, so they all work on that shared state. The confirm button copies the selection
 * into the committed lists and finishes with result code 1214 and the count.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.adapter.MemberAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.ReceiverTreeAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

public class NoticeChooseReceiverOrgDetailActivity extends SubFragmentActivity implements View.OnClickListener {
    private NavigationPagesView navigationPagesView;
    private NavigationAdapter navigationAdapter;
    private ScrollView contentScrollView;
    private RecyclerView parentRecyclerView;
    private RecyclerView memberRecyclerView;
    private Button selectedNumBtn;
    private Button sureBtn;
    /**
     * Index 0 holds the fixed first title and index 1 the first-level org name; the navigation
     * adapter starts with position 1 selected.
     */
    private List<String> navigationTitles;

    /**
     * Read from the intent extras and used only as the second navigation title.
     */
    private String firstLevelOrgName;
    private String parentCode;//上一页组织编码
    private int parentChecked;//上一页是否选中
    private int totalNum;//已选总人数

    /**
     * Created on each successful response, and only when that level has sub-organisations.
     */
    private ReceiverTreeAdapter orgAdapter;
    private MemberAdapter memberAdapter;

    /**
     * Merges one freshly built entity into AppContext's receiver list, using indexOf and so the
     * entity's equals to find one already there. A new entity first inherits a checked parent's
     * state and is then appended. When a match exists, the stored entry stays in the list and only
     * the new object's flag is set: from the parent if the stored entry is unchecked, or to true
     * if it is checked. The adapters therefore show the new object with the remembered state. The
     * merged list is then stored as both the receiver list and the selected list.
     */
    private void addReceiver(NoticeChooseReceiverEntity chooseReceiverEntity) {
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getReceivers();
        // With no list yet there is no parent to inherit from, so the entity is added with the
        // flag it was built with.
        if (receivers == null) {
            receivers = new ArrayList<>();
            receivers.add(chooseReceiverEntity);
        } else {
            int index = receivers.indexOf(chooseReceiverEntity);
            if (index == -1) {
                inheritParentChecked(chooseReceiverEntity);
                receivers.add(chooseReceiverEntity);
            } else {
                NoticeChooseReceiverEntity receiver = receivers.get(index);
                if (receiver.getIsChecked() == BooleanEnum.False.getValue()) {
                    inheritParentChecked(chooseReceiverEntity);
                } else {
                    chooseReceiverEntity.setIsChecked(BooleanEnum.True.getValue());
                }
            }
        }
        AppContext.getInstance().setReceivers(receivers);
        AppContext.getInstance().setSelectedReceivers(receivers);
    }

    /**
     * Applies one tick or untick from an adapter row to the shared selected list. For an org row
     * every entry with the same orgCode is set, then the state spreads to all loaded descendants
     * and up through the ancestors. For a user row entries are matched by id and only the
     * ancestors are updated. Each branch writes the list back and recounts the button. Nothing
     * happens when the selected list is null or empty, and receive types other than Org and
     * OrgUser are ignored.
     */
    private void updateCheckState(boolean isChecked, NoticeChooseReceiverEntity chooseReceiverEntity) {
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            //将缓存排序--升序
            java.util.Collections.sort(receivers, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    NoticeChooseReceiverEntity receiver1 = (NoticeChooseReceiverEntity) o1;
                    NoticeChooseReceiverEntity receiver2 = (NoticeChooseReceiverEntity) o2;
                    //升序
                    return receiver1.getParentOrgCode().compareTo(receiver2.getParentOrgCode());
                }
            });
            if (chooseReceiverEntity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {//当前为组织
                if (isChecked) {
                    for (NoticeChooseReceiverEntity receiver : receivers) {
                        if (chooseReceiverEntity.getOrgCode().equals(receiver.getOrgCode())) {
                            receiver.setIsChecked(BooleanEnum.True.getValue());
                        }
                    }
                    checkChildren(chooseReceiverEntity.getOrgCode());
                    // The loop above must run first, because this org is one of the siblings that
                    // checkParentOrgs requires to be checked before it checks their parent.
                    checkParentOrgs(chooseReceiverEntity.getParentOrgCode());
                    AppContext.getInstance().setSelectedReceivers(receivers);
                    layoutHeaderAndContent();
                } else {
                    for (NoticeChooseReceiverEntity receiver : receivers) {
                        if (chooseReceiverEntity.getOrgCode().equals(receiver.getOrgCode())) {
                            receiver.setIsChecked(BooleanEnum.False.getValue());
                        }
                    }
                    uncheckChildren(chooseReceiverEntity.getOrgCode());
                    // Unticking clears the whole ancestor chain, so no ancestor stays checked once
                    // something below it is unchecked.
                    uncheckParentOrgs(chooseReceiverEntity.getParentOrgCode());
                    AppContext.getInstance().setSelectedReceivers(receivers);
                    layoutHeaderAndContent();
                }
            } else if (chooseReceiverEntity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {//当前为用户
                if (isChecked) {
                    for (NoticeChooseReceiverEntity receiver : receivers) {
                        if (chooseReceiverEntity.getId().equals(receiver.getId())) {
                            receiver.setIsChecked(BooleanEnum.True.getValue());
                        }
                    }
                    // A ticked user can complete its org: checkParentOrgs checks the org only if
                    // every entry with that parent code, users included, is now checked.
                    checkParentOrgs(chooseReceiverEntity.getParentOrgCode());
                    AppContext.getInstance().setSelectedReceivers(receivers);
                    layoutHeaderAndContent();
                } else {
                    for (NoticeChooseReceiverEntity receiver : receivers) {
                        if (chooseReceiverEntity.getId().equals(receiver.getId())) {
                            receiver.setIsChecked(BooleanEnum.False.getValue());
                        }
                    }
                    uncheckParentOrgs(chooseReceiverEntity.getParentOrgCode());
                    AppContext.getInstance().setSelectedReceivers(receivers);
                    layoutHeaderAndContent();
                }
            }
        }
    }

    //继承上一层的选中状态
    private void inheritParentChecked(NoticeChooseReceiverEntity chooseReceiverEntity) {
        // Finds the parent by matching the entity's parentOrgCode against orgCode in the selected
        // list. If such an entry is checked the entity becomes checked; otherwise its flag is left
        // as it was and is never cleared. A null entity or an empty list leaves it unchanged.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (chooseReceiverEntity != null && receivers != null && !receivers.isEmpty()) {
            for (NoticeChooseReceiverEntity receiver : receivers) {
                if (chooseReceiverEntity.getParentOrgCode().equals(receiver.getOrgCode())) {
                    if (receiver.getIsChecked() == BooleanEnum.True.getValue()) {
                        chooseReceiverEntity.setIsChecked(BooleanEnum.True.getValue());
                    }
                }
            }
        }
    }

    //取消所有父组织的选中状态
    private void uncheckParentOrgs(String parentCode) {
        // Takes the entry whose orgCode equals parentCode (the last one if several match),
        // unchecks it and recurses with that entry's own parentOrgCode. The walk goes up until a
        // code has no org row in the list. Example: unticking a user under org B, whose parent is
        // A, clears B, then A, then stops.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            NoticeChooseReceiverEntity parent = null;
            for (NoticeChooseReceiverEntity receiver : receivers) {
                if (parentCode.equals(receiver.getOrgCode())) {
                    parent = receiver;
                }
            }
            if (parent != null) {
                int parentIndex = receivers.indexOf(parent);
                if (parentIndex == -1) {
                    return;
                }
                NoticeChooseReceiverEntity receiver = receivers.get(parentIndex);
                receiver.setIsChecked(BooleanEnum.False.getValue());
                uncheckParentOrgs(parent.getParentOrgCode());
            }
            AppContext.getInstance().setSelectedReceivers(receivers);
        }
    }

    //选中所有父组织
    private void checkParentOrgs(String parentCode) {
        // One pass collects whether any sibling sharing parentCode is still unchecked, and the org
        // row whose orgCode is parentCode. Only when no sibling is unchecked is the parent checked
        // and the walk repeated one level higher. Example: org P has children A and B; ticking A
        // while B is unchecked sets needToCheck, so P stays as it was. Ticking B afterwards finds
        // both checked, checks P and then tests P's siblings.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            NoticeChooseReceiverEntity parent = null;
            boolean needToCheck = false;
            for (NoticeChooseReceiverEntity receiver : receivers) {
                // The siblings include the entry that started the walk, so it must already carry
                // its new flag when this runs.
                if (receiver.getParentOrgCode().equals(parentCode)) {//同级
                    if (receiver.getIsChecked() == BooleanEnum.False.getValue()) {//同级有一个未选中，则父级不选中
                        needToCheck = true;
                    }
                }
                if (parentCode.equals(receiver.getOrgCode())) {//父级
                    parent = receiver;
                }
            }
            if (!needToCheck) {
                if (parent != null) {
                    int parentIndex = receivers.indexOf(parent);
                    if (parentIndex == -1) {
                        return;
                    }
                    NoticeChooseReceiverEntity receiver = receivers.get(parentIndex);
                    receiver.setIsChecked(BooleanEnum.True.getValue());
                    checkParentOrgs(parent.getParentOrgCode());
                }
                AppContext.getInstance().setSelectedReceivers(receivers);
            }
        }
    }

    //向服务器获取下级数据
    private void registerSendReceiver() {
        // Requests the organisations and users one level below parentCode, passing the current
        // user's id as ignoreUserId, so LoginUserManager must have a current user. The reply
        // reaches messageHandler tagged 0x90030, the only tag that handler acts on.
        Map<String, String> params = new HashMap<>();
        params.put("code", parentCode);
        params.put("ignoreUserId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        ApiRequest.post(ApiPaths.findNextLevelOrganizationAndUsersPath, AppConstants.apiVersion1, params, messageHandler, 0x90030, NoticeReceiverDataEntity.class);
    }

    //取消所有子组织的选中状态
    private void uncheckChildren(String parentCode) {
        // Depth-first: clears every entry whose parentOrgCode is the given code and recurses
        // through org entries by their own orgCode. Users and orgs at every loaded depth under the
        // code end up unchecked. Rows loaded later get their flag through inheritParentChecked in
        // addReceiver.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            for (NoticeChooseReceiverEntity receiver : receivers) {
                if (parentCode.equals(receiver.getParentOrgCode())) {
                    receiver.setIsChecked(BooleanEnum.False.getValue());
                    if (receiver.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                        uncheckChildren(receiver.getOrgCode());
                    }
                }
            }
            AppContext.getInstance().setSelectedReceivers(receivers);
        }
    }

    //统计已选人数并刷新按钮文字
    private void layoutHeaderAndContent() {
        // Reset on each call, so the count is rebuilt from the current lists instead of
        // accumulating.
        totalNum = 0;
        ArrayList<NoticeChooseReceiverEntity> orgList = globalManager.getSelectedReceivers();
        if (orgList != null && !orgList.isEmpty()) {
            //将缓存排序--升序
            java.util.Collections.sort(orgList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    NoticeChooseReceiverEntity receiver1 = (NoticeChooseReceiverEntity) o1;
                    NoticeChooseReceiverEntity receiver2 = (NoticeChooseReceiverEntity) o2;
                    //升序
                    return receiver1.getParentOrgCode().compareTo(receiver2.getParentOrgCode());
                }
            });
            // Holds the codes of orgs already counted. A later checked entry whose parentOrgCode
            // contains one of them is skipped, because its people are inside that org's userCount.
            // Example: org 01 with parentOrgCode 0 and userCount 10 sorts before its user with
            // parentOrgCode 01. So 10 is counted, 01 is recorded and the user is skipped, giving
            // 10, not 11.
            List<String> calculatedOrgCodes = new ArrayList<>();
            for (NoticeChooseReceiverEntity receiver : orgList) {
                boolean parentCalculated = false;
                for (String calculatedCode : calculatedOrgCodes) {
                    // This is a substring test on the code, not equality, so any parentOrgCode
                    // containing a recorded code counts as covered.
                    if (receiver.getParentOrgCode().contains(calculatedCode)) {
                        parentCalculated = true;
                    }
                }
                //选中的数据，如果上级已计算则无需再计算，筛选出最外层的组织
                if (receiver.getIsChecked() != BooleanEnum.False.getValue() && !parentCalculated) {
                    // Users add their userCount, which the handler sets to 1, but are not
                    // recorded, since no rows are built with a user as parent.
                    if (receiver.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                        totalNum += receiver.getUserCount();
                    } else {
                        totalNum += receiver.getUserCount();
                        calculatedOrgCodes.add(receiver.getOrgCode());
                    }
                }
            }
        }
        //加上已选择的团队和用户
        ChooseReceiverResultEntity chooseReceiverResult = globalManager.getChooseReceiverResult();
        if (chooseReceiverResult != null) {
            // These temp lists are the ones updateNetworkView later promotes to the committed team
            // and user lists.
            ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList = chooseReceiverResult.getTempReceiveTeamList();
            if (tempReceiveTeamList != null && !tempReceiveTeamList.isEmpty()) {
                for (NoticeChooseReceiverEntity entity : tempReceiveTeamList) {
                    totalNum += entity.getUserCount();
                }
            }
            ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList = chooseReceiverResult.getTempReceiveUserList();
            if (tempReceiveUserList != null && !tempReceiveUserList.isEmpty()) {
                for (NoticeChooseReceiverEntity entity : tempReceiveUserList) {
                    totalNum += entity.getUserCount();
                }
            }
        }
        selectedNumBtn.setText(String.format(getString(R.string.notice_choose_receiver_selected_num), totalNum));
    }

    //选中所有子组织
    private void checkChildren(String parentCode) {
        // Mirrors uncheckChildren: sets every loaded descendant of the code to checked, recursing
        // only through org rows.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            for (NoticeChooseReceiverEntity receiver : receivers) {
                if (parentCode.equals(receiver.getParentOrgCode())) {
                    receiver.setIsChecked(BooleanEnum.True.getValue());
                    if (receiver.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                        checkChildren(receiver.getOrgCode());
                    }
                }
            }
            AppContext.getInstance().setSelectedReceivers(receivers);
        }
    }

    /**
     * Receives replies from ApiRequest. arg1 carries the request tag given in
     * registerSendReceiver, and arg2 is 0 on success. On success obj is the parsed
     * NoticeReceiverDataEntity; otherwise obj is an error text shown as a toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NoticeReceiverDataEntity noticeReceiverDataEntity;
            switch (msg.arg1) {
                case 0x90030:
                    if (msg.arg2 == 0) {
                        // Reset here and recomputed by layoutHeaderAndContent at the end of this
                        // branch.
                        totalNum = 0;
                        noticeReceiverDataEntity = (NoticeReceiverDataEntity) msg.obj;
                        List<NoticeReceiverOrgsEntity> orgaList = noticeReceiverDataEntity.getOrgaList();
                        List<NoticeReceiverUsersEntity> userList = noticeReceiverDataEntity.getUserList();
                        final List<NoticeChooseReceiverEntity> orgChooseList = new ArrayList<>();
                        final List<NoticeChooseReceiverEntity> userChooseList = new ArrayList<>();
                        if (orgaList != null && !orgaList.isEmpty()) {
                            for (NoticeReceiverOrgsEntity entity : orgaList) {
                                NoticeChooseReceiverEntity chooseReceiverEntity = new NoticeChooseReceiverEntity();
                                chooseReceiverEntity.setId(entity.getId());
                                chooseReceiverEntity.setOrgCode(entity.getCode());
                                // Every row built on this screen gets parentCode as its
                                // parentOrgCode; the cascade helpers use this code to link the row
                                // to the org opened before.
                                chooseReceiverEntity.setParentOrgCode(parentCode);
                                chooseReceiverEntity.setName(entity.getName());
                                chooseReceiverEntity.setUserCount(entity.getUserCount());
                                chooseReceiverEntity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());
                                // An org is marked as a parent only when it has at least one user,
                                // so an org with userCount 0 gets False.
                                chooseReceiverEntity.setIsParent(entity.getUserCount() > 0 ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());

                                // Merged before being listed, so the row shown carries the
                                // remembered or inherited checked state.
                                addReceiver(chooseReceiverEntity);
                                orgChooseList.add(chooseReceiverEntity);
                            }
                        }
                        if (userList != null && !userList.isEmpty()) {
                            for (NoticeReceiverUsersEntity entity : userList) {
                                NoticeChooseReceiverEntity chooseReceiverEntity = new NoticeChooseReceiverEntity();
                                chooseReceiverEntity.setId(entity.getUserId());
                                chooseReceiverEntity.setName(entity.getRealName());
                                // Each user counts as exactly one person in
                                // layoutHeaderAndContent.
                                chooseReceiverEntity.setUserCount(1);
                                chooseReceiverEntity.setImgUrl(entity.getAvatar());
                                chooseReceiverEntity.setParentOrgCode(parentCode);
                                chooseReceiverEntity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());

                                addReceiver(chooseReceiverEntity);
                                userChooseList.add(chooseReceiverEntity);
                            }
                        }
                        // Adapters are created only for non-empty lists. An empty level leaves its
                        // RecyclerView with no new adapter.
                        if (orgChooseList != null && !orgChooseList.isEmpty()) {
                            orgAdapter = new ReceiverTreeAdapter(
                                    NoticeChooseReceiverOrgDetailActivity.this,
                                    navigationPagesView,
                                    orgChooseList);
                            orgAdapter.setOnItemCheckedListener(new ReceiverTreeAdapter.OnItemCheckedListener() {
                                @Override
                                public void onItemChecked(int position, boolean isChecked) {
                                    // position indexes orgChooseList, the same list handed to the
                                    // adapter, so both must keep the same order.
                                    NoticeChooseReceiverEntity chooseReceiverEntity = orgChooseList.get(position);
                                    updateCheckState(isChecked, chooseReceiverEntity);
                                }

                            });
                            orgAdapter.setOnSelectionChangedListener(new ReceiverTreeAdapter.OnSelectionChangedListener() {
                                @Override
                                public void onSelectionChanged() {
                                    // Only recounts here; the selected list is not touched in this
                                    // callback.
                                    layoutHeaderAndContent();
                                }
                            });
                            parentRecyclerView.setAdapter(orgAdapter);
                        }
                        if (userChooseList != null && !userChooseList.isEmpty()) {
                            memberAdapter = new MemberAdapter(NoticeChooseReceiverOrgDetailActivity.this,
                                    userChooseList,
                                    new MemberAdapter.MemberCheckListener() {
                                        @Override
                                        public void onMemberChecked(int position, boolean isChecked) {
                                            // Same position contract as the org list: the index
                                            // refers to userChooseList as given to MemberAdapter.
                                            NoticeChooseReceiverEntity chooseReceiverEntity = userChooseList.get(position);
                                            updateCheckState(isChecked, chooseReceiverEntity);
                                        }
                                    });
                            memberRecyclerView.setAdapter(memberAdapter);
                        }
                        //添加内容页
                        navigationPagesView.addPage(contentScrollView, 1);
                        // On a navigation click, refreshes both lists on the page at that
                        // position. The casts require that page to be a ScrollView whose first
                        // child is a LinearLayout holding the org RecyclerView at index 0 and the
                        // member RecyclerView at index 1.
                        navigationPagesView.setNavigationOnItemClick(new NavigationPagesView.OnNavigationItemClickListener() {
                            @Override
                            public void onNavigationItemClick(View view, int position, long id) {
                                List<View> viewList = navigationPagesView.getViewList();
                                if (viewList != null && !viewList.isEmpty()) {
                                    LinearLayout layout = (LinearLayout) ((ScrollView) viewList.get(position)).getChildAt(0);
                                    RecyclerView parent = (RecyclerView) layout.getChildAt(0);
                                    ReceiverTreeAdapter adapter = (ReceiverTreeAdapter) parent.getAdapter();
                                    adapter.refreshChecked();
                                    RecyclerView member = (RecyclerView) layout.getChildAt(1);
                                    member.getAdapter().notifyDataSetChanged();
                                }
                            }
                        });
                        // Runs after every addReceiver call, so the count includes rows that
                        // inherited a checked parent.
                        layoutHeaderAndContent();
                    } else {
                        String resultMessage = (String) msg.obj;
                        Toast.makeText(NoticeChooseReceiverOrgDetailActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1223 is the request code used when opening NoticeChooseReceiverResultActivity. A 1224
        // result makes this screen finish as well, with 1214 and an empty intent, which passes the
        // exit on to its own caller.
        if (requestCode == 1223 && resultCode == 1224) {
            this.setResult(1214, new Intent());
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Back leaves with result 1214 and no data, and unlike confirm it does not call
            // updateNetworkView, so nothing is copied into the committed lists.
            case R.id.base_back_btn:
                Intent i = new Intent();
                i.putExtra("totalNum", totalNum);
                this.setResult(1214);
                this.finish();
                break;
            case R.id.activity_notice_choose_receiver_org_detail_selected_num_btn:
                // Opening the result list needs at least one selected person, as counted by the
                // last recount.
                if (totalNum <= 0) {
                    Toast.makeText(this, "请先选择接收人!", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, NoticeChooseReceiverResultActivity.class);
                    intent.putExtra("totalNum", totalNum);
                    intent.putExtra("sourceType", NoticeChooseReceiverResultActivity.SOURCE_TYPE_STUDY_GROUP);
                    startActivityForResult(intent, 1223);
                }
                break;
            // Confirm commits the selection first, then returns the count to the caller with 1214.
            case R.id.activity_notice_choose_receiver_org_detail_sure_btn:
                this.updateNetworkView();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("totalNum", totalNum);
                this.setResult(1214, resultIntent);
                this.finish();
                break;
        }
    }

    //确定时，将选中的数据放入全局缓存
    private void updateNetworkView() {
        // ArrayList.clone is shallow: the committed lists are new lists holding the same entity
        // objects, so a flag changed later on an entity shows in both. A null or empty selected
        // list leaves the receiver list as it was. Empty temp team or user lists set the matching
        // committed list to null.
        AppContext app = AppContext.getInstance();
        ArrayList<NoticeChooseReceiverEntity> receivers = app.getSelectedReceivers();
        if(receivers != null && !receivers.isEmpty()){
            app.setReceivers((ArrayList<NoticeChooseReceiverEntity>) receivers.clone());
        }
        ChooseReceiverResultEntity chooseReceiverResult = app.getChooseReceiverResult();
        if(chooseReceiverResult !=  null){
            ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList = chooseReceiverResult.getTempReceiveTeamList();
            if(tempReceiveTeamList != null && !tempReceiveTeamList.isEmpty()){
                chooseReceiverResult.setReceiveTeamList((ArrayList<NoticeChooseReceiverEntity>) tempReceiveTeamList.clone());
            }else{
                chooseReceiverResult.setReceiveTeamList(null);
            }
            ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList = chooseReceiverResult.getTempReceiveUserList();
            if(tempReceiveUserList != null && !tempReceiveUserList.isEmpty()){
                chooseReceiverResult.setReceiveUserList((ArrayList<NoticeChooseReceiverEntity>) tempReceiveUserList.clone());
            }else{
                chooseReceiverResult.setReceiveUserList(null);
            }
        }
        // Runs last, after the temp lists have been copied out.
        app.clearTempReceivers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_choose_receiver_org_detail);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        titleText.setText("选择接收人");

        // Caller extras: firstLevelOrgName for the second title, parentCode for the level to load,
        // and parentChecked, which defaults to unchecked.
        firstLevelOrgName = getIntent().getStringExtra("firstLevelOrgName");
        parentCode = getIntent().getStringExtra("parentCode");
        parentChecked = getIntent().getIntExtra("parentChecked", BooleanEnum.False.getValue());

        navigationPagesView = (NavigationPagesView) this.findViewById(R.id.activity_notice_choose_receiver_org_detail_detail_npv_title);

        navigationTitles = new ArrayList<>();
        navigationTitles.add("选同事");
        navigationTitles.add(firstLevelOrgName);
        navigationAdapter = new NavigationAdapter(this, navigationTitles);
        navigationAdapter.setSelectedPosition(1);
        navigationPagesView.setNavigationAdapter(navigationAdapter);
        // The placeholder fills page 0 so that the loaded content can sit at page 1, lined up with
        // title 1.
        LinearLayout tempView = new LinearLayout(this);
        navigationPagesView.addPage(tempView, 0);

        // Inflated without a parent; it is attached only when the response handler adds it as a
        // page.
        contentScrollView = (ScrollView) getLayoutInflater().inflate(R.layout.default_navigation_pages_view_content, null);

        parentRecyclerView = (RecyclerView) contentScrollView.findViewById(R.id.rv_parent);
        WrapContentLinearLayoutManager parentLayoutManager = new WrapContentLinearLayoutManager(parentRecyclerView.getContext());
        parentRecyclerView.setLayoutManager(parentLayoutManager);

        memberRecyclerView = (RecyclerView) contentScrollView.findViewById(R.id.rv_members);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        memberRecyclerView.setLayoutManager(layoutManager);

        selectedNumBtn = (Button) findViewById(R.id.activity_notice_choose_receiver_org_detail_selected_num_btn);
        selectedNumBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.activity_notice_choose_receiver_org_detail_sure_btn);
        sureBtn.setOnClickListener(this);

        // Issued last, after the views and RecyclerViews exist, since the handler fills them.
        registerSendReceiver();
    }
}
