/*
 * Shows the receivers picked for a notice, split into a group list and a member list, and lets the
 * user strike entries before confirming. onCreate reads the running head count and the source type
 * from the intent, binds the views, and then builds both lists. The lists come from the global
 * selected receivers plus the temporary group and member lists of the global choose-receiver
 * result. Each delete lowers the count, records the entity in selectedReceivers and refreshes the
 * title and empty view. Only the sure button writes those deletions back: it unchecks matching
 * global entries, prunes the temporary lists, promotes them to the final lists, sets a result code
 * by source type and finishes.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.function.notice.release.adapter.ResultOrgAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.ResultUserAdapter;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

public class NoticeChooseReceiverResultActivity extends SubFragmentActivity implements View.OnClickListener {

    /**
     * Source type whose confirm sets result code 1222; it is also the default when the intent
     * carries no sourceType extra.
     */
    public static int SOURCE_TYPE_ORG = 1;

    /**
     * Source type whose confirm sets result code 1224; any other source type finishes without a
     * result code being set here.
     */
    public static int SOURCE_TYPE_STUDY_GROUP = 2;

    private RecyclerView orgTeamRecyclerView;
    private RecyclerView userRecyclerView;
    private Button sureButton;

    private ScrollView orgTeamScrollView;
    private TextView noDataText;

    private ResultOrgAdapter teamAdapter;
    private ResultUserAdapter userAdapter;

    /**
     * These point at the temporary lists held by the global choose-receiver result, not at copies,
     * so pruning them in onClick edits that result directly; both stay null when no result exists.
     */
    private ArrayList<NoticeChooseReceiverEntity> tempTeamList;
    private ArrayList<NoticeChooseReceiverEntity> tempUserList;

    /**
     * Entities the user deleted on this screen; created on the first delete, then consumed and set
     * to null by the sure button, so it stays null when nothing was removed.
     */
    private ArrayList<NoticeChooseReceiverEntity> selectedReceivers;

    /**
     * Head count shown in the title; it starts from the totalNum extra and drops by each deleted
     * entity's user count.
     */
    private int selectedNum;

    private int sourceType;

    /**
     * 选中列表产生影响
     *
     */
    private void updateSelectedState(List<NoticeChooseReceiverEntity> teamList,
            List<NoticeChooseReceiverEntity> userList) {
        // Clamps a count that deletions drove below zero: 3 minus a group of 5 gives -2, which is
        // stored and shown as 0.
        selectedNum = (selectedNum > 0) ? selectedNum : 0;
        titleText.setText(String.format(getString(R.string.notice_choose_receiver_selected_num), selectedNum));

        // The scroll view holding both lists is shown while either list still has entries;
        // otherwise the no-data text replaces it.
        if ((teamList != null && !teamList.isEmpty()) ||
                (userList != null && !userList.isEmpty())) {
            orgTeamScrollView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            orgTeamScrollView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views that list building and updateSelectedState use, so it must run before
     * layoutHeaderAndContent; both recycler views get a wrap-content linear layout manager.
     */
    private void registerSendReceiver() {
        orgTeamScrollView =
                (ScrollView) findViewById(R.id.activity_notice_choose_receiver_result_org_team_sv);
        noDataText = (TextView) findViewById(R.id.activity_notice_choose_receiver_result_no_data);

        orgTeamRecyclerView =
                (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_result_org_team_RecyclerView);
        orgTeamRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        userRecyclerView =
                (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_result_user_RecyclerView);
        userRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        sureButton = (Button) findViewById(R.id.activity_notice_choose_receiver_result_sure_btn);
        sureButton.setOnClickListener(this);
    }

    private void layoutHeaderAndContent() {
        final List<NoticeChooseReceiverEntity> teamList = new ArrayList<NoticeChooseReceiverEntity>();
        final List<NoticeChooseReceiverEntity> userList = new ArrayList<NoticeChooseReceiverEntity>();

        ArrayList<NoticeChooseReceiverEntity> receivers = globalManager.getSelectedReceivers();
        // The sort reorders the global list in place by parent org code, and the loop below can
        // hide an entry only behind an org seen earlier, so this order decides which entries
        // collapse.
        if (receivers != null && !receivers.isEmpty()) {
            // 整理recycelView中的层次
            Collections.sort(receivers, new Comparator<NoticeChooseReceiverEntity>() {
                @Override
                public int compare(NoticeChooseReceiverEntity lhs,
                        NoticeChooseReceiverEntity rhs) {
                    return lhs.getParentOrgCode().compareTo(rhs.getParentOrgCode());
                }
            });

            List<String> fatherOrgCodes = new ArrayList<String>();
            for (NoticeChooseReceiverEntity receiver : receivers) {
                // An entry whose parent code contains the code of an org already taken is treated
                // as covered by that org and is not listed separately; the check is a substring
                // match, not equality.
                boolean fatherListed = false;
                for (String fatherCode : fatherOrgCodes) {
                    if (receiver.getParentOrgCode().contains(fatherCode)) {
                        fatherListed = true;
                    }
                }
                // Unchecked entries are skipped entirely, so their codes never hide descendants.
                if (receiver.getIsChecked() != BooleanEnum.False.getValue()) {
                    if (!fatherListed) {
                        // Members go to the user list; every other receive type is treated as a
                        // group.
                        if (receiver.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                            userList.add(receiver);
                        } else {
                            // A group with no users is not shown, but its code is still recorded
                            // so its descendants stay hidden too.
                            if (receiver.getUserCount() > 0) {
                                teamList.add(receiver);
                            }
                            fatherOrgCodes.add(receiver.getOrgCode());
                        }
                    }
                }
            }
        }

        // Temporary groups and members are appended after the entries derived from the global
        // selection, and the fields keep references to those temporary lists for the sure button.
        ChooseReceiverResultEntity result = globalManager.getChooseReceiverResult();
        if (result != null) {
            tempTeamList = result.getTempReceiveTeamList();
            if (tempTeamList != null && !tempTeamList.isEmpty()) {
                teamList.addAll(tempTeamList);
            }

            tempUserList = result.getTempReceiveUserList();
            if (tempUserList != null && !tempUserList.isEmpty()) {
                userList.addAll(tempUserList);
            }
        }

        // An adapter is attached only when its list has entries, so an empty list leaves its
        // recycler view without an adapter.
        if (teamList != null && !teamList.isEmpty()) {
            teamAdapter = new ResultOrgAdapter(this, teamList);
            teamAdapter.setOnDeleteListener(new ResultOrgAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int which) {
                    // which is resolved against teamList, so it must be a position in the same
                    // list the adapter shows.
                    NoticeChooseReceiverEntity chooseEntity = teamList.get(which);

                    // 刷新已选中人员的数目
                    if (chooseEntity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                        // Only Org and StudyTeam entries lower the count; a group of any other
                        // type is removed without changing it. For example, count 10 minus an Org
                        // with 4 users leaves 6.
                        selectedNum = selectedNum - chooseEntity.getUserCount();
                    }

                    if (chooseEntity.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
                        selectedNum = selectedNum - chooseEntity.getUserCount();
                    }

                    // 刷新选择接收者列表
                    if (selectedReceivers == null) {
                        selectedReceivers = new ArrayList<NoticeChooseReceiverEntity>();
                    }
                    // The deletion is only recorded here; the global selection and the temporary
                    // lists stay unchanged until the sure button applies it.
                    selectedReceivers.add(chooseEntity);

                    // 零时接收者的删除
                    teamList.remove(chooseEntity);
                    // The removal changes only the local teamList, because the temporary entries
                    // were copied into it with addAll.
                    teamAdapter.notifyDataSetChanged();

                    // Passing both lists lets the empty view appear once the last entry of either
                    // kind is gone.
                    updateSelectedState(teamList, userList);
                }
            });
            orgTeamRecyclerView.setAdapter(teamAdapter);
        }

        if (userList != null && !userList.isEmpty()) {
            userAdapter = new ResultUserAdapter(this, userList);
            userAdapter.setOnDeleteListener(new ResultUserAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int which) {
                    // Unlike groups, a member lowers the count by its own user count whatever its
                    // receive type.
                    NoticeChooseReceiverEntity chooseEntity = userList.get(which);

                    // 刷新已选中人员的数目
                    selectedNum = selectedNum - chooseEntity.getUserCount();

                    // 刷新选择接收者列表
                    if (selectedReceivers == null) {
                        selectedReceivers = new ArrayList<NoticeChooseReceiverEntity>();
                    }
                    selectedReceivers.add(chooseEntity);

                    // 零时接收者的删除
                    userList.remove(chooseEntity);
                    userAdapter.notifyDataSetChanged();

                    updateSelectedState(teamList, userList);
                }
            });
            userRecyclerView.setAdapter(userAdapter);
        }

        // Sets the title and empty state for the initial lists; the delete callbacks repeat this
        // after each removal.
        updateSelectedState(teamList, userList);
    }

    // 将选择的接收者保存
    private void updateNetworkView() {
        // Commits the selection: it copies the selected receivers into the receiver list and
        // promotes the temporary group and member lists to the final ones.
        AppContext app = AppContext.getInstance();
        ArrayList<NoticeChooseReceiverEntity> receivers = app.getSelectedReceivers();
        // When the selection is null or empty, setReceivers is not called, so the previously
        // stored receiver list is left as it was.
        if (receivers != null && !receivers.isEmpty()) {
            // ArrayList.clone is shallow: the new list is separate but shares the entity objects
            // with the original.
            app.setReceivers((ArrayList<NoticeChooseReceiverEntity>) receivers.clone());
        }

        ChooseReceiverResultEntity result = app.getChooseReceiverResult();
        if (result != null) {
            // 将零时接收群组复制给最终接收群组
            ArrayList<NoticeChooseReceiverEntity> tempTeamList = result.getTempReceiveTeamList();
            if (tempTeamList != null && !tempTeamList.isEmpty()) {
                result.setReceiveTeamList((ArrayList<NoticeChooseReceiverEntity>) tempTeamList
                        .clone());
            } else {
                // A missing or empty temporary list sets the final list to null rather than to an
                // empty list.
                result.setReceiveTeamList(null);
            }
            // 将零时接收成员复制给最终接收成员
            ArrayList<NoticeChooseReceiverEntity> tempUserList = result.getTempReceiveUserList();
            if (tempUserList != null && !tempUserList.isEmpty()) {
                result.setReceiveUserList((ArrayList<NoticeChooseReceiverEntity>) tempUserList
                        .clone());
            } else {
                result.setReceiveUserList(null);
            }
        }

        // Called only after the temporary lists have been copied into the final ones.
        app.clearTempReceivers();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            case R.id.activity_notice_choose_receiver_result_sure_btn:
                // 更新全局只需选择接收者列表
                if (selectedReceivers != null && !selectedReceivers.isEmpty()) {
                    // Deletions made on this screen reach the global selection only in this block.
                    ArrayList<NoticeChooseReceiverEntity> choosedReceivers =
                            globalManager.getSelectedReceivers();
                    if (choosedReceivers != null && !choosedReceivers.isEmpty()) {
                        // 整理recycelView中的层次
                        Collections.sort(choosedReceivers, new Comparator<NoticeChooseReceiverEntity>() {
                            @Override
                            public int compare(NoticeChooseReceiverEntity lhs,
                                    NoticeChooseReceiverEntity rhs) {
                                return lhs.getParentOrgCode().compareTo(rhs.getParentOrgCode());
                            }
                        });

                        // orgFatherEntity holds the most recently deleted group, and
                        // deletedOrgCodes collects every deleted group's code. Example: once a
                        // group with code A1 is unchecked, a later entry whose parent code
                        // contains A1 is also unchecked.
                        NoticeChooseReceiverEntity orgFatherEntity = null;
                        List<String> deletedOrgCodes = new ArrayList<String>();
                        for (NoticeChooseReceiverEntity receiver : choosedReceivers) {
                            if (receiver.getIsChecked() != BooleanEnum.False.getValue()) {
                                boolean inDeletedOrg = false;
                                for (String orgCode : deletedOrgCodes) {
                                    if (receiver.getParentOrgCode().contains(orgCode)) {
                                        inDeletedOrg = true;
                                    }
                                }
                                // An entry is unchecked if the user deleted it or if it sits under
                                // a deleted group; a group's code is added only when it is
                                // reached, so the sort order decides which descendants are caught.
                                if (selectedReceivers.contains(receiver) || inDeletedOrg) {
                                    // 一次性删除多个条目
                                    if (orgFatherEntity == null ||
                                            (!receiver.getParentOrgCode().contains(
                                                    orgFatherEntity.getOrgCode()))) {
                                        // 专用于删除人员并保留群体选择层次关系
                                        if (receiver.getReceiveType() == NoticeReceiveTypeEnum.OrgUser
                                                .getValue()) {
                                            receiver.setIsChecked(BooleanEnum.False.getValue());
                                        } else {
                                            receiver.setIsChecked(BooleanEnum.False.getValue());
                                            // Only a group becomes the new father and adds its
                                            // code, so deleting a member never unchecks its
                                            // siblings.
                                            orgFatherEntity = receiver;
                                            deletedOrgCodes.add(receiver.getOrgCode());
                                        }
                                    } else { // 相关孩子层级的不在recyclerView中的数据取消选中状态
                                        // Entries under the current father are unchecked, but they
                                        // neither replace it nor add their own codes to
                                        // deletedOrgCodes.
                                        receiver.setIsChecked(BooleanEnum.False.getValue());
                                    }
                                }
                            }
                        }

                    }

                    // 更新零时组织
                    if (tempTeamList != null && !tempTeamList.isEmpty()) {
                        // Removing through the iterator prunes the list in place without the
                        // ConcurrentModificationException that removing inside a for-each would
                        // raise; matching relies on contains and therefore on the entities'
                        // equality.
                        Iterator<NoticeChooseReceiverEntity> it = tempTeamList.iterator();
                        while (it.hasNext()) {
                            NoticeChooseReceiverEntity entity = it.next();
                            if (selectedReceivers.contains(entity)) {
                                it.remove();
                            }
                        }

                        // 更新全局组织列表
                        ChooseReceiverResultEntity result = globalManager.getChooseReceiverResult();
                        // Writes the pruned list back and stores the result, creating a new result
                        // if the global manager holds none.
                        if (result == null) {
                            result = new ChooseReceiverResultEntity();
                        }
                        result.setTempReceiveTeamList(tempTeamList);
                        globalManager.setChooseReceiverResult(result);
                    }

                    // 更新组织人员列表
                    if (tempUserList != null && !tempUserList.isEmpty()) {
                        Iterator<NoticeChooseReceiverEntity> it = tempUserList.iterator();
                        while (it.hasNext()) {
                            NoticeChooseReceiverEntity entity = it.next();
                            if (selectedReceivers.contains(entity)) {
                                it.remove();
                            }
                        }

                        // 更新全局人员列表
                        ChooseReceiverResultEntity result = globalManager.getChooseReceiverResult();
                        if (result == null) {
                            result = new ChooseReceiverResultEntity();
                        }
                        result.setTempReceiveUserList(tempUserList);
                        globalManager.setChooseReceiverResult(result);
                    }

                    // 释放零时全局只需选择接收者列表
                    selectedReceivers.clear();
                    // Emptied and dropped once applied, so the same deletions cannot be applied
                    // twice.
                    selectedReceivers = null;
                }

                // 将临时接收者保存为最终接收者
                updateNetworkView();

                // 结果数据回传
                if (sourceType == SOURCE_TYPE_ORG) {
                    // The result code tells the caller which kind of picker opened this screen; it
                    // is set before finish so the caller receives it.
                    setResult(1222);
                }

                if (sourceType == SOURCE_TYPE_STUDY_GROUP) {
                    setResult(1224);
                }

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(
                R.layout.activity_notice_choose_receiver_result, null));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        // totalNum defaults to 0 when absent, so the title starts at 0 and any deletion is clamped
        // there.
        selectedNum = getIntent().getIntExtra("totalNum", 0);

        sourceType = getIntent().getIntExtra("sourceType", SOURCE_TYPE_ORG);

        // The title is set now and set again by updateSelectedState once the lists are built.
        titleText.setText(String.format(
                getString(R.string.notice_choose_receiver_selected_num), selectedNum));

        // Views must be bound first, because layoutHeaderAndContent attaches adapters to them and
        // toggles their visibility.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass; the lists are built once in onCreate and are not
        // refreshed on resume.
        super.onResume();
    }
}
