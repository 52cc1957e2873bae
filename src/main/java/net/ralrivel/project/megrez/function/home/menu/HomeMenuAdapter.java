/*
 * Binds a list of home menu entries to an Android adapter view, one row per HomeMenuEnum, showing
 * the entry's label with its image drawn above the text. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It also stamps each row's container with its position, so the
 * single shared onClick can map a tap back to the entry. A tap reports the entry's getValue() to
 * the registered OnMenuClickListener, not its position.
 */
package net.ralrivel.project.megrez.function.home.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;

/**
 * 首页菜单组件
 */
public class HomeMenuAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * May be null, in which case getCount reports zero rows; null elements are allowed and render
     * as a blank row that ignores taps.
     */
    private List<HomeMenuEnum> menuItems;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        /**
         * Receives HomeMenuEnum.getValue() of the tapped entry, not the row position.
         */
        void onItemClick(int menuItemValue);
    }

    /**
     * 构造函数
     * 
     * @param ctx
     * @param items
     */
    public HomeMenuAdapter(Context ctx, List<HomeMenuEnum> items) {
        this.context = ctx;
        this.menuItems = items;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.menuItems == null ? 0 : this.menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes menuItems is non-null and position is in range.
        return this.menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeMenuEnum hme = this.menuItems.get(position);
        ViewHolder holder;
        // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and its holder attached.
        if (convertView != null && (ViewHolder) convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.home_menu_list_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.home_menu_list_item_container);
            holder.name = (TextView) convertView.findViewById(R.id.home_menu_list_item_name);
            convertView.setTag(holder);
        }
        // The listener and position tag are reapplied on every bind, because a recycled row may
        // now stand for a different position.
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);
        holder.name.setText(hme == null ? "" : hme.getLabel());
        // A null entry gets no drawable, which clears any image left over from the row's previous
        // use.
        Drawable img = hme == null ? null : context.getResources().getDrawable(hme.getImageRes());
        holder.name.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position written in getView.
        int index = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.home_menu_list_item_container:
                HomeMenuEnum hme = this.menuItems.get(index);
                // Null entries and a missing listener both make the tap a no-op.
                if (listener != null && hme != null) {
                    listener.onItemClick(hme.getValue());
                }
                break;
        }
    }

    class ViewHolder {
        RelativeLayout container;
        TextView name;
    }

}
