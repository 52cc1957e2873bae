/*
 * Shows the logged-in user's current exam booking window and lets them go on to the booking
 * screen. Views are bound once in onCreate. Each onResume posts a request carrying the user id.
 * The reply arrives on the handler, which either shows the no-data layout or fills in the batch
 * code, a state-dependent button label and colours, and zero-padded start and end dates and times.
 * The state string kept from the last reply is the only value the click handler passes on to
 * MySubscribeActivity.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ExamSubscribeNoticeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class ExamSubscribeBeginActivity extends SubFragmentActivity implements View.OnClickListener {

    private RelativeLayout endTimeLayout, beginTimeLayout;//预约结束时间布局,开始预约时间布局
    private TextView examBatchText, subscribeTimeText, beginHourText, beginMinuteText, beginYearText, beginMonthText,
    beginDayText, endHourText, endMinuteText, endYearText, subscribeMonthEnd, subscribeDayEnd;//考试轮次,开始预约时间,结束时间
    private ImageView timeIntervalImage;//开始预约时间和结束时间之间的图标

    /**
     * State code from the most recent reply that carried data. It stays null until such a reply
     * arrives and is sent unchanged as the "stateStr" extra when the button is pressed.
     */
    private String stateStr;

    private Button startSubscribeButton;//开始预约按钮

    private LinearLayout noSubscribeLayout;//没有数据
    private LinearLayout subscribeLayout;//查询信息数据


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_subscribe_begin);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("考试预约");
        // Views are looked up only after setContentView, because findViewById finds them only once
        // the layout is inflated. The handler later relies on every one of these fields being set.
        registerSendReceiver();
    }

    /**
     * 解析时间
     *
     * @param startTime
     * @return
     */
    private Calendar parseTime(String startTime) {
        // A new GregorianCalendar starts at the current date and time. If the string does not
        // match the pattern, the caught ParseException leaves that value in place, and the caller
        // formats the present moment instead.
        Calendar calendar = new GregorianCalendar();
        // The pattern needs a four-digit year, month and day, then hours in 0–23, minutes and
        // seconds. A string with only the date part fails to parse.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(startTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    /**
     * 加载视图
     */
    private void registerSendReceiver() {
        examBatchText = (TextView) findViewById(R.id.exam_batch);
        subscribeTimeText = (TextView) findViewById(R.id.subscribe_time);
        beginHourText = (TextView) findViewById(R.id.subscribe_hour_begin);
        beginMinuteText = (TextView) findViewById(R.id.subscribe_minute_begin);
        beginYearText = (TextView) findViewById(R.id.subscribe_year_begin);
        beginMonthText = (TextView) findViewById(R.id.subscribe_month_begin);
        beginDayText = (TextView) findViewById(R.id.subscribe_day_begin);
        endHourText = (TextView) findViewById(R.id.subscribe_hour_end);
        endMinuteText = (TextView) findViewById(R.id.subscribe_minute_end);
        endYearText = (TextView) findViewById(R.id.subscribe_year_end);
        subscribeMonthEnd = (TextView) findViewById(R.id.subscribe_month_end);
        subscribeDayEnd = (TextView) findViewById(R.id.subscribe_day_end);

        beginTimeLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_begin);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_end);
        timeIntervalImage = (ImageView) findViewById(R.id.time_interval);
        startSubscribeButton = (Button) findViewById(R.id.start_subscribe);
        noSubscribeLayout = (LinearLayout) findViewById(R.id.exam_no_subscribe);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_exam_subscribe_begin);
    }

    /**
     * 加载页面信息
     */
    private void layoutHeaderAndContent() {
        Map<String, String> map = new HashMap<String, String>();
        // The request body carries only the current user's id.
        map.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        // The loading dialog is shown before posting and is dismissed at the top of handleMessage,
        // whatever the result.
        LoadingDialog.showLoading(ExamSubscribeBeginActivity.this, getString(R.string.common_loading_dialog));
        // 589937 is the request code that the handler matches against msg.arg1 to recognise this
        // reply, so the two values must change together. The entity class tells ApiRequest what
        // type to deliver in msg.obj.
        ApiRequest.post(ApiPaths.examArrangeStepPath, AppConstants.apiVersion1, map, handler, 589937, ExamSubscribeNoticeEntity.class);
    }

    //	处理预约信息接口的返回结果
    private Handler handler = new Handler() {
        // The Handler is built as a field initialiser, so it binds to the looper of the thread
        // that constructs the activity, normally the main thread, which lets it update views
        // directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            // Only the request code posted by layoutHeaderAndContent is handled. Any other arg1
            // value does nothing beyond dismissing the dialog.
            switch (msg.arg1) {
                case 589937:
                    // The code treats arg2 of 0 as a reply whose obj is the parsed entity. Any
                    // other value is treated as a reply whose obj is a message string to show as a
                    // toast.
                    if (msg.arg2 == 0) {
                        ExamSubscribeNoticeEntity entity = (ExamSubscribeNoticeEntity) msg.obj;
                        // When the entity is null, nothing below runs and both layouts keep their
                        // current visibility.
                        if (entity != null) {
                            String returnCode = entity.getReturnCode();
                            // A return code of "-1" is handled like an empty result, and the
                            // no-data layout is shown.
                            if (entity != null && !"-1".equals(returnCode)) {
                                // Null data with any other return code also shows the no-data
                                // layout.
                                if (entity.getData() == null) {
                                    noSubscribeLayout.setVisibility(View.VISIBLE);
                                    subscribeLayout.setVisibility(View.GONE);
                                } else {
                                    noSubscribeLayout.setVisibility(View.GONE);
                                    subscribeLayout.setVisibility(View.VISIBLE);
                                    examBatchText.setText(entity.getData().getExamBatchCode() + "考试批次");
                                    String beginTime = entity.getData().getAppointmentBeginTime();
                                    String endTime = entity.getData().getAppointmentEndTime();
                                    stateStr = entity.getData().getState();
                                    // States "1" and "3" restyle the batch text, time texts,
                                    // backgrounds and button, and register this activity as the
                                    // button's click listener. State "2" only sets the label. Any
                                    // other value leaves the button as it was.
                                    switch (stateStr){
                                        case "1":
                                            startSubscribeButton.setText("开始预约");
                                            examBatchText.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
                                            beginHourText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            beginMinuteText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            beginYearText.setTextColor(getResources().getColor(R.color.subscribe_time));
                                            beginMonthText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                            beginDayText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                            endHourText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            endMinuteText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            endYearText.setTextColor(getResources().getColor(R.color.subscribe_time));
                                            subscribeMonthEnd.setTextColor(getResources().getColor(R.color.subscribe_end_time));
                                            subscribeDayEnd.setTextColor(getResources().getColor(R.color.subscribe_end_time));

                                            beginTimeLayout.setBackgroundResource(R.mipmap.start_time);
                                            endTimeLayout.setBackgroundResource(R.mipmap.end_time);
                                            timeIntervalImage.setBackgroundResource(R.mipmap.interval);
                                            startSubscribeButton.setBackgroundResource(R.drawable.subscribe_button_bg);
                                            startSubscribeButton.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
                                            startSubscribeButton.setOnClickListener(ExamSubscribeBeginActivity.this);
                                            break;
                                        case "2":
                                            startSubscribeButton.setText("开始预约");
                                            break;
                                        // State "3" relabels the button as a query. Unlike state
                                        // "1", it also recolours subscribeTimeText and uses a
                                        // different colour for the batch text.
                                        case "3":
                                            startSubscribeButton.setText("查询");
                                            examBatchText.setTextColor(getResources().getColor(R.color.subscribe_batch_bg));
                                            subscribeTimeText.setTextColor(getResources().getColor(R.color.subscribe_time));
                                            beginHourText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            beginMinuteText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            beginYearText.setTextColor(getResources().getColor(R.color.subscribe_time));
                                            beginMonthText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                            beginDayText.setTextColor(getResources().getColor(R.color.subscribe_begin_time));
                                            endHourText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            endMinuteText.setTextColor(getResources().getColor(R.color.exam_room_name_bg));
                                            endYearText.setTextColor(getResources().getColor(R.color.subscribe_time));
                                            subscribeMonthEnd.setTextColor(getResources().getColor(R.color.subscribe_end_time));
                                            subscribeDayEnd.setTextColor(getResources().getColor(R.color.subscribe_end_time));

                                            beginTimeLayout.setBackgroundResource(R.mipmap.start_time);
                                            endTimeLayout.setBackgroundResource(R.mipmap.end_time);
                                            timeIntervalImage.setBackgroundResource(R.mipmap.interval);
                                            startSubscribeButton.setBackgroundResource(R.drawable.subscribe_button_bg);
                                            startSubscribeButton.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
                                            startSubscribeButton.setOnClickListener(ExamSubscribeBeginActivity.this);
                                            break;
                                        default:
                                            break;
                                    }

                                    // Both times go through parseTime, so an unparseable value
                                    // shows the current date and time instead of failing.
                                    Calendar beginCalendar = parseTime(beginTime);
                                    int beginYear = beginCalendar.get(Calendar.YEAR);
                                    int beginMonth = beginCalendar.get(Calendar.MONTH);
                                    int beginDay = beginCalendar.get(Calendar.DAY_OF_MONTH);
                                    // HOUR_OF_DAY gives 0–23, matching the HH in the parse
                                    // pattern, so 21:30 shows as 21 and not 9.
                                    int hour = beginCalendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = beginCalendar.get(Calendar.MINUTE);
                                    // Hours and minutes are padded to two digits by hand. 9:05
                                    // becomes "09:" and "05", while 14:30 becomes "14:" and "30".
                                    if(hour<10){
                                        beginHourText.setText("0"+String.valueOf(hour)+":");
                                    } else {
                                        beginHourText.setText(String.valueOf(hour)+":");
                                    }
                                    if(minute<10){
                                        beginMinuteText.setText("0"+String.valueOf(minute));
                                    } else {
                                        beginMinuteText.setText(String.valueOf(minute));
                                    }
                                    beginYearText.setText(String.valueOf(beginYear)+"年度");
                                    // Calendar.MONTH counts from 0, so one is added before
                                    // padding. March is month 2 and shows as "03". December is 11
                                    // and shows as "12".
                                    if (beginMonth+1<10){
                                        beginMonthText.setText("0"+String.valueOf(beginMonth+1));
                                    } else {
                                        beginMonthText.setText(String.valueOf(beginMonth+1));
                                    }
                                    // Day of month is already 1-based and only needs padding, so
                                    // the 7th shows as "07".
                                    if (beginDay<10) {
                                        beginDayText.setText("0" + String.valueOf(beginDay));
                                    } else {
                                        beginDayText.setText(String.valueOf(beginDay));
                                    }

                                    //结束预约时间
                                    Calendar endCalendar = parseTime(endTime);
                                    int endYear = endCalendar.get(Calendar.YEAR);
                                    int endMonth = endCalendar.get(Calendar.MONTH);
                                    int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                                    int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                                    int endMinute = endCalendar.get(Calendar.MINUTE);
                                    endYearText.setText(String.valueOf(endYear)+"年度");
                                    if (endMonth+1<10){
                                        subscribeMonthEnd.setText("0"+String.valueOf(endMonth+1));
                                    } else {
                                        subscribeMonthEnd.setText(String.valueOf(endMonth+1));
                                    }
                                    if (endDay<10) {
                                        subscribeDayEnd.setText("0" + String.valueOf(endDay));
                                    } else {
                                        subscribeDayEnd.setText(String.valueOf(endDay));
                                    }

                                    beginYearText.setText(String.valueOf(beginYear)+"年度");

                                    if(endHour<10){
                                        endHourText.setText("0"+String.valueOf(endHour)+":");
                                    } else {
                                        endHourText.setText(String.valueOf(endHour)+":");
                                    }
                                    if(endMinute<10){
                                        endMinuteText.setText("0"+String.valueOf(endMinute));
                                    } else {
                                        endMinuteText.setText(String.valueOf(endMinute));
                                    }
                                }
                            } else {
                                noSubscribeLayout.setVisibility(View.VISIBLE);
                                subscribeLayout.setVisibility(View.GONE);
                            }
                            // This break leaves the outer switch only when the entity was
                            // non-null. Otherwise control reaches the break after the else branch.
                            break;
                        }
                    } else {
                        // On this path obj is cast to String. The no-data layout is shown, and the
                        // message is toasted with the application context rather than this
                        // activity.
                        String msgText = (String) msg.obj;
                        noSubscribeLayout.setVisibility(View.VISIBLE);
                        subscribeLayout.setVisibility(View.GONE);
                        Toast.makeText(MegrezApplication.getInstance(), msgText, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not once in onCreate, refreshes the state and times each time
        // the user comes back, for example from MySubscribeActivity.
        layoutHeaderAndContent();
    }

    /**
     * 开始预约监听事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Only the start button is handled here. This handler registers itself on that button
            // only for states "1" and "3".
            case R.id.start_subscribe:
                Intent intent = new Intent(ExamSubscribeBeginActivity.this, MySubscribeActivity.class);
                // Passes the last received state, which is null if no reply with data has arrived
                // yet.
                intent.putExtra("stateStr",stateStr);
                startActivity(intent);
                break;
        }
    }
}
