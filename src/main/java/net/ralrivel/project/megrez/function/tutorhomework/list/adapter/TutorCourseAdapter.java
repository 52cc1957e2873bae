/*
 * Lists tutor course versions by name. The first entry is coloured differently from the rest, and
 * the separator under the last entry is hidden. The adapter catches taps on each row's type
 * layout, reads the row position stored as that layout's tag, and passes the bare position to the
 * registered course listener. The caller must map that position back to its own data.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TeacherTutorCoursesEntity;

public class TutorCourseAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private List<TeacherTutorCoursesEntity> courses;
	/**
	 * May stay null; taps are then dropped.
	 */
	private OnCourseClickListener courseClickListener;
	
	public TutorCourseAdapter(Context context,List<TeacherTutorCoursesEntity> courses) {
		this.context = context;
		this.courses = courses;
	}
	
	public void setOnCourseClickListener(OnCourseClickListener courseClickListener){
		this.courseClickListener = courseClickListener;
	}
	
	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int i) {
		return courses.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseItemHolder courseItemHolder = null;
		if (convertView == null || (CourseItemHolder)convertView.getTag() == null) {
			courseItemHolder = new CourseItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tutor_homework_course_dialog_listview_item, parent, false);
			courseItemHolder.nameText = (TextView)convertView.findViewById(R.id.tutor_homework_course_name);
			courseItemHolder.courseTypeLayout = (LinearLayout)convertView.findViewById(R.id.tutor_course_type_linearlayout);
			courseItemHolder.divider = convertView.findViewById(R.id.tutor_course_type_view);
			convertView.setTag(courseItemHolder);
		}
		else {
			courseItemHolder = (CourseItemHolder)convertView.getTag();
		}
		// Listener and tag are set on every bind, so a recycled row carries its current position.
		courseItemHolder.courseTypeLayout.setOnClickListener(this);
		courseItemHolder.courseTypeLayout.setTag(position);
		TeacherTutorCoursesEntity course = courses.get(position);
		courseItemHolder.nameText.setText(course.getCourseVersionName());
		// Colour is set in both branches because the row view may be recycled from another
		// position.
		if (position == 0) {
			courseItemHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_1b9efc));
		}
		else {
			courseItemHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_666666));
		}
		
		// With three courses, positions 0 and 1 show the divider and position 2 hides it.
		if (position == courses.size() - 1) {
			courseItemHolder.divider.setVisibility(View.GONE);
		}
		else {
			courseItemHolder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class CourseItemHolder{
		private LinearLayout courseTypeLayout;
		private TextView nameText;
		private View divider;
	}
	
	public interface OnCourseClickListener{
		/**
		 * Receives the adapter position, not the entity.
		 */
		public void onCourseClick(int position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tutor_course_type_linearlayout:
			int position = (Integer)view.getTag();
			if (courseClickListener != null) {
				courseClickListener.onCourseClick(position);
			}
			break;

		default:
			break;
		}
	}
}
