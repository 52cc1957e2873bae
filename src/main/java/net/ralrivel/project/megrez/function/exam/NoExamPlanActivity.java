/*
 * Static screen that sends no requests: it sets the no-exam-plan layout, passes View.GONE for each
 * header visibility argument and titles the header 我的考试.
 */
package net.ralrivel.project.megrez.function.exam;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class NoExamPlanActivity extends SubFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_exam_plan);
        setHeaderVisibility(View.GONE, 0, View.GONE, 0, View.GONE, View.GONE);

        setHeaderTitle("我的考试");

    }
}
