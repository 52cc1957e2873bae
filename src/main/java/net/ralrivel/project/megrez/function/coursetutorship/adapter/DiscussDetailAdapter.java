/*
 * Feeds a ListView with one row per discussion entry, showing each entry's activity name, and
 * reports row taps as list positions. Rows are reused through a ViewHolder kept in the row's tag.
 * The adapter itself is the click listener for every row container, and the container's tag holds
 * the position it was last bound to. onClick turns that tag back into a position and passes it to
 * the registered OnItemClickListener, if there is one.
 */
package net.ralrivel.project.megrez.function.coursetutorship.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.DiscussDetailList;

public class DiscussDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<DiscussDetailList> discussDetails;

    private OnItemClickListener listener;

    public DiscussDetailAdapter(Context mContext,List<DiscussDetailList>discussDetails) {
        this.context=mContext;
        this.discussDetails=discussDetails;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return discussDetails == null ? 0 : discussDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return discussDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated when there is nothing to recycle or the recycled view has no
        // ViewHolder; otherwise the assignment inside the condition picks up the existing holder.
        if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.study_discussion_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.study_discussion_list_item_name);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.study_discussion_list_item_container);
            convertView.setTag(holder);
        }
        // Rewritten on every bind because recycled rows move between positions.
        holder.container.setTag(position);
        holder.container.setOnClickListener(this);
        holder.name.setText(discussDetails.get(position).getCourseActivityName());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored in getView; if no listener is set, the tap is dropped.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.study_discussion_list_item_container:
                if (listener != null) {
                    listener.onItemClick(position);
                }
        }
    }

    class ViewHolder {
        TextView name;
        RelativeLayout container;
    }

    public static interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
