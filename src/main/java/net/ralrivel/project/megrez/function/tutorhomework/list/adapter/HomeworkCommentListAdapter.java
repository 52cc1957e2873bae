/*
 * Binds a list of homework comment entities to list rows that show the student name, the
 * submission date and the score. Inflated rows are reused through a holder stored as the view tag.
 * Each row's layout gets this adapter as its click listener and its position as its tag. onClick
 * reads that position back and passes the matching entity to the registered
 * OnCommentClickListener.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.HomeworkCommentListEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class HomeworkCommentListAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private List<HomeworkCommentListEntity> comments;
	private OnCommentClickListener commentClickListener;

	public HomeworkCommentListAdapter(Context context, List<HomeworkCommentListEntity> comments) {
		this.context = context;
		this.comments = comments;
	}
	
	public void setOnCommentClickListener(OnCommentClickListener commentClickListener){
		this.commentClickListener = commentClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to bind one.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position; no id is taken from the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemHolder commentItemHolder = null;
		// A recycled view that has no holder tag is handled like a missing view and inflated
		// again.
		if (convertView == null || (CommentItemHolder)convertView.getTag() == null) {
			commentItemHolder = new CommentItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.already_comment_listview_item, parent, false);
			commentItemHolder.studentNameText = (TextView)convertView.findViewById(R.id.already_comment_student_name);
			commentItemHolder.dateText = (TextView)convertView.findViewById(R.id.comment_date_textview);
			commentItemHolder.scoreText = (TextView)convertView.findViewById(R.id.already_comment_score_textview);
			commentItemHolder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.already_comment_rely);
			convertView.setTag(commentItemHolder);
		}
		else {
			commentItemHolder = (CommentItemHolder)convertView.getTag();
		}
		// The position tag is reset on every bind because a recycled row may now stand for a
		// different entry, and onClick relies on this tag.
		commentItemHolder.rowLayout.setOnClickListener(this);
		commentItemHolder.rowLayout.setTag(position);
		HomeworkCommentListEntity commentListEntity = comments.get(position);
		// Only the text before the first space is kept, so "A B" shows as "A"; a time with no
		// space is kept whole.
		String[] arrays = commentListEntity.getCommentTime().split(" ");
		String date = String.format(context.getString(R.string.already_comment_submit_date), arrays[0]);
		String score = commentListEntity.getDisplayScore();
		// An empty score clears the text so that a recycled row does not keep a previous entry's
		// score.
		if (StringUtils2.isNotEmpty(score)) {
			commentItemHolder.scoreText.setText(score);
		} else {
			commentItemHolder.scoreText.setText("");
		}
		commentItemHolder.studentNameText.setText(commentListEntity.getUserRealName());
		commentItemHolder.dateText.setText(date);

		return convertView;
	}

	class CommentItemHolder {
		private TextView studentNameText;
		private TextView dateText;
		private TextView scoreText;
		private RelativeLayout rowLayout;
	}

	public interface OnCommentClickListener {
		public void onCommentClick(HomeworkCommentListEntity commentListEntity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.already_comment_rely:
			// The tag holds the position set in getView when the row was last bound.
			int i = (Integer)view.getTag();
			// When no listener has been set, taps are ignored.
			if (commentClickListener != null) {
				commentClickListener.onCommentClick(comments.get(i));
			}
			break;

		default:
			break;
		}
	}
}
