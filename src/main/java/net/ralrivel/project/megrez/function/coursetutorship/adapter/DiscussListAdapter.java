/*
 * Drives a RecyclerView with one row per topic discussion, showing each topic's activity name with
 * the reply count hidden, and reports row taps as adapter positions. Because it extends the raw
 * RecyclerView.Adapter, onCreateViewHolder and onBindViewHolder hand off to the typed createHolder
 * and bindHolder, and onBindViewHolder casts to ItemHolder. Clicks use the same tag scheme:
 * bindHolder stores the position on the row container and onClick forwards it to the registered
 * listener.
 */
package net.ralrivel.project.megrez.function.coursetutorship.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TopicDiscussListEntity;

public class DiscussListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<TopicDiscussListEntity> discussList;

    private OnItemClickListener listener;
    public DiscussListAdapter(Context mContext,List<TopicDiscussListEntity>discusss) {
            this.context=mContext;
            this.discussList=discusss;
    }

    /**
     * Holds the three row views, looked up once for each inflated row.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name;
        TextView replyNum;

        public ItemHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.study_discussion_list_item_container);
            name = (TextView) itemView.findViewById(R.id.study_discussion_list_item_name);
            replyNum = (TextView) itemView.findViewById(R.id.study_discussion_list_item_reply_num);
        }
    }

    /**
     * holderType is ignored, so all rows share one layout.
     */
    public ItemHolder createHolder(ViewGroup parent, int holderType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.study_discussion_list_item, parent, false));
    }

    public void bindHolder(ItemHolder holder, int position) {
            TopicDiscussListEntity val = discussList.get(position);

            holder.container.setOnClickListener(this);
            // Set on every bind because a recycled holder may have shown another position.
            holder.container.setTag(position);

            holder.name.setText(val.getCourseActivityName());
            // INVISIBLE rather than GONE keeps the reply count's space in the row layout.
            holder.replyNum.setVisibility(View.INVISIBLE);
    }

    public static interface OnItemClickListener {
            public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
    }

    @Override
    public int getItemCount() {
            // A null list counts as empty.
            return discussList == null ? 0 : discussList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
            // Reads the position stored in bindHolder; taps that happen before a listener is set
            // are dropped.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.study_discussion_list_item_container:
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
    }

}
