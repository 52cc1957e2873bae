/*
 * Shows the next level of the user's organization as a two-step breadcrumb, with a page listing
 * sub-organizations and members. onCreate builds the breadcrumb titles from the tenant name and
 * the user's organization name, then adds a placeholder page at index 0. It then posts the
 * organization code to the API. teamHandler builds page 1 from the response on the main thread,
 * and the search bar opens SearchActivity with search_type 4.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.OrgEntity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.function.team.adapter.TeamAdapter;
import net.ralrivel.project.megrez.function.team.adapter.TeamMemberAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.navigation.adapter.NavigationAdapter;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

public class ActivityTeamDetail extends SubFragmentActivity implements View.OnClickListener {

    private NavigationPagesView navigationPagesView;

    private NavigationAdapter navigationAdapter;

    /**
     * Breadcrumb labels, matching pages 0 and 1 of navigationPagesView: index 0 is the tenant name
     * and index 1 is the user's organization name.
     */
    private List<String> titles;

    private RecyclerView orgaRecyclerView;

    /**
     * Copies of the response's organizations, holding only name, user count and code; handed to
     * orgaAdapter.
     */
    private List<OrgEntity> orgaList;

    private TeamAdapter orgaAdapter;

    private RecyclerView memberRecyclerView;

    private TeamMemberAdapter memberAdapter;

    private RelativeLayout searchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_detail);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        setHeaderTitle(ThemeManager.getInstance().getConfig().getTenantName());

        navigationPagesView = (NavigationPagesView)findViewById(R.id.npv_title);

        searchLayout = (RelativeLayout)findViewById(R.id.team_detail_search_rel);
        searchLayout.setOnClickListener(this);

        String themeName = ThemeManager.getInstance().getConfig().getTenantName();
        String orgaName = userManager.getCurrentUser().getOrgaName();
        titles = new ArrayList<>();
        titles.add(themeName);
        titles.add(orgaName);

        navigationAdapter = new NavigationAdapter(navigationPagesView.getContext(), titles);
        // Position 1 is the user's own organization, which is the page teamHandler fills once the
        // response arrives.
        navigationAdapter.setSelectedPosition(1);
        navigationPagesView.setNavigationAdapter(navigationAdapter);

        // An empty LinearLayout occupies page 0, so the response page can be added at index 1.
        navigationPagesView.addPage(new LinearLayout(this), 0);

        String userId = userManager.getCurrentUser().getUserId();
        String orgaCode = userManager.getCurrentUser().getOrgaCode();

        LoadingDialog.showLoading(ActivityTeamDetail.this, getString(R.string.common_loading_dialog));

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("ignoreUserId", userId);
        paramMap.put("code", orgaCode);

        LoadingDialog.showLoading(ActivityTeamDetail.this, getString(R.string.common_loading_dialog));
        // The response returns to teamHandler tagged with 0x00090017 in arg1 and is parsed as
        // StudyTeamEntity, the same type the study group screen uses.
        ApiRequest.post(ApiPaths.findNextLevelOrganizationAndUsersPath, AppConstants.apiVersion1, paramMap, teamHandler, 0x00090017, StudyTeamEntity.class);
    }

    @Override
    public void onClick(View v) {
        // The base class receives the click first; only the search bar's id is handled here.
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.team_detail_search_rel) {
            Intent intent = new Intent(ActivityTeamDetail.this, SearchActivity.class);
            intent.putExtra("search_type", 4);
            startActivity(intent);
        }
    }

    /**
     * 获取下级组织及成员列表回调接口
     */
    private Handler teamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Dismissed before anything else, so the dialog closes on success, on error and on an
            // unrecognised code.
            LoadingDialog.dismissLoading();

            super.handleMessage(msg);

            switch (msg.arg1) {
                case 0x00090017:
                    if (0 == msg.arg2){

                        StudyTeamEntity teamEntity = (StudyTeamEntity)msg.obj;

                        // Page 1 shows the no-data layout only when both organizations and users
                        // are null or empty. If either list has entries, the content page is
                        // built, and the empty list simply shows no rows.
                        if ((null == teamEntity.getOrgaList() || teamEntity.getOrgaList().isEmpty()) &&
                                (null == teamEntity.getUserList() || teamEntity.getUserList().isEmpty())) {
                            RelativeLayout noDataLl = (RelativeLayout)getLayoutInflater().inflate(R.layout.layout_no_data, null);
                            navigationPagesView.addPage(noDataLl, 1);

                            return;
                        }

                        // A single ScrollView holds both RecyclerViews, and it becomes page 1.
                        ScrollView contentSv = (ScrollView)getLayoutInflater().inflate(R.layout.default_navigation_pages_view_content, null);

                        orgaRecyclerView = (RecyclerView)contentSv.findViewById(R.id.rv_parent);
                        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(orgaRecyclerView.getContext());
                        orgaRecyclerView.setLayoutManager(layoutManager);

                        orgaList = new ArrayList<>();

                        List<OrgEntity> tempOrgaList = teamEntity.getOrgaList();
                        if (null != tempOrgaList && !tempOrgaList.isEmpty()) {
                            // Each organization is copied into a new OrgEntity with only its name,
                            // user count and code, so other fields of the response objects do not
                            // reach the adapter.
                            for (OrgEntity orga : tempOrgaList) {
                                OrgEntity entity = new OrgEntity();
                                entity.setName(orga.getName());
                                entity.setUserCount(orga.getUserCount());
                                entity.setCode(orga.getCode());
                                orgaList.add(entity);
                            }
                        }

                        // TeamAdapter receives navigationPagesView as well as the copied list.
                        orgaAdapter = new TeamAdapter(orgaRecyclerView.getContext(), navigationPagesView, orgaList);
                        orgaRecyclerView.setAdapter(orgaAdapter);

                        memberRecyclerView = (RecyclerView)contentSv.findViewById(R.id.rv_members);
                        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(memberRecyclerView.getContext());
                        memberRecyclerView.setLayoutManager(manager);

                        memberAdapter = new TeamMemberAdapter(ActivityTeamDetail.this, teamEntity.getUserList());
                        memberRecyclerView.setAdapter(memberAdapter);

                        // Added at index 1, after the placeholder page from onCreate.
                        navigationPagesView.addPage(contentSv, 1);
                    } else {
                        // A non-zero arg2 means obj is an error string, shown as a short toast. No
                        // page 1 is added in that case.
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(ActivityTeamDetail.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }
    };

}
