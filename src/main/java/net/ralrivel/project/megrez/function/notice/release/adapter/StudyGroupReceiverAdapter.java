/*
 * Shows notice receivers as rows with a name, avatar and check box, and lets a tap on a row toggle
 * that receiver's checked flag. The adapter writes flags straight into the receivers list it was
 * given and returns that list from getReceivers, so callers read the selection from it. Each row's
 * container holds its position as a tag and sends clicks here, where the flag is flipped, the row
 * is rebound and the optional listener hears the new state.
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

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class StudyGroupReceiverAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<NoticeReceiverUsersEntity> receivers;
    private OnReceiverCheckedListener listener;

    public StudyGroupReceiverAdapter(Context context, List<NoticeReceiverUsersEntity> receivers, OnReceiverCheckedListener listener) {
        this.context = context;
        this.receivers = receivers;
        this.listener = listener;
    }

    public List<NoticeReceiverUsersEntity> getReceivers() {
        return receivers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StudyGroupViewHolder) holder, position);
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches it itself.
     */
    public StudyGroupViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new StudyGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_choose_receiver_study_group_list_item, parent, false));
    }

    public void bindItem(StudyGroupViewHolder holder, int position) {
        NoticeReceiverUsersEntity receiver = receivers.get(position);
        holder.container.setOnClickListener(this);
        // onClick finds the entity through this tag, so it is reset on every bind as rows are
        // recycled.
        holder.container.setTag(position);
        holder.nameView.setText(receiver.getRealName());
        // Every row gets the same image resource, whatever the receiver.
        holder.avatar.setImageResource(R.mipmap.demo_header1);
        // The box is checked only when the flag equals BooleanEnum.True's value, so any other
        // value shows as unchecked.
        holder.checkBox.setChecked(receiver.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {
        return receivers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag stored in bindItem.
        int position = (int) v.getTag();
        NoticeReceiverUsersEntity receiver = receivers.get(position);
        switch (v.getId()){
            case R.id.notice_choose_receiver_study_group_list_item_container:
                // True's value becomes False's value, and any other value becomes True's value.
                receiver.setIsChecked(receiver.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                // Rebinding the row makes the check box show the new flag.
                notifyItemChanged(position);
                if (listener != null) {
                    // Reports the state after the toggle, read back from the entity.
                    listener.onReceiverChecked(position, receiver.getIsChecked() == BooleanEnum.True.getValue());
                }
                break;
        }
    }

    /**
     * Finds the four row views once per inflated row, so binding doesn't look them up again.
     */
    class StudyGroupViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        CheckBox checkBox;
        RoundedImageView avatar;
        TextView nameView;
        public StudyGroupViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.notice_choose_receiver_study_group_list_item_container);
            checkBox = (CheckBox)itemView.findViewById(R.id.notice_choose_receiver_study_group_list_item_CheckBox);
            avatar = (RoundedImageView)itemView.findViewById(R.id.notice_choose_receiver_study_group_list_item_avatar);
            nameView = (TextView)itemView.findViewById(R.id.notice_choose_receiver_study_group_list_item_name);
        }
    }

    public interface OnReceiverCheckedListener
    {
        void onReceiverChecked(int position, boolean isChecked);
    }
}
