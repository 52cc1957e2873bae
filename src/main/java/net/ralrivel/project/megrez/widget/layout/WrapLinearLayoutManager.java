/*
 * Lets a RecyclerView size itself to its content. onMeasure measures each item through measureItem
 * and sums the sizes along the orientation. It takes the first item's size across the orientation,
 * then lets an EXACTLY spec override either dimension. measuredSize is the buffer measureItem
 * fills and onMeasure reads after each call.
 */
package net.ralrivel.project.megrez.widget.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一个让 {@link android.support.v7.widget.LinearLayoutManager LinearLayoutManager} 自适应
 * <p/>
 * wrap_content 的类
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    /**
     * [0] is width and [1] is height, both including margins; the array is reused for every item.
     */
    private int[] measuredSize = new int[2];

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 计算每项的宽高，所得数据放在传入参数 size 里
     *
     * @param recycler   从此获得 item view
     * @param position   item 的位置
     * @param widthSpec  测量 item 宽度用的 MeasureSpec
     * @param heightSpec 父控件高度的 MeasureSpec
     * @param size       返回的宽高，size[0]：宽，size[1]：高
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {

        // With no items the buffer keeps its previous values.
        if (getItemCount() == 0) {
            return;
        }

        View view;

        RecyclerView.LayoutParams lp;

        if ((view = recycler.getViewForPosition(position)) == null) {
            return;
        } else {
            lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        }

        int wSpec = widthSpec;
        // A fixed item height yields an EXACTLY spec of that value, with vertical padding taken
        // from the given spec. The width spec is passed through unchanged.
        int hSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);

        view.measure(wSpec, hSpec);
        size[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        size[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

        // Returns the view to the recycler so the layout pass can reuse it.
        recycler.recycleView(view);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {


        /**
         * 测量模式
         * <ul>
         *     <li>MeasureSpec.UNSPECIFIED – 父控件没有对子控件进行约束</li>
         *     <li>MeasureSpec.EXACTLY – layout_width 或 layout_height 为 match_parent / 固定值</li>
         *     <li>MeasureSpec.AT_MOST – layout_width 或 layout_height 为 wrap_content</li>
         * </ul>
         * measureSpec = 测量模式 + 大小<br/>
         * 如 EXACTLY 40
         */
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        /**
         * 父控件传进的宽（忽略间距）
         */
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        /**
         * 父控件传进的高（忽略间距）
         */
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        if (getItemCount() > 0) {


            /**
             * 项数不超过 state 中的项数
             */
            for (int i = 0; i < getItemCount() && i < state.getItemCount(); i++) {

                // The height spec has UNSPECIFIED mode, so item heights are not clamped by the
                // parent.
                measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

                // For example, a vertical list of three items 50, 60 and 40 px tall and 300 px
                // wide gives a height of 150 and a width of 300, taken from the first item.
                if (getOrientation() == HORIZONTAL) {
                    width += measuredSize[0];
                    if (i == 0) {
                        height = measuredSize[1];
                    }
                } else {
                    height += measuredSize[1];
                    if (i == 0) {
                        width = measuredSize[0];
                    }
                }

            }

        }


        // Under AT_MOST or UNSPECIFIED the summed content size is kept as is, even beyond
        // widthSize.
        switch (widthMode) {

            /**
             * 固定宽，不变
             */
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;

        }

        switch (heightMode) {

            /**
             * 固定高，不变
             */
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;

        }

        setMeasuredDimension(width, height);
    }


}
