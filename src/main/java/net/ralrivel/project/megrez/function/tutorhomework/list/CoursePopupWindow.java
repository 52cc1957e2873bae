/*
 * Shows a full-screen popup with a list of courses and passes a tapped course to a listener. The
 * constructor inflates the layout, sets up the window and then builds the adapter from the course
 * list it was given. setListener may be called at any time before a tap, because the click
 * callback reads the listener field only when a row is tapped. toggle opens the popup under an
 * anchor view, or closes it if it is already showing. The course-click callback also closes it.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TeacherTutorCoursesEntity;
import net.ralrivel.project.megrez.function.tutorhomework.list.adapter.TutorCourseAdapter;

public class CoursePopupWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private ListView courseListView;
    private TutorCourseAdapter courseAdapter;
    private List<TeacherTutorCoursesEntity> courses;
    private CourseSelectListener listener;

    /**
     * The Activity is kept in the Context field, so toggle can cast it back to reach the decor
     * view. Width and height are MATCH_PARENT, so the black background covers the screen. Its
     * alpha is 76 of 255, which is about 30% opaque.
     */
    public CoursePopupWindow(Activity context, List<TeacherTutorCoursesEntity> courses) {
        this.context = context;
        this.courses = courses;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tutor_homework_course_select_dialog, null);
        courseListView = (ListView) contentView.findViewById(R.id.course_listview);
        int winHeght = context.getWindowManager().getDefaultDisplay().getHeight();
        int winWidth = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.argb(76, 0, 0, 0));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        setupCourseList();
    }

    private void setupCourseList() {
        // With a null or empty list the ListView gets no adapter, so the popup opens blank and the
        // listener is never called.
        if (courses == null || courses.size() == 0) {
            return;
        }
        // 设置监听器
        courseAdapter = new TutorCourseAdapter(context, courses);
        // The callback dismisses the popup on every tap, whether or not a listener is set.
        courseAdapter.setOnCourseClickListener(new TutorCourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(int position) {
                if (listener != null) {
                    List<String> ls = new ArrayList<>();
                    if(position ==0 ){
                        for(int i=0;i<position;i++){
                            ls.add(courses.get(position).getCourseVersionName());
                        }
                    }
                    else{
                        // For any row after the first, the listener gets a one-element list
                        // holding that course's version name.
                        ls.add(courses.get(position).getCourseVersionName());
                    }
                    listener.onSelected(ls);
                }
                dismiss();
            }
        });

        courseListView.setAdapter(courseAdapter);
    }

    /***
     * 显示或关闭popupWindow
     */
    public void toggle(View v) {
        if (!isShowing()) {
            // From API 24 the popup is placed at x 0, at the anchor's bottom edge in window
            // coordinates. For example, an anchor at y 200 with height 48 puts the top at y 248.
            // Older versions use showAsDropDown instead.
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The cast holds because the constructor accepts only an Activity.
                this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + v.getHeight());
            } else {
                this.showAsDropDown(v);
            }
        } else {
            this.dismiss();
        }
    }

    public void setListener(CourseSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The caller implements this and passes it to setListener. onSelected runs on a tap, just
     * before the popup is dismissed.
     */
    public interface CourseSelectListener {
        void onSelected(List<String> courseList);
    }
}
