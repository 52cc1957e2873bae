/*
 * Fills a ListView with the detail rows of one exam result: batch code, sub-grade label and remark
 * for each ExamItemQueryEntity, on alternating background colors. getView reuses a recycled row
 * when it carries an ExamItemQueryViewHolder tag. Otherwise it inflates a new row and caches the
 * child views in a new holder. ExamQueryAdapter creates one of these for each course row it binds.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ExamItemQueryEntity;

/**
 * 考试成绩明细列表的Adapter
 */
public class ExamItemQueryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ExamItemQueryEntity> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView itemQueryListView;
    public ExamItemQueryAdapter(Context context, List<ExamItemQueryEntity> detailList, ListView detailListView) {
        super();
        this.context = context;
        this.items = detailList;
        this.itemQueryListView = detailListView;
    }
    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int i, View convertView, ViewGroup viewGroup) {
        ExamItemQueryEntity item = items.get(i);

        ExamItemQueryViewHolder holder;
        // Checking the tag as well as the view makes a recycled view without a holder be replaced
        // by a fresh inflation rather than used as is.
        if (null == convertView || ((ExamItemQueryViewHolder)convertView.getTag()) == null) {
            holder = new ExamItemQueryViewHolder();
            //  通过LayoutInflater的inflate()获取一个布局对象从而获取布局中的元素对象。
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.activity_exam_query_adapter_item,null);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.exam_query_lin);
            holder.batchText = (TextView) convertView.findViewById(R.id.exam_query_batch_tv);
            holder.gradeText = (TextView) convertView.findViewById(R.id.exam_query_grade_tv);
            holder.remarkText = (TextView) convertView.findViewById(R.id.exam_query_note_tv);
            convertView.setTag(holder);
        } else {
            holder = (ExamItemQueryViewHolder)convertView.getTag();
        }

        // Even positions (0, 2, 4) get the first color and odd ones the second, which gives
        // striped rows. Both branches set a color, so a recycled row never keeps the stripe of its
        // old position.
        if (i % 2 == 0) {
            //偶数在这里按照指定的条件处理
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            //奇数在这里按照另外的条件处理
            holder.rowLayout.setBackgroundColor(Color.parseColor("#EDF3F9"));
        }
        holder.batchText.setText(item.getBatchCode());
        holder.gradeText.setText(item.getSubGradeLabel());
        holder.remarkText.setText(item.getRemark());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag();
        if (itemClickListener != null)
            itemClickListener.onItemClick(null, v, position,0);
    }

    /**
     * Holds the looked-up child views so findViewById runs only once per inflated row.
     */
    public static class ExamItemQueryViewHolder {
        TextView batchText;
        TextView gradeText;
        TextView remarkText;
        LinearLayout rowLayout;
    }
}
