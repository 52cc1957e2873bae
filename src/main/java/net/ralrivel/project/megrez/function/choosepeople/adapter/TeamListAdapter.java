/*
 * Shows teams in a RecyclerView, one row per team with a name and a checkbox, and lets the user
 * toggle a team by tapping its row. Binding stores the row's position as the container's tag and
 * makes this adapter the click handler. onClick reads that tag back, flips the team's checked
 * flag, redraws the row and reports the new state to the optional TeamCheckListener. The
 * constructor keeps the caller's list itself, so the caller's entities are the ones that change.
 */
package net.ralrivel.project.megrez.function.choosepeople.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.TeamEntity;

/**
 * Team列表
 */
public class TeamListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private TeamCheckListener listener;
    private List<TeamEntity> teams;
    private Context context;

    public TeamListAdapter(Context context, List<TeamEntity> teams, TeamCheckListener listener){
        this.context = context;
        this.teams = teams;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeamViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeamViewHolder((TeamViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by bindTeamViewHolder. Clicks on any other view id fall
        // through and do nothing.
        final int position = (Integer)v.getTag();
        if(v.getId()==R.id.choose_people_team_list_item_container){
            TeamEntity team = teams.get(position);
            // A team with zero users cannot be selected. A short toast is shown and nothing is
            // toggled or reported.
            if(team.getUserCount()==0){
                Toast.makeText(context, context.getString(R.string.notice_choose_team_receiver_tip),Toast.LENGTH_SHORT).show();
                return;
            }

            team.setIsChecked(team.getIsChecked()== BooleanEnum.True.getValue()? BooleanEnum.False.getValue():BooleanEnum.True.getValue());
            // Availability is kept as the inverse of checked. Checking a team marks it
            // unavailable, and unchecking makes it available again.
            team.setIsAvailable(team.getIsChecked()!= BooleanEnum.True.getValue());
            // Rebinds only this row, so its checkbox picks up the new flag.
            notifyItemChanged(position);
            if (listener != null) {
                listener.onItemChecked(position, team.getIsChecked()== BooleanEnum.True.getValue());
            }
        }
    }

    public TeamViewHolder createTeamViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.choose_people_team_list_item,
                parent, false);

        return new TeamViewHolder(rootView);
    }

    public void bindTeamViewHolder(TeamViewHolder holder, final int position) {
        TeamEntity team = teams.get(position);

        // The tag is reset on every bind because recycled row views get reused at other positions.
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        holder.nameText.setText(team.getName());
        // The checkbox state comes only from the entity's flag, never from the widget's own
        // toggling.
        holder.checkBox.setChecked(team.getIsChecked() == BooleanEnum.True.getValue());

    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        TextView nameText;

        public TeamViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.choose_people_team_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_people_team_list_item_CheckBox);
            nameText = (TextView) itemView.findViewById(R.id.choose_people_team_list_item_name);
        }
    }

    /**
     * 用于通知Team中复选框选中状态变更
     */
    public interface TeamCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
