/*
 * Supplies one TextView per level title for NavigationPagesView, with " >" after every title but
 * the last. selectedPosition decides which titles are enabled for clicks. removeTitlesAfter trims
 * the list when the user goes back to a level. The titles list is the caller's own object, so
 * removals here also change the caller's list.
 */
package net.ralrivel.project.megrez.navigation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * NavigationPagesView 顶部导航条的适配器：一级一个标题，如 "学校 > 机构 > 下级机构"
 * 选中位置之前的标题只作显示，选中位置及之后的标题可点击返回到该级，最后一个为当前级。
 */
public class NavigationAdapter extends BaseAdapter implements NavigationPagesView.TitleAdapter {

    private Context context;
    private List<String> titles;
    /**
     * Titles before this index are disabled. The default 0 enables all of them.
     */
    private int selectedPosition = 0;

    public NavigationAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * 设置选中的起始位置
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Notifies the view so enabled states and colours are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void removeTitlesAfter(int position) {
        // Keeps indices 0 to position. Example: with five titles and position 1, indices 4, 3 and
        // 2 are removed, leaving two titles. A position at or past the last index removes nothing.
        while (titles.size() > position + 1) {
            titles.remove(titles.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False tells the list view to ask isEnabled per position, because some titles are
        // disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        // Only a TextView is reused. A new view gets 8dp vertical and 4dp horizontal padding, a
        // 14sp font and a single line.
        if (convertView instanceof TextView) {
            titleView = (TextView) convertView;
        } else {
            titleView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            titleView.setPadding(padding / 2, padding, padding / 2, padding);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSingleLine(true);
        }
        // Example with titles [School, Org, Sub] and selectedPosition 1: "School >" is grey, "Org
        // >" is blue and clickable, and "Sub" is dark with no arrow.
        boolean last = position == getCount() - 1;
        titleView.setText(last ? titles.get(position) : titles.get(position) + " >");
        if (last) {
            titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        } else if (isEnabled(position)) {
            titleView.setTextColor(Color.rgb(0x1e, 0x90, 0xff));
        } else {
            titleView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        }
        return titleView;
    }
}
