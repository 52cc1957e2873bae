/*
 * Lets the current user pick notice receivers from three groups that arrive in one request:
 * sub-organizations, direct members of the user's own organization, and teams. onCreate builds a
 * two-step breadcrumb and starts the request, and the handler turns the reply into
 * NoticeChooseReceiverEntity rows. It then restores picks saved earlier in AppContext and binds
 * three RecyclerViews, whose check callbacks all feed updateSelection. selectedReceivers and
 * selectedCount hold the shared selection state, and the count label is redrawn from them.
 * Confirming copies the selection into AppContext and finishes with result 1206, while going back
 * finishes without saving it.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverTeamsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.adapter.MemberAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.OrgAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.TeamAdapter;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * 选择公告接收人Activity
 */
public class copyNoticeChooseReceiverActivity extends SubFragmentActivity implements View.OnClickListener{
    /**
     * Breadcrumb labels: index 0 is the tenant name and index 1 is the user's organization name.
     */
    private List<String> titles;
    private NavigationAdapter navigationAdapter;

    /**
     * Gets an empty placeholder page at index 0 in onCreate, and the receiver lists page at index
     * 1 once the data arrives.
     */
    private NavigationPagesView navigationView;//动态布局的View

    /**
     * Used as the parent code of every built row and as the org code of each direct member row.
     */
    private String orgaCode;        //当前组织code
    private TextView countText;
    /**
     * Sum of getUserCount over the selection, not the number of entries: one org of 12 users plus
     * one member gives 13.
     */
    private int selectedCount;      //已选择的人数

    private TeamAdapter teamsAdapter;
    private OrgAdapter orgsAdapter;
    private MemberAdapter membersAdapter;

    private RecyclerView teamsRecycler;
    private RecyclerView orgsRecycler;
    private RecyclerView membersRecycler;

    /**
     * Filled with AppContext's saved picks when the data loads, and handed back as a copy on
     * confirm. Its contains and remove calls match entries through the entity's equals.
     */
    private List<NoticeChooseReceiverEntity> selectedReceivers = new ArrayList<>();  //已选择的接收人

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_notice_choose_receiver_org_detail);
        //标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        // The right header button acts as confirm, and its clicks go to onClick.
        rightImageButton.setImageResource(R.mipmap.sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("选择接收人");

        //组织标识
        orgaCode = userManager.getCurrentUser().getOrgaCode();
        //动态布局的View
        navigationView = (NavigationPagesView) findViewById(R.id.activity_notice_choose_receiver_org_detail_detail_npv_title);
        //选择人数
        countText = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);
        // The breadcrumb shows tenant then organization, and setSelectedPosition(1) marks the
        // organization as the current level.
        String str_1 = ThemeManager.getInstance().getConfig().getTenantName();
        String str_2 = userManager.getCurrentUser().getOrgaName();
        titles = new ArrayList<String>();
        titles.add(str_1);
        titles.add(str_2);
        navigationAdapter = new NavigationAdapter(this, titles);
        navigationAdapter.setSelectedPosition(1);
        navigationView.setNavigationAdapter(navigationAdapter);
        // The placeholder fills index 0, so the lists page added later lands at index 1.
        navigationView.addPage(new LinearLayout(this), 0);
        // The request starts last, after countText and navigationView are found, because the
        // handler writes to both.
        registerSendReceiver();
    }

    /**
     * 更新已选择的人数
     */
    private void updateCount(List<NoticeChooseReceiverEntity> receiverList) {
        // Recounts from zero over the whole list, so the label stays right after removals. A null
        // or empty list shows a count of 0.
        selectedCount = 0;
        if (receiverList != null && !receiverList.isEmpty()) {
            for (NoticeChooseReceiverEntity entity : receiverList) {
                selectedCount += entity.getUserCount();
            }
        }
        countText.setText("已选择" + selectedCount + "人");
    }

    /**
     * @param isChecked 是否是选择状态
     * @param receiverEntity 勾选的接收人
     * 更新已选择的接收人
     */
    private void updateSelection(boolean isChecked, NoticeChooseReceiverEntity receiverEntity) {
        // This is the same list object, not a copy, so every change here goes straight into
        // selectedReceivers.
        List<NoticeChooseReceiverEntity> receiverEntityList = selectedReceivers;
        if (isChecked) {//勾选时的处理
            // Checking an entry that is already selected adds nothing, although the count is still
            // recalculated at the end.
            if (!receiverEntityList.contains(receiverEntity)) {
                // For the first pick, the entry is added and the label is set to its own
                // userCount, returning before updateCount.
                if (receiverEntityList == null || receiverEntityList.isEmpty()) {
                    receiverEntityList.add(receiverEntity);
                    selectedCount = receiverEntity.getUserCount();
                    countText.setText("已选择" + selectedCount + "人");
                    return;
                }

                //如果选择的是组织Org，剔除之前选择的该组织下的成员
                if (receiverEntity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                    Iterator<NoticeChooseReceiverEntity> iterator = receiverEntityList.iterator();
                    while (iterator.hasNext()) {
                        NoticeChooseReceiverEntity entity = iterator.next();
                        if (entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                            if (entity.getOrgCode().equals(receiverEntity.getOrgCode())) {
                                iterator.remove();
                                receiverEntityList.remove(entity);
                            }
                        }
                    }
                }
                receiverEntityList.add(receiverEntity);
            }
        }

        // Unchecking drops the matching entry itself.
        if (!isChecked && receiverEntityList.contains(receiverEntity)) {//取消勾选
            receiverEntityList.remove(receiverEntity);
        }

        // The entity was just removed above, so this block runs on every Org uncheck. It also
        // drops the remaining OrgUser entries that carry that org's code.
        if (!isChecked && !receiverEntityList.contains(receiverEntity)) {//取消勾选组织
            if (receiverEntity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                Iterator<NoticeChooseReceiverEntity> iterator = receiverEntityList.iterator();
                while (iterator.hasNext()) {
                    NoticeChooseReceiverEntity entity = iterator.next();
                    if (entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                        if (entity.getOrgCode().equals(receiverEntity.getOrgCode())) {
                            iterator.remove();
                            receiverEntityList.remove(entity);
                        }
                    }
                }
            }
        }
        // The label is always rebuilt from the full list rather than adjusted by a delta.
        updateCount(receiverEntityList);
    }

    /**
     * 请求接收人数据
     */
    private void registerSendReceiver() {
        //显示加载的dialog
        LoadingDialog.showLoading(this);
        // The only parameter sent is the current user's id.
        Map<String, String> params = new HashMap<String, String>();
        // Without a current user, no request is sent.
        if (userManager.getCurrentUser() != null) {
            params.put("userId", userManager.getCurrentUser().getUserId());
            // The reply reaches the handler with arg1 589864, the same tag its switch checks, and
            // the body is parsed into NoticeReceiverDataEntity.
            ApiRequest.post(ApiPaths.findReceiverForSendNoticePath, AppConstants.apiVersion1, params, handler, 589864, NoticeReceiverDataEntity.class);
        }
    }

    /**
     * Created as a field while the activity is built, so it processes messages on that thread's
     * looper, which is the main thread, and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //移除加载的dialog
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589864:
                    // A nonzero arg2 means failure, and obj then holds the message text. The toast
                    // shows it and the lists page is never added.
                    if (msg.arg2 != 0) {
                        //回显错误信息
                        String returnMsg = (String) msg.obj;
                        Toast.makeText(copyNoticeChooseReceiverActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    countText.setText("已选择" + selectedCount + "人");
                    NoticeReceiverDataEntity noticeReceiverDataEntity = (NoticeReceiverDataEntity) msg.obj;
                    List<NoticeReceiverOrgsEntity> orgaList = noticeReceiverDataEntity.getOrgaList();//二级组织
                    List<NoticeReceiverUsersEntity> userList = noticeReceiverDataEntity.getUserList();//直属成员
                    List<NoticeReceiverTeamsEntity> teamList = noticeReceiverDataEntity.getTeamList();//队伍组群

                    final List<NoticeChooseReceiverEntity> orgEntities = new ArrayList<>();//组织
                    final List<NoticeChooseReceiverEntity> memberEntities = new ArrayList<>();//直属成员
                    final List<NoticeChooseReceiverEntity> teamEntities = new ArrayList<>();//队伍组群

                    //加载布局
                    ScrollView contentView = (ScrollView) getLayoutInflater().inflate(R.layout.notice_choose_receiver_navigation_pages_view_content, null);
                    orgsRecycler = (RecyclerView) contentView.findViewById(R.id.rv_orgs);
                    WrapContentLinearLayoutManager orgsLayoutManager = new WrapContentLinearLayoutManager(orgsRecycler.getContext());
                    orgsRecycler.setLayoutManager(orgsLayoutManager);

                    membersRecycler = (RecyclerView) contentView.findViewById(R.id.rv_members);
                    WrapContentLinearLayoutManager membersLayoutManager = new WrapContentLinearLayoutManager(membersRecycler.getContext());
                    membersRecycler.setLayoutManager(membersLayoutManager);

                    teamsRecycler = (RecyclerView) contentView.findViewById(R.id.rv_teams);
                    WrapContentLinearLayoutManager teamsLayoutManager = new WrapContentLinearLayoutManager(teamsRecycler.getContext());
                    teamsRecycler.setLayoutManager(teamsLayoutManager);

                    //设置状态回显(重返页面)
                    List<NoticeChooseReceiverEntity> receiverEntityList = AppContext.getInstance().getReceivers();
                    boolean contrast = false;
                    if (receiverEntityList != null && !receiverEntityList.isEmpty()) {
                        contrast = true;
                        selectedReceivers.addAll(receiverEntityList);
                    }

                    if (orgaList != null && !orgaList.isEmpty()) {
                        for (NoticeReceiverOrgsEntity entity : orgaList) {
                            NoticeChooseReceiverEntity entitys = new NoticeChooseReceiverEntity();
                            entitys.setId(entity.getId());
                            entitys.setOrgCode(entity.getCode());
                            entitys.setParentOrgCode(orgaCode);
                            entitys.setName(entity.getName());
                            entitys.setUserCount(entity.getUserCount());

                            // isParent becomes True when the org has at least one user and its
                            // leaf flag is either False or True. An org with userCount 0 stays
                            // False.
                            int isParent = BooleanEnum.False.getValue();
                            //组织下有成员时可以点击进入下一级
                            if ((entity.getLeaf() == BooleanEnum.False.getValue() && entity.getUserCount() > 0) || (entity.getLeaf() == BooleanEnum.True.getValue() && entity.getUserCount() > 0)) {
                                isParent = BooleanEnum.True.getValue();
                            }
                            entitys.setIsParent(isParent);
                            entitys.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());

                            //如果是重返，需要回显选择状态
                            if (contrast) {
                                // An org that was restored as directly picked shows as checked and
                                // is locked.
                                if (receiverEntityList.contains(entitys)) {
                                    entitys.setIsChecked(BooleanEnum.True.getValue());
                                    entitys.setIsAvailable(false); //如果直接选中过组织 不可再选择改组织下的个人了
                                }
                                // A restored OrgUser whose org code matches this org also marks
                                // the org checked and locked. For example, a saved member of org X
                                // locks X's row.
                                boolean tag = false;
                                for (NoticeChooseReceiverEntity entity2 : receiverEntityList) {
                                    if (entity2.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
                                        if (entitys.getOrgCode().equals(entity2.getOrgCode())) {
                                            tag = true;
                                        }
                                    }
                                }
                                if (tag) {
                                    entitys.setIsChecked(BooleanEnum.True.getValue());
                                    entitys.setIsAvailable(false);
                                }
                            }
                            // orgEntities keeps the same order as orgaList, so adapter positions
                            // index into it directly.
                            orgEntities.add(entitys);
                        }
                    }

                    if (userList != null && !userList.isEmpty()) {
                        for (NoticeReceiverUsersEntity entity : userList) {
                            NoticeChooseReceiverEntity entitys = new NoticeChooseReceiverEntity();
                            entitys.setId(entity.getUserId());//用户ID
                            entitys.setName(entity.getRealName());
                            // Each direct member counts as one receiver.
                            entitys.setUserCount(1);
                            //获取头像
                            entitys.setImgUrl(entity.getAvatar());
                            // Direct members carry the user's own org code, so they are removed
                            // only when a row with that same code is picked as an Org.
                            entitys.setOrgCode(orgaCode);
                            entitys.setParentOrgCode(orgaCode);
                            //直属成员即组织消息的接收人
                            entitys.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
                            if (contrast && receiverEntityList.contains(entitys)) {
                                entitys.setIsChecked(BooleanEnum.True.getValue());
                            } else {
                                entitys.setIsChecked(BooleanEnum.False.getValue());
                            }
                            memberEntities.add(entitys);
                        }
                    }

                    //队伍组群
                    if (teamList != null && !teamList.isEmpty()) {
                        for (NoticeReceiverTeamsEntity entity : teamList) {
                            NoticeChooseReceiverEntity entitys = new NoticeChooseReceiverEntity();
                            entitys.setId(entity.getId());
                            entitys.setName(entity.getName());
                            // Team size comes from memberCount. No org code is set, so org picks
                            // never remove teams.
                            entitys.setUserCount(entity.getMemberCount());
                            entitys.setParentOrgCode(orgaCode);
                            //互动组群消息的接收人
                            entitys.setReceiveType(NoticeReceiveTypeEnum.StudyTeam.getValue());
                            if (contrast && receiverEntityList.contains(entitys)) {
                                entitys.setIsChecked(BooleanEnum.True.getValue());
                            } else {
                                entitys.setIsChecked(BooleanEnum.False.getValue());
                            }
                            teamEntities.add(entitys);
                        }
                    }

                    // Each adapter is created only when its list has rows, and an empty group
                    // leaves its RecyclerView without an adapter.
                    if (orgEntities != null && !orgEntities.isEmpty()) {
                        orgsAdapter = new OrgAdapter(copyNoticeChooseReceiverActivity.this, orgEntities,
                                new OrgAdapter.OrgCheckListener() {
                                    @Override
                                    public void onOrgChecked(final int position, boolean isChecked) {
                                        // The position refers to the same orgEntities list that
                                        // was given to the adapter.
                                        final NoticeChooseReceiverEntity entity = orgEntities.get(position);
                                        updateSelection(isChecked, entity);
                                    }
                                }, null, selectedCount);
                        orgsRecycler.setAdapter(orgsAdapter);
                    }
                    if (memberEntities != null && !memberEntities.isEmpty()) {
                        membersAdapter = new MemberAdapter(copyNoticeChooseReceiverActivity.this, memberEntities,
                                new MemberAdapter.MemberCheckListener() {
                                    @Override
                                    public void onMemberChecked(int position, boolean isChecked) {
                                        // The position indexes memberEntities, the list given to
                                        // MemberAdapter.
                                        final NoticeChooseReceiverEntity entity = memberEntities.get(position);
                                        updateSelection(isChecked, entity);
                                    }
                                });
                        membersRecycler.setAdapter(membersAdapter);
                    }
                    if (teamEntities != null && !teamEntities.isEmpty()) {
                        teamsAdapter = new TeamAdapter(copyNoticeChooseReceiverActivity.this, teamEntities,
                                new TeamAdapter.TeamCheckListener() {
                                    @Override
                                    public void onTeamChecked(int position, boolean isChecked) {
                                        // The position indexes teamEntities, the list given to
                                        // TeamAdapter.
                                        final NoticeChooseReceiverEntity entity = teamEntities.get(position);
                                        updateSelection(isChecked, entity);
                                    }
                                });
                        teamsRecycler.setAdapter(teamsAdapter);
                    }
                    // The lists page is added only after all three adapters are set.
                    navigationView.addPage(contentView, 1);
                    // Shows the total of the restored picks, or 0 when nothing was restored.
                    updateCount(selectedReceivers);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1213 answered with result code 1214 is handled here. Any other pair
        // goes to super only.
        if (requestCode == 1213 && resultCode == 1214) {
            boolean checkedResult = data.getBooleanExtra("checkedResult", false);
            String orgCode = data.getStringExtra("orgCode");
            if (!checkedResult && null != null && !((List) null).isEmpty()) {
                //移除该组织并重新统计人数
                Iterator<NoticeChooseReceiverEntity> iterator = ((List)null).iterator();
                selectedCount = 0;
                while (iterator.hasNext()) {
                    NoticeChooseReceiverEntity entity = iterator.next();
                    if (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue() && entity.getOrgCode().equals(orgCode)) {
                        iterator.remove();
                        ((List)null).remove(entity);
                    } else {
                        selectedCount += entity.getUserCount();
                    }
                }
                countText.setText("已选择" + selectedCount + "人");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The first back press finishes without saving the selection and returns false. Other keys
        // go to super, and repeated back events return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            layoutHeaderAndContent();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.base_back_btn:
                // The header back button finishes without saving the selection.
                layoutHeaderAndContent();
                break;
            case R.id.base_header_right_image_btn:
                // A new list holding the current picks is stored, so a later visit to this screen
                // can restore them.
                AppContext.getInstance().setReceivers(new ArrayList<NoticeChooseReceiverEntity>(selectedReceivers));
                // Result 1206 carries an empty intent, so the selection itself travels only
                // through AppContext.
                setResult(1206, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 返回，关闭页面
     */
    private void layoutHeaderAndContent() {
        // No result is set here, so the caller receives its default result rather than 1206.
        finish();
    }
}
