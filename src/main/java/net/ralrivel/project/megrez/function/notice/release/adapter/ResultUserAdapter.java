/*
 * Binds a list of receiver users to RecyclerView rows that show a name and an avatar, and reports
 * taps on a row's delete area to a registered listener. RecyclerView's create and bind callbacks
 * pass the call on to the typed methods. Binding stores the row position as the delete view's tag
 * and makes the adapter the click listener, so onClick can forward that position to
 * OnDeleteListener. Avatars load asynchronously through ImageLoader2. The avatar view's tag holds
 * the URL it currently expects, so a late result meant for an earlier binding of a recycled row is
 * not shown.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 描述：结果用户列表
 *
 */
public class ResultUserAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;

    /**
     * Kept by reference, not copied; after the caller changes it, the adapter must be notified so
     * that rows rebind.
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
    public ResultUserAdapter(Context context, List<NoticeChooseReceiverEntity> entities){
        this.context = context;
        this.entities = entities;
    }

    /**
     * Looks up the row's child views once per inflated row, so that recycled rows are rebound
     * without repeated lookups.
     */
    public class ResultUserViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        RoundedImageView avatarView;
        TextView nameView;
        LinearLayout deleteLayout;
        ImageView deleteIcon;

        public ResultUserViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.notice_choose_receiver_result_user_list_item_container);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.notice_choose_receiver_result_user_list_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.notice_choose_receiver_result_user_list_item_name);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.notice_choose_receiver_result_user_list_item_delete_llay);
            deleteIcon = (ImageView) itemView.findViewById(R.id.notice_choose_receiver_result_user_list_item_delete);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @return
     */
    public ResultUserViewHolder createResultUserViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // One layout serves every row, so viewType is unused. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = layoutInflater.inflate(R.layout.notice_choose_receiver_result_user_list_item, parent, false);
        return new ResultUserViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param pos
     */
    public void bindViewHolder(ResultUserViewHolder holder, int pos){
        NoticeChooseReceiverEntity entity = entities.get(pos);
        holder.nameView.setText(entity.getName());
        holder.deleteLayout.setOnClickListener(this);
        // The position is stored for onClick, so tapping a row bound at position 5 calls
        // onDelete(5).
        holder.deleteLayout.setTag(pos);

        if (StringUtils2.isNotEmpty(entity.getImgUrl())) {
            // The full URL is the configured web address followed by the thumbnail path that
            // toThumbUrl builds from the entity's image URL.
            final String imgUrl = EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(entity.getImgUrl());
            // This records the URL this binding expects; the callback compares against it, because
            // a recycled view may be rebound before the load finishes.
            holder.avatarView.setTag(imgUrl);
            // The default avatar drawable is also passed to the loader along with the callback.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),imgUrl, holder.avatarView,
                    context.getResources().getDrawable(R.mipmap.default_avatar), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable d, String url, ImageView imageView) {
                            // The drawable is applied only if it loaded and its URL still matches
                            // the view's tag. If the row was rebound to another user meanwhile,
                            // the tag differs and the stale image is dropped.
                            if(d != null && url.equals(imageView.getTag())){
                                imageView.setImageDrawable(d);
                            }else{
                                // The default avatar covers both a failed load and a result for a
                                // URL that the view no longer expects.
                                imageView.setImageResource(R.mipmap.default_avatar);
                            }
                        }
                    });
        } else {
            // Without an image URL the default avatar is set explicitly, so a recycled view does
            // not keep the previous user's picture.
            holder.avatarView.setImageResource(R.mipmap.default_avatar);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createResultUserViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ResultUserViewHolder)viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position that bindViewHolder stored.
        int pos = (int)v.getTag();
        // The id check lets only delete-area clicks reach the listener.
        if(v.getId() == R.id.notice_choose_receiver_result_user_list_item_delete_llay){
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
