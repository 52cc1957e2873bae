/*
 * Shows one exam arrangement taken from the launching intent and lets the student subscribe to it
 * or cancel the subscription. onResume reads the intent extras into the text views and the ID
 * fields, and the SubscribeState extra decides which of the confirm and cancel rows are shown. A
 * click disables the clicked button and posts the stored IDs with the current username. The
 * matching handler re-enables the button and shows a success hint or the server's message. On
 * success it swaps the rows and writes the new state back into the intent, so the next onResume
 * keeps it.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ExamTypeEnum;
import net.ralrivel.project.megrez.entity.SubscribeStateEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.CustomToast;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class SubscribeExamPlanActivity extends SubFragmentActivity implements View.OnClickListener{
    private TextView cancelSubscribeButton;//取消预约button
    private TextView determineSubscribeButton;//确定预约button
    private TextView subjectTextView;//科目名称
    private TextView examBoutTextView;//考试期次
    private TextView examDateTextView;//时间日期
    private TextView examTimeTextView;//考试时间
    private TextView examRoomTextView;//考点地址
    private TextView seatNumberTextView;//考试机号
    private TextView examModeTextView;//考试方式
    private TextView remarkTextView;//备注
    private ImageView subscribedImageView;//已经预约标志
    /**
     * Static, so a single toast is shared by all instances; it is created on the first success
     * hint with the application's base context.
     */
    private static CustomToast toast;//带图标的提示框
    private RelativeLayout cancelSubscribeLayout,determineSubscribeLayout;
    private String cancelSuccessMessage = "取消预约成功";
    private String subscribeSuccessMessage = "预约成功";

    private String courseResourceId;//课程的资源ID
    private String studentId;//学生ID
    private String stationId;//考点ID
    private String examBoutId;//期次ID
    private String examBatchId;//批次ID

    /**
     * Reuses the shared toast: the first call creates it, and later calls cancel the old one first
     * only on SDK levels below 14. The icon and text are set on every call because the reused
     * toast still holds the message it was created with.
     */
    private void showSuccessHint(String success){
        if (toast != null) {
            if (Build.VERSION.SDK_INT < 14) {
                toast.cancel();
            }
        } else {
            toast = CustomToast.makeText(getApplication().getBaseContext(), success, Toast.LENGTH_SHORT);
        }
        toast.show();
        toast.setIcon(R.mipmap.succeed_hint);
        toast.setText(success);

    }
    /**
     * Plain toast with the activity context, used for the server's message when the return code is
     * not "0".
     */
    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up every view that layoutHeaderAndContent, the handlers and onCreate's listener setup
     * touch, so it must run right after setContentView.
     */
    private void registerSendReceiver(){
        cancelSubscribeButton = (TextView) findViewById(R.id.cancel_subscribe);
        cancelSubscribeLayout = (RelativeLayout) findViewById(R.id.rl_cancel_subscribe);
        determineSubscribeLayout = (RelativeLayout) findViewById(R.id.rl_determine_subscribe);
        determineSubscribeButton = (TextView) findViewById(R.id.determine_subscribe);
        subjectTextView = (TextView) findViewById(R.id.exam_subject);
        examBoutTextView = (TextView) findViewById(R.id.exam_number);
        examDateTextView = (TextView) findViewById(R.id.exam_date);
        examTimeTextView = (TextView) findViewById(R.id.exam_time);
        examRoomTextView = (TextView) findViewById(R.id.exam_room_name);
        seatNumberTextView = (TextView) findViewById(R.id.seat_number);
        examModeTextView = (TextView) findViewById(R.id.exam_mode);
        remarkTextView = (TextView) findViewById(R.id.remark);
        subscribedImageView = (ImageView) findViewById(R.id.already_subscribe_imageview);

    }
    /**
     * Fills the screen and the ID fields from the intent; the extra keys, including the upper-case
     * ID suffixes, must match the keys the launching screen sets.
     */
    private void layoutHeaderAndContent(){
        Intent intent = getIntent();//取出传递的考试信息
        String courseResourceName = intent.getStringExtra("courseResourceName");
        String examBoutName = intent.getStringExtra("examBoutName");
        String examDate = intent.getStringExtra("examDate");
        String examDateTime = intent.getStringExtra("examDateTime");
        String examType = intent.getStringExtra("examType");
        String remark = intent.getStringExtra("remark");
        courseResourceId = intent.getStringExtra("courseResourceID");
        studentId = intent.getStringExtra("studentID");
        stationId = intent.getStringExtra("stationID");
        examBoutId = intent.getStringExtra("examBoutID");
        examBatchId = intent.getStringExtra("examBatchID");
        String stateStr = intent.getStringExtra("SubscribeState");
        // Four state labels are handled: "不可预约" and "已经预约，不可取消" hide both rows, "预约" shows only
        // confirm, and "取消预约" shows only cancel plus the subscribed mark. Any other label leaves
        // the rows as they were.
        switch (stateStr) {
            case "不可预约":
                cancelSubscribeLayout.setVisibility(View.GONE);
                determineSubscribeLayout.setVisibility(View.GONE);
                break;
            case "预约":
                cancelSubscribeLayout.setVisibility(View.GONE);
                determineSubscribeLayout.setVisibility(View.VISIBLE);
                break;
            case "取消预约":
                cancelSubscribeLayout.setVisibility(View.VISIBLE);
                determineSubscribeLayout.setVisibility(View.GONE);
                subscribedImageView.setVisibility(View.VISIBLE);
                break;
            case "已经预约，不可取消":
                cancelSubscribeLayout.setVisibility(View.GONE);
                determineSubscribeLayout.setVisibility(View.GONE);
                break;
        }

        subjectTextView.setText(courseResourceName);
        examBoutTextView.setText(examBoutName);
        examDateTextView.setText(examDate);
        examTimeTextView.setText(examDateTime);
        // examType is parsed as an integer and mapped through ExamTypeEnum.fromValue; when no
        // constant matches, the mode text keeps whatever it held before.
        ExamTypeEnum is2 = ExamTypeEnum.fromValue(Integer.valueOf(examType));
        if(is2 != null) {
            examModeTextView.setText(is2.getLabel());
        }
        // An empty remark clears the text view; any other value, including null, is passed to
        // setText as is.
        if("".equals(remark)){
            remarkTextView.setText(null);
        }else {
            remarkTextView.setText(remark);
        }
    }

    /**
     * Handles cancel replies tagged 589929; the button is re-enabled before the error check, so
     * every reply, success or failure, unlocks it.
     */
    private Handler cancelSubscribeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 589929:
                    cancelSubscribeButton.setClickable(true);
                    if(msg.arg2!=0){
                        String data = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Return code "0" means the cancel succeeded; any other code shows the
                    // server's message and leaves the rows unchanged.
                    SubscribeStateEntity entity1 = (SubscribeStateEntity) msg.obj;
                    String returnCode3 = entity1.getReturnCode();
                    String returnMessage3 = entity1.getReturnMessage();
                    if("0".equals(returnCode3)) {
                        showSuccessHint(cancelSuccessMessage);
                        // onResume rebuilds the rows from the intent, so without this write a
                        // return to the screen would show the cancel row again.
                        getIntent().putExtra("SubscribeState", "预约");
                        cancelSubscribeLayout.setVisibility(View.GONE);
                        determineSubscribeLayout.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the mark's space, so the layout does
                        // not shift when it disappears.
                        subscribedImageView.setVisibility(View.INVISIBLE);
                    }else{
                        showToast(returnMessage3);
                    }
                    break;
            }
        }
    };

    /**
     * Handles subscribe replies tagged 589928 and mirrors cancelSubscribeHandler with the rows the
     * other way round.
     */
    private Handler subscribeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 589928:
                    determineSubscribeButton.setClickable(true);
                    if(msg.arg2!=0){
                        String data = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SubscribeStateEntity entity = (SubscribeStateEntity) msg.obj;
                    String returnCode2 = entity.getReturnCode();
                    String returnMessage2 = entity.getReturnMessage();
                    if("0".equals(returnCode2)) {
                        showSuccessHint(subscribeSuccessMessage);
                        // Records the new state so the next onResume shows the cancel row and the
                        // subscribed mark.
                        getIntent().putExtra("SubscribeState", "取消预约");
                        cancelSubscribeLayout.setVisibility(View.VISIBLE);
                        determineSubscribeLayout.setVisibility(View.GONE);
                        subscribedImageView.setVisibility(View.VISIBLE);

                    }else{
                       showToast(returnMessage2);
                    }
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_exam_plan);
        setHeaderVisibility(View.GONE, 0, View.GONE, 0, View.GONE, View.GONE);

        // Title for the header that the base class manages, set after its visibility call.
        setHeaderTitle("考试安排");//设置主体部分的header标题

        registerSendReceiver();
        // The listeners are attached here, after registerSendReceiver has found both buttons;
        // layoutHeaderAndContent waits for onResume.
        cancelSubscribeButton.setOnClickListener(this);
        determineSubscribeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the intent on every resume picks up the state the handlers wrote back into it.
        layoutHeaderAndContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.determine_subscribe:
                // Disabling the button blocks repeat submissions until subscribeHandler re-enables
                // it on the reply.
                determineSubscribeButton.setClickable(false);
                // A subscription sends the station and bout IDs as well; a cancellation below
                // sends only the student, user name, batch and course values.
                Map<String ,String > param = new HashMap<String, String>();
                param.put("studentID", studentId);
                param.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
                param.put("stationID", stationId);
                param.put("examBoutID", examBoutId);
                param.put("examBatchID", examBatchId);
                param.put("courseResourceID", courseResourceId);
                ApiRequest.post(
                        ApiPaths.EXAM_SUBSCRIBE,
                        AppConstants.apiVersion1,
                        param,
                        subscribeHandler,
                        589928, SubscribeStateEntity.class);
                break;
            case R.id.cancel_subscribe:
                // Disabled until cancelSubscribeHandler handles the reply, for the same reason as
                // the confirm button.
                cancelSubscribeButton.setClickable(false);
                Map<String ,String > param2 = new HashMap<String, String>();
                param2.put("studentID", studentId);
                param2.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
                param2.put("examBatchID", examBatchId);
                param2.put("courseResourceID", courseResourceId);
                ApiRequest.post(
                        ApiPaths.EXAM_SUBSCRIBE_CANCEL,
                        AppConstants.apiVersion1,
                        param2,
                        cancelSubscribeHandler,
                        589929, SubscribeStateEntity.class);
                break;

        }
    }
}
