/*
 * Shows one checkable row per person in a RecyclerView, with an avatar and the real name. Each
 * row's container carries its position as a tag and routes taps to this adapter's onClick. onClick
 * flips the person's checked flag in the list it was given, refreshes that row and tells the
 * listener the index and new state. Avatars are loaded as thumbnails under the web URL and are
 * applied only if the row still expects that URL.
 */
package net.ralrivel.project.megrez.function.choosepeople.adapter;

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
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class ChoosePeopleMemberAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private List<PeopleEntity> people;

    private OnMemberCheckListener listener;

    /**
     * Called after the entity has already been toggled, so isChecked is the new state.
     */
    public interface OnMemberCheckListener{
        void onItemChecked(int index, boolean isChecked);
    }

    public ChoosePeopleMemberAdapter(Context context, List<PeopleEntity> people, OnMemberCheckListener listener){
        this.context = context;
        this.people = people;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createMemberViewHolder(parent, i);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int i){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.choose_people_member_list_item, parent, false);
        MemberViewHolder memberViewHolder = new MemberViewHolder(view);
        return memberViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MemberViewHolder)viewHolder, i);
    }

    public void bindViewHolder(MemberViewHolder memberViewHolder, int i){
        PeopleEntity member = people.get(i);
        memberViewHolder.container.setOnClickListener(this);
        memberViewHolder.container.setTag(i);
        // The tag is reset on every bind, so a load started for this view's previous person no
        // longer matches it, and that callback falls back to the default image.
        memberViewHolder.avatar.setTag(member.getAvatar());
        if (StringUtils2.isNotEmpty(member.getAvatar())){
            String path = EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(member.getAvatar());
            memberViewHolder.avatar.setTag(path);
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), path, memberViewHolder.avatar,
                    context.getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable d, String url, ImageView v) {
                    // Views are recycled, so the loaded image is applied only if its URL is still
                    // the one tagged on this view.
                    if (d != null && url.equals(v.getTag())){
                        v.setImageDrawable(d);
                    } else {
                        v.setImageResource(R.mipmap.default_avatar);
                    }
                }
            });
        } else {
            memberViewHolder.avatar.setImageResource(R.mipmap.default_avatar);
        }
        memberViewHolder.nameText.setText(member.getRealName());
        memberViewHolder.checkBox.setChecked(member.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored at bind time.
        int index = (Integer)v.getTag();
        switch (v.getId()){
            case R.id.choose_people_member_list_item_container:
                PeopleEntity member = people.get(index);
                member.setIsChecked(member.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                // Availability is kept as the opposite of checked: a checked person becomes
                // unavailable, and an unchecked one becomes available.
                member.setIsAvailable(member.getIsChecked() != BooleanEnum.True.getValue());
                // Redraws the row so the checkbox shows the new state, because bindViewHolder
                // reads it from the entity.
                this.notifyItemChanged(index);
                if(listener != null){
                    listener.onItemChecked(index, member.getIsChecked() == BooleanEnum.True.getValue());
                }
                break;
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;

        CheckBox checkBox;

        RoundedImageView avatar;

        TextView nameText;

        public MemberViewHolder(View view){
            super(view);
            container = (RelativeLayout)view.findViewById(R.id.choose_people_member_list_item_container);
            checkBox = (CheckBox)view.findViewById(R.id.choose_people_member_list_item_CheckBox);
            avatar = (RoundedImageView)view.findViewById(R.id.choose_people_member_list_item_avatar);
            nameText = (TextView)view.findViewById(R.id.choose_people_member_list_item_name);
        }
    }
}
