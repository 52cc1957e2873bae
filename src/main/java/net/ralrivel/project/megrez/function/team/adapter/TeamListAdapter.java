/*
 * Shows teams in a list view, one row per team, with its name and a group-chat icon when the
 * team's open state is 2. Rows reuse recycled views through a small holder. A layout mode given at
 * construction can hide the member-count field. Item clicks open the team detail screen.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppTeamEntity;
import net.ralrivel.project.megrez.function.team.ActivityTeamDetail;

/**
 * 团队列表适配器
 */
public class TeamListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;

    /**
     * 团队数据
     */
    private List<AppTeamEntity> teams;

    /**
     * 布局模式
     */
    private int layoutMode;

    /**
     * Leaves layoutMode at 0, so the member-count field keeps the visibility set in the layout.
     */
    public TeamListAdapter(Context context, List<AppTeamEntity> teams) {
        this.context = context;
        this.teams = teams;
    }

    public TeamListAdapter(Context context, List<AppTeamEntity> teams, int layoutMode) {
        this.context = context;
        this.teams = teams;
        this.layoutMode = layoutMode;
    }


    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppTeamEntity team = teams.get(position);
        TeamItemViewHolder holder = null;
        // A recycled view with no holder tag is handled like a missing one and inflated afresh.
        if (convertView == null || (TeamItemViewHolder) convertView.getTag() == null) {
            convertView = View.inflate(this.context, R.layout.study_group_item, null);
            holder = new TeamItemViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_study_group_name);
            holder.memberNumView = (TextView) convertView.findViewById(R.id.tv_member_num);
            holder.chatIconView = (ImageView) convertView.findViewById(R.id.group_chat_iv);
            convertView.setTag(holder);
        } else {
            holder = (TeamItemViewHolder) convertView.getTag();
        }

        //不同布局
        if ((this.layoutMode == 2)) {
            holder.memberNumView.setVisibility(View.GONE);
        }

        // Open state 2 shows the chat icon and any other value hides it; both branches are needed
        // because rows are recycled.
        if (team.getOpenState() == 2) {
            holder.chatIconView.setVisibility(View.VISIBLE);
        } else {
            holder.chatIconView.setVisibility(View.GONE);
        }

        holder.nameView.setText(team.getName());

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row starts the same detail activity, and the intent carries no extras.
        Intent intent = new Intent(context, ActivityTeamDetail.class);
        context.startActivity(intent);
    }

    private static class TeamItemViewHolder {
        public TextView nameView;
        public TextView memberNumView;
        public ImageView chatIconView;
    }
}
