/*
 * A selectable list of organizations for a choose-people screen, where each row has a checkbox, a
 * drill-down arrow and a "show all" button. All row clicks go through one onClick, which tells
 * them apart by view id and finds the row from the position stored in the view's tag. Drilling
 * down fetches the next level's orgs and users, then adds a navigation page holding a nested
 * OrgListAdapter and a member adapter. Both report checks to this adapter's updateSelection, which
 * edits the shared result's org and people lists and then recomputes the total shown in
 * selectedCountText.
 */
package net.ralrivel.project.megrez.function.choosepeople.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.entity.CommonChooseEntity;
import net.ralrivel.project.megrez.entity.OrgEntity;
import net.ralrivel.project.megrez.entity.OrgsDataEntity;
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.function.choosepeople.ChoosePeopleOrgUsersActivity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * Org列表
 */
public class OrgListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * Called when a row's check state flips; for nested adapters built in onClick it routes back
     * to the parent adapter's updateSelection.
     */
    private OrgCheckListener    listener;
    private List<OrgEntity>     orgs;
    /**
     * Starting total handed in by the creator; updateSelectedCount recomputes it from scratch, so
     * this value only lasts until the first selection change.
     */
    private int                 selectedCount;
    private TextView            selectedCountText;
    private Context             context;
    private NavigationPagesView navigationView;
    /**
     * Selection state shared by reference with every nested adapter created on drill-down, so all
     * pages edit the same org and people lists.
     */
    private ChoosePeopleResultEntity result;

    public OrgListAdapter(Context context, NavigationPagesView navigationView, List<OrgEntity> orgs, OrgCheckListener listener, TextView selectedCountText, int selectedCount, ChoosePeopleResultEntity result){
        this.context = context;
        this.navigationView = navigationView;
        this.orgs = orgs;
        this.listener = listener;
        this.selectedCountText = selectedCountText;
        this.selectedCount = selectedCount;
        this.result = result;
    }

    /**
     * Replaces the selection that later toggles edit and that "show all" passes on; nested
     * adapters already created keep the reference they were given.
     */
    public void setResult(ChoosePeopleResultEntity result){
        this.result = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrgViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrgViewHolder((OrgViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }

    /**
     * The three ids are checked independently, and the position comes from the tag that
     * bindOrgViewHolder sets on each clickable view.
     */
    @Override
    public void onClick(View v) {
        final int position = (Integer)v.getTag();
        final OrgEntity org = orgs.get(position);
        if(v.getId()==R.id.choose_org_list_item_arrow_parent){
            // The loading dialog stays up until the response handler below dismisses it, on
            // success or failure.
            LoadingDialog.showLoading(context);
            NavigationAdapter adapter = (NavigationAdapter)navigationView.getNavigationAdapter();
            // Appends the org's name to the navigation titles so the new page gets its own title
            // entry.
            adapter.getTitles().add(org.getName());
            adapter.notifyDataSetChanged();
            ScrollView pageView = (ScrollView)View.inflate(context,R.layout.choose_people_navigation_pages_view_content,null);
            final RecyclerView rvOrgs = (RecyclerView)pageView.findViewById(R.id.rv_orgs);
            rvOrgs.setLayoutManager(new WrapContentLinearLayoutManager(rvOrgs.getContext()));
            final RecyclerView rvMembers = (RecyclerView)pageView.findViewById(R.id.rv_members);
            rvMembers.setLayoutManager(new WrapContentLinearLayoutManager(rvMembers.getContext()));
            Map<String, String> params = new HashMap<>();
            params.put("code",org.getCode());
            // Asks the server to leave the logged-in user out of the returned user list.
            params.put("ignoreUserId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            // Handler() with no Looper argument binds to the current thread's Looper, so the
            // response is handled on the thread that ran onClick.
            ApiRequest.post(ApiPaths.findNextLevelOrganizationAndUsersPath, AppConstants.apiVersion1, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingDialog.dismissLoading();
                    // arg1 is compared with the request code passed as the fifth argument of
                    // ApiRequest.post; no other case is handled.
                    switch (msg.arg1){
                        case 589872:
                            // arg2 of 0 means success with an OrgsDataEntity in obj; any other
                            // value treats obj as an error message string.
                            if(msg.arg2==0){
                                OrgsDataEntity data = (OrgsDataEntity)msg.obj;
                                List<OrgEntity> orgs = data.getOrgaList();
                                List<PeopleEntity> users = data.getUserList();
                                final List<OrgEntity> orgItems = new ArrayList<>();
                                final List<PeopleEntity> peopleItems = new ArrayList<>();
                                if(orgs!=null&&!orgs.isEmpty()){
                                    for(OrgEntity orgEntity:orgs){
                                        // An org is marked as a parent only if it has at least one
                                        // user and its leaf flag is either BooleanEnum value; for
                                        // example a non-leaf org with userCount 0 gets False, so
                                        // no arrow is shown for it.
                                        orgEntity.setIsParent(orgEntity.getLeaf()==BooleanEnum.False.getValue()&&orgEntity.getUserCount()>0?BooleanEnum.True.getValue():(orgEntity.getLeaf()==BooleanEnum.True.getValue()&&orgEntity.getUserCount()>0?BooleanEnum.True.getValue():BooleanEnum.False.getValue()));
                                        orgItems.add(orgEntity);
                                    }
                                }
                                if(users!=null&&!users.isEmpty()){
                                    for(PeopleEntity userEntity:users){
                                        // Each user counts as one person in the total, and is
                                        // tagged with the drilled org's code so that checking or
                                        // unchecking that org can find and drop these people.
                                        userEntity.setUserCount(1);
                                        userEntity.setCode(org.getCode());
                                        peopleItems.add(userEntity);
                                    }
                                }
                                // An adapter is set only when its list is non-empty, so an empty
                                // level leaves that RecyclerView without an adapter.
                                if(orgItems!=null&&!orgItems.isEmpty()){
                                    // The child adapter shares the context, navigation view, count
                                    // text and result, and its callback calls this adapter's
                                    // updateSelection rather than its own.
                                    OrgListAdapter adapter = new OrgListAdapter(context, navigationView, orgItems, new OrgCheckListener() {
                                        @Override
                                        public void onItemChecked(int position, boolean isChecked) {
                                            OrgEntity organization = orgItems.get(position);
                                            updateSelection(isChecked, true, organization);
                                        }
                                    }, selectedCountText, selectedCount, result);
                                    rvOrgs.setAdapter(adapter);
                                }
                                if(peopleItems!=null&&!peopleItems.isEmpty()){
                                    ChoosePeopleMemberAdapter adapter = new ChoosePeopleMemberAdapter(context, peopleItems, new ChoosePeopleMemberAdapter.OnMemberCheckListener() {
                                        @Override
                                        public void onItemChecked(int position, boolean isChecked) {
                                            PeopleEntity people = peopleItems.get(position);
                                            updateSelection(isChecked, false, people);
                                        }
                                    });
                                    rvMembers.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            },589872,OrgsDataEntity.class);
            // The page is added right away, before the response arrives; its lists fill in when
            // the handler sets their adapters.
            navigationView.addPage(pageView, navigationView.getPageCount());
        }
        if(v.getId()==R.id.choose_org_list_item_container){
            // Orgs with no users cannot be checked; a tip is shown and the state is left
            // unchanged.
            if(org.getUserCount()==0){
                Toast.makeText(context, context.getString(R.string.notice_choose_org_receiver_tip),Toast.LENGTH_SHORT).show();
                return;
            }

            // Flips the flag between BooleanEnum.True and BooleanEnum.False.
            org.setIsChecked(org.getIsChecked()==BooleanEnum.True.getValue()?BooleanEnum.False.getValue():BooleanEnum.True.getValue());
            // A checked org becomes unavailable, so on rebind its arrow is hidden and "show all"
            // appears; unchecking restores the arrow.
            org.setIsAvailable(org.getIsChecked()!=BooleanEnum.True.getValue());//根据选中状态动态设置機構向下和全選是否显示
            OrgListAdapter.this.notifyItemChanged(position);
            if (listener != null) {
                listener.onItemChecked(position, org.getIsChecked()==BooleanEnum.True.getValue());
            }

        }
        if(v.getId()==R.id.choose_org_list_item_show_all_parent){
            // Passes the org code and the current selection to the activity. The cast requires
            // context to be an Activity, and request code 1307 comes back through that Activity's
            // onActivityResult.
            Intent intent = new Intent(context, ChoosePeopleOrgUsersActivity.class);
            intent.putExtra("parentOrgCode",org.getCode());
            intent.putExtra("choosePeopleResultEntity",result);
            ((Activity)context).startActivityForResult(intent, 1307);
        }
    }

    /**
     * Orgs and people are matched with contains and remove, so matching depends on the entity
     * classes' equals.
     */
    private void updateSelection(boolean isChecked, boolean isOrg, CommonChooseEntity entity) {
        if(isOrg){//orgs
            ArrayList<OrgEntity> nOrgs = result.getOrgs();
            nOrgs = nOrgs!=null?nOrgs:new ArrayList<OrgEntity>();
            if(isChecked){
                // When an org is newly checked, people carrying that org's code are dropped first,
                // since the org's user count now covers them.
                if(!nOrgs.contains(entity)){
                    ArrayList<PeopleEntity> nPeople = result.getPeople();
                    if(nPeople!=null&&!nPeople.isEmpty()){
                        Iterator<PeopleEntity> iterator = nPeople.iterator();
                        while (iterator.hasNext()) {
                            PeopleEntity people = iterator.next();
                            if(people.getCode().equals(entity.getCode())){
                                iterator.remove();
                                nPeople.remove(people);
                            }
                        }
                    }
                }
                nOrgs.add((OrgEntity)entity);
            }
            // Unchecking removes the org itself from the selected orgs.
            if(!isChecked&&nOrgs.contains(entity)){
                nOrgs.remove(entity);
            }
            // Once the org is gone, people tagged with its code are dropped as well; for example,
            // unchecking org A removes any people added from A's page.
            if(!isChecked&&!nOrgs.contains(entity)){
                ArrayList<PeopleEntity> nPeople = result.getPeople();
                if(nPeople!=null&&!nPeople.isEmpty()){
                    Iterator<PeopleEntity> iterator = nPeople.iterator();
                    while (iterator.hasNext()) {
                        PeopleEntity people = iterator.next();
                        if(people.getCode().equals(entity.getCode())){
                            iterator.remove();
                            nPeople.remove(people);
                        }
                    }
                    result.setPeople(nPeople);
                }
            }

            // Writing the list back matters when getOrgs returned null and a fresh list was
            // created above.
            result.setOrgs(nOrgs);
            updateSelectedCount();

        } else {//people
            ArrayList<PeopleEntity> nPeople = result.getPeople();
            nPeople = nPeople!=null?nPeople:new ArrayList<PeopleEntity>();
            // People are added only if absent and removed only if present, so repeated callbacks
            // do not change the list twice.
            if(isChecked&&!nPeople.contains(entity)){
                nPeople.add((PeopleEntity)entity);
            }
            if(!isChecked&&nPeople.contains(entity)){
                nPeople.remove(entity);
            }
            result.setPeople(nPeople);
            updateSelectedCount();
        }
    }

    /**
     * Sums userCount over the selected orgs and people; for example one org with 5 users plus two
     * drill-down users (1 each) shows "已选择7人".
     */
    private void updateSelectedCount(){
        selectedCount = 0;

        ArrayList<OrgEntity> nOrgs = result.getOrgs();
        if(nOrgs != null && !nOrgs.isEmpty()){
            Iterator<OrgEntity> iterator = nOrgs.iterator();
            while (iterator.hasNext()) {
                OrgEntity org = iterator.next();
                selectedCount += org.getUserCount();
            }
        }
        ArrayList<PeopleEntity> nPeople = result.getPeople();
        if(nPeople != null && !nPeople.isEmpty()){
            Iterator<PeopleEntity> iterator = nPeople.iterator();
            while (iterator.hasNext()) {
                PeopleEntity people = iterator.next();
                selectedCount += people.getUserCount();
            }
        }

        selectedCountText.setText("已选择"+selectedCount+"人");
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public OrgViewHolder createOrgViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.choose_org_list_item,
                parent, false);

        return new OrgViewHolder(rootView);
    }

    /**
     * Holders are reused, so the tags and visibility are reset on every bind to match the current
     * position.
     */
    public void bindOrgViewHolder(OrgViewHolder holder, final int position) {
        final OrgEntity org = orgs.get(position);

        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        holder.nameText.setText(org.getName());

        holder.arrowParent.setOnClickListener(this);
        holder.arrowParent.setTag(position);

        holder.showAllParent.setOnClickListener(this);
        holder.showAllParent.setTag(position);

        holder.checkBox.setChecked(orgs.get(position).getIsChecked() == BooleanEnum.True.getValue());

        // The arrow shows only for parent orgs that are not checked, and "show all" only for
        // checked parent orgs; non-parents show neither.
        holder.arrowParent.setVisibility(org.getIsParent()== BooleanEnum.True.getValue()
                && org.isAvailable()?View.VISIBLE:View.GONE);
        holder.showAllParent.setVisibility(org.getIsParent()== BooleanEnum.True.getValue()
                && !org.isAvailable()?View.VISIBLE:View.GONE);

    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById lookups.
     */
    public class OrgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CheckBox checkBox;
        TextView nameText;
        LinearLayout arrowParent;
        ImageView arrowIcon;
        LinearLayout showAllParent;

        public OrgViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout)itemView.findViewById(R.id.choose_org_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_org_list_item_CheckBox);
            nameText = (TextView) itemView.findViewById(R.id.choose_org_list_item_name);
            arrowParent = (LinearLayout)itemView.findViewById(R.id.choose_org_list_item_arrow_parent);
            arrowIcon = (ImageView)itemView.findViewById(R.id.choose_org_list_item_arrow);
            showAllParent = (LinearLayout)itemView.findViewById(R.id.choose_org_list_item_show_all_parent);
        }
    }

    /**
     * 用于通知Org中复选框选中状态变更
     */
    public interface OrgCheckListener {
        /**
         * position indexes the list this adapter was built with, and isChecked is the org's new
         * state after the toggle.
         */
        void onItemChecked(int position, boolean isChecked);
    }
}
