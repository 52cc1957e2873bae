/*
 * Shows a discussion's replies in a RecyclerView. onCreateViewHolder inflates the item layout into
 * a ReplyViewHolder, which caches the row's child views, and onBindViewHolder fills them from the
 * reply at that position. The adapter is also the click listener for every row's delete button: it
 * reads the row position stored in the button's tag and passes it to deleteListener when that is
 * non-null. setReplies swaps the whole backing list and refreshes every row.
 */
package net.ralrivel.project.megrez.function.study.discussion.reply;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.DiscussionReplyEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 话题详情的回复的列表Adapter
 */
public class DiscussionReplyAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    /**
     * Backing list for getItemCount and bindReplyView; it must not be null, because getItemCount
     * calls size() on it.
     */
    private List<DiscussionReplyEntity> replies;
    private DeleteListener deleteListener;

    public DiscussionReplyAdapter(Context context,List<DiscussionReplyEntity> replies) {
        this.context = context;
        this.replies = replies;
    }

    /**
     * 创建回复ViewHolder
     * @param viewGroup
     * @return
     */
    public ReplyViewHolder createReplyHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.study_discussion_reply_list_item, viewGroup, false);
        return new ReplyViewHolder(v);
    }
    
    

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged, so every visible row
     * rebinds from the new list.
     */
    public void setReplies(List<DiscussionReplyEntity> replies) {
        this.replies = replies;
        this.notifyDataSetChanged();
    }

    /**
     * 绑定回复内容
     * @param replyViewHolder
     * @param position
     */
    public void bindReplyView(ReplyViewHolder replyViewHolder, int position){
        // RecyclerView supplies a position in the range 0 to replies.size()-1, taken from
        // getItemCount at layout time.
        DiscussionReplyEntity entity = replies.get(position);

        //回复人姓名
        replyViewHolder.nameText.setText(entity.getChineseName());

        //回复内容
        HtmlImageGetter imageGetter = new HtmlImageGetter(context);
        // A new image getter is created on each bind and attached to this row's content view
        // before the reply HTML is converted.
        imageGetter.setTextView(replyViewHolder.contentText);
        replyViewHolder.contentText.setText(AppContext.getInstance().htmlToText(entity.getReplyContent(), imageGetter,null));
        // A service identity of 1 hides the identity badge, and any other value shows it. Both
        // branches are needed because holders are recycled; without the else branch, a row could
        // keep the badge state of an earlier reply.
        if (entity.getServiceIdentity()==1){
            replyViewHolder.identityIcon.setVisibility(View.GONE);
        } else {
            replyViewHolder.identityIcon.setVisibility(View.VISIBLE);
        }
        Log.e("角色",""+entity.getServiceIdentity());
        //回复时间
        replyViewHolder.dateText.setText(DateUtils.formatRelativeTime(entity.getReplyTime()));

        //删除按钮
        replyViewHolder.deleteButton.setTag(position);
        // The position is written to the tag on every bind because a holder moves between
        // positions. onClick reads it back, so one listener, this adapter, serves every row.
        replyViewHolder.deleteButton.setOnClickListener(this);
        //回复人头像
        if (entity.getImagePath() != null || StringUtils2.isEmpty(entity.getImagePath())){
            // The default avatar is passed as the placeholder. The callback ignores a null
            // drawable and applies the loaded image only when the url equals the view's current
            // tag.
            ImageLoader2.getInstance().displayImage(
                    MegrezApplication.getInstance(),
                    entity.getImagePath(),
                    replyViewHolder.avatar,
                    context.getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable loadedImage, String url, ImageView imageView) {
                            if (loadedImage == null || !url.equals(imageView.getTag())){
                                return;
                            }

                            imageView.setImageDrawable(loadedImage);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ReplyViewHolder instances.
        bindReplyView((ReplyViewHolder) viewHolder, position);
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer stored by bindReplyView, so it is the position from the row's
        // most recent bind.
        int position = (Integer)view.getTag();
        switch (view.getId()){
            case R.id.study_discussion_reply_list_item_delete_btn:{
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
                break;
            }
        }
    }
    
    /**
     * 话题回复Item ViewHolder
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView avatar;
        ImageView identityIcon;
        TextView nameText;
        TextView contentText;
        TextView dateText;
        ImageButton deleteButton;

        /**
         * Each child view is looked up once per holder, not on every bind.
         */
        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.study_discussion_reply_list_item_avatar);
            identityIcon = (ImageView) itemView.findViewById(R.id.study_discussion_reply_list_item_identity);
            nameText = (TextView) itemView.findViewById(R.id.study_discussion_reply_list_item_name);
            contentText = (TextView) itemView.findViewById(R.id.study_discussion_reply_list_item_content);
            dateText = (TextView) itemView.findViewById(R.id.study_discussion_reply_list_item_date);
            deleteButton = (ImageButton) itemView.findViewById(R.id.study_discussion_reply_list_item_delete_btn);
        }
    }

    /**
     * Receives the adapter position of the reply whose delete button was tapped.
     */
    public interface DeleteListener{
        void onDelete(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // RecyclerView passes the view type in this parameter. It is forwarded to
        // createReplyHolder as viewType, which ignores it because there is only one row layout.
        return createReplyHolder(viewGroup,position);
    }
}
