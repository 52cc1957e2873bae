/*
 * Adapts a list of DiscussionDetailReplyEntity to a BaseAdapter, one row per reply. Each row shows
 * the reply's relative time and one text line built from a string resource with the replier's
 * Chinese name and the reply's HTML converted to text. The leading part of that line is coloured
 * blue. Rows are recycled through a ReplyViewHolder stored as the view tag.
 */
package net.ralrivel.project.megrez.function.study.discussion.reply;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.DiscussionDetailReplyEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;

/**
 * The list is kept by reference as passed in.
 */
class SubReplyAdapter extends BaseAdapter {

    private Context context;
    private List<DiscussionDetailReplyEntity> replies;

    public SubReplyAdapter(Context context, List<DiscussionDetailReplyEntity> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow list order rather than the reply.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false so the parent attaches the row itself; the holder
            // then caches the child lookups for reuse.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.study_discussion_comment_reply_list_item,
                    parent,
                    false);
            viewHolder = new ReplyViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.study_discussion_comment_reply_list_item_container);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.study_discussion_comment_reply_list_item_name_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.study_discussion_comment_reply_list_item_reply_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReplyViewHolder) convertView.getTag();
        }

        DiscussionDetailReplyEntity reply = replies.get(position);

        String time = reply.getReplyTime();
        time = DateUtils.formatRelativeTime(time);
        viewHolder.timeView.setText(time);

        // A fresh image getter on each bind ties any inline images in the reply to this row's name
        // view.
        HtmlImageGetter mImageGetter = new HtmlImageGetter(context);
        mImageGetter.setTextView(viewHolder.nameView);

        String text = AppContext.getInstance().htmlToText(
                reply.getReplyContent(),
                mImageGetter,
                null);

        // The format receives the name as its first argument and the converted text as its second.
        String content = String.format(context.getString(R.string.study_discussion_comment_reply_list_item_name_content),
                reply.getChineseName(),
                text);

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The blue span runs from 0 through the last full-width colon. For "ab：cd", lastIndexOf
        // gives 2, so 0..3 covers "ab：". With no such colon the end is 0 and nothing is coloured;
        // a full-width colon inside the reply text pushes the end further.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_4c98cf)),
                0,
                content.lastIndexOf("：") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.nameView.setText(builder);

        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ReplyViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView timeView;
    }
}
