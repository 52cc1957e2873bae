/*
 * Shows charge statistics as a horizontal, page-snapping list of pie charts, one per batch.
 * onCreate sets the header and binds views and listeners in registerSendReceiver.
 * layoutHeaderAndContent then posts a request through ApiRequest with this activity's handler and
 * request code 590105. The handler closes the loading dialog and shows the no-data layout for a
 * null entity or empty batch list. Otherwise it sorts the batches by name, descending, and hands
 * them to a PieChartAdapter. While scrolling, each visible page is scaled between 0.9 and 1 by how
 * far it sits from the centred slot.
 */
package net.ralrivel.project.megrez.function.statistical;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.BatchListEntity;
import net.ralrivel.project.megrez.entity.StatisChargeEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.statistical.charts.PieChartAdapter;
import net.ralrivel.project.megrez.function.statistical.custom.RecyclerViewPager;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ChargeStatisticsActivity extends SubFragmentActivity {

    private RecyclerViewPager chargeListPager;
    private PieChartAdapter adapter;

    /** 图表为空布局 **/
    private LinearLayout noDataLayout7;

    /**
     * Must run after setContentView, since it looks up views in the activity layout.
     */
    public void registerSendReceiver() {

        this.chargeListPager = (RecyclerViewPager) findViewById(R.id.charge_list_horizontal);

        this.noDataLayout7 = (LinearLayout) findViewById(R.id.no_data_llay);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        chargeListPager.setLayoutManager(layoutManager);
        chargeListPager.setHasFixedSize(true);
        chargeListPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getChildAt(0).getWidth();
                // padding is the gap on each side when one page is centred; for example a 1000 px
                // list with 600 px pages gives 200.
                int padding = (recyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    float rate = 0;
                    // Pages at or left of the centred slot shrink as they move left: with padding
                    // 200 and width 600, left 200 gives rate 0 and scale 1, left -100 gives rate
                    // 0.5 and scale 0.95, and any left below -400 is clamped to rate 1 and scale
                    // 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        // Pages right of the centred slot grow as they approach it: with the same
                        // numbers, left 800 gives rate 0 and scale 0.9, left 500 gives rate 0.5
                        // and scale 0.95, and a page past 800 keeps rate 0 and scale 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }

                }

            }
        });

        // 翻页后刷新新的当前页
        chargeListPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // notifyItemChanged makes the adapter bind the new current page again.
                chargeListPager.getAdapter().notifyItemChanged(newPosition);
            }
        });

        chargeListPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // After each layout with fewer than three attached pages, the neighbour page gets
                // the 0.9 side scale whether or not a scroll callback has run.
                if (chargeListPager.getChildCount() < 3) {

                    if (chargeListPager.getChildAt(1) != null) {
                        View v1 = null;
                        // At position 0 the neighbour is the second child; at any other position
                        // the first child is taken as the neighbour and shrunk.
                        if (chargeListPager.getCurrentPosition() == 0) {
                            v1 = chargeListPager.getChildAt(1);
                        } else {
                            v1 = chargeListPager.getChildAt(0);
                        }
                        v1.setScaleY(0.9f);
                        v1.setScaleX(0.9f);
                    }
                }
            }
        });
    }

    /** 请求统计数据 */
    public void layoutHeaderAndContent() {

        // The dialog is closed in handler, which does so for every reply whatever its code.
        LoadingDialog.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();

        // The request code 590105 comes back in msg.arg1 and must match the case in handler; arg2
        // of 0 marks success with the entity in obj, any other value an error text in obj.
        ApiRequest.post(ApiPaths.chargeStatisticsPath, AppConstants.apiVersion1, params, handler,
            590105, StatisChargeEntity.class);

    }

    /**
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        setContentView(R.layout.activity_charge_statis);
        setHeaderTitle("收费情况统计");

        // Views are bound before the request is sent, so the handler finds them set when the reply
        // arrives.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    /**
     * Created on the thread that builds the activity, so replies are handled on that thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 590105 :
                    if (msg.arg2 == 0) {

                        StatisChargeEntity statisChargeEntity = (StatisChargeEntity) msg.obj;
                        // A null entity and an empty batch list both hide the pager and show
                        // noDataLayout7, returning before any adapter is set.
                        if (statisChargeEntity == null) {
                            // 进行空数据显示
                            chargeListPager.setVisibility(View.GONE);
                            noDataLayout7.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<BatchListEntity> batchList = statisChargeEntity.getBatchList();
                        if (batchList == null || batchList.isEmpty()) {
                            // 进行空数据显示
                            chargeListPager.setVisibility(View.GONE);
                            noDataLayout7.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Sorts in place by batch name, descending, because rhs is compared with
                        // lhs: names B, A, C end up as C, B, A.
                        Collections.sort(batchList, new Comparator<BatchListEntity>() {

                            @Override
                            public int compare(BatchListEntity lhs, BatchListEntity rhs) {
                                return compareByBatchName(lhs, rhs);
                            }

                            public int compareByBatchName(BatchListEntity lhs, BatchListEntity rhs) {
                                return rhs.getBatchName().compareTo(lhs.getBatchName());
                            }

                        });

                        // A new adapter is built for each successful reply, replacing any earlier
                        // one.
                        adapter = new PieChartAdapter(ChargeStatisticsActivity.this, batchList);
                        chargeListPager.setAdapter(adapter);

                    } else {
                        // On failure obj holds the error text, shown as a short toast; the pager
                        // keeps its previous state.
                        String message1 = (String) msg.obj;
                        Toast.makeText(ChargeStatisticsActivity.this, message1, Toast.LENGTH_SHORT).show();
                    }

                    break;

                default :
                    break;
            }
        }
    };

}
