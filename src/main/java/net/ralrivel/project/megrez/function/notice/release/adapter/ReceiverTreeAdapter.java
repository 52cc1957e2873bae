/*
 * Renders one level of a receiver tree as checkable organization rows and keeps every level's
 * check state in lists held by AppContext, whose receivers and selectedReceivers addToSelected
 * sets to one shared list object. Tapping a row toggles it and reports through
 * OnItemCheckedListener; tapping the arrow runs openOrgPage, which adds a navigation title and
 * page, posts a request for that organization's child organizations and users, wraps each as a
 * NoticeChooseReceiverEntity and binds a nested ReceiverTreeAdapter and a MemberAdapter. Those
 * nested adapters report back into this instance's updateEntityChecked, which mirrors the change
 * onto matching shared entries, spreads it down through checkChildren or uncheckChildren and up
 * through checkParentOrg or uncheckOrg, then fires OnSelectionChangedListener. Returning to a page
 * through the navigation bar calls refreshChecked to pull checks back from the shared list.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * 描述：接收对象树形结构
 *
 */
public class ReceiverTreeAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Used to inflate rows and pages, show toasts and build the nested adapters, which receive
     * this same context.
     */
    private Context context;

    /**
     * Rows of this level; the adapter changes their isChecked flag directly on tap and in
     * refreshChecked, and getItemCount treats null as an empty list.
     */
    private List<NoticeChooseReceiverEntity> entities;

    /**
     * Receives the row position and new state after a tap toggles a row; nested adapters created
     * by openOrgPage get one that routes into the parent adapter's updateEntityChecked.
     */
    private OnItemCheckedListener itemCheckedListener;

    /**
     * Fired when the shared selection changes; nested adapters forward to their parent's listener,
     * so a change at any depth travels up to the listener set on the root adapter.
     */
    private OnSelectionChangedListener selectionListener;

    /**
     * Shared by every adapter in the tree: openOrgPage adds titles and pages to it and passes the
     * same instance to each nested adapter.
     */
    private NavigationPagesView navigationView;

    /**
     * 构造器
     *
     * @param context
     */
    public ReceiverTreeAdapter(Context context, NavigationPagesView navigationView, List<NoticeChooseReceiverEntity> entities){
        // The list is held by reference, so rows reflect later changes made to it once the adapter
        // is notified.
        this.context = context;
        this.navigationView = navigationView;
        this.entities = entities;
    }

    /**
     * Caches the row's views; defaultButtonDrawable keeps the checkbox's own button so a reused
     * row can be restored after the gray checked icon was applied.
     */
    public class OrgViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        TextView nameView;
        TextView numView;
        LinearLayout arrowParent;
        ImageView arrowView;
        Drawable defaultButtonDrawable;
        public OrgViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_CheckBox);
            // Read once at creation, before any setButtonDrawable call, so it holds the drawable
            // from the layout.
            defaultButtonDrawable = CompoundButtonCompat.getButtonDrawable(checkBox);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_name);
            numView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_num);
            arrowParent = (LinearLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_arrow_parent);
            arrowView = (ImageView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_arrow);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @return
     */
    public OrgViewHolder createOrgViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params while leaving the attaching to RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.notice_choose_receiver_detail_org_list_item, parent, false);
        return new OrgViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param pos
     */
    public void bindOrgViewHolder(OrgViewHolder holder, int pos){

        NoticeChooseReceiverEntity entity = entities.get(pos);

        // The position is stored as the tag; onClick reads it back to find the entity, and both
        // clickable areas share this adapter as their listener.
        holder.container.setOnClickListener(this);
        holder.container.setTag(pos);
        holder.nameView.setText(entity.getName());
        holder.numView.setText(String.valueOf(entity.getUserCount()));

        holder.arrowParent.setOnClickListener(this);
        holder.arrowParent.setTag(pos);
        holder.checkBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());
        //选中且下级机构人数为0，不能选中，特殊样式处理
        if(entity.getIsChecked() == BooleanEnum.True.getValue() && entity.getUserCount() == 0){
            holder.checkBox.setButtonDrawable(R.mipmap.checked_gray);
        }else{
            // Restoring the saved default is needed because holders are reused; without it a row
            // that once showed the gray icon would keep it after being bound to another entity.
            holder.checkBox.setButtonDrawable(holder.defaultButtonDrawable);
        }

        // The arrow shows only for organization rows marked as parents; openOrgPage marks a child
        // organization a parent only when its userCount is above 0, so userCount 0 hides the
        // arrow. INVISIBLE rather than GONE keeps the row's layout unchanged.
        holder.arrowParent.setVisibility((entity.getIsParent() == BooleanEnum.True.getValue() && entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every position uses the same organization row layout; viewType is passed on but not
        // used.
        return createOrgViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindOrgViewHolder((OrgViewHolder)viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in bindOrgViewHolder and is unboxed here; both views
        // that use this listener carry such a tag.
        int pos = (int)v.getTag();
        NoticeChooseReceiverEntity entity = entities.get(pos);

        // The two id checks are separate ifs, each handling one of the two clickable areas of a
        // row.
        if(v.getId() == R.id.notice_choose_receiver_detail_org_list_item_arrow_parent){
            //打开机构
            openOrgPage(entity);

        }
        if(v.getId() == R.id.notice_choose_receiver_detail_org_list_item_container){
            //下级机构人数为0，不能选中
            if(entity.getUserCount() == 0){
                // The tap only shows a tip: the flag is not changed and no listener is called.
                Toast.makeText(context, context.getString(R.string.notice_choose_org_receiver_tip), Toast.LENGTH_SHORT).show();
            }else{
                // Flips between the two BooleanEnum values, so True becomes False and back; this
                // touches only the entity in this adapter's list, while the shared AppContext list
                // is updated by the item listener.
                entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                // Redraws just this row so the checkbox and the gray-or-default icon follow the
                // new flag.
                notifyItemChanged(pos);

                // The listener gets the state after the toggle.
                if(itemCheckedListener != null){
                    itemCheckedListener.onItemChecked(pos, entity.getIsChecked() == BooleanEnum.True.getValue());
                }
            }
        }
    }

    /**
     * 打开下级机构页面
     */
    private void openOrgPage(final NoticeChooseReceiverEntity org){
        //获取下级的机构和用户
        //获取数据
        LoadingDialog.showLoading(context);

        //创建一个页面
        NavigationAdapter navigationAdapter = (NavigationAdapter)navigationView.getNavigationAdapter();

        // Builds the page for org at once and fills it later: the title is appended here, the page
        // is added right after the request is posted, and the Handler binds the lists when the
        // response arrives. The loading dialog shown above is closed by that Handler.
        navigationAdapter
                .getTitles()
                .add(org.getName());

        navigationAdapter.notifyDataSetChanged();

        //页面内容
        final ScrollView pageView = (ScrollView)View.inflate(context, R.layout.notice_choose_receiver_navigation_pages_view_content, null);

        // The page layout must hold the organization list and then the member list inside a
        // LinearLayout that is the ScrollView's first child; the navigation click handler below
        // reads them back by child index 0 and 1.
        final RecyclerView rvOrgs = (RecyclerView) pageView.findViewById(R.id.rv_orgs);
        rvOrgs.setLayoutManager(new WrapContentLinearLayoutManager(rvOrgs.getContext()));

        final RecyclerView rvMembers = (RecyclerView) pageView.findViewById(R.id.rv_members);
        rvMembers.setLayoutManager(new WrapContentLinearLayoutManager(rvMembers.getContext()));

        //机构code
        Map<String, String> params = new HashMap<>();
        // The organization's code selects whose child organizations and users the request returns.
        params.put("code", org.getOrgCode());
        //屏蔽登录人信息
        params.put("ignoreUserId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        // The result comes back in this Handler's handleMessage; the switch below acts only when
        // msg.arg1 equals the number passed after the Handler, and the body is parsed as
        // NoticeReceiverDataEntity.
        ApiRequest.post(ApiPaths.findNextLevelOrganizationAndUsersPath,
                AppConstants.apiVersion1, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //关闭加载框
                        LoadingDialog.dismissLoading();
                        // Any other arg1 skips the list building but still reaches the selection
                        // notification after the switch.
                        switch (msg.arg1) {
                            case 589872:
                                // arg2 of 0 takes the success path with the parsed entity in
                                // msg.obj; any other value treats obj as error text and shows it
                                // as a toast.
                                if (msg.arg2 == 0) {
                                    NoticeReceiverDataEntity result = (NoticeReceiverDataEntity)msg.obj;

                                    //重构数据结构
                                    List<NoticeReceiverOrgsEntity> noticeReceiverOrgsEntities = result.getOrgaList();
                                    List<NoticeReceiverUsersEntity> noticeReceiverUsersEntities = result.getUserList();

                                    List<NoticeChooseReceiverEntity> orgEntities = new ArrayList<>();
                                    List<NoticeChooseReceiverEntity> userEntities = new ArrayList<>();

                                    // A null or empty list in the response leaves the matching
                                    // result list empty, and its RecyclerView then gets no
                                    // adapter.
                                    if(noticeReceiverOrgsEntities != null && !noticeReceiverOrgsEntities.isEmpty()){
                                        for(NoticeReceiverOrgsEntity noticeReceiverOrgsEntity : noticeReceiverOrgsEntities){
                                            NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                                            entity.setId(noticeReceiverOrgsEntity.getId());
                                            entity.setOrgCode(noticeReceiverOrgsEntity.getCode());
                                            // Each child names this organization's code as its
                                            // parent, which is what checkChildren, checkParentOrg,
                                            // uncheckOrg and checkIfParentChecked match on.
                                            entity.setParentOrgCode(org.getOrgCode());
                                            entity.setName(noticeReceiverOrgsEntity.getName());
                                            entity.setUserCount(noticeReceiverOrgsEntity.getUserCount());
                                            // A child organization counts as a parent only when it
                                            // has users, so one with zero users gets no arrow and
                                            // cannot be opened further.
                                            entity.setIsParent(noticeReceiverOrgsEntity.getUserCount() > 0 ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                                            entity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());

                                            // addToSelected may set the new entity checked, from a
                                            // stored equal entry or from a checked parent, before
                                            // its row is first drawn.
                                            addToSelected(entity);
                                            orgEntities.add(entity);
                                        }
                                    }

                                    if(noticeReceiverUsersEntities != null && !noticeReceiverUsersEntities.isEmpty()){
                                        for(NoticeReceiverUsersEntity noticeReceiverUsersEntity : noticeReceiverUsersEntities){
                                            NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                                            entity.setId(noticeReceiverUsersEntity.getUserId());
                                            entity.setName(noticeReceiverUsersEntity.getRealName());
                                            // Each user counts as one receiver, so a member never
                                            // meets the zero-user rule.
                                            entity.setUserCount(1);
                                            entity.setImgUrl(noticeReceiverUsersEntity.getAvatar());
                                            entity.setParentOrgCode(org.getOrgCode());
                                            entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());

                                            addToSelected(entity);
                                            userEntities.add(entity);
                                        }
                                    }

                                    //设置机构列表
                                    if(orgEntities != null && !orgEntities.isEmpty()){
                                        // The nested adapter gets the same navigation view so its
                                        // own arrows can open deeper pages.
                                        ReceiverTreeAdapter adapter = new ReceiverTreeAdapter(context, navigationView, orgEntities);
                                        adapter.setOnItemCheckedListener(new OnItemCheckedListener() {
                                            @Override
                                            public void onItemChecked(int pos, boolean isChecked) {
                                                // This anonymous class is created inside the outer
                                                // adapter, so updateEntityChecked runs on the outer
                                                // instance; it works on AppContext's shared list and
                                                // notifies the outer adapter's selectionListener.
                                                NoticeChooseReceiverEntity entity = orgEntities.get(pos);
                                                //设置选中状态
                                                updateEntityChecked(isChecked, entity);
                                            }
                                        });
                                        // Forwarding to this adapter's listener keeps the chain,
                                        // so a change on a deep page reaches the root adapter's
                                        // listener.
                                        adapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
                                            @Override
                                            public void onSelectionChanged() {
                                                if(selectionListener != null){
                                                    selectionListener.onSelectionChanged();
                                                }
                                            }
                                        });
                                        rvOrgs.setAdapter(adapter);
                                    }

                                    //设置机构成员列表
                                    if(userEntities != null && !userEntities.isEmpty()){
                                        // Member taps go to the same updateEntityChecked, with the
                                        // entity taken from userEntities by the reported position.
                                        MemberAdapter adapter = new MemberAdapter(context, userEntities, new MemberAdapter.MemberCheckListener() {

                                            @Override
                                            public void onMemberChecked(int pos, boolean isChecked) {
                                                NoticeChooseReceiverEntity entity = userEntities.get(pos);

                                                //设置选中状态
                                                updateEntityChecked(isChecked, entity);
                                            }

                                        });
                                        rvMembers.setAdapter(adapter);
                                    }

                                } else {
                                    String errorMsg = (String) msg.obj;
                                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                        // Runs after every response, whether success, error or an unmatched arg1,
                        // so listeners refresh once the page's state has been loaded.
                        if(selectionListener != null){
                            selectionListener.onSelectionChanged();
                        }
                    }
                }, 589872, NoticeReceiverDataEntity.class);

        //展示页面
        navigationView.addPage(pageView, navigationView.getPageCount());

        // Registered again each time a page opens, so the latest registration handles taps on
        // every title; position indexes both the titles and getViewList.
        navigationView.setNavigationOnItemClick(new NavigationPagesView.OnNavigationItemClickListener() {
            @Override
            public void onNavigationItemClick(View view, int position, long itemID) {
                List<View> pageViews = navigationView.getViewList();
                if(pageViews != null && !pageViews.isEmpty()){
                    // Each page is cast to a ScrollView built from the page layout inflated in
                    // openOrgPage.
                    ScrollView pageView = (ScrollView)pageViews.get(position);
                    LinearLayout layout = (LinearLayout)pageView.getChildAt(0);

                    // Child 0 is the organization list; its adapter is null when that level had no
                    // child organizations, which the null check covers.
                    RecyclerView recyclerViewTree = (RecyclerView)layout.getChildAt(0);
                    ReceiverTreeAdapter adapter = (ReceiverTreeAdapter)recyclerViewTree.getAdapter();
                    //从已选择的人群中重新拉取用户选中状态
                    if(adapter != null){
                        adapter.refreshChecked();
                    }

                    // Child 1 is the member list, which is only redrawn from its own entities; no
                    // state is pulled for it here.
                    RecyclerView recyclerViewMember = (RecyclerView)layout.getChildAt(1);
                    //通知
                    if(recyclerViewMember.getAdapter() != null){
                        recyclerViewMember.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 刷新Checked状态
     */
    public void refreshChecked(){
        // Copies checks from the shared receivers list onto this adapter's rows: each row is
        // looked up with indexOf, so matching follows the entity's equals, and a checked stored
        // entry checks the row. It never clears a row, and with a null or empty shared list
        // nothing changes and no redraw happens.
        ArrayList<NoticeChooseReceiverEntity> selectedEntities = AppContext.getInstance().getReceivers();
        if(selectedEntities != null && !selectedEntities.isEmpty()){
            for(NoticeChooseReceiverEntity entity : entities){
                int pos = selectedEntities.indexOf(entity);
                if(pos != -1){
                    //获取选中状态
                    NoticeChooseReceiverEntity _entity = selectedEntities.get(pos);
                    if(_entity.getIsChecked() == BooleanEnum.True.getValue()){
                        entity.setIsChecked(BooleanEnum.True.getValue());
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新实体的选中状态
     * @param isChecked
     * @param entity
     */
    private void updateEntityChecked(boolean isChecked, NoticeChooseReceiverEntity entity){
        // Applies a check or uncheck from a nested list to the shared selectedReceivers list and
        // spreads it through the tree. Entries are matched by org code for organizations and by id
        // for users, because the tapped entity can be a separate object from the stored one when
        // addToSelected found an existing entry. With a null or empty shared list nothing changes
        // and no listener fires.
        ArrayList<NoticeChooseReceiverEntity> selectedEntities = AppContext.getInstance().getSelectedReceivers();
        if(selectedEntities != null && !selectedEntities.isEmpty()){

            // Sorts the shared list in place by parent org code, which changes its order for every
            // holder of that list; compareTo needs every entry's parent code to be non-null.
            Collections.sort(selectedEntities, new Comparator<NoticeChooseReceiverEntity>() {

                @Override
                public int compare(NoticeChooseReceiverEntity lhs, NoticeChooseReceiverEntity rhs) {
                    return lhs.getParentOrgCode().compareTo(rhs.getParentOrgCode());
                }
            });

            // Receive types other than Org and OrgUser change nothing and notify no one.
            if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
                if(isChecked){
                    //设置为已选中
                    for(NoticeChooseReceiverEntity _entity : selectedEntities){
                        // The mark is set before checkChildren and checkParentOrg run, because
                        // checkParentOrg reads the siblings' flags from this same list.
                        if(entity.getOrgCode().equals(_entity.getOrgCode())){
                            _entity.setIsChecked(BooleanEnum.True.getValue());
                        }
                    }

                    //search children
                    checkChildren(entity.getOrgCode());

                    //检查同级是否都已经选中，如果都选中，上级也自动选中
                    checkParentOrg(entity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedEntities);

                    //选择项状态改变
                    notifySelectionChanged();
                }else{
                    //设置为未选中
                    for(NoticeChooseReceiverEntity _entity : selectedEntities){
                        // After the match is cleared, uncheckChildren clears the whole subtree and
                        // uncheckOrg clears every ancestor, so no ancestor stays checked while a
                        // descendant is off.
                        if(entity.getOrgCode().equals(_entity.getOrgCode())){
                            _entity.setIsChecked(BooleanEnum.False.getValue());
                        }
                    }

                    //取消所有子结点的选中
                    uncheckChildren(entity.getOrgCode());

                    //上级也自动设置为未选中
                    uncheckOrg(entity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedEntities);

                    //选择项状态改变
                    notifySelectionChanged();
                }
            }else if(entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()){
                if(isChecked){
                    //设置为已选中
                    for(NoticeChooseReceiverEntity _entity : selectedEntities){
                        // Users have no subtree, so after the mark only the roll-up to parent
                        // organizations follows.
                        if(entity.getId().equals(_entity.getId())){
                            _entity.setIsChecked(BooleanEnum.True.getValue());
                        }
                    }

                    //检查同级是否都已经选中，如果都选中，上级也自动选中
                    checkParentOrg(entity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedEntities);

                    //选择项状态改变
                    notifySelectionChanged();
                }else{
                    //设置为未选中
                    for(NoticeChooseReceiverEntity _entity : selectedEntities){
                        // Unchecking a user also clears each ancestor organization through
                        // uncheckOrg.
                        if(entity.getId().equals(_entity.getId())){
                            _entity.setIsChecked(BooleanEnum.False.getValue());
                        }
                    }

                    //上级也自动设置为未选中
                    uncheckOrg(entity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedEntities);

                    //选择项状态改变
                    notifySelectionChanged();
                }

            }
        }
    }

    /**
     * Shared by all four branches of updateEntityChecked; does nothing when no listener is set.
     */
    private void notifySelectionChanged() {
        //选择项改变，通知监听者
        if(selectionListener != null){
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Rolls a check up the tree: any unchecked entry whose parent is orgCode clears the flag, and
     * the last entry whose own org code is orgCode is kept. If all children are checked and that
     * entry exists, it is checked and the test repeats for its parent. Example: B and C under A
     * both checked marks A, then tests A's siblings; with B unchecked, A is left as is and
     * recursion stops. An organization with no listed children counts as fully checked.
     */
    private void checkParentOrg(String orgCode){
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = AppContext.getInstance().getSelectedReceivers();
        if(selectedReceivers != null && !selectedReceivers.isEmpty()){

            boolean isAllParentChecked = true;
            NoticeChooseReceiverEntity orgEntity = null;

            for(NoticeChooseReceiverEntity entity : selectedReceivers){

                if(entity.getParentOrgCode().equals(orgCode)){
                    if(entity.getIsChecked() == BooleanEnum.False.getValue()){
                        isAllParentChecked = false;
                    }
                }

                if(orgCode.equals(entity.getOrgCode())){
                    orgEntity = entity;
                }
            }

            if(isAllParentChecked && orgEntity != null){
                int pos = selectedReceivers.indexOf(orgEntity);
                if(pos != -1){
                    NoticeChooseReceiverEntity orgEntity2 = selectedReceivers.get(pos);
                    orgEntity2.setIsChecked(BooleanEnum.True.getValue());
                    checkParentOrg(orgEntity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedReceivers);
                }
            }
        }
    }

    /**
     * Clears orgCode's own entry and then each ancestor by following parent codes, stopping at the
     * first code with no entry in the shared list; unlike checkParentOrg it ignores siblings.
     * Example: unchecking a user under B, where B sits under A, clears B, then A, then stops if
     * A's parent has no entry.
     */
    private void uncheckOrg(String orgCode){
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = AppContext.getInstance().getSelectedReceivers();
        if(selectedReceivers != null && !selectedReceivers.isEmpty()){

            NoticeChooseReceiverEntity orgEntity = null;

            for(NoticeChooseReceiverEntity entity : selectedReceivers){
                if(orgCode.equals(entity.getOrgCode())){
                    orgEntity = entity;
                }
            }

            if(orgEntity != null){
                int pos = selectedReceivers.indexOf(orgEntity);
                if(pos != -1){
                    NoticeChooseReceiverEntity orgEntity2 = selectedReceivers.get(pos);
                    orgEntity2.setIsChecked(BooleanEnum.False.getValue());
                    uncheckOrg(orgEntity.getParentOrgCode());

                    //保存数据
                    AppContext.getInstance().setSelectedReceivers(selectedReceivers);
                }
            }
        }
    }

    /**
     * 添加至选中接收人群
     * @param entity
     */
    private void addToSelected(NoticeChooseReceiverEntity entity){
        // Registers an entity from a freshly loaded page and sets its starting check. A new entity
        // inherits a checked parent through checkIfParentChecked and is appended; for an existing
        // equal entry the stored one stays in place and the new entity copies its check, or looks
        // to its parent when that entry is unchecked. Both AppContext lists are then set to this
        // one list object.
        ArrayList<NoticeChooseReceiverEntity> selectedEntities = AppContext.getInstance().getReceivers();
        if(selectedEntities == null){
            // With no list yet the entity starts a new list as it is, without the parent check.
            selectedEntities = new ArrayList<>();
            selectedEntities.add(entity);
        }else{
            int pos = selectedEntities.indexOf(entity);
            if(pos == -1){
                //没找到
                checkIfParentChecked(entity);//判断上级是否选中

                selectedEntities.add(entity);
            }else{
                //找到了
                //选中状态继承上级选中状态
                NoticeChooseReceiverEntity _entity = selectedEntities.get(pos);
                if(_entity.getIsChecked() == BooleanEnum.False.getValue()){
                    //非选中状态，则判断上级是否选中
                    checkIfParentChecked(entity);
                }else{
                    entity.setIsChecked(BooleanEnum.True.getValue());
                }
            }
        }

        AppContext.getInstance().setReceivers(selectedEntities);
        AppContext.getInstance().setSelectedReceivers(selectedEntities);
    }

    /**
     * Clears every descendant of parentOrgCode: each entry naming it as parent is unchecked, and
     * only organization entries recurse into their own children, so recursion depth follows the
     * tree depth.
     */
    private void uncheckChildren(String parentOrgCode){
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = AppContext.getInstance().getSelectedReceivers();
        if(selectedReceivers != null && !selectedReceivers.isEmpty()){
            for(NoticeChooseReceiverEntity entity : selectedReceivers){
                if(parentOrgCode.equals(entity.getParentOrgCode())){
                    entity.setIsChecked(BooleanEnum.False.getValue());
                    if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
                        uncheckChildren(entity.getOrgCode());
                    }
                }
            }

            //保存数据
            AppContext.getInstance().setSelectedReceivers(selectedReceivers);
        }
    }

    /**
     * Checks entity when an entry whose org code equals entity's parent code is checked; it never
     * clears a flag, and does nothing for a null entity or a null or empty list. It reads
     * selectedReceivers, which addToSelected sets to the same list as receivers.
     */
    private void checkIfParentChecked(NoticeChooseReceiverEntity entity){
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = AppContext.getInstance().getSelectedReceivers();
        if(entity != null && selectedReceivers != null && !selectedReceivers.isEmpty()){
            for(NoticeChooseReceiverEntity _entity : selectedReceivers){
                if(entity.getParentOrgCode().equals(_entity.getOrgCode())){
                    if(_entity.getIsChecked() == BooleanEnum.True.getValue()){
                        entity.setIsChecked(BooleanEnum.True.getValue());
                    }
                }
            }
        }
    }

    /**
     * Counterpart of uncheckChildren that sets every descendant of parentOrgCode checked,
     * recursing only through organization entries, so checking an organization checks its whole
     * loaded subtree.
     */
    private void checkChildren(String parentOrgCode){
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = AppContext.getInstance().getSelectedReceivers();
        if(selectedReceivers != null && !selectedReceivers.isEmpty()){
            for(NoticeChooseReceiverEntity entity : selectedReceivers){
                if(parentOrgCode.equals(entity.getParentOrgCode())){
                    entity.setIsChecked(BooleanEnum.True.getValue());
                    if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
                        checkChildren(entity.getOrgCode());
                    }
                }
            }

            //保存数据
            AppContext.getInstance().setSelectedReceivers(selectedReceivers);
        }
    }

    /**
     * 选择项改变监听事件
     */
    public interface OnSelectionChangedListener {
        /**
         * Called with no arguments after the shared selection changes and after each sub-page
         * response.
         */
        public void onSelectionChanged();
    }

    /**
     * 对象监听事件
     */
    public interface OnItemCheckedListener {
        /**
         * Receives the tapped row's position in the adapter's own list and its state after the
         * toggle.
         */
        public void onItemChecked(int pos, boolean isChecked);
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        // Nested adapters receive a forwarding listener here from openOrgPage; the root's listener
        // is set by its owner.
        this.selectionListener = listener;
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setOnItemCheckedListener(OnItemCheckedListener listener){
        // Without a listener a tap still flips the row but the shared selection is not updated.
        this.itemCheckedListener = listener;
    }
}
