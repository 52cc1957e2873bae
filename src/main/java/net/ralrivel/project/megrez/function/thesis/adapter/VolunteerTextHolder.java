/*
 * Holds the single text view, tv_content, of a selected-volunteer row. SelectedVolunteerAdapter
 * binds a name into it and listens for its clicks.
 */
package net.ralrivel.project.megrez.function.thesis.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 填报/更改志愿列表条目列表ViewHolder
 *
 */
public class VolunteerTextHolder extends RecyclerView.ViewHolder {
    /**
     * 已选信息文本框
     */
    public TextView textView;

    public VolunteerTextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
