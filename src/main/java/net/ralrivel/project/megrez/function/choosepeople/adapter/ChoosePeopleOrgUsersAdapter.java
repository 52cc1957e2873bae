/*
 * Shows organisation users as checkable rows with an avatar and the real name, bound from the list
 * passed in. A tap on a row's container toggles that user's checked flag, redraws the row and
 * reports the index and new state to the listener. Avatar URLs are the web URL plus the raw avatar
 * path, with no thumbnail conversion. The list is held by reference and returned by getUsers, so
 * callers see the toggled flags directly.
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
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class ChoosePeopleOrgUsersAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private List<PeopleEntity> users;

    private OnOrgUserCheckListener listener;

    public interface OnOrgUserCheckListener{
        void onItemChecked(int index, boolean isChecked);
    }

    public ChoosePeopleOrgUsersAdapter(Context context, List<PeopleEntity> users, OnOrgUserCheckListener listener){
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createOrgUserViewHolder(parent, i);
    }

    public OrgUserViewHolder createOrgUserViewHolder(ViewGroup parent, int i){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.choose_people_org_users_list_item, parent, false);
        OrgUserViewHolder memberViewHolder = new OrgUserViewHolder(view);
        return memberViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((OrgUserViewHolder)viewHolder, i);
    }

    public void bindViewHolder(OrgUserViewHolder memberViewHolder, int i){
        PeopleEntity user = users.get(i);
        memberViewHolder.container.setOnClickListener(this);
        // This position tag is read back in onClick to find the user.
        memberViewHolder.container.setTag(i);
        memberViewHolder.nameText.setText(user.getRealName());
        if (StringUtils2.isNotEmpty(user.getAvatar())){
            String path = EnvironmentConfig.getInstance().getWebUrl() + user.getAvatar();
            // Tagging the view with its expected URL lets the callback skip images that arrive
            // after the row has been rebound.
            memberViewHolder.avatar.setTag(path);
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), path, memberViewHolder.avatar,
                    context.getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable d, String url, ImageView v) {
                    // When the image is missing or stale, the view is left unchanged and keeps
                    // whatever it already shows.
                    if (d != null && url.equals(v.getTag())){
                        v.setImageDrawable(d);
                    }
                }
            });
        } else {
            memberViewHolder.avatar.setImageResource(R.mipmap.default_avatar);
        }
        memberViewHolder.checkBox.setChecked(user.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        // The user is looked up before the switch, so every clicked view must carry an Integer
        // position tag.
        int index = (Integer)v.getTag();
        PeopleEntity user = users.get(index);
        switch (v.getId()){
            case R.id.choose_people_org_users_list_item_container:
                // Only the checked flag flips here; availability is left untouched, unlike in the
                // member adapter.
                user.setIsChecked(user.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                this.notifyItemChanged(index);
                if(listener != null){
                    listener.onItemChecked(index, user.getIsChecked() == BooleanEnum.True.getValue());
                }
                break;
        }
    }

    class OrgUserViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;

        CheckBox checkBox;

        RoundedImageView avatar;

        TextView nameText;

        public OrgUserViewHolder(View view){
            super(view);
            container = (RelativeLayout)view.findViewById(R.id.choose_people_org_users_list_item_container);
            checkBox = (CheckBox)view.findViewById(R.id.choose_people_org_users_list_item_CheckBox);
            avatar = (RoundedImageView)view.findViewById(R.id.choose_people_org_users_list_item_avatar);
            nameText = (TextView)view.findViewById(R.id.choose_people_org_users_list_item_name);
        }
    }

    /**
     * Returns the held list itself, so it reflects every toggle made through onClick.
     */
    public List<PeopleEntity> getUsers() {
        return users;
    }
}
