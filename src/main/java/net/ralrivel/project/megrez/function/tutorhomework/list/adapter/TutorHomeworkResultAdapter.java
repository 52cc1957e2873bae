/*
 * Shows tutor homework results grouped by course version. Each row has the course name and an
 * embedded list that gets a new TutorHomeworkDetailAdapter over that course's homework entries.
 * When a comment button in the inner list is tapped, the outer row's position selects the course
 * and the inner index selects the activity. Their ids and the activity name are then sent as
 * extras to start TutorPropositionHomeworkActivity. setCourseResults swaps in a whole new data set
 * and refreshes the list.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TutorCourseVersionHomeworkResultListEntity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorPropositionHomeworkActivity;
import net.ralrivel.project.megrezlib.widget.ListViewForScrollView;

public class TutorHomeworkResultAdapter extends BaseAdapter{
	private Context context;
	private List<TutorCourseVersionHomeworkResultListEntity> courseResults;
	
	public TutorHomeworkResultAdapter(Context context, List<TutorCourseVersionHomeworkResultListEntity> courseResults) {
		this.context = context;
		this.courseResults = courseResults;
	}
	
	/**
	 * Replaces the list reference without copying it. notifyDataSetChanged then makes the list
	 * redraw from the new data.
	 */
	public void setCourseResults(List<TutorCourseVersionHomeworkResultListEntity> courseResults) {
		this.courseResults = courseResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courseResults == null ? 0 : courseResults.size();
	}

	@Override
	public Object getItem(int position) {
		return courseResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so that the click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkResultItemHolder homeworkResultItemHolder = null;
		if (convertView == null || (HomeworkResultItemHolder)convertView.getTag() == null) {
			homeworkResultItemHolder = new HomeworkResultItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tutor_homework_item, parent, false);
			homeworkResultItemHolder.courseNameText = (TextView)convertView.findViewById(R.id.course_name_textview);
			homeworkResultItemHolder.homeworkListView = (ListViewForScrollView)convertView.findViewById(R.id.tutor_homework_list_view);
			convertView.setTag(homeworkResultItemHolder);
		}
		else {
			homeworkResultItemHolder = (HomeworkResultItemHolder)convertView.getTag();
		}
		homeworkResultItemHolder.courseNameText.setText(courseResults.get(position).getCourseVersionName());
		// A new inner adapter is created on every bind, so a recycled row shows the entries of the
		// course now at this position.
		TutorHomeworkDetailAdapter detailAdapter = new TutorHomeworkDetailAdapter(context, courseResults.get(position).getTutorHomeworkList());
		homeworkResultItemHolder.homeworkListView.setAdapter(detailAdapter);
		detailAdapter.setOnDetailClickListener(new TutorHomeworkDetailAdapter.OnDetailClickListener() {
			
			@Override
			public void onDetailClick(int i) {
				Intent intent = new Intent(context, TutorPropositionHomeworkActivity.class);
				// Three extras are sent: the course version id, and the id and name of the tapped
				// activity.
				intent.putExtra("courseVersionId", courseResults.get(position).getCourseVersionId());
				intent.putExtra("courseActivityId", courseResults.get(position).getTutorHomeworkList().get(i).getCourseActivityId());
				intent.putExtra("courseActivityName", courseResults.get(position).getTutorHomeworkList().get(i).getCourseActivityName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class HomeworkResultItemHolder{
		private TextView courseNameText;
		private ListViewForScrollView homeworkListView;
	}

}
