/*
 * Shows a course-grade table: onCreate sets up the header and layout, binds the list view, then
 * gives a fixed in-memory list of course/grade entries to QueryCourseAdapter. The list view must
 * be bound before the adapter is built, because the adapter receives it and is attached to it.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.QueryCourseEntity;
import net.ralrivel.project.megrez.function.educational.adapter.QueryCourseAdapter;

/**
 * 
 * 课程成绩查询
 * 
 */
public class QueryGradesActivity extends SubFragmentActivity {

	private ListView gradeListView;

	/**
	 * Must run after setContentView, otherwise findViewById returns null and setAdapter in
	 * layoutHeaderAndContent would fail.
	 */
	private void registerSendReceiver() {
		gradeListView = (ListView) findViewById(R.id.query_grades_lv);
	}

	/**
	 * 初始化本页面内容
	 */
	private void layoutHeaderAndContent() {
		QueryCourseAdapter adapter = new QueryCourseAdapter(this,
				updateNetworkView(), gradeListView);
		gradeListView.setAdapter(adapter);
	}

	/**
	 * Builds the rows locally and makes no request. Grades are stored as strings, so the first
	 * entry can carry the column captions and appears as an ordinary row above the eight course
	 * rows.
	 */
	private List<QueryCourseEntity> updateNetworkView() {
		List<QueryCourseEntity> list = new ArrayList<QueryCourseEntity>();

		// 构造数据
		QueryCourseEntity entity = new QueryCourseEntity();
		entity.setGrades("课程成绩（分）");
		entity.setCourse("课程名称");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("90");
		entity.setCourse("大学英语（1）");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("80");
		entity.setCourse("高等数学");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("70");
		entity.setCourse("计算机科学与技术");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("80");
		entity.setCourse("土木工程");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("70");
		entity.setCourse("力学原理");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("67");
		entity.setCourse("钢结构");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("80");
		entity.setCourse("马克思哲学");
		list.add(entity);

		entity = new QueryCourseEntity();
		entity.setGrades("90");
		entity.setCourse("邓小平理论与“三个代表”重要思想");
		list.add(entity);

		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setContentView(R.layout.activity_grade_query);
		setHeaderTitle("课程成绩查询");

		registerSendReceiver();
		layoutHeaderAndContent();
	}

}
