/*
 * Lists the online tests for one batch chosen from the user's batches. A batch-list request tagged
 * 590085 goes out from onCreate and again from onResume. Its handler picks a batch, either the
 * last one clicked or the first in the list, then posts a test-list request tagged 590084, labels
 * the batch text and fills the batch ListView. A click on a batch item repeats the test request
 * for that batch. batchId and batchName keep the last choice across refetches, and tapping the
 * batch text toggles the batch panel.
 */
package net.ralrivel.project.megrez.function.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.OnlineTestEntity;
import net.ralrivel.project.megrez.entity.PatchEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.exam.adapter.OnlineTestAdapter;
import net.ralrivel.project.megrez.function.exam.adapter.PatchAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class OnlineTestActivity extends SubFragmentActivity implements View.OnClickListener{
    private ImageView backImageView;//返回按钮
    private TextView batchTextView;//顶部批次按钮
    private ListView testListView;//列表框
    private OnlineTestAdapter testAdapter;//列表适配器
    private ListView batchListView;//包括所有批次的listview
    private PatchAdapter batchAdapter;//批次adapter
    private RelativeLayout batchLayout;//放置批次listview的布局
    /**
     * Toggled only by taps on the batch text in onClick, where it decides whether the panel is
     * shown or hidden next.
     */
    private boolean batchListHidden= true;//批次列表是否处于隐藏状态
    private LinearLayout noDataLayout;
    /**
     * Both stay null until a batch item is clicked; until then the handler falls back to the first
     * batch in the reply.
     */
    private String batchId,batchName;//保存批次id,批次名称

    /**
     * Looks up every view the two handlers use and wires the back image and batch text to onClick;
     * onCreate calls it before any request is sent.
     */
    public void registerSendReceiver(){
        backImageView = (ImageView) findViewById(R.id.online_test_back_iv);
        backImageView.setOnClickListener(this);
        batchTextView = (TextView) findViewById(R.id.online_test_patch_tv);
        batchTextView.setOnClickListener(this);
        testListView = (ListView) findViewById(R.id.online_test_lv);
        batchListView = (ListView) findViewById(R.id.online_patch_lv);
        batchLayout = (RelativeLayout) findViewById(R.id.online_patch_rel);
        noDataLayout = (LinearLayout) findViewById(R.id.no_online_test_data_lin);
    }

    /**
     * Sends the batch-list request; the Gson TypeToken carries the generic List<PatchEntity> type
     * that erasure would otherwise lose, and the reply goes to batchListHandler with the matching
     * tag.
     */
    public void layoutHeaderAndContent() {
        Map<String, String> param;//参数集合

        //得到所有批次
        param = new HashMap<>();
        param.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
        ApiRequest.post(
                ApiPaths.ONLINE_TEST_BATCH_LIST,
                AppConstants.apiVersion1,
                param,
                batchListHandler,
                590085,
                new TypeToken<List<PatchEntity>>(){});
    }
    /**
     * Receives test lists tagged 590084, both from batchListHandler and from batch item clicks,
     * and dismisses the dialog those senders showed.
     */
    private Handler testListHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 590084:
                    // On failure obj is the error message; the list and the batch text are hidden,
                    // so the user cannot open the batch panel from this state.
                    if (msg.arg2 != 0) {
                        String data = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        testListView.setVisibility(View.GONE);
                        batchTextView.setVisibility(View.GONE);
                        return;
                    }
                    // The list and batch text are shown before the emptiness check; an empty list
                    // then hides only the list, so the batch text stays visible and another batch
                    // can still be picked.
                    noDataLayout.setVisibility(View.GONE);
                    testListView.setVisibility(View.VISIBLE);
                    batchTextView.setVisibility(View.VISIBLE);
                    List<OnlineTestEntity> testList = (List<OnlineTestEntity>) msg.obj;

                    if (testList == null || testList.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        testListView.setVisibility(View.GONE);
                        //没有数据时暂时显示的界面
                        return;
                    }

                    // A fresh adapter replaces the previous one for each reply.
                    testAdapter = new OnlineTestAdapter(testList, OnlineTestActivity.this);
                    testListView.setAdapter(testAdapter);
                    break;
            }
        }
    };
    /**
     * Receives the batch list tagged 590085 and chains the test-list request for the batch it
     * selects.
     */
    private Handler batchListHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 590085:
                    // On failure obj is the error message and no test request is sent.
                    if (msg.arg2 != 0) {
                        String data = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        testListView.setVisibility(View.GONE);
                        batchTextView.setVisibility(View.GONE);
                        //没有数据时暂时显示的界面
                        return;
                    }
                    final List<PatchEntity> listEntity = (List<PatchEntity>) msg.obj;
                    if (listEntity == null || listEntity.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        testListView.setVisibility(View.GONE);
                        batchTextView.setVisibility(View.GONE);
                        return;
                    }

                    // Chooses the batch to request: on the first load batchId is empty, so
                    // listEntity.get(0).getId() is sent; after the user has clicked the item at
                    // position 2, that item's id is sent on every later refetch.
                    Map<String, String> parans = new HashMap<>();
                    parans.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                    if (StringUtils2.isEmpty(batchId)) {
                        parans.put("batchId", listEntity.get(0).getId());
                    }else{
                        parans.put("batchId",batchId);
                    }
                    // The dialog was dismissed at the top of this handler, so it is shown again
                    // for the chained request; testListHandler closes it.
                    LoadingDialog.showLoading(OnlineTestActivity.this,getString(R.string.common_loading_dialog));
                    ApiRequest.post(
                            ApiPaths.ONLINE_TEST_LIST,
                            AppConstants.apiVersion1,
                            parans,
                            testListHandler,
                            590084,
                            new TypeToken<List<OnlineTestEntity>>(){});
                    // The label follows the same rule as the batch id above, so text and request
                    // always name the same batch.
                    if (StringUtils2.isEmpty(batchName)) {
                        batchTextView.setText("批次： "+listEntity.get(0).getName());
                    }else{
                        batchTextView.setText("批次： "+batchName);
                    }

                    batchAdapter=new PatchAdapter(listEntity,OnlineTestActivity.this);
                    batchListView.setAdapter(batchAdapter);
                    // listEntity is final so this listener can capture it; positions index into
                    // the list from this reply.
                    batchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Storing the choice lets the next batch-list reply request and label
                            // this batch instead of the first.
                            batchId = listEntity.get(position).getId();
                            batchName = listEntity.get(position).getName();
                            Map<String, String> param = new HashMap<>();
                            param.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                            param.put("batchId", listEntity.get(position).getId());
                            LoadingDialog.showLoading(OnlineTestActivity.this,getString(R.string.common_loading_dialog));
                                    ApiRequest.post(
                                            ApiPaths.ONLINE_TEST_LIST,
                                            AppConstants.apiVersion1,
                                            param,
                                            testListHandler,
                                            590084,
                                            new TypeToken<List<OnlineTestEntity>>(){});
                            batchTextView.setText("批次： "+listEntity.get(position).getName());
                            // Marks the clicked row in the adapter and closes the panel after the
                            // new request is sent.
                            batchAdapter.setSelectedPosition(position);
                            batchLayout.setVisibility(View.GONE);

                        }
                    });
            }
        }
    };
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back image closes the screen; the batch text shows or hides the batch panel and
        // flips batchListHidden to match.
        if (v.getId() == backImageView.getId()) {
            finish();
        } else if (v.getId() == batchTextView.getId()) {
            if (batchListHidden) {
                batchLayout.setVisibility(View.VISIBLE);
                batchListHidden = false;
            } else {
                batchLayout.setVisibility(View.GONE);
                batchListHidden = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerSendReceiver must run before layoutHeaderAndContent, because a reply can only
        // update views that have already been looked up.
        showContentLayoutHideHeader(true, R.layout.activity_online_test);
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    protected void onResume() {
        // Repeats the batch-list request from layoutHeaderAndContent, so on first start the batch
        // list is requested from both onCreate and onResume, and each reply chains its own
        // test-list request.
        super.onResume();
        Map<String, String> param;//参数集合
        //得到所有批次
        param = new HashMap<>();
        param.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
        ApiRequest.post(
                ApiPaths.ONLINE_TEST_BATCH_LIST,
                AppConstants.apiVersion1,
                param,
                batchListHandler,
                590085,
                new TypeToken<List<PatchEntity>>(){});
    }
}
