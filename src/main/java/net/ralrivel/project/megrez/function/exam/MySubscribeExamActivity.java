/*
 * Menu screen with two entries that each open another exam screen. registerSendReceiver looks up
 * both rows and sets this activity as their click listener, so it must run after setContentView in
 * onCreate. onClick maps the subscribe row to ExamSubscribeBeginActivity and the my-exam row to
 * ExamRoomNameQueryActivity.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class MySubscribeExamActivity extends SubFragmentActivity implements View.OnClickListener{
    private RelativeLayout myExamLayout;//我的考试入口的布局
    private RelativeLayout examSubscribeLayout;

    private void registerSendReceiver(){
        myExamLayout = (RelativeLayout) findViewById(R.id.exam_my);
        examSubscribeLayout = (RelativeLayout) findViewById(R.id.exam_subscribe);

        myExamLayout.setOnClickListener(this);
        examSubscribeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch below then ignores every id except the
        // two rows.
        super.onClick(v);
        switch (v.getId()){
            case R.id.exam_subscribe://考试预约
                Intent intent = new Intent(MySubscribeExamActivity.this, ExamSubscribeBeginActivity.class);
                startActivity(intent);
                break;
            case R.id.exam_my://考试考场名查询
                Intent intent1 = new Intent(MySubscribeExamActivity.this, ExamRoomNameQueryActivity.class);
                startActivity(intent1);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe_exam);
        setHeaderVisibility(View.GONE, 0, View.GONE, 0, View.GONE, View.GONE);
        setHeaderTitle("我的考试");
        registerSendReceiver();
    }
}
