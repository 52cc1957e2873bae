/*
 * Shows a list of organizations in a RecyclerView and drills one level deeper when a row is
 * tapped. A tap posts a request with that organization's code and the current user's id as
 * "ignoreUserId", then appends the row's name to the navigation titles right away. The reply comes
 * back to the holder's Handler. On success it appends a page to the shared NavigationPagesView:
 * either a no-data layout, or a nested TeamAdapter for child organizations plus a
 * TeamMemberAdapter for users. On failure it shows a toast and removes the title that was just
 * added, so titles and pages stay paired in order.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.OrgEntity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

public class TeamAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Holds the last successful response decoded by any holder's handler; each success overwrites
     * it.
     */
    private StudyTeamEntity team;
    /**
     * Stored as passed in; getItemCount and each position index straight into this list.
     */
    private List<OrgEntity> teams;

    /**
     * Also handed to every nested TeamAdapter, so every level of drill-down adds its pages to this
     * same view.
     */
    private NavigationPagesView pagesView;


    public TeamAdapter(Context context, NavigationPagesView pagesView, List<OrgEntity> teams) {
        this.context = context;
        this.teams = teams;
        this.pagesView = pagesView;
    }

    public TeamViewHolder createTeamViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, so the row's layout parameters come from the
        // RecyclerView's layout manager.
        View layout = View.inflate(context, R.layout.team_list_item_team, null);
        return new TeamViewHolder(layout);
    }

    public void bindViewHolder(TeamViewHolder holder, int position) {
        // The empty-string prefix turns a null name into the text "null" rather than passing null
        // to setText.
        holder.nameView.setText("" + teams.get(position).getName());
    }


    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a TeamViewHolder.
        bindViewHolder((TeamViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeamViewHolder(parent, viewType);
    }


    public class TeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;

        public TextView memberCountView;


        TeamViewHolder(View rootView) {
            super(rootView);
            // The whole row is the click target, not just the name text.
            rootView.setOnClickListener(this);
            nameView = (TextView) rootView.findViewById(R.id.tv_team_name);
            memberCountView = (TextView) rootView.findViewById(R.id.tv_member_num);
        }

        @Override
        public void onClick(View v) {
            // Maps the clicked holder back to its entry in teams so the request can use that
            // organization's code.
            int position = getPosition();
            String code = teams.get(position).getCode();
            LoadingDialog.showLoading(context, context.getString(R.string.common_loading_dialog));
            Map<String, String> param = new HashMap<String, String>();
            param.put("code", code);
            // Dereferences getCurrentUser directly, so a user must be logged in before any row is
            // tapped.
            param.put("ignoreUserId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            // 589847: request code of the next-level organization query
            ApiRequest.post(ApiPaths.findNextLevelOrganizationAndUsersPath, AppConstants.apiVersion1, param, handler, 589847, StudyTeamEntity.class);


            // The title is added before the reply arrives; the failure branch in the handler
            // relies on it being the last title.
            NavigationAdapter adapter = (NavigationAdapter) pagesView.getNavigationAdapter();
            TextView tv = (TextView) v.findViewById(R.id.tv_team_name);
            // Uses the row's displayed text, which is the name set in bindViewHolder, including
            // "null" for a nameless entry.
            adapter.getTitles().add(tv.getText().toString());
            adapter.notifyDataSetChanged();
        }

        /**
         * A no-argument Handler binds to the Looper of the thread that builds the holder, so
         * replies run on that thread and can touch views.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is dismissed for every message, before the request code is
                // checked.
                LoadingDialog.dismissLoading();
                super.handleMessage(msg);
                // arg1 carries the request code and arg2 the status; 0 means msg.obj is a
                // StudyTeamEntity, any other value means it is an error string.
                switch (msg.arg1) {

                    case 589847:
                        if (msg.arg2 == 0) {
                            team = (StudyTeamEntity) msg.obj;
                            // With no child organizations and no users, a placeholder page is
                            // appended; getPageCount as the index puts it after the current last
                            // page.
                            if (team.getOrgaList().isEmpty() && team.getUserList().isEmpty()) {
                                RelativeLayout view = (RelativeLayout) (View.inflate(context, R.layout.layout_no_data, null));
                                pagesView.addPage(view, pagesView.getPageCount());
                            } else {
                                ScrollView view = (ScrollView) View.inflate(context, R.layout.default_navigation_pages_view_content, null);
                                RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_parent);
                                rv.setLayoutManager(new WrapContentLinearLayoutManager(rv.getContext()));
                                // Builds fresh entities holding only name, userCount, code and
                                // leaf; a null or empty organization list leaves the child list
                                // empty.
                                List<OrgEntity> orgaEntities=new ArrayList<OrgEntity>();
                                List<OrgEntity> appList=team.getOrgaList();
                                if(appList!=null&&!appList.isEmpty()){
                                    for(OrgEntity appOrganizationEntity:appList){
                                        OrgEntity o=new OrgEntity();
                                        o.setName(appOrganizationEntity.getName());
                                        o.setUserCount(appOrganizationEntity.getUserCount());
                                        o.setCode(appOrganizationEntity.getCode());
                                        o.setLeaf(appOrganizationEntity.getLeaf());
                                        orgaEntities.add(o);
                                    }
                                }
                                rv.setAdapter(new TeamAdapter(context, pagesView, orgaEntities));

                                // Users go in a second list on the same page, below the child
                                // organizations.
                                RecyclerView userList = (RecyclerView) view.findViewById(R.id.rv_members);
                                userList.setLayoutManager(new WrapContentLinearLayoutManager(context));
                                userList.setAdapter(new TeamMemberAdapter(context, team.getUserList()));

                                pagesView.addPage(view, pagesView.getPageCount());
                            }
                        } else {
                            String errorMessage = (String) msg.obj;
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            NavigationAdapter adapter = (NavigationAdapter) pagesView.getNavigationAdapter();
                            // Removes the title appended in onClick, keeping the titles in step
                            // with the pages after a failed request.
                            adapter.getTitles().remove(adapter.getTitles().size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

}
