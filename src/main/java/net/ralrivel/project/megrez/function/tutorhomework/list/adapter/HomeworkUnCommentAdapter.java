/*
 * Binds a list of homework submissions awaiting comment into rows that show the student name,
 * submit date and score, and passes row taps on to a registered listener. The adapter keeps the
 * list it was built with and reads it by position both when drawing a row and when a row is
 * tapped, so the list must stay in step with what the view shows. Each bound row stores its
 * position as the tag of its clickable layout. The adapter is that layout's click handler and
 * turns the tag back into the entity handed to the listener.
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
import net.ralrivel.project.megrez.entity.HomeworkUnCommentListEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class HomeworkUnCommentAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private List<HomeworkUnCommentListEntity> unCommentList;
	/**
	 * Optional; while it is null, row taps are ignored.
	 */
	private OnUnCommentClickListener unCommentClickListener;

	public HomeworkUnCommentAdapter(Context context, List<HomeworkUnCommentListEntity> unCommentList) {
		this.context = context;
		this.unCommentList = unCommentList;
	}

	public void setOnUnCommentClickListener(OnUnCommentClickListener unCommentClickListener) {
		this.unCommentClickListener = unCommentClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return unCommentList == null ? 0 : unCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return unCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnCommentItemHolder unCommentItemHolder = null;
		// A recycled view that has no holder tag is treated like a missing view, and a fresh row
		// is inflated.
		if (convertView == null || (UnCommentItemHolder) convertView.getTag() == null) {
			unCommentItemHolder = new UnCommentItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.un_comment_listview_item, parent, false);
			unCommentItemHolder.nameText = (TextView) convertView.findViewById(R.id.student_name);
			unCommentItemHolder.dateText = (TextView) convertView.findViewById(R.id.submit_date_textview);
			unCommentItemHolder.scoreText = (TextView) convertView.findViewById(R.id.no_comment_score_textview);
			unCommentItemHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.un_comment_rely);
			convertView.setTag(unCommentItemHolder);
		} else {
			unCommentItemHolder = (UnCommentItemHolder) convertView.getTag();
		}
		HomeworkUnCommentListEntity unCommentEntity = unCommentList.get(position);
		String score = unCommentEntity.getDisplayScore();
		// A non-empty display score is shown in the highlight colour. Otherwise a fixed
		// placeholder label in grey is shown. Both branches set text and colour, so a recycled row
		// never keeps the previous row's score.
		if (StringUtils2.isNotEmpty(score)) {
			unCommentItemHolder.scoreText.setTextColor(context.getResources().getColor(R.color.blue_1B9EFC));
			unCommentItemHolder.scoreText.setText(score);
		} else {
			unCommentItemHolder.scoreText.setTextColor(context.getResources().getColor(R.color.gray_999999));
			unCommentItemHolder.scoreText.setText("未评阅");
		}

		unCommentItemHolder.rowLayout.setOnClickListener(this);
		// The tag is reset on every bind, so a recycled row reports the position it now shows
		// rather than the one it was built for.
		unCommentItemHolder.rowLayout.setTag(position);
		// Only the text before the first space is kept as the date, so "A B" gives "A". A value
		// with no space is used whole.
		String[] arrays = unCommentEntity.getSubmitTime().split(" ");
		String date = String.format(context.getString(R.string.no_comment_submit_date), arrays[0]);
		unCommentItemHolder.nameText.setText(unCommentEntity.getUserRealName());
		unCommentItemHolder.dateText.setText(date);
		return convertView;
	}

	class UnCommentItemHolder {
		private TextView nameText;
		private TextView dateText;
		private TextView scoreText;
		private RelativeLayout rowLayout;
	}

	public interface OnUnCommentClickListener {
		public void onUnCommentClick(HomeworkUnCommentListEntity unCommentEntity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.un_comment_rely:
			// The tag holds the boxed position written in getView.
			int i = (Integer) view.getTag();
			if (unCommentClickListener != null) {
				unCommentClickListener.onUnCommentClick(unCommentList.get(i));
			}
			break;

		default:
			break;
		}
	}

}
