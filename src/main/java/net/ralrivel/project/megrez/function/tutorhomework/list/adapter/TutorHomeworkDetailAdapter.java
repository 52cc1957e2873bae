/*
 * Renders the homework activities of one course. Each row shows the activity name, a count of
 * uncommented submissions with part of that label recoloured, and a comment button. The adapter
 * handles the button's click, reads back the row position saved as the button's tag, and hands
 * that position to the detail listener. The bottom details text is hidden on the last row only.
 * TutorHomeworkResultAdapter builds one of these per course and nests it inside each course row.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TutorHomeworkListEntity;

public class TutorHomeworkDetailAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private List<TutorHomeworkListEntity> homeworkList;
	/**
	 * Unset until setOnDetailClickListener is called; clicks before that do nothing.
	 */
	private OnDetailClickListener detailClickListener;
	
	public TutorHomeworkDetailAdapter(Context context, List<TutorHomeworkListEntity> homeworkList) {
		this.context = context;
		this.homeworkList = homeworkList;
	}
	
	public void setOnDetailClickListener(OnDetailClickListener detailClickListener){
		this.detailClickListener = detailClickListener;
	}
	
	@Override
	public int getCount() {
		return homeworkList == null ? 0 : homeworkList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailItemHolder detailItemHolder = null;
		if (convertView == null || (DetailItemHolder)convertView.getTag() == null) {
			detailItemHolder = new DetailItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tutor_homework_details_item, parent, false);
			detailItemHolder.nameText = (TextView)convertView.findViewById(R.id.tutor_homework_name);
			detailItemHolder.unCommentText = (TextView)convertView.findViewById(R.id.un_comment);
			detailItemHolder.commentText = (TextView)convertView.findViewById(R.id.comment_textview);
			detailItemHolder.detailsText = (TextView)convertView.findViewById(R.id.tutor_homework_details_textview);
			convertView.setTag(detailItemHolder);
		}
		else {
			detailItemHolder = (DetailItemHolder)convertView.getTag();
		}
		detailItemHolder.commentText.setOnClickListener(this);
		// Re-tagged on every bind so a reused row reports its current index.
		detailItemHolder.commentText.setTag(position);
		TutorHomeworkListEntity homework = homeworkList.get(position);
		detailItemHolder.nameText.setText(homework.getCourseActivityName());
		// TextView部分颜色不同
		String mLabel = String.format(context.getString(R.string.no_comment), homework.getUnCommentedNum());
		SpannableStringBuilder mBuilder = new SpannableStringBuilder(mLabel);
		ForegroundColorSpan mSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_F58C3D));
		// Colours the label from character index 3 to its end, so a 7-character label gets its
		// last 4 characters in the span colour. The span is exclusive at both ends, so text later
		// inserted at either edge would not take the colour.
		mBuilder.setSpan(mSpan, 3, mLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		detailItemHolder.unCommentText.setText(mBuilder);
		// Both branches set visibility because rows are recycled. Only the last row loses the
		// details text.
		if (position == homeworkList.size() -1) {
			detailItemHolder.detailsText.setVisibility(View.GONE);
		}
		else {
			detailItemHolder.detailsText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class DetailItemHolder{
		private TextView nameText;
		private TextView unCommentText;
		private TextView commentText;
		private TextView detailsText;
	}
	
	public interface OnDetailClickListener{
		public void onDetailClick(int i);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_textview:
			// The position was boxed as an Integer tag in getView.
			int i = (Integer)view.getTag();
			if (detailClickListener != null) {
				detailClickListener.onDetailClick(i);
			}
			break;

		default:
			break;
		}
	}

}
