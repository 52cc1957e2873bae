/*
 * Feeds a RecyclerView with a list of chat users, one row per user showing the display name, the
 * avatar and an inactive label. onCreateViewHolder and onBindViewHolder hand off to typed helpers
 * that build and fill a MemberViewHolder. Tapping a row opens the contact detail screen for that
 * row's username.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;

/**
 * Extends the raw adapter type, so the framework callbacks work with the base ViewHolder and the
 * bind step casts it.
 */
public class TeamMemberAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<User> users;

    public TeamMemberAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply layout parameters from the
        // item's XML root.
        View layout = View.inflate(context, R.layout.team_list_item_members, null);
        return new MemberViewHolder(layout);
    }

    public void bindViewHolder(MemberViewHolder holder, int position) {
        User user = users.get(position);
        holder.nameView.setText(LoginUserManager.getInstance().getUserDisplayName(user));
        // State 1 hides the inactive label and any other state shows it; both branches set
        // visibility because holders are reused across users.
        if(user.getState() == 1){
            holder.inactiveView.setVisibility(View.GONE);
        }else {
            holder.inactiveView.setVisibility(View.VISIBLE);
        }
        ContactUtils.loadAvatar(context,user, holder.avatarView);

    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MemberViewHolder.
        bindViewHolder((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }


    public class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;

        public ImageView avatarView;

        public TextView inactiveView;
        MemberViewHolder(View rootView) {
            super(rootView);
            // The holder registers itself as click listener once, at creation, and works out which
            // user was clicked only when the click happens.
            rootView.setOnClickListener(this);
            nameView = (TextView) rootView.findViewById(R.id.tv_member_name);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
            inactiveView = (TextView) rootView.findViewById(R.id.team_inactive_tv);

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityContactDetail.class);
            intent.putExtra("search_type", 4);
            // getPosition gives the holder's current position, which is used to look up the user
            // in the shared list; the detail screen gets that username along with search type 4.
            intent.putExtra("username", users.get(getPosition()).getUsername());
            context.startActivity(intent);
        }
    }
}
