/*
 * Shows one grouped bar chart per EnrolmentDataListEntity in a RecyclerView, pairing an admission
 * bar and a registration bar for each batch. onCreateViewHolder inflates the item layout;
 * onBindViewHolder calls bindChart, which configures the chart, builds its data with buildBarData
 * and then reads the labelFormatter field that buildBarData sets, so the data must be built before
 * the x-axis formatter is applied. The payload overload of onBindViewHolder rebinds fully only
 * when the payload list is empty and otherwise just redraws. The y-axis maximum comes from the
 * shared intervals list, which bindChart sorts in place on every bind.
 */
package net.ralrivel.project.megrez.function.statistical.charts;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.custom.CustomMarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.EnrolmentDataListEntity;
import net.ralrivel.project.megrez.entity.EnrolmentListEntity;
import net.ralrivel.project.megrez.entity.IntervalListEntity;
import net.ralrivel.project.megrez.function.statistical.charts.holder.BarChartViewHolder;

public class BarChartAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener listener;
    private Context context;

    private List<EnrolmentDataListEntity> entities;
    private IndexAxisValueFormatter labelFormatter;
    /**
     * These spacings make each group exactly one x unit wide for two data sets: (0.2 + 0.15) * 2 +
     * 0.3 = 1.0. That width lines each group up with the label granularity of 1.
     */
    private float groupSpace = 0.3f;
    private float barSpace = 0.15f;
    private float barWidth = 0.2f;
    private int groupCount = 3;
    private List<IntervalListEntity> intervals;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public BarChartAdapter(Context context, List<EnrolmentDataListEntity> entities, List<IntervalListEntity> intervals){
        this.context = context;
        this.entities = entities;
        this.intervals = intervals;
    }

    /**
     * 构建柱状图数据
     * @param entity
     * @return
     */
    private BarData buildBarData(EnrolmentDataListEntity entity){
        // Stays null when the entity or its sub-list is null or empty, and labelFormatter then
        // keeps whatever the previously bound item left in it.
        BarData data = null;
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        ArrayList<BarEntry> entries2 = new ArrayList<>();
        if(entity != null) {
            List<EnrolmentListEntity> chartDatas = entity.getSubList();
            if (chartDatas != null && !chartDatas.isEmpty()) {
                String[] labels = new String[chartDatas.size()];
                for (int i = 0; i < chartDatas.size(); i++) {
                    EnrolmentListEntity subItem = chartDatas.get(i);
                    // Each bar's x is its index in the sub-list, and groupBars repositions it
                    // later. Integer.parseInt throws NumberFormatException if a count string is
                    // null or not numeric.
                    BarEntry entry1 = new BarEntry(i, Integer.parseInt(subItem.getEntryCount()));//录取
                    BarEntry entry2 = new BarEntry(i, Integer.parseInt(subItem.getRegisterCount()));//报名
                    entries1.add(entry1);
                    entries2.add(entry2);
                    // The label index matches the x index, so IndexAxisValueFormatter maps x = i
                    // back to this batch name.
                    labels[i] = subItem.getBatchName();
                }


                BarDataSet set1 = new BarDataSet(entries1, "录取");
                set1.setColors(new int[]{Color.rgb(88,177,178)});

                BarDataSet set2 = new BarDataSet(entries2, "报名");
                set2.setColors(new int[]{Color.rgb(254,187,74)});

                data = new BarData(set1, set2);
                data.setBarWidth(barWidth);
                // Stored in a field instead of being returned, because bindChart applies it to the
                // x-axis after this method returns.
                labelFormatter = new IndexAxisValueFormatter(labels);
            }
        }
        return data;
    }

    /**
     * 构建视图持有者对象
     * @param parent
     * @param viewType
     * @return
     */
    public BarChartViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statis_adapter_item, parent, false);
        return new BarChartViewHolder(view);
    }

    public void bindChart(BarChartViewHolder holder, int position){
        final EnrolmentDataListEntity entity = entities.get(position);
        holder.chart.setTouchEnabled(false);
        holder.chart.getDescription().setEnabled(false);
        holder.chart.setScaleEnabled(false);

        CustomMarkerView customMarkerView = new CustomMarkerView(context, R.layout.custom_maker_view);
        customMarkerView.setChartView(holder.chart);
        holder.chart.setMarker(customMarkerView);

        holder.chart.setPinchZoom(false);

        holder.chart.setDrawBarShadow(false);

        holder.chart.setDrawGridBackground(false);

        BarData data = buildBarData(entity);
        holder.chart.setData(data);



        Legend l = holder.chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setYOffset(0f);
        l.setXOffset(0f);
        l.setYEntrySpace( 50f);
        l.setEnabled(false);

        l.setTextSize(10f);



        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        // Centering puts each batch name under the middle of its group rather than at the group's
        // left edge.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(labelFormatter);
        // make the x-axis fit exactly all bars

        xAxis.setAxisMinimum(0);
        // With the group width of 1.0 and groupCount 3, the axis spans 0 to 3.0. That room shows
        // exactly three groups, however many batches the sub-list holds.
        xAxis.setAxisMaximum( holder.chart.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // groupBars must run after setData. Starting at x = 0, it shifts the two sets side by side
        // so that group i covers [i, i + 1).
        holder.chart.groupBars(0, groupSpace, barSpace);
        holder.chart.animateY(3000);

        YAxis axisLeft = holder.chart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setSpaceTop(35f);
        axisLeft.setAxisMinimum(0);
        if(intervals != null) {
            // This sorts the caller's list itself, largest interval first, so index 0 holds the
            // maximum.
            Collections.sort(intervals, new Comparator<IntervalListEntity>() {
                public int compare(IntervalListEntity p1, IntervalListEntity p2) {
                    return p2.getInterval() - p1.getInterval();//从大到小
                }
            });
            // Forcing size + 1 labels spreads them evenly from 0 to the maximum. For example,
            // intervals 100, 200, 300 and 400 give five labels: 0, 100, 200, 300 and 400.
            axisLeft.setLabelCount(intervals.size() + 1, true);
            // 排序后第一个区间即为最大值
            if (!intervals.isEmpty()) {
                axisLeft.setAxisMaximum(intervals.get(0).getInterval());
            }
        }

        holder.chart.getAxisRight().setEnabled(false);
    }

    public void updateChart(BarChartViewHolder holder, int position, List<Object> payloads){
        // An empty payload list means a full rebind was requested. A null or non-empty list only
        // triggers a redraw of the existing chart.
        if(payloads != null && payloads.isEmpty()) {
            bindChart(holder, position);
        }else{
            holder.chart.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as no items, so the RecyclerView shows nothing instead of
        // failing.
        return entities == null ? 0 : entities.size() ;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BarChartViewHolder viewHolder = (BarChartViewHolder)holder;
        bindChart(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        BarChartViewHolder viewHolder = (BarChartViewHolder)holder;
        updateChart(viewHolder, position, payloads);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_content){
            // This expects the view's tag to hold an Integer position; any other tag type throws
            // ClassCastException.
            int pos = (Integer) v.getTag();
            if(listener != null){
                listener.onItemClick(pos);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
