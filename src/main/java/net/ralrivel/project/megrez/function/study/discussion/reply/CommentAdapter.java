/*
 * Feeds a ListView for one discussion thread. Entries whose layout type is 1 are drawn as the
 * subject post, with its content in a WebView. All other entries are drawn as comment rows with an
 * avatar, an HTML body, a relative date and a nested list of sub-replies. The backing list is held
 * by reference: appendComments grows it, and replaceComments keeps its first entry and swaps the
 * rest. Both then call notifyDataSetChanged. Reply-button clicks come back to this adapter's
 * onClick, which reads the row position from the view tag and passes it to the registered
 * OnCommentClickListener.
 */
package net.ralrivel.project.megrez.function.study.discussion.reply;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.DiscussionDetailCommentEntity;
import net.ralrivel.project.megrez.entity.DiscussionDetailReplyEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2.ImageLoadCallback;
import net.ralrivel.project.megrezlib.widget.ListViewForScrollView;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

import org.apache.commons.lang.StringUtils;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives the adapter position of the row whose reply button was tapped; it is only called
     * when a listener has been registered.
     */
    public interface OnCommentClickListener {
        void onCommentClick(int position);
    }

    private Context context;
    private String subjectId;   // 主题帖子的ID
    private String subjectType; // 主题帖子的类型

    private List<DiscussionDetailCommentEntity> comments;

    private OnCommentClickListener listener;

    /**
     * View type values returned by getItemViewType; ListView uses them as indices into its
     * recycler, so together they must stay within 0 to getViewTypeCount() minus 1.
     */
    private int TYPE_SUBJECT = 0;
    private int TYPE_COMMENT = 1;

    public CommentAdapter(Context context, List<DiscussionDetailCommentEntity> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * 设置主题帖的ID和类型
     */
    public void setSubject(String subjectId, String subjectType) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
    }

    /**
     * When a list is already held, the new entries are added to that same list object, so a list
     * handed to the constructor is changed as well; otherwise the given list is adopted as is.
     */
    public void appendComments(List<DiscussionDetailCommentEntity> comments) {
        if (this.comments != null) {
            this.comments.addAll(comments);
        } else {
            this.comments = comments;
        }
        this.notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the entry at position 0, which getItemViewType shows as the subject when its
     * layout type is 1, and puts the new entries after it. For example, held [S, c1, c2] with new
     * [d1] gives [S, d1]. A null or empty held list is simply replaced by the given one.
     */
    public void replaceComments(List<DiscussionDetailCommentEntity> comments) {
        if (this.comments != null && this.comments.size() >= 1) {
            this.comments = this.comments.subList(0, 1);
            this.comments.addAll(comments);
        } else {
            this.comments = comments;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no views before the first append or
        // replace.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is replaced or rebuilt.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only layout type 1 selects the subject layout; every other value, including 0, falls
        // through to the comment layout.
        return comments.get(position).getLayoutType() == 1 ? TYPE_SUBJECT : TYPE_COMMENT;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values above, so that ListView hands getView only a recycled
        // view of the same layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        DiscussionDetailCommentEntity comment = comments.get(position);

        // 主题帖
        if (type == TYPE_SUBJECT) {
            return bindSubjectView(convertView, comment);
        }

        return bindCommentView(convertView, comment, position);
    }

    private View bindSubjectView(View convertView, DiscussionDetailCommentEntity comment) {
        SubjectViewHolder viewHolder;
        // A recycled view that carries no holder tag is inflated again rather than cast and used.
        if (convertView == null || (SubjectViewHolder) convertView.getTag() == null) {
            viewHolder = new SubjectViewHolder();
            // Inflating with no parent means the root's layout_ attributes are not applied at this
            // point; the ListView supplies its own layout params later.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.study_discussion_comment_list_subject_item,
                    null);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.activity_discussion_name_tv);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.activity_discussion_date_tv);
            viewHolder.contentWebView = (WebView) convertView.findViewById(R.id.discussion_comment_list_adapter_webview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubjectViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(String.format(context.getString(R.string.study_discussion_subject_name),
                comment.getSubjectName()));

        String date = comment.getSubjectDate();
        // The date text is set only when the subject date is non-empty.
        if (date != null && !date.isEmpty()) {
            viewHolder.dateView.setText(date);
        }

        // The stripped content is loaded with a null base URL, so the page resolves no relative
        // links; empty content skips the load.
        String content = String.valueOf(AppContext.getInstance().stripHtml(comment.getSubjectContent()));
        if (!StringUtils.isEmpty(content))
            viewHolder.contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        return convertView;
    }

    private View bindCommentView(View convertView, DiscussionDetailCommentEntity comment, int position) {
        CommentViewHolder viewHolder;
        if (convertView == null || (CommentViewHolder) convertView.getTag() == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.study_discussion_comment_list_item,
                    null);

            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.study_discussion_comment_list_item_container);
            viewHolder.container.setTag(position);
            viewHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.study_discussion_comment_list_item_avatar);
            viewHolder.identityView = (ImageView) convertView.findViewById(R.id.study_discussion_comment_list_item_identity);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.study_discussion_comment_list_item_name);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.study_discussion_comment_list_item_content);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.study_discussion_comment_list_item_date);
            viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.study_discussion_comment_list_item_edit_btn);
            viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.study_discussion_comment_list_item_delete_btn);
            viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.study_discussion_comment_list_item_reply_textview);
            viewHolder.replyButton = (LinearLayout) convertView.findViewById(R.id.study_discussion_comment_list_item_reply_btn);
            viewHolder.replyListView = (ListViewForScrollView) convertView.findViewById(R.id.study_discussion_comment_list_item_reply_rc);
            // Removing the divider and focus from the nested list keeps it from taking focus away
            // from the outer row.
            viewHolder.replyListView.setDivider(null);
            viewHolder.replyListView.setFocusable(false);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        // The click listener and position tag are set on every bind, not only at inflation, so a
        // recycled row reports the position it now shows.
        viewHolder.replyButton.setOnClickListener(this);
        viewHolder.replyButton.setTag(position);

        viewHolder.nameView.setText(comment.getChineseUserName());
        // A fresh image getter is bound to this row's content view on each bind, so images in the
        // HTML body are tied to the row being drawn.
        HtmlImageGetter mImageGetter = new HtmlImageGetter(context);
        mImageGetter.setTextView(viewHolder.contentView);
        viewHolder.contentView.setText(AppContext.getInstance().htmlToText(comment.getPostContent(), mImageGetter, null));

        String date = comment.getPostDate();
        date = DateUtils.formatRelativeTime(date);
        viewHolder.dateView.setText(date);

        // The identity badge is shown when the comment's identity equals BooleanEnum.False's
        // value, and is hidden otherwise.
        viewHolder.identityView.setVisibility(comment.getIdentity() == BooleanEnum.False.getValue() ? View.VISIBLE : View.GONE);

        // 头像
        String imagePath = comment.getImagePath();
        if (net.ralrivel.project.megrezlib.util.StringUtils2.isNotEmpty(imagePath)) {
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                    imagePath,
                    viewHolder.avatarView,
                    context.getResources().getDrawable(R.mipmap.default_avatar),
                    new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable result, String url, ImageView iv) {
                            // The drawable is applied only when it is non-null and its url still
                            // equals the ImageView's tag. This drops a result that arrives after
                            // the row has been rebound to a different avatar.
                            if (result != null && url.equals(iv.getTag())) {
                                iv.setImageDrawable(result);
                            }
                        }
                    });
        } else {
            // With no image path, the default avatar is set directly, replacing whatever a
            // recycled row showed before.
            viewHolder.avatarView.setImageResource(R.mipmap.default_avatar);
        }

        // 显示子评论（回复）
        List<DiscussionDetailReplyEntity> replies = comment.getSubPosts();
        if (replies != null && !replies.isEmpty()) {
            viewHolder.replyListView.setVisibility(View.VISIBLE);
            // A new SubReplyAdapter is built for each bind. The nested list is disabled so its
            // rows do not respond to taps inside the outer row.
            SubReplyAdapter adapter = new SubReplyAdapter(context, replies);
            viewHolder.replyListView.setAdapter(adapter);
            viewHolder.replyListView.setEnabled(false);
        } else {
            viewHolder.replyListView.setVisibility(View.GONE);
        }

        // 设置评论数目
        viewHolder.replyCountView.setText(String.valueOf(replies != null
                ? replies.size()
                : 0));

        return convertView;
    }

    /**
     * Caches the child views found at inflation time, so later binds of a recycled row skip the
     * findViewById lookups.
     */
    class CommentViewHolder {
        RelativeLayout container;
        RoundedImageView avatarView;
        ImageView identityView;
        TextView nameView;
        TextView contentView;
        TextView dateView;
        ImageButton editButton;
        ImageButton deleteButton;
        TextView replyCountView;
        ListViewForScrollView replyListView;
        LinearLayout replyButton;
    }

    /**
     * Caches the subject layout's views; it is stored separately from CommentViewHolder because
     * the subject layout has its own view ids.
     */
    class SubjectViewHolder {
        private TextView nameView;
        private TextView dateView;
        private WebView contentWebView;   // 主题帖子的内容
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.study_discussion_comment_list_item_reply_btn
                || v.getId() == R.id.study_discussion_comment_list_item_container) {
            // The tag is the Integer position stored during bind and is unboxed by the cast. When
            // no listener is registered, the click is ignored.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onCommentClick(position);
            }
        }
    }
}
