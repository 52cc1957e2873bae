/*
 * Holds the BarChart found under R.id.chart in a list row, so an adapter can fill it without
 * looking it up on every bind.
 */
package net.ralrivel.project.megrez.function.statistical.charts.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

import net.ralrivel.project.megrez.R;

/**
 * 招生统计柱状图条目ViewHolder
 *
 */
public class BarChartViewHolder extends RecyclerView.ViewHolder {
    /**
     * 柱状图
     */
    public BarChart chart;

    public BarChartViewHolder(View itemView) {
        super(itemView);
        chart = (BarChart) itemView.findViewById(R.id.chart);
    }
}
