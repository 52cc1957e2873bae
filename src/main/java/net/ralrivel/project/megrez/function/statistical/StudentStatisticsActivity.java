/*
 * Shows the number of students currently studying and graduated, fetched once when the activity is
 * created. onCreate sets the header and layout, binds the four views in registerSendReceiver, then
 * layoutHeaderAndContent posts a request with code 590103 whose reply reaches the handler. A
 * successful reply with an entity fills both counts. A successful reply without one hides the
 * statistics panel and shows the no-data layout, and an error shows its message as a toast.
 */
package net.ralrivel.project.megrez.function.statistical;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.StatisNumberEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class StudentStatisticsActivity extends SubFragmentActivity {

    private TextView studyingNumberText;
    private TextView graduationNumberText;
    private RelativeLayout statisticsLayout;
    private LinearLayout noDataLayout;

    /** 请求统计数据 */
    private void layoutHeaderAndContent() {

        // The dialog is dismissed in handler for any reply.
        LoadingDialog.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();

        ApiRequest.post(ApiPaths.studentsStatisticsPath, AppConstants.apiVersion1, params, handler,
            590103, StatisNumberEntity.class);
    }

    public void registerSendReceiver() {

        this.studyingNumberText = (TextView) findViewById(R.id.enrollment_number_txt);
        this.graduationNumberText = (TextView) findViewById(R.id.graduation_number_txt);
        this.statisticsLayout = (RelativeLayout) findViewById(R.id.statis_rel);
        this.noDataLayout = (LinearLayout) findViewById(R.id.statics_no_data_parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setContentView(R.layout.activity_enrol_statis);
        setHeaderTitle("学生人数统计");

        // Views are bound before the request so the handler can fill them.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            // An arg1 other than 590103 matches no case, so only the loading dialog is closed.
            switch (msg.arg1) {
                case 590103 :
                    if (msg.arg2 == 0) {
                        StatisNumberEntity statisticsEntity = (StatisNumberEntity) msg.obj;
                        // Only a non-null entity fills the counts and returns; a null one falls
                        // through to the no-data display below.
                        if (statisticsEntity != null) {
                            studyingNumberText.setText(statisticsEntity.getStudyingNumber());
                            graduationNumberText.setText(statisticsEntity.getGraduationNumber());
                            return;
                        }

                    } else {
                        // On error the statistics panel stays as laid out and only the message is
                        // shown.
                        String message1 = (String) msg.obj;
                        Toast.makeText(StudentStatisticsActivity.this, message1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only from a successful reply that carried no entity.
                    statisticsLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
            }
        };
    };
}
