/*
 * Binds a list of HelpTipEntity items to a RecyclerView, one item_set_help row per entry showing
 * its title and content. The list passed in is kept by reference and there is no setter. Changes
 * to it are shown only after the caller notifies the adapter.
 */
package net.ralrivel.project.megrez.function.set.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.HelpTipEntity;

/**
 * 设置-帮助列表Adapter：每条帮助显示标题和内容
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpHolder> {
    private LayoutInflater inflater;
    private List<HelpTipEntity> items;

    public HelpAdapter(Context context, List<HelpTipEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the XML root's layout params apply, but attachToRoot stays false
        // because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_set_help, parent, false);
        return new HelpHolder(view);
    }

    @Override
    public void onBindViewHolder(HelpHolder holder, int position) {
        HelpTipEntity entity = items.get(position);
        holder.titleText.setText(entity.getTitle());
        holder.contentText.setText(entity.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives and
        // onBindViewHolder is then never called.
        return items == null ? 0 : items.size();
    }

    /**
     * Finds the two TextViews once per holder, so each bind only sets text.
     */
    public static class HelpHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;

        public HelpHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_help_title_txt);
            contentText = (TextView) itemView.findViewById(R.id.item_help_content_txt);
        }
    }
}
