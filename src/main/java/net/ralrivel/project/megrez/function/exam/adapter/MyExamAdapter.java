/*
 * Binds one row per exam date on the my-exams screen. Each row holds a nested
 * ListViewForScrollView of that date's exam rooms, built by an ExamRoomAdapter that also receives
 * the row position and total row count. Tapping a nested room row starts ExamPlanActivity. The
 * extras are the group's batch code plus that room's place, course, bout, date, time, classroom,
 * seat, type and remark. Rows are reused through a MyExamGroupViewHolder kept in the view's tag.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ExamRoomListEntity;
import net.ralrivel.project.megrez.entity.MyExamEntity;
import net.ralrivel.project.megrez.function.exam.ExamPlanActivity;
import net.ralrivel.project.megrezlib.widget.ListViewForScrollView;

/**
 * 我的考试界面的GroupListView的适配器
 *
 **/
public class MyExamAdapter extends BaseAdapter {

    /**
     * Held as the reference passed to the constructor and read on every bind and every room click.
     */
    private List<MyExamEntity> myExamList;

    private Context context;

    public MyExamAdapter(List<MyExamEntity> groupList, Context context) {

        this.myExamList = groupList;

        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return myExamList == null ? 0 : myExamList.size();
    }

    @Override
    public Object getItem(int position) {
        return myExamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyExamGroupViewHolder holder;
        // 不要忘记这里去判空。否则listview奔溃
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_exam_group_item, parent,
                    false);
            holder = new MyExamGroupViewHolder();
            holder.dateText = (TextView)convertView.findViewById(R.id.exam_date);
            holder.roomListView = (ListViewForScrollView)convertView.findViewById(R.id.child_listview);
            convertView.setTag(holder);
        } else {
            holder = (MyExamGroupViewHolder)convertView.getTag();
        }

        // Declared final so the click listener created below keeps this group's room list.
        final List<ExamRoomListEntity> examRoomList = myExamList.get(position).getExamRoomList();
        holder.dateText.setText(myExamList.get(position).getExamDate());
        // Clearing the adapter for a null or empty list keeps a reused row from showing another
        // date's rooms, and it leaves no room row to be tapped.
        if (examRoomList != null && !examRoomList.isEmpty()) {
            ExamRoomAdapter examRoomAdapter = new ExamRoomAdapter(examRoomList, context, position,
                    myExamList.size());
            holder.roomListView.setAdapter(examRoomAdapter);
        } else {
            holder.roomListView.setAdapter(null);
        }

        // Zero divider height removes the separators between room rows.
        holder.roomListView.setDividerHeight(0);
        //注册监听GroupListView中的Child点击事件
        holder.roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The listener is replaced on every bind, so a reused row opens rooms of the group
                // it now shows. The batch code comes from the group at position, and the other
                // extras from examRoomList at the tapped index i.
                Intent intent = new Intent(context, ExamPlanActivity.class);
                intent.putExtra("examBatch", myExamList.get(position).getExamBatchCode());
                intent.putExtra("examPlaceName", examRoomList.get(i).getExamPlaceAddress());
                intent.putExtra("courseResourceName", examRoomList.get(i).getCourseResourceName());
                intent.putExtra("examBoutName", examRoomList.get(i).getExamBoutName());
                intent.putExtra("examDate", examRoomList.get(i).getExamDate());
                intent.putExtra("examStartAndEndTime", examRoomList.get(i).getExamStartAndEndTime());
                intent.putExtra("classRoomName", examRoomList.get(i).getClassRoomName());
                intent.putExtra("seatNo", examRoomList.get(i).getSeatNo());
                intent.putExtra("examType", examRoomList.get(i).getExamType());
                intent.putExtra("remark", examRoomList.get(i).getRemark());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 每组的ViewHolder
     */
    class MyExamGroupViewHolder {
        TextView dateText;
        ListViewForScrollView roomListView;
    }
}
