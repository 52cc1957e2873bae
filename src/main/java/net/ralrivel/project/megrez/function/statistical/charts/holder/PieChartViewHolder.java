/*
 * Holds the title TextView and the PieChart of a list row, found once by id. An adapter binding
 * the row then only sets the title text and the chart data.
 */
package net.ralrivel.project.megrez.function.statistical.charts.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import net.ralrivel.project.megrez.R;

/**
 * 收费统计饼状图条目ViewHolder
 *
 */
public class PieChartViewHolder extends RecyclerView.ViewHolder {
    /**
     * 收费批次标题
     */
    public TextView title;

    /**
     * 饼状图
     */
    public PieChart chart;

    public PieChartViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.chart_title);
        chart = (PieChart) itemView.findViewById(R.id.chart);
    }
}
