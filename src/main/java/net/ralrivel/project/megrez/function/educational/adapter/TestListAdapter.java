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

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.MyTestEntity;
import net.ralrivel.project.megrezlib.util.ViewUtils;

/**
 * 功能描述：考试列表适配器
 */
public class TestListAdapter extends BaseAdapter implements OnClickListener {
    private Context                   context;
    private List<MyTestEntity> entities;
    private OnItemClickListener       itemClickListener;
    private ListView                  listView;
    private CourseListAdapter courseNameAdapter;


    public TestListAdapter(Context context, List<MyTestEntity> entities, ListView listView) {
        this.context = context;
        this.entities = entities;
        this.listView = listView;
    }
    //假数据
    private List<CourseEntity> initCourseSampleData() {
        List<CourseEntity> list = new ArrayList<CourseEntity>();
        CourseEntity courseEntity1 = new CourseEntity();
        courseEntity1.setContent("多媒体技术基础");
        list.add(courseEntity1);

        CourseEntity courseEntity2 = new CourseEntity();
        courseEntity2.setContent("多媒体技术基础");
        list.add(courseEntity2);

        CourseEntity courseEntity3 = new CourseEntity();
        courseEntity3.setContent("钢结构设计原理");
        list.add(courseEntity3);

        CourseEntity courseEntity4 = new CourseEntity();
        courseEntity4.setContent("邓小平理论与三个代表重要思想");
        list.add(courseEntity4);

        CourseEntity courseEntity5 = new CourseEntity();
        courseEntity5.setContent("大学英语");
        list.add(courseEntity5);
        return list;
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
        TestListHolder holder = null;
        MyTestEntity testEntity = entities.get(position);
        if (convertView == null || (TestListHolder)convertView.getTag() == null) {
            holder = new TestListHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.activity_test_list_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.test_time_item_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_test_tv);
            holder.testListView = (ListView) convertView.findViewById(R.id.test_item_lv);
            convertView.setTag(holder);
        } else {
            holder = (TestListHolder) convertView.getTag();
        }
        final List<CourseEntity> courses = initCourseSampleData();
        courseNameAdapter = new CourseListAdapter(context, courses, holder.testListView);
        holder.testListView.setAdapter(courseNameAdapter);
        ViewUtils.setListViewHeight(holder.testListView);
        holder.dateText.setText(testEntity.getDate());
        holder.timeText.setText(testEntity.getTime());
        return convertView;
    }

    public void onClick(View v) {
        // tag标记
        int tag = (Integer) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, tag, 0);
        }
    }
    public static class TestListHolder {
        TextView dateText;
        TextView timeText;
        ListView testListView;
    }
}
