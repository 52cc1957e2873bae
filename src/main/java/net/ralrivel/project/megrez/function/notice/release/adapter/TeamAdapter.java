/*
 * Lists selectable receiver teams in a RecyclerView, each row showing a name, a user count and a
 * check box. Rows store their position as a tag and use the adapter as their click listener. A tap
 * on a team with no users only shows a short toast. Any other tap flips the checked value between
 * the BooleanEnum True and False values and sets isAvailable to the opposite. It then redraws the
 * row and notifies the TeamCheckListener. The entity list is held by reference, so these changes
 * land in the caller's objects.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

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
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

public class TeamAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Held by reference: onClick changes these entities in place, so the caller sees every toggle.
     */
    private List<NoticeChooseReceiverEntity> entities;
    private Context context;
    private TeamCheckListener listener;

    public TeamAdapter(Context context, List<NoticeChooseReceiverEntity> entities, TeamCheckListener listener) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TeamViewHolder viewHolder = createTeamViewHolder(parent, viewType);
        return  viewHolder;
    }
    public TeamViewHolder createTeamViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notice_choose_receiver_detail_team_list_item, parent, false);
        return new TeamViewHolder(view);
    }
    public class TeamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        TextView nameView;
        TextView countView;

        public TeamViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_team_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_choose_receiver_detail_team_list_item_CheckBox);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_team_list_item_name);
            countView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_team_list_item_num);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TeamViewHolder) holder, position);
    }


    /**
     * Rows are recycled, so every bind resets the tag, name, count and check box.
     */
    public void bindItem(TeamViewHolder holder, int position) {

        NoticeChooseReceiverEntity entity = entities.get(position);
        holder.container.setOnClickListener(this);
        // The position tag is what onClick reads back to find the entity, and it changes each time
        // the row is rebound.
        holder.container.setTag(position);
        holder.nameView.setText(entity.getName());
        // The count is converted to a String so it is set as text rather than treated as a
        // resource id.
        holder.countView.setText(String.valueOf(entity.getUserCount()));
        holder.checkBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {

        return entities.size();
    }

    @Override
    public void onClick(View v) {
        // Only row containers carry an Integer position tag, set in bindItem.
        int pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.notice_choose_receiver_detail_team_list_item_container:
                NoticeChooseReceiverEntity entity = entities.get(pos);
                // A team with zero users cannot be selected: its state stays the same, the row is
                // not redrawn and the listener is not called.
                if(entity.getUserCount() == 0) {
                    Toast.makeText(context, context.getString(R.string.notice_choose_team_receiver_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // For example, a True value becomes False with isAvailable true, and any other
                    // value becomes True with isAvailable false.
                    entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                    entity.setIsAvailable(entity.getIsChecked() == BooleanEnum.True.getValue() ? false : true);
                    notifyItemChanged(pos);
                    if (listener != null) {
                        // Reports the row position and the team's new checked state, read back
                        // from the entity after the toggle.
                        listener.onTeamChecked(pos, entity.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the screen that owns this list, to track teams as they are checked or
     * unchecked.
     */
    public interface TeamCheckListener {
        public void onTeamChecked(int position, boolean checked);
    }
}
