/*
 * Help screen that fetches help tips when it is created and lists them in a RecyclerView, or shows
 * a no-data panel when none come back. onCreate prepares the list, shows a loading dialog and
 * posts the request. helpHandler dismisses that dialog for every message it gets, then either
 * toasts the error or fills the list for the tagged reply.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.entity.HelpTipEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.set.adapter.HelpAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;

/**
 * 设置-帮助
 */
public class SettingHelpActivity extends SubFragmentActivity {
    private LinearLayout noDataLayout6;
    private HelpAdapter helpAdapter;
    private RecyclerView helpRecyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_help);
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        this.setHeaderTitle(R.string.setting_help);

        helpRecyclerView = (RecyclerView) findViewById(R.id.set_help_RecyclerView);
        // The layout manager is set up front; the adapter is attached only once the reply arrives.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(helpRecyclerView.getContext());
        helpRecyclerView.setLayoutManager(linearLayoutManager);

        noDataLayout6 = (LinearLayout) findViewById(R.id.set_help_nodata);

        Map<String, String> params = new HashMap<>();
        // appType comes from AppTypeEnum.Android and is sent as its decimal string.
        int orgId = AppTypeEnum.Android.getValue();
        params.put("appType", String.valueOf(orgId));
        // Shown before posting so it covers the whole wait; helpHandler dismisses it.
        LoadingDialog.showLoading(this);
        // 589905 tags this request; the handler acts on a reply only when msg.arg1 matches it.
        ApiRequest.post(ApiPaths.helpFindPath, AppConstants.apiVersion1, params, helpHandler,
                589905, new TypeToken<List<HelpTipEntity>>() {
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the arg1 check, so any message to this handler ends the loading
            // state.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589905:
                    // A non-zero arg2 means msg.obj is error text to show as a toast; zero means
                    // msg.obj is the tip list.
                    if (msg.arg2 != 0) {
                        String errorTip = (String) msg.obj;
                        Toast.makeText(getApplicationContext(), errorTip, Toast.LENGTH_SHORT).show();
                    } else {
                        List<HelpTipEntity> responseEntity = (List<HelpTipEntity>) msg.obj;
                        // Null and empty both count as no data, so a reply with 0 tips hides the
                        // list and shows the placeholder.
                        if (responseEntity == null || responseEntity.isEmpty()) {
                            helpRecyclerView.setVisibility(View.GONE);
                            noDataLayout6.setVisibility(View.VISIBLE);
                        } else {
                            helpRecyclerView.setVisibility(View.VISIBLE);
                            noDataLayout6.setVisibility(View.GONE);

                            // A fresh adapter is built for each successful reply with the received
                            // list.
                            helpAdapter = new HelpAdapter(SettingHelpActivity.this, responseEntity);
                            helpRecyclerView.setAdapter(helpAdapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
