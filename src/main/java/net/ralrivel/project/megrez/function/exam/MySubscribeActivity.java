/*
 * Shows the current user's exam subscriptions, refetched each time the screen resumes.
 * registerSendReceiver posts the user id to the subscription-list endpoint and shows a loading
 * dialog. subscribeHandler receives the reply and shows the empty layout in three cases: an error,
 * a null entity or an empty data list. Otherwise it builds an ExamSubscribeGroupAdapter and fills
 * the batch and message texts. The view fields are looked up in onCreate, so every reply depends
 * on onCreate having run first.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.DataListEntity;
import net.ralrivel.project.megrez.entity.ExamSubscribeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.exam.adapter.ExamSubscribeGroupAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class MySubscribeActivity extends SubFragmentActivity{
    private ListView examListView ;//考试列表
    private LinearLayout batchMessageLayout;//批次部分总布局
    private LinearLayout noDataLayout;//如果没有列表数据则显示该布局
    private TextView batchTextView;//设置显示的期次
    private TextView messageTextView;//设置显示的消息
    private String stateStr;//收到传递过来的state字符串
    private ExamSubscribeGroupAdapter adapter;//考试列表的adapter
    /**
     * The no-argument Handler is created while the activity is built on the main thread, so these
     * view updates run on the UI thread. The loading dialog is dismissed before the switch, so it
     * closes on every reply, including errors and unmatched codes.
     */
    private Handler subscribeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            // arg1 carries the request code given to ApiRequest.post in registerSendReceiver; any
            // other code does nothing beyond dismissing the dialog.
            switch (msg.arg1) {
                case 589926:
                    // A nonzero arg2 marks a failed request whose obj is a message string, so the
                    // entity cast below happens only after this check.
                    if(msg.arg2!=0){
                        String data = (String) msg.obj;
                        noDataLayout.setVisibility(View.VISIBLE);
                        batchMessageLayout.setVisibility(View.GONE);
                        examListView.setVisibility(View.GONE);
                        Toast.makeText(MegrezApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // stateStr is re-read from the launching intent on every reply; if the extra
                    // is absent it stays null, and "3".equals(null) is simply false.
                    Intent intent=getIntent();
                    stateStr = intent.getStringExtra("stateStr");//预约状态
                    ExamSubscribeEntity entity = (ExamSubscribeEntity)msg.obj;
                    if(entity == null) {
                        //数据为null,显示无数据界面
                        noDataLayout.setVisibility(View.VISIBLE);
                        batchMessageLayout.setVisibility(View.GONE);
                        examListView.setVisibility(View.GONE);
                        return;
                    }
                    // The return code is read before the data check but is used only on the
                    // non-empty path below.
                    String returnCode = entity.getReturnCode();

                    List<DataListEntity> dataListEntity = entity.getDataList();
                    if(dataListEntity == null || dataListEntity.isEmpty()) {
                        //数据不为null,但是数据中没有值,显示无数据界面
                        noDataLayout.setVisibility(View.VISIBLE);
                        batchMessageLayout.setVisibility(View.GONE);
                        examListView.setVisibility(View.GONE);
                        return;
                    }
                    noDataLayout.setVisibility(View.GONE);
                    // Either condition shows the batch row: for example stateStr "1" with
                    // returnCode "-5" still shows it, and stateStr "3" shows it whatever the code.
                    if("3".equals(stateStr) || "-5".equals(returnCode)) {
                        //数据不为null,显示列表界面和批次
                        batchMessageLayout.setVisibility(View.VISIBLE);
                    }else{
                        //数据不为null,显示列表界面
                        batchMessageLayout.setVisibility(View.GONE);
                    }
                    examListView.setVisibility(View.VISIBLE);
                    // A new adapter replaces the previous one on each reply, since each resume
                    // fetches the list again.
                    adapter = new ExamSubscribeGroupAdapter(MySubscribeActivity.this, dataListEntity,stateStr);
                    examListView.setAdapter(adapter);
                    examListView.setDividerHeight(0);
                    // The batch and message texts are filled even when the batch row stays hidden.
                    batchTextView.setText(entity.getExamBatchCode());//显示批次
                    messageTextView.setText(entity.getReturnMessage());//显示信息
                    break;
            }
        }
    };


    /**
     * The reply goes to subscribeHandler tagged 589926, the same value its switch matches;
     * changing one without the other leaves replies unhandled.
     */
    private void registerSendReceiver(){
        Map<String, String> param = new HashMap<String, String>();//参数集合
        param.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        // The dialog is shown before posting; subscribeHandler dismisses it when the reply
        // arrives.
        LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
        ApiRequest.post(
                ApiPaths.MY_EXAM_SUBSCRIBE_LIST,
                AppConstants.apiVersion1,
                param,
                subscribeHandler,
                589926, ExamSubscribeEntity.class);
    }
    /**
     * 初始化主体部分的控件
     */
    private void layoutHeaderAndContent(){

        // Caches the views that subscribeHandler changes; the lookups work only after
        // setContentView has installed the layout.
        examListView = (ListView) findViewById(R.id.exam_subscribe_listview);//考试列表
        noDataLayout = (LinearLayout) findViewById(R.id.exam_no_subscribe);//没有列表数据
        batchMessageLayout = (LinearLayout) findViewById(R.id.subscribe_batch_and_message);//考试的期次总布局
        batchTextView = (TextView) findViewById(R.id.subscribe_batch);//考试的期次批次
        messageTextView = (TextView) findViewById(R.id.subscribe_message);//考试的期次消息

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        setHeaderVisibility(View.GONE, 0, View.GONE, 0, View.GONE, View.GONE);
        setHeaderTitle("考试预约");
        layoutHeaderAndContent();
    }

    @Override
    protected void onResume() {
        // Fetching in onResume instead of onCreate reloads the list every time the activity
        // returns to the foreground.
        super.onResume();
        registerSendReceiver();
    }
}
