/*
 * Lists selectable notice receivers in a RecyclerView, each row showing an avatar, a name and a
 * check box. Every row container stores its position as a tag and uses the adapter as its click
 * listener. When a row is tapped, onClick reads the tag back, flips the entity's checked value
 * between the BooleanEnum True and False values, and sets isAvailable to the opposite. It then
 * redraws that row and reports the position and new state to the MemberCheckListener. The entity
 * list is held by reference, so toggles and appends change the caller's list and objects directly.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class MemberAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The caller's list is kept as is: addEntities appends into it and onClick changes its
     * elements in place.
     */
    private List<NoticeChooseReceiverEntity> entities;
    private Context context;
    private MemberCheckListener listener;

    public MemberAdapter(Context context, List<NoticeChooseReceiverEntity> entities, MemberCheckListener listener) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberViewHolder viewHolder = createMemberViewHolder(parent, viewType);
        return viewHolder;
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notice_choose_receiver_detail_member_list_item, parent, false);

        return new MemberViewHolder(view);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        RoundedImageView avatar;
        TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_member_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_choose_receiver_detail_member_list_item_CheckBox);
            avatar = (RoundedImageView) itemView.findViewById(R.id.notice_choose_receiver_detail_member_list_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_member_list_item_name);
        }
    }

    /**
     * Appends to the current list, or adopts the given list when none was supplied, then redraws
     * every row because items were added at the end.
     */
    public void addEntities(List<NoticeChooseReceiverEntity> olderEntityList) {
        if (this.entities != null) {
            this.entities.addAll(olderEntityList);
        }
        else {
            this.entities = olderEntityList;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    /**
     * Rows are recycled, so every bind resets the container tag, the avatar tag, the image, the
     * name and the check box to avoid keeping values from an earlier entity.
     */
    public void bindItem(MemberViewHolder holder, int position) {

        NoticeChooseReceiverEntity entity = entities.get(position);
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);
        // The raw path is the avatar tag by default. When the path is empty, no load is started
        // here, and an older pending load for this view no longer matches the tag.
        holder.avatar.setTag(entity.getImgUrl());
        if (StringUtils2.isNotEmpty(entity.getImgUrl())) {
            // The full thumbnail URL is the configured web base followed by the thumbnail form of
            // the entity's image path; this same string is both the tag and the load key.
            String url =  EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(entity.getImgUrl());
            holder.avatar.setTag(url);

            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), url, holder.avatar,
                    context.getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String url, ImageView imageView) {
                            // The drawable is applied only if it loaded and the view still carries
                            // this URL as its tag. A failed load or a view rebound to another URL
                            // both get the default avatar.
                            if (drawable != null && url.equals(imageView.getTag())) {
                                imageView.setImageDrawable(drawable);
                            } else {
                                imageView.setImageResource(R.mipmap.default_avatar);
                            }
                        }
                    });
        } else {
            holder.avatar.setImageResource(R.mipmap.default_avatar);
        }
        holder.nameView.setText(entity.getName());
        // The check box is ticked only when isChecked equals the BooleanEnum True value; any other
        // value shows it unticked.
        holder.checkBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {


        return entities.size();
    }

    @Override
    public void onClick(View v) {
        // Only row containers register this listener, and each gets an Integer position tag in
        // bindItem, so the cast relies on that tag being set.
        int pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.notice_choose_receiver_detail_member_list_item_container:
                NoticeChooseReceiverEntity entity = entities.get(pos);
                // Toggles the state: a True value becomes False and isAvailable becomes true; any
                // other value becomes True and isAvailable becomes false.
                entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                entity.setIsAvailable(entity.getIsChecked() == BooleanEnum.True.getValue() ? false : true);
                // Rebinding just this row makes its check box show the new state without redrawing
                // the others.
                notifyItemChanged(pos);
                if (listener != null) {
                    // The listener receives the row position and whether the entity is now
                    // checked.
                    listener.onMemberChecked(pos, entity.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the screen that owns this list, to track members as they are checked or
     * unchecked.
     */
    public interface MemberCheckListener {
        public void onMemberChecked(int position, boolean checked);
    }
}
