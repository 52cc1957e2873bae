/*
 * Holds the three views of one volunteer slot row, looked up once from the inflated item: the
 * chosen name, the slot label and the clear icon. VolunteerChoiceAdapter.bindHolder fills them and
 * handles the icon's clicks.
 */
package net.ralrivel.project.megrez.function.thesis.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * <p>
 * 填报志愿列表item
 * </p>
 */
public class VolunteerChoiceHolder extends RecyclerView.ViewHolder {

    /**
     * 志愿1
     */
    public TextView titleText;

    /**
     * 志愿1 内容
     */
    public TextView contentText;

    /**
     * 清除图标
     */
    public ImageView iconView;

    public VolunteerChoiceHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.frist_volunteer_txt);
        contentText = (TextView) itemView.findViewById(R.id.volunteer_content_txt);
        iconView = (ImageView) itemView.findViewById(R.id.frist_volunteer_img);
    }
}
