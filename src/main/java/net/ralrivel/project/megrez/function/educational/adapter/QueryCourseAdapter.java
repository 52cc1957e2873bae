package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.QueryCourseEntity;

/**
 * 功能描述：查询课程成绩适配器
 */
public class QueryCourseAdapter extends BaseAdapter implements OnClickListener {
    private Context                context;
    private List<QueryCourseEntity> entities;
    private OnItemClickListener    itemClickListener;
    private ListView listView;


    public QueryCourseAdapter(Context context, List<QueryCourseEntity> entities, ListView listView) {
        this.context = context;
        this.entities = entities;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return entities.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryCourseHolder holder = null;
        QueryCourseEntity courseEntity = entities.get(position);
        if (convertView == null || (QueryCourseHolder)convertView.getTag() == null) {
            holder = new QueryCourseHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.activity_grade_query_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.course_name_txt);
            holder.gradesText = (TextView) convertView.findViewById(R.id.course_grades_txt);
            convertView.setTag(holder);
        } else {
            holder = (QueryCourseHolder) convertView.getTag();
        }
        holder.gradesText.setText(courseEntity.getGrades());
        holder.nameText.setText(courseEntity.getCourse());
        return convertView;
    }

    public void onClick(View v) {
        // tag标记
        int tag = (Integer) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, tag, 0);
        }
    }

    public static class QueryCourseHolder {
        TextView nameText;
        TextView gradesText;
    }
}
