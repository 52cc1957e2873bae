/*
 * Binds a list of batch entities into a RecyclerView of MPAndroidChart pie charts, one chart per
 * row, each showing the collected share against the rest. onCreateViewHolder inflates a row and
 * onBindViewHolder configures its chart from the entity at that position, with centre text built
 * by buildCenterText. The payload variant of onBindViewHolder does a full rebind only for an empty
 * payload list and otherwise just redraws. Clicks on a view with id tv_content are forwarded as
 * the Integer stored in the view's tag.
 */
package net.ralrivel.project.megrez.function.statistical.charts;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.BatchListEntity;
import net.ralrivel.project.megrez.function.statistical.charts.holder.PieChartViewHolder;

/**
 * Every holder it creates is a PieChartViewHolder, and both bind methods cast to that type.
 */
public class PieChartAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener listener;
    private Context context;
    private List<BatchListEntity> entities;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public PieChartAdapter(Context context, List<BatchListEntity> entities){
        this.entities = entities;
        this.context = context;
    }

    /**
     * 构建中心文本信息
     * @param entity
     * @return
     */
    private SpannableString buildCenterText(BatchListEntity entity){
        int receipt_count_len = String.valueOf(entity.getReceiptsCount2()).length() + 1;
        int receipt_rate_len = String.valueOf(entity.getReceiptsRate()).length() + 1;
        int uncollect_count_len = String.valueOf(entity.getUncollectedCount2()).length() + 1;
        int uncollect_rate_len = String.valueOf(entity.getUncollectedRate()).length() + 1;
        SpannableString s = new SpannableString(entity.getReceiptsRate() + "%\n" + entity.getReceiptsCount2() + "元\n\n" +
                entity.getUncollectedRate() + "%\n" + entity.getUncollectedCount2() + "元");
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.statis_charge_txt)), 0, receipt_rate_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, receipt_rate_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_333333)), receipt_rate_len + 1, receipt_rate_len + 1 + receipt_count_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.2f), receipt_rate_len + 1, receipt_rate_len + 1 + receipt_count_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // This span starts at the second of the two line breaks before the uncollected rate and
        // ends exactly after its "%".
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.statis_charge_txt_58B1B2)), receipt_rate_len + 1 + receipt_count_len + 1, receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_rate_len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), receipt_rate_len + 1 + receipt_count_len + 1, receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_rate_len + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The end offset equals the full string length, so this span covers the last line break
        // and the uncollected amount up to the final "元".
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_333333)), receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_rate_len + 1, receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_count_len + 1 + 1 + uncollect_rate_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.2f), receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_rate_len + 1, receipt_rate_len + 1 + receipt_count_len + 1 + uncollect_count_len + 1 + 1 + uncollect_rate_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * 构建视图持有者对象
     * @param parent
     * @param viewType
     * @return
     */
    public PieChartViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statis_charge_adapter_item, parent, false);
        return new PieChartViewHolder(view);
    }

    /**
     * 绑定饼状图
     * @param holder
     * @param position
     */
    public void bindChart(PieChartViewHolder holder, int position){
        // Throws if position is outside entities.
        BatchListEntity entity = entities.get(position);
        holder.title.setText(entity.getBatchName() + "收费批次");

        holder.chart.setUsePercentValues(true);
        holder.chart.getDescription().setEnabled(false);

        holder.chart.setExtraOffsets(10.f, 15.f, 10.f, 10.f);
        holder.chart.setDragDecelerationFrictionCoef(0.95f);
        holder.chart.setCenterText(buildCenterText(entity));
        holder.chart.setDrawHoleEnabled(true);//是否显示中心圆
        holder.chart.setHoleColor(Color.WHITE); //中心圆填充颜色
        holder.chart.setTransparentCircleColor(Color.WHITE);
        holder.chart.setTransparentCircleAlpha(110);

        // getDimension returns pixels, so dividing by density turns it back into the resource's dp
        // number. For example, 240px at density 3.0 gives 80, which the chart takes as a percent
        // of its radius.
        float density = context.getResources().getDisplayMetrics().density;
        holder.chart.setHoleRadius(context.getResources().getDimension(R.dimen.setting_length_80) / density);
        holder.chart.setTransparentCircleRadius(context.getResources().getDimension(R.dimen.setting_length_60) / density);

        // Sets the chart's starting angle to 270 degrees, the top of the circle, where the first
        // slice begins.
        holder.chart.setRotationAngle(270);
        // disable rotation of the chart by touch
        holder.chart.setRotationEnabled(false);
        // With taps unable to highlight and the selection shift at 0, slices never move out of the
        // circle.
        holder.chart.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        float rate = entity.getReceiptsRate();
        // A negative uncollected rate forces a full receipts slice, so the second slice is 100 -
        // 100 = 0.
        if(entity.getUncollectedRate() < 0){
            rate = 100;//如果未收比例为负数，则饼状图100%
        }
        // Labels are empty, and both label and value text sizes are set to 0, so the slices show
        // no text and the centre text carries the numbers.
        entries.add(new PieEntry(rate, ""));
        entries.add(new PieEntry(100 - rate, ""));


        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);

        // Colours go to entries in order: orange for the receipts slice and teal for the
        // remainder.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(254,187,74));
        colors.add(Color.rgb(88,177,178));
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0.0f);
        data.setValueTextColor(Color.BLACK);
        holder.chart.setData(data);
        // undo all highlights
        holder.chart.highlightValues(null);

        holder.chart.invalidate();

        holder.chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend legend = holder.chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setEnabled(false);
        legend.setDrawInside(true);
        legend.setXEntrySpace(0f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        // entry label styling
        holder.chart.setEntryLabelColor(Color.BLACK);
        holder.chart.setEntryLabelTextSize(0f);
    }

    /**
     * 刷新饼状图
     * @param holder
     * @param position
     * @param payloads
     */
    public void updateChart(PieChartViewHolder holder, int position, List<Object> payloads){
        // RecyclerView passes an empty payload list for a full bind, and that case rebuilds the
        // chart. A null or non-empty list only redraws the existing data.
        if(payloads != null && payloads.isEmpty()) {
            bindChart(holder, position);
        }else{
            holder.chart.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return entities == null ? 0 : entities.size() ;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PieChartViewHolder viewHolder = (PieChartViewHolder)holder;
        bindChart(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        PieChartViewHolder viewHolder = (PieChartViewHolder)holder;
        updateChart(viewHolder, position, payloads);
    }

    /**
     * The tag must hold an Integer position, or the cast throws. Nothing is called while no
     * listener is set.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_content){
            int pos = (Integer) view.getTag();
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
