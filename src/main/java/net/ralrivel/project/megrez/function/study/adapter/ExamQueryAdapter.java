/*
 * Lists exam results by course in a ListView. Each row shows the course name and a grade label,
 * colors the label when it matches one of three fixed values, and hosts a nested ListView fed by a
 * new ExamItemQueryAdapter built from that course's detail list. Row views are recycled through an
 * ExamQueryViewHolder kept as the view's tag, inflating a new row only when the recycled view
 * lacks one.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ExamQueryEntity;

/**
 * 考试成绩查询列表的Adapter
 */
public class ExamQueryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ExamQueryEntity> exams;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private ExamItemQueryAdapter detailAdapter;
    public ExamQueryAdapter(Context context, List<ExamQueryEntity> items, ListView listView) {
        super();
        this.context = context;
        this.exams = items;
        this.listView = listView;
    }
    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return exams.size();
    }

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
        ExamQueryEntity item = exams.get(i);

        ExamQueryViewHolder holder;
        if (null == convertView || ((ExamQueryViewHolder)convertView.getTag()) == null) {
            holder = new ExamQueryViewHolder();
            //  通过LayoutInflater的inflate()获取一个布局对象从而获取布局中的元素对象。
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_exam_query_item,null);
            holder.courseText = (TextView) convertView.findViewById(R.id.exam_query_course_tv);
            holder.stateText = (TextView) convertView.findViewById(R.id.exam_query_state);
            holder.detailListView = (ListView) convertView.findViewById(R.id.exam_query_adapter_lv);
            convertView.setTag(holder);
        } else {
            holder = (ExamQueryViewHolder)convertView.getTag();
        }
        holder.courseText.setText(item.getCourseName());
        holder.stateText.setText(item.getGradeLabel());
        // getGradeLabel must be non-null because equals is called on it; labels other than the
        // three compared here get no text color from this method.
        if (item.getGradeLabel().equals("免考")){
            holder.stateText.setTextColor(Color.parseColor("#1b9efc"));
        } else if (item.getGradeLabel().equals("不合格")) {
            holder.stateText.setTextColor(Color.parseColor("#fc451b"));
        } else if (item.getGradeLabel().equals("合格")) {
            holder.stateText.setTextColor(Color.parseColor("#61c657"));
        }
        // A new detail adapter is built and attached on every bind, so a recycled row's nested
        // list shows the current course's details; the field keeps only the most recently built
        // one.
        detailAdapter = new ExamItemQueryAdapter(context,item.getDetailList(), holder.detailListView);
        holder.detailListView.setAdapter(detailAdapter);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag();
        if (itemClickListener != null)
            itemClickListener.onItemClick(null, v, position,0);
    }

    /**
     * Cached child views of one course row, including the nested ListView that receives the
     * per-course detail adapter.
     */
    public static class ExamQueryViewHolder {
        TextView courseText;
        TextView stateText;
        ListView detailListView;
    }
}
