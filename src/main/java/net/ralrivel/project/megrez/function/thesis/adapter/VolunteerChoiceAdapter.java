/*
 * RecyclerView adapter that always shows exactly three volunteer slots, one per VolunteerEnum
 * position. It is backed by an entity list padded with blank placeholders in the constructor.
 * fillEmptySlot copies an id and name into the first blank slot, clearById blanks the slot holding
 * a given id, and isComplete reports whether every entry has both. Tapping a slot's clear icon is
 * forwarded to an AdapterView.OnItemClickListener with a null parent and the slot position.
 */
package net.ralrivel.project.megrez.function.thesis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.VolunteerEnum;
import net.ralrivel.project.megrez.entity.ThesisUserEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 填报/更改志愿列表Adapter
 * <p/>
 */
public class VolunteerChoiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<ThesisUserEntity> entities;

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public VolunteerChoiceAdapter(List<ThesisUserEntity> entities, Context context) {
        this.context = context;
        // Padding works like this: null becomes a new list of three blanks, one entry gets two
        // blanks appended and two entries get one. Any other size is kept as given. The caller's
        // list is changed in place; for example, [A] becomes [A, blank, blank].
        if (entities == null) {
            entities = new ArrayList<ThesisUserEntity>();
            entities.add(new ThesisUserEntity());
            entities.add(new ThesisUserEntity());
            entities.add(new ThesisUserEntity());
        } else if (entities.size() == 1) {
            entities.add(new ThesisUserEntity());
            entities.add(new ThesisUserEntity());
        } else if (entities.size() == 2) {
            entities.add(new ThesisUserEntity());
        }
        this.entities = entities;
    }


    public List<ThesisUserEntity> getEntities() {
        return entities;
    }

    public VolunteerChoiceHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_volunteer_item, parent, false);
        VolunteerChoiceHolder holder = new VolunteerChoiceHolder(view);
        return holder;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 填入第一个空位
     */
    public void fillEmptySlot(ThesisUserEntity entity) {
        // A null entity is ignored and the list is not refreshed.
        if (entity == null) {
            return;
        }
        for (ThesisUserEntity entity1 : entities) {
            // A slot counts as taken if either its id or its name is non-empty. For example, [A,
            // blank, blank] plus B gives [A, B, blank]. When no slot is free nothing is copied,
            // but the list is still refreshed.
            if (StringUtils2.isNotEmpty(entity1.getId()) || StringUtils2.isNotEmpty(entity1.getName())) {
                continue;
            }
            entity1.setId(entity.getId());
            entity1.setName(entity.getName());
            break;
        }
        notifyDataSetChanged();
    }

    //绑定视图
    public void bindHolder(VolunteerChoiceHolder holder, int position) {
        //清除图标绑定
        if (StringUtils2.isEmpty(entities.get(position).getName())) {
            // A blank name hides the clear icon and empties the title, so a cleared slot shows
            // only its label.
            holder.iconView.setVisibility(View.GONE);
            holder.titleText.setText("");
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleText.setText(entities.get(position).getName());
        }
        // The slot label is the VolunteerEnum.getAll() entry at the same index, so that list needs
        // an entry for each of the three positions.
        holder.contentText.setText(((VolunteerEnum) VolunteerEnum.getAll().get(position)).getLabel());
        // The position tag is read back in onClick to tell the listener which slot's icon was
        // tapped.
        holder.iconView.setTag(position);
        holder.iconView.setOnClickListener(this);

    }

    /**
     * 清除选项
     *
     * @param userId 用户标识
     */
    public boolean clearById(String userId) {
        // Returns false for a null or empty list or an empty userId.
        if (entities == null || entities.isEmpty() || StringUtils2.isEmpty(userId)) {
            return false;
        }
        for (ThesisUserEntity entity : entities) {
            // Only the first matching slot is cleared. It is set to empty strings rather than
            // removed, so the list keeps its placeholders and fillEmptySlot can reuse the slot.
            if (userId.equals(entity.getId())) {
                entity.setId("");
                entity.setName("");
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前志愿填写是否完成
     */
    public boolean isComplete() {
        // Checks every entry in the list, not only the three shown. One entry missing its id or
        // its name makes the result false.
        boolean b = true;
        for (ThesisUserEntity entity : entities) {
            if (StringUtils2.isEmpty(entity.getId()) || StringUtils2.isEmpty(entity.getName())) {
                b = false;
                break;
            }
        }
        return b;
    }

    @Override
    public int getItemCount() {
        // Fixed at three whatever the list size, which is why the constructor pads short lists.
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((VolunteerChoiceHolder) viewHolder, position);
    }

    @Override
    public void onClick(View v) {
        int positon = (int) v.getTag();
        if (itemClickListener != null) {
            // Reported with a null parent and id 0, so listeners can rely only on the view and the
            // position.
            itemClickListener.onItemClick(null, v, positon, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
