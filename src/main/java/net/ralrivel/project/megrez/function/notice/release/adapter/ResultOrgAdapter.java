/*
 * Binds a list of receiver teams to RecyclerView rows that show each entry's name and user count,
 * and reports taps on a row's delete area to a registered listener. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which pass the call on to the typed create and bind
 * methods. Binding stores the row position as the delete view's tag and makes the adapter itself
 * its click listener. onClick then reads that tag back and hands it to OnDeleteListener.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

/**
 * 描述：结果团队列表
 *
 */
public class ResultOrgAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;

    /**
     * Kept by reference, not copied, so the caller's later edits show up once the adapter is
     * notified.
     */
    private List<NoticeChooseReceiverEntity> entities;

    /**
     * Stays null until setOnDeleteListener is called; until then, delete taps do nothing.
     */
    private OnDeleteListener deleteListener;

    /**
     * 构造器
     *
     * @param context
     */
    public ResultOrgAdapter(Context context, List<NoticeChooseReceiverEntity> entities){
        this.context = context;
        this.entities = entities;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no further
     * findViewById calls.
     */
    public class ResultOrgViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameView;
        TextView numView;
        LinearLayout deleteLayout;
        ImageView deleteIcon;

        public ResultOrgViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_result_org_team_list_item_container);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_result_org_team_list_item_name);
            numView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_result_org_team_list_item_num);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.notice_choose_receiver_result_org_team_list_item_delete_llay);
            deleteIcon = (ImageView) itemView.findViewById(R.id.notice_choose_receiver_result_org_team_list_item_delete);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @return
     */
    public ResultOrgViewHolder createResultOrgViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // viewType is ignored because every row uses this one layout. attachToRoot is false
        // because RecyclerView attaches the row itself, while passing parent still gives the row
        // proper layout params.
        View itemView = layoutInflater.inflate(R.layout.notice_choose_receiver_result_org_team_list_item, parent, false);
        return new ResultOrgViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param pos
     */
    public void bindViewHolder(ResultOrgViewHolder holder, int pos){
        NoticeChooseReceiverEntity entity = entities.get(pos);
        holder.nameView.setText(entity.getName());
        // The count is turned into text with String.valueOf before display, so a count of 12 shows
        // as "12".
        holder.numView.setText(String.valueOf(entity.getUserCount()));

        holder.deleteLayout.setOnClickListener(this);
        // The tag is the position at bind time, so tapping a row bound at position 3 calls
        // onDelete(3). After the list changes, the adapter must be notified so that rows are
        // rebound and their tags match again.
        holder.deleteLayout.setTag(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createResultOrgViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ResultOrgViewHolder)viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer that bindViewHolder stored as the tag.
        int pos = (int)v.getTag();
        // The id check ensures only delete-area clicks reach the listener.
        if(v.getId() == R.id.notice_choose_receiver_result_org_team_list_item_delete_llay){
            if (deleteListener != null){
                deleteListener.onDelete(pos);
            }
        }
    }

    /**
     * 删除监听事件
     */
    public interface OnDeleteListener {
        public void onDelete(int pos);
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setOnDeleteListener(OnDeleteListener listener){
        this.deleteListener = listener;
    }
}
