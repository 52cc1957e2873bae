/*
 * Shows a list of search-history strings as RecyclerView rows and hands the tapped string to an
 * OnHistoryClickListener. Binding stores each row's position in its layout's tag, and onClick
 * reads it back to look up the string. A null list is treated as empty.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;

public class SearchHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference to the caller's list and may be null; changes to it only show after the
     * caller notifies the adapter.
     */
    private List<String> histories;
    private Context context;
    private OnHistoryClickListener itemClickListener;

    public SearchHistoryAdapter(Context context, List<String> histories, OnHistoryClickListener clickListener) {
        this.context = context;
        this.histories = histories;
        this.itemClickListener = clickListener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String history);
    }

    public SearchHistoryViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        return new SearchHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_search_history_list_item, viewGroup, false));
    }

    public void bindViewHolder(SearchHistoryViewHolder viewHolder, int position) {
        // Every row shares this adapter as its click listener, and the tag below tells rows apart.
        viewHolder.itemLayout.setOnClickListener(this);
        viewHolder.itemLayout.setTag(position);

        viewHolder.textView.setText(histories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return histories == null ? 0 : histories.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its position, so row 2 has id 2; an entry's id changes whenever entries
        // before it are added or removed.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((SearchHistoryViewHolder) viewHolder, i);
    }

    @Override
    public void onClick(View view) {
        // The tag is the position set in bindViewHolder; the cast unboxes it.
        final int position = (int) view.getTag();
        if (view.getId() == R.id.notice_search_history_list_item_linearlayout) {
            if (itemClickListener != null) {
                // Passes the history text itself, not its index, so the listener does not need the
                // list.
                itemClickListener.onHistoryClick(histories.get(position));
            }
        }
    }


    class SearchHistoryViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemLayout;
        TextView textView;

        /**
         * Finds the row layout and its text view once per inflated row.
         */
        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.notice_search_history_list_item_linearlayout);
            textView = (TextView)itemView.findViewById(R.id.notice_search_history_list_item_txt);
        }
    }
}
