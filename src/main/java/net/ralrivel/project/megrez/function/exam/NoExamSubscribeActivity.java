/*
 * Static screen that sends no requests: it sets the no-exam-subscription layout, passes View.GONE
 * for each header visibility argument and titles the header 考试预约.
 */
package net.ralrivel.project.megrez.function.exam;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class NoExamSubscribeActivity extends SubFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_exam_subscribe);
        setHeaderVisibility(View.GONE, 0, View.GONE, 0, View.GONE, View.GONE);

        setHeaderTitle("考试预约");

    }
}
