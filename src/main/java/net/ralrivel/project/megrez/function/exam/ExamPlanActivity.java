/*
 * Displays one exam-room arrangement whose fields all arrive as string extras on the launching
 * Intent. onCreate inflates the layout, sets up the header and caches the ten TextViews through
 * layoutHeaderAndContent. onResume then calls registerSendReceiver, which copies the extras into
 * those views, so the views must be found before the first resume.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 考场安排
 */
public class ExamPlanActivity extends SubFragmentActivity {
    /**
     * 考试批次
     */
    private TextView batchText;
    /**
     * 考试地点
     */
    private TextView locationText;
    /**
     * 课程名称
     */
    private TextView subjectText;
    /**
     * 考试轮次
     */
    private TextView numberText;
    /**
     * 考试日期
     */
    private TextView dateText;
    /**
     * 考试起止时间
     */
    private TextView timeText;
    /**
     * 考场
     */
    private TextView roomNameText;
    /**
     * 座位号
     */
    private TextView seatText;
    /**
     * 考试类型
     */
    private TextView typeText;
    /**
     * 备注
     */
    private TextView remarkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_plan);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE);

        setHeaderTitle("考场安排");

        // Must run here, before onResume, because registerSendReceiver writes into the fields this
        // method assigns.
        layoutHeaderAndContent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is refilled from the same Intent each time the
        // activity comes back to the front.
        registerSendReceiver();
    }

    /**
     * 从 Intent 中读取考场安排并显示
     */
    private void registerSendReceiver() {
        Intent intent = getIntent();
        // An absent extra yields null, and setText with null shows empty text.
        String courseBatch = intent.getStringExtra("examBatch");
        String examPlaceName = intent.getStringExtra("examPlaceName");
        String courseResName = intent.getStringExtra("courseResourceName");
        String examBoutName = intent.getStringExtra("examBoutName");
        String examData = intent.getStringExtra("examDate");
        String examStartAndEndTime = intent.getStringExtra("examStartAndEndTime");
        String classRoomName = intent.getStringExtra("classRoomName");
        String seatNo = intent.getStringExtra("seatNo");
        String examType = intent.getStringExtra("examType");
        String remark = intent.getStringExtra("remark");
        batchText.setText(courseBatch);
        locationText.setText(examPlaceName);
        subjectText.setText(courseResName);
        numberText.setText(examBoutName);
        dateText.setText(examData);
        timeText.setText(examStartAndEndTime);
        seatText.setText(seatNo);
        // Maps the numeric exam-type code to its label; for example, "1" shows 闭卷. A code outside
        // "0" to "7" leaves typeText as it was.
        switch (examType) {
            case "0":
                typeText.setText("开卷");
                break;
            case "1":
                typeText.setText("闭卷");
                break;
            case "2":
                typeText.setText("半闭卷");
                break;
            case "3":
                typeText.setText("在线考试");
                break;
            case "4":
                typeText.setText("A4模式");
                break;
            case "5":
                typeText.setText("听力");
                break;
            case "6":
                typeText.setText("口语");
                break;
            case "7":
                typeText.setText("结课作业");
                break;
        }

        // A room name of "-" and a seat number of "0" are treated as no value, so those views are
        // cleared instead of showing the raw string. This second write replaces the earlier
        // seatText assignment.
        if ("-".equals(classRoomName)) {
            roomNameText.setText(null);
        } else {
            roomNameText.setText(classRoomName);
        }
        if ("0".equals(seatNo)) {
            seatText.setText(null);
        } else {
            seatText.setText(seatNo);
        }

        // The remark is shown as given, with no substitution.
        remarkText.setText(remark);
    }

    /**
     * 初始化控件
     */
    private void layoutHeaderAndContent() {
        batchText = (TextView) findViewById(R.id.exam_batch);
        locationText = (TextView) findViewById(R.id.exam_location);
        subjectText = (TextView) findViewById(R.id.exam_subject);
        numberText = (TextView) findViewById(R.id.exam_number);
        dateText = (TextView) findViewById(R.id.exam_date);
        timeText = (TextView) findViewById(R.id.exam_time);
        roomNameText = (TextView) findViewById(R.id.exam_room_name);
        seatText = (TextView) findViewById(R.id.seat_number);
        typeText = (TextView) findViewById(R.id.exam_type);
        remarkText = (TextView) findViewById(R.id.exam_remark);

    }
}
