/*
 * Lists batches by name in a ListView, coloring the selected position's name blue and all others
 * dark grey. Calling setSelectedPosition stores the index and triggers a rebind of the visible
 * rows, so the highlight moves. The class also acts as a click handler: it reads an integer
 * position from the clicked view's tag and forwards it to a PatchSelectListener when one is held.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PatchEntity;

/**
 * 批次listview的适配器
 */
public class PatchAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private List<PatchEntity> patchList;

    public PatchAdapter(List<PatchEntity> patchList, Context context) {
        this.patchList = patchList;
        this.context = context;
    }

    /**
     * Starts at 0, so the first batch is highlighted before any selection is made; an index
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // notifyDataSetChanged makes the ListView call getView again, so the colors follow the new
        // selection.
        notifyDataSetChanged();
    }

    public int getPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return patchList == null ? 0 : patchList.size();
    }

    @Override
    public Object getItem(int position) {
        return patchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatchEntity entity = patchList.get(position);
        PatchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.online_test_patch_item, parent, false);
            holder = new PatchViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.online_test_item_patch_tv);
            convertView.setTag(holder);
        } else {
            holder = (PatchViewHolder) convertView.getTag();
        }
        // Color is set in both branches because a recycled row may still carry the highlight from
        // its earlier position.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(Color.parseColor("#1B9EFC"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#333333"));
        }
        holder.nameText.setText("批次： " + entity.getName());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer; the unboxing cast throws on a null or
        // non-integer tag.
        int tag = (int) v.getTag();
        if (listener != null) {
            listener.onPatchSelected(tag);
        }
    }

    public interface PatchSelectListener {
        void onPatchSelected(int position);
    }

    private PatchSelectListener listener;

    class PatchViewHolder {
        TextView nameText;
    }

}
