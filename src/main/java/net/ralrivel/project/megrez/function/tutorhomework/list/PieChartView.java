/*
 * Draws a donut chart from three counts. Slices proportional to data start at the top and run
 * clockwise, and a white circle covers the middle. The rate text and an "未批阅N份" line are drawn in
 * the center. setData stores the values and requests a redraw; with no data or a zero total the
 * whole ring is gray.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作业批阅情况饼状图：未批阅、已批阅、未提交三部分，中间显示未批阅比例和份数
 *
 */
public class PieChartView extends View {

    /** 未批阅、已批阅、未提交的颜色 */
    private static final int[] COLORS = {Color.rgb(254, 187, 74), Color.rgb(88, 177, 178), Color.rgb(204, 204, 204)};

    private int[] data;
    private String rate;
    private int count;

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.rgb(51, 51, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置数据
     * @param data 未批阅、已批阅、未提交的份数
     * @param rate 未批阅比例
     * @param count 未批阅份数
     */
    public void setData(int[] data, String rate, int count) {
        this.data = data;
        this.rate = rate;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The chart fits the smaller side of the padded area; for example 300 by 200 gives a
        // radius of 100.
        float radius = Math.min(width, height) / 2f;
        // A view with no room inside its padding draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int total = 0;
        if (data != null) {
            for (int value : data) {
                total += value;
            }
        }
        // Null data or a total of zero draws one full circle in the last color and never divides
        // by the total.
        if (total <= 0) {
            arcPaint.setColor(COLORS[COLORS.length - 1]);
            canvas.drawCircle(cx, cy, radius, arcPaint);
        } else {
            // Canvas angles grow clockwise from 3 o'clock, so 270 degrees starts the first slice
            // at 12 o'clock.
            float startAngle = 270;
            for (int i = 0; i < data.length; i++) {
                // For example, data {2, 1, 1} has total 4 and gives sweeps of 180, 90 and 90
                // degrees; float math keeps fractions such as 120f for a third.
                float sweepAngle = 360f * data[i] / total;
                // The modulo lets arrays longer than three reuse the colors.
                arcPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(oval, startAngle, sweepAngle, true, arcPaint);
                startAngle += sweepAngle;
            }
        }
        // The hole covers 60% of the radius, leaving a ring.
        canvas.drawCircle(cx, cy, radius * 0.6f, holePaint);

        // With radius 100, the rate is drawn at size 25 on the center baseline and the count line
        // at about 16.7 at 25 pixels lower.
        textPaint.setTextSize(radius / 4);
        canvas.drawText(rate == null ? "" : rate, cx, cy, textPaint);
        textPaint.setTextSize(radius / 6);
        canvas.drawText("未批阅" + count + "份", cx, cy + radius / 4, textPaint);
    }
}
