/*
 * Shows the logged-in user's exam results. On creation it inflates the screen, sets the header and
 * posts the user's id to the exam course list path. The handler then fills the list from the reply
 * or reveals the empty-state layout. The request and the handler share the tag 589954, the list
 * view and the empty-state layout, so both views must be looked up before the request is sent.
 */
package net.ralrivel.project.megrez.function.study;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ExamQueryEntity;
import net.ralrivel.project.megrez.entity.ExamQueryListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.ExamQueryAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ExamQueryActivity extends SubFragmentActivity {
        private ListView queryListView;
        private LinearLayout noDataLayout9;
        /**
         * The handler is built while the activity is constructed, so it handles messages on the
         * main thread. It closes the loading dialog for every message, then acts only on replies
         * tagged 589954.
         */
        @SuppressLint("HandlerLeak")
        private Handler     handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                LoadingDialog.dismissLoading();
                switch(msg.arg1){
                    case 589954:
                        // A non-zero arg2 means obj holds a text message, which is shown as a
                        // short toast. Zero means obj holds the parsed list entity.
                        if(msg.arg2 != 0){
                            String result = (String)msg.obj;
                            Toast.makeText(ExamQueryActivity.this, result, Toast.LENGTH_SHORT).show();
                        }else {
                            ExamQueryListEntity resultEntity = (ExamQueryListEntity)msg.obj;
                            if (resultEntity != null) {
                                List<ExamQueryEntity> examQueryEntityList = resultEntity.getDataList();
                                // A null entity and a null or empty list both fall through to the
                                // no-data layout, and in that case the list view gets no adapter.
                                if (examQueryEntityList != null && !examQueryEntityList.isEmpty()) {
                                    // A new adapter is built for each reply and gets the list view
                                    // as well as the data.
                                    adapter = new ExamQueryAdapter(ExamQueryActivity.this,examQueryEntityList, queryListView);
                                    queryListView.setAdapter(adapter);
                                } else {
                                    noDataLayout9.setVisibility(View.VISIBLE);
                                }
                            } else {
                                 noDataLayout9.setVisibility(View.VISIBLE);
                            }
                        }
                         
                }
                
            }
        };
        private ExamQueryAdapter adapter;
        /**
         * This must run after the content layout is set, because it looks up the two views the
         * handler writes to. It also opens the loading dialog that the handler later dismisses.
         */
        public void registerSendReceiver(){
            queryListView = (ListView)findViewById(R.id.exam_query_lv);
            noDataLayout9 = (LinearLayout)findViewById(R.id.exam_query_no_data_lin);
            User user = LoginUserManager.getInstance().getCurrentUser();
            Map<String, String> params = new HashMap<String, String>();
            LoadingDialog.showLoading(this);
            params.put("userId", user.getUserId());
            ApiRequest.post(ApiPaths.examCourseListPath, AppConstants.apiVersion1,
                    params, handler,
                    589954, ExamQueryListEntity.class);
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content layout has to be in place before registerSendReceiver calls
            // findViewById.
            showContentLayout(R.layout.activity_exam_query, false, false);
            setHeaderVisibility(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
			setHeaderTitle("统考成绩查询");
            registerSendReceiver();
            
        }

}
