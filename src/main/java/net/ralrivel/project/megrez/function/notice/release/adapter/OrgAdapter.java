/*
 * Lists receiver organisations in a RecyclerView, each row showing a name, a user count, a
 * checkbox and, for parent organisations, an arrow. The adapter is itself the click listener for
 * every row's container and arrow area, and finds the entity through the position stored in the
 * view's tag. Tapping the container flips the entity's isChecked flag in the shared list, rebinds
 * the row and informs the OrgCheckListener. Tapping the arrow opens the detail screen for that
 * organisation for result.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverOrgDetailActivity;

public class OrgAdapter extends RecyclerView.Adapter implements View.OnClickListener {
   private List<NoticeChooseReceiverEntity> entities;
    private Context context;
    private OrgCheckListener listener;
    private Button button;
    private int depth;

    public OrgAdapter(Context context, List<NoticeChooseReceiverEntity> entities, OrgCheckListener listener, Button button, int depth) {
        this.context=context;
        this.entities = entities;
        this.listener=listener;
        this.button = button;
        this.depth = depth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrgViewHolder viewHolder = createOrgViewHolder(parent, viewType);
        return viewHolder;
    }

    public OrgViewHolder createOrgViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notice_choose_receiver_detail_org_list_item, parent, false);
        return new OrgViewHolder(view);
    }

    public class OrgViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        TextView nameView;
        TextView countView;
        LinearLayout arrowParent;
        ImageView arrow;
        Drawable defaultButtonDrawable;

        public OrgViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_CheckBox);
            // Captured once per holder so a row can return to the normal checkbox look after
            // showing the gray one.
            defaultButtonDrawable = CompoundButtonCompat.getButtonDrawable(checkBox);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_name);
            countView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_num);
            arrowParent = (LinearLayout) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_arrow_parent);
            arrow = (ImageView) itemView.findViewById(R.id.notice_choose_receiver_detail_org_list_item_arrow);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OrgViewHolder) holder, position);
    }

    public void bindItem(OrgViewHolder holder, int position) {

        NoticeChooseReceiverEntity entity = entities.get(position);
        holder.container.setOnClickListener(this);
        // The position tag is what onClick uses to find the entity, so it is refreshed on each
        // bind as holders are reused.
        holder.container.setTag(position);
        holder.nameView.setText(entity.getName());
        holder.countView.setText(String.valueOf(entity.getUserCount()));
        holder.arrowParent.setOnClickListener(this);
        holder.arrowParent.setTag(position);
        holder.checkBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());
        // A checked organisation with no users gets the gray checked image; any other row restores
        // the default, since a reused holder may still carry the gray image.
        if(entity.getIsChecked() == BooleanEnum.True.getValue() && entity.getUserCount() == 0) {
            holder.checkBox.setButtonDrawable(R.mipmap.checked_gray);
        }else{
            holder.checkBox.setButtonDrawable(holder.defaultButtonDrawable);
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or not
        // a row can be opened.
        holder.arrowParent.setVisibility(entity.getIsParent() == BooleanEnum.True.getValue() && entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {

        // A null list shows as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View v) {
        // Only the container and arrow area use this listener, and both carry an Integer tag set
        // in bindItem.
        int pos = (Integer) v.getTag();
        NoticeChooseReceiverEntity entity = entities.get(pos);
        // The two switches are independent; a view id matches at most one of them.
        switch (v.getId()) {
            case R.id.notice_choose_receiver_detail_org_list_item_arrow_parent:
                // The context must be an Activity for the cast below; the extras carry the org
                // code, the name and the entity's current checked value, and 1213 is the request
                // code the result comes back with.
                Intent intent = new Intent(context, NoticeChooseReceiverOrgDetailActivity.class);
                intent.putExtra("parentCode", entity.getOrgCode());
                intent.putExtra("firstLevelOrgName", entity.getName());
                intent.putExtra("parentChecked",entity.getIsChecked());
                ((Activity)context).startActivityForResult(intent, 1213);
                break;
        }
        switch (v.getId()) {
            case R.id.notice_choose_receiver_detail_org_list_item_container:
                // Zero-user organisations are never toggled; the tip toast is shown and no
                // listener call is made.
                if(entity.getUserCount() == 0) {
                    Toast.makeText(context, context.getString(R.string.notice_choose_org_receiver_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // Flips between the True and False values; any value other than True becomes
                    // True.
                    entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                    // Rebinds this row so the checkbox and its drawable reflect the new flag.
                    notifyItemChanged(pos);
                    if (listener != null) {
                        listener.onOrgChecked(pos,entity.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Receives the row position and the checked state after a toggle; arrow taps and refused
     * zero-user taps do not reach it.
     */
    public interface OrgCheckListener {
        public void onOrgChecked(int position, boolean checked);
    }
}
