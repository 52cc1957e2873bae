/*
 * Shows enrolment statistics as a horizontal, page-snapping list of bar charts with three batches
 * on each page. onCreate sets the header, requests fullscreen, binds views and listeners in
 * registerSendReceiver, then posts a request with request code 590104. The handler closes the
 * loading dialog and shows the no-data layout for a null entity or empty batch list. Otherwise it
 * sorts the batches by name, descending, and cuts them into groups of three. The groups and the
 * entity's interval list go to a BarChartAdapter. While scrolling, each visible page is scaled
 * between 0.9 and 1 by its distance from the centred slot.
 */
package net.ralrivel.project.megrez.function.statistical;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.EnrolmentDataListEntity;
import net.ralrivel.project.megrez.entity.EnrolmentEntity;
import net.ralrivel.project.megrez.entity.EnrolmentListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.statistical.charts.BarChartAdapter;
import net.ralrivel.project.megrez.function.statistical.custom.RecyclerViewPager;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class EnrollmentStatisticsActivity extends SubFragmentActivity {

    private RecyclerViewPager pager;
    private BarChartAdapter adapter;

    /** 图表为空布局 **/
    private LinearLayout noDataLayout8;

    /**
     * Must run after setContentView, since it looks up views in the activity layout.
     */
    public void registerSendReceiver() {
        this.pager = (RecyclerViewPager) findViewById(R.id.list_horizontal);

        this.noDataLayout8 = (LinearLayout) findViewById(R.id.no_data_llay);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setHasFixedSize(true);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getChildAt(0).getWidth();
                // padding is the side gap of a centred page: a 1000 px list with 600 px pages
                // gives 200.
                int padding = (recyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    float rate = 0;
                    // Left of centre: with padding 200 and width 600, left -100 gives rate 0.5 and
                    // scale 0.95; any left below -400 clamps to scale 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        // Right of centre: left 500 gives rate (800 - 500) / 600 = 0.5 and scale
                        // 0.95; any left past 800 keeps scale 0.9.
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
        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The adapter binds the new current page again.
                pager.getAdapter().notifyItemChanged(newPosition);
            }
        });

        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // With fewer than three attached pages, the neighbour of the current page is set
                // to the 0.9 side scale after every layout.
                if (pager.getChildCount() < 3) {

                    if (pager.getChildAt(1) != null) {
                        View v1 = null;
                        // At position 0 the neighbour is the second child; at any other position
                        // the first child is shrunk.
                        if (pager.getCurrentPosition() == 0) {
                            v1 = pager.getChildAt(1);
                        } else {
                            v1 = pager.getChildAt(0);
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

        LoadingDialog.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();

        // Request code 590104 returns in msg.arg1 and must match the case in handler.
        ApiRequest.post(ApiPaths.networkEducationStatisticsPath, AppConstants.apiVersion1, params, handler,
            590104, EnrolmentEntity.class);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {

                case 590104 :
                    if (msg.arg2 == 0) {

                        EnrolmentEntity enrolmentEntity = (EnrolmentEntity) msg.obj;
                        // A null entity and an empty batch list both hide the pager and show
                        // noDataLayout8 without setting an adapter.
                        if (enrolmentEntity == null) {
                            // 进行空数据显示
                            pager.setVisibility(View.GONE);
                            noDataLayout8.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<EnrolmentListEntity> batchList = enrolmentEntity.getBatchList();
                        if (batchList == null || batchList.isEmpty()) {
                            // 进行空数据显示
                            pager.setVisibility(View.GONE);
                            noDataLayout8.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Descending by batch name, since rhs is compared with lhs; the sort
                        // happens in place before the list is grouped.
                        Collections.sort(batchList, new Comparator<EnrolmentListEntity>() {

                            @Override
                            public int compare(EnrolmentListEntity lhs, EnrolmentListEntity rhs) {
                                return compareByBatchName(lhs, rhs);
                            }

                            public int compareByBatchName(EnrolmentListEntity lhs, EnrolmentListEntity rhs) {
                                return rhs.getBatchName().compareTo(lhs.getBatchName());
                            }

                        });
                        // 每页3个柱状图
                        int sourceBatchListSize = batchList.size();
                        // pageSize is the ceiling of the batch count divided by 3: 7 batches give
                        // 7 % 3 = 1, so 7 / 3 + 1 = 3 pages, while 6 give exactly 2.
                        int pageSize = (sourceBatchListSize % 3 == 0) ? (sourceBatchListSize / 3)
                            : (sourceBatchListSize / 3 + 1);
                        List<EnrolmentDataListEntity> batchListSplitList = new ArrayList<EnrolmentDataListEntity>(
                            pageSize);
                        for (int i = 0, startIndex = 0, endIndex = 0; i < pageSize; i++) {

                            // endIndex is clamped to the list size so the last page may hold fewer
                            // than three: for 7 batches the ranges are [0,3), [3,6) and [6,7).
                            endIndex = startIndex + 3;
                            if (endIndex > sourceBatchListSize) {
                                endIndex = sourceBatchListSize;
                            }
                            // subList gives a view backed by the sorted batchList rather than a
                            // copy.
                            List<EnrolmentListEntity> pages = batchList.subList(startIndex, endIndex);
                            EnrolmentDataListEntity edle = new EnrolmentDataListEntity();
                            edle.setSubList(pages);
                            batchListSplitList.add(edle);

                            startIndex += 3;
                        }

                        if (batchListSplitList == null || batchListSplitList.isEmpty()) {
                            return;
                        }

                        // The adapter gets the grouped pages plus the interval list from the same
                        // reply.
                        adapter = new BarChartAdapter(EnrollmentStatisticsActivity.this, batchListSplitList,
                            enrolmentEntity.getIntervalList());
                        pager.setAdapter(adapter);

                    } else {
                        // On failure obj holds the error text, shown as a short toast; the pager
                        // keeps its previous state.
                        String message1 = (String) msg.obj;
                        Toast.makeText(EnrollmentStatisticsActivity.this, message1, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default :
                    break;
            }
        }
    };

    /**
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        // Fullscreen is requested before setContentView, along with the header settings above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stu_statis);
        setHeaderTitle("招生情况统计");

        // Views are bound before the request, so the handler can use them when the reply arrives.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

}
