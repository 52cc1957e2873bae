/*
 * Shows the logged-in user when room queries open for their exam batch and, once they are allowed,
 * leads on to MyExamActivity. onCreate lays out the screen and caches the views through
 * registerSendReceiver. Each onResume calls layoutHeaderAndContent, which posts the user id to the
 * room-preview API with the code 589938 and this activity's handler. The handler closes the
 * loading dialog and then either shows the no-data layout or fills in the batch code and start
 * time. It turns on the query button only when the returned state is "1".
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ExamSearchBeginTimeEntity;
import net.ralrivel.project.megrez.entity.ExamSearchEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 * 查询考场名称界面
 */
public class ExamRoomNameQueryActivity extends SubFragmentActivity implements View.OnClickListener {
    /**
     * 考试批次编码
     */
    private TextView batchCodeText;
    /**
     * 时间提示
     */
    private TextView timeText;
    /**
     * 小时
     */
    private TextView hourText;
    /**
     * 分钟
     */
    private TextView minuteText;
    /**
     * 年度
     */
    private TextView yearText;
    /**
     * 月份
     */
    private TextView monthText;
    /**
     * 日期
     */
    private TextView dayText;
    /**
     * 开始查询按钮
     */
    private Button queryButton;
    /**
     * 时间布局
     */
    private RelativeLayout timeLayout;
    /**
     * 无数据提示布局
     */
    private LinearLayout noDataLayout5;
    /**
     * 考场查询布局
     */
    private LinearLayout queryLayout;

    /**
     * 显示考试时间的Handler
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so these view updates run on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, so the loading dialog closes for every reply, whether it is an
            // error, empty or a success.
            LoadingDialog.dismissLoading();

            switch (msg.arg1) {
                // Matches the code given to ApiRequest.post in layoutHeaderAndContent. A message
                // with any other arg1 only dismisses the dialog.
                case 589938:
                    // A non-zero arg2 marks a failed request. obj is then the message text, which
                    // is shown in a toast while the no-data layout replaces the query layout.
                    if (msg.arg2 != 0) {
                        // 服务器请求错误
                        String remark5 = (String) msg.obj;
                        noDataLayout5.setVisibility(View.VISIBLE);
                        queryLayout.setVisibility(View.GONE);
                        Toast.makeText(MegrezApplication.getInstance(), remark5, Toast.LENGTH_SHORT).show();
                    } else {
                        // 服务器正常返回
                        ExamSearchEntity examSearchEntity = (ExamSearchEntity) msg.obj;
                        if (null == examSearchEntity) {
                            noDataLayout5.setVisibility(View.VISIBLE);
                            queryLayout.setVisibility(View.GONE);
                        } else {
                            String returnCode = examSearchEntity.getReturnCode();
                            // A return code of "-1" is handled like a missing payload: the no-data
                            // layout is shown instead of the query layout.
                            if (null != examSearchEntity && !"-1".equals(returnCode)) {
                                ExamSearchBeginTimeEntity beginTimeEntity = examSearchEntity.getData();
                                if (null == beginTimeEntity) {
                                    noDataLayout5.setVisibility(View.VISIBLE);
                                    queryLayout.setVisibility(View.GONE);
                                } else {
                                    noDataLayout5.setVisibility(View.GONE);
                                    queryLayout.setVisibility(View.VISIBLE);
                                    String batchCode = beginTimeEntity.getExamBatchCode();
                                    String beginTime = beginTimeEntity.getExamSearchBeginTime();
                                    // Only state "1" connects the button to onClick and applies
                                    // the active colours and backgrounds. Other states keep
                                    // whatever look the views already have and set no click
                                    // listener here, but the batch and time below are still filled
                                    // in.
                                    if ("1".equals(beginTimeEntity.getState())) {
                                        queryButton.setOnClickListener(ExamRoomNameQueryActivity.this);
                                        queryButton.setText("开始查询");
                                        batchCodeText.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
                                        timeText.setTextColor(getResources().getColor(R.color.gray_555555));
                                        hourText.setTextColor(getResources().getColor(R.color.white));
                                        minuteText.setTextColor(getResources().getColor(R.color.white));
                                        yearText.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                                        monthText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                        dayText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                        timeLayout.setBackgroundResource(R.mipmap.start_time);
                                        queryButton.setBackgroundResource(R.drawable.subscribe_button_bg);
                                        queryButton.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
                                    }
                                    batchCodeText.setText(batchCode + "考试批次");
                                    // parseCalendar expects "yyyy-MM-dd HH:mm:ss". If parsing
                                    // fails, the calendar keeps the current time, so the fields
                                    // show the present moment instead of an error.
                                    Calendar localTime = parseCalendar(beginTime);
                                    int year = localTime.get(Calendar.YEAR);
                                    // Calendar.MONTH counts from 0, hence the +1 below; for
                                    // example, a value of 2 displays as "03".
                                    int month = localTime.get(Calendar.MONTH);
                                    int day = localTime.get(Calendar.DAY_OF_MONTH);
                                    int hour = localTime.get(Calendar.HOUR_OF_DAY);
                                    Log.e("TAG", "hour" + hour);
                                    int min = localTime.get(Calendar.MINUTE);
                                    // Single digits are zero-padded, so hour 9 and minute 5 show
                                    // as "09:" and "05".
                                    if (hour < 10) {
                                        hourText.setText("0" + hour + ":");
                                    } else {
                                        hourText.setText(hour + ":");
                                    }
                                    if (min < 10) {
                                        minuteText.setText("0" + min);
                                    } else {
                                        minuteText.setText(min + "");
                                    }
                                    yearText.setText(year + "年度");
                                    if (month + 1 < 10) {
                                        monthText.setText("0" + (month + 1));
                                    } else {
                                        monthText.setText(((month + 1) + ""));
                                    }
                                    if (day < 10) {
                                        dayText.setText("0" + day);
                                    } else {
                                        dayText.setText(day + "");
                                    }
                                }
                            } else {
                                noDataLayout5.setVisibility(View.VISIBLE);
                                queryLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

    };

    /**
     * 将字符串转换为系统时间
     */
    private Calendar parseCalendar(String str) {
        // The GregorianCalendar starts at the current time and is overwritten only when parsing
        // succeeds. A new SimpleDateFormat is built on each call.
        Calendar calendar = null;

        calendar = new GregorianCalendar();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            calendar.setTime(sf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("Task", "getTaskId()=" + getTaskId() + ",activity=" + this.toString());
        setContentView(R.layout.activity_exam_room_name_query);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("考场查询");
        // Only caches the view references. It must run before any reply reaches the handler, which
        // writes into those views.
        registerSendReceiver();
    }

    /**
     * 初始化控件
     */
    private void registerSendReceiver() {
        batchCodeText = ((TextView) findViewById(R.id.exam_batch_code));
        timeText = ((TextView) findViewById(R.id.exam_time));
        hourText = ((TextView) findViewById(R.id.exam_hour));
        minuteText = ((TextView) findViewById(R.id.exam_minute));
        yearText = ((TextView) findViewById(R.id.exam_year));
        monthText = ((TextView) findViewById(R.id.exam_month));
        dayText = ((TextView) findViewById(R.id.exam_day));
        queryButton = ((Button) findViewById(R.id.start_query));
        timeLayout = ((RelativeLayout) findViewById(R.id.rl_exam_room_query_time));
        noDataLayout5 = ((LinearLayout) findViewById(R.id.exam_room_query_no_data));
        queryLayout = ((LinearLayout) findViewById(R.id.ll_exam_room_query));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the request again on every resume, so returning to this screen refreshes the start
        // time and state.
        layoutHeaderAndContent();
    }

    /**
     * 请求考场查询开始时间
     */
    private void layoutHeaderAndContent() {
        Map<String, String> params = new HashMap<>();
        String userID = LoginUserManager.getInstance().getCurrentUser().getUserId();
        // The only request parameter is the current user's id, under the key userId.
        params.put("userId", userID);

        // The dialog opened here is closed by the handler when the reply arrives.
        LoadingDialog.showLoading(this, this.getString(R.string.common_loading_dialog));
        ApiRequest.post(ApiPaths.examRoomPreviewPath, AppConstants.apiVersion1, params, handler,
                589938, ExamSearchEntity.class);
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The button reaches this method only after a state-"1" reply has registered this
        // listener. The new screen is started without extras.
        switch (v.getId()) {
            case R.id.start_query:
                // 进行考场查询
                Intent examRoom = new Intent(ExamRoomNameQueryActivity.this, MyExamActivity.class);
                ExamRoomNameQueryActivity.this.startActivity(examRoom);
                break;
        }
    }
}
