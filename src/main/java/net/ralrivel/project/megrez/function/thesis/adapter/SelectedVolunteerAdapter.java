/*
 * RecyclerView adapter that lists the names of selected entities as single text rows. It holds the
 * caller's list by reference and changes it through addItem and removeById. A tap on a row's text
 * is reported through OnRemoveListener with the row position kept in the view tag. The actual
 * removal is left to the listener.
 */
package net.ralrivel.project.megrez.function.thesis.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ThesisUserEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 已选志愿列表Adapter
 *
 */
public class SelectedVolunteerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The same list instance the caller passed in; getItems returns it rather than a copy.
     */
    private List<ThesisUserEntity> items;
    private OnRemoveListener listener;

    public SelectedVolunteerAdapter(List<ThesisUserEntity> items) {
        this.items = items;
    }


    public List<ThesisUserEntity> getItems() {
        return items;
    }

    public VolunteerTextHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_volunteer_recycler_item, parent, false);
        VolunteerTextHolder holder = new VolunteerTextHolder(view);
        return holder;
    }

    /**
     * 执行清除
     */
    public void removeById(String id) {
        // Does nothing for a null or empty list or an empty id.
        if (items == null || items.isEmpty() || StringUtils2.isEmpty(id)) {
            return;
        }
        // Walks with an iterator so matching entries can be taken out mid-loop, and refreshes the
        // whole list after each match.
        Iterator<ThesisUserEntity> it = items.iterator();
        while (it.hasNext()) {
            ThesisUserEntity t = it.next();
            if (id.equals(t.getId())) {
                it.remove();
                items.remove(t);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 添加一个 ThesisUserEntity 到队列
     */
    public void addItem(ThesisUserEntity entity) {
        if (entity != null) {
            // Each added entity is marked with isDefined 0 and appended to the end. A null entity
            // is ignored.
            entity.setIsDefined(0);
            items.add(entity);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    //绑定视图
    public void bindHolder(VolunteerTextHolder holder, int position) {
        holder.textView.setText(items.get(position).getName());
        // The position at bind time is stored as the tag, and onClick reads it back as the row
        // index for the listener.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((VolunteerTextHolder) viewHolder, position);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only clicks on the tv_content view are forwarded, and only when a listener has been set.
        if (viewId == R.id.tv_content) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onRemove(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnRemoveListener {
        /**
         * 移除清空
         *
         * @param position 条目位置
         */
        void onRemove(int position);
    }
}
