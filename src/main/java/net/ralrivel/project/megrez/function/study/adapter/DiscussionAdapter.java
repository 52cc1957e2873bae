/*
 * Shows a list of discussion entries in a RecyclerView, one row per element of the list given to
 * the constructor, with the activity name and a formatted reply count. The RecyclerView callbacks
 * hand off to createItemViewHolder and bindItemViewHolder. Binding stores the row position as the
 * container's tag and registers the adapter itself as the click handler. onClick then reads the
 * tag back and passes the position to the listener set through setOnDiscussionClickListener.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.DiscussionEntity;

/**
 * 讨论列表的Adapter
 */
public class DiscussionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference and read directly by getItemCount and binding, so changes the caller makes
     * to the list appear only after the caller notifies the adapter.
     */
    private List<DiscussionEntity> discussions;

    private OnDiscussionClickListener listener;

    public DiscussionAdapter(Context context, List<DiscussionEntity> discussions) {
        this.context = context;
        this.discussions = discussions;
    }

    public DiscussionAdapter.DiscussionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_discussion_list_item, parent, false);
        DiscussionAdapter.DiscussionViewHolder viewHolder = new DiscussionAdapter.DiscussionViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(DiscussionAdapter.DiscussionViewHolder holder, int position) {
        DiscussionEntity discussion = discussions.get(position);

        // The listener and the Integer position tag go on together, because onClick unboxes the
        // tag and would fail on a view that has none.
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        holder.nameText.setText(discussion.getCourseActivityName());
        // The string resource must hold a placeholder matching the type returned by getReplyNum;
        // String.format fills it with the reply count for this row.
        holder.replyNumText.setText(String.format(context.getString(R.string.study_discussion_reply_num), discussion.getReplyNum()));
    }

    public void setOnDiscussionClickListener(OnDiscussionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((DiscussionAdapter.DiscussionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return discussions.size();
    }

    @Override
    public void onClick(View v) {
        // Only views bound in bindItemViewHolder reach here, so the tag is always the Integer
        // position stored during binding.
        int position = (Integer)v.getTag();

        switch (v.getId()) {
            case R.id.study_discussion_list_item_container:
                // Clicks that arrive before a listener is registered are ignored.
                if(listener != null) {
                    listener.onDiscussionClick(position);
                }
                break;

            default:
                break;
        }
    }

    class DiscussionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameText;
        TextView replyNumText;

        public DiscussionViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.study_discussion_list_item_container);
            nameText = (TextView)itemView.findViewById(R.id.study_discussion_list_item_name);
            replyNumText = (TextView)itemView.findViewById(R.id.study_discussion_list_item_reply_num);
        }
    }

    /**
     * Receives only the row index, so the implementer looks the entity up in the same list it
     * passed to the constructor.
     */
    public interface OnDiscussionClickListener {
        void onDiscussionClick(int position);
    }
}
