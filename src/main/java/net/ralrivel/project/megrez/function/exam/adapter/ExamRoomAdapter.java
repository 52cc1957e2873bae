/*
 * Feeds one group of exam sessions into a ListView, binding each session's time range, sitting
 * name and subject into a recycled row. The group's index and the total group count are fixed at
 * construction. They decide whether each row's upper connector bar and bottom line show, so
 * several such adapters can be stacked as one continuous timeline. The start part of the time text
 * is parsed as hours and minutes to choose which of three time-of-day icons to show.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ExamRoomListEntity;

/**
 * 我的考试界面的ListView的适配器
 *
 **/
public class ExamRoomAdapter extends BaseAdapter {

    private Context context;

    private List<ExamRoomListEntity> roomList;

    // 当前组的序号
    private int groupIndex;

    // 总共有多少组
    private int groupCount;

    /**
     * groupIndex is zero-based and groupCount is the number of groups; both are used only by the
     * connector and underline rules in getView.
     */
    public ExamRoomAdapter(List<ExamRoomListEntity> roomList, Context context, int groupIndex,
                           int groupCount) {
        this.roomList = roomList;
        this.context = context;
        this.groupIndex = groupIndex;
        this.groupCount = groupCount;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView requests no rows.
        return roomList == null ? 0 : roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamRoomViewHolder holder;
        // Inflation and child lookups happen only when no recycled row is supplied; the holder
        // stored as the tag lets later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_exam_child_item, parent,
                    false);
            holder = new ExamRoomViewHolder();
            holder.startTimeText = (TextView)convertView.findViewById(R.id.exam_time);
            holder.boutText = (TextView)convertView.findViewById(R.id.exam_number);
            holder.subjectText = (TextView)convertView.findViewById(R.id.exam_subject);
            holder.verticalBarUp = convertView.findViewById(R.id.vertical_bar_up);
            holder.morningIcon = (ImageView)convertView.findViewById(R.id.imageview_morning);
            holder.afternoonIcon = (ImageView)convertView.findViewById(R.id.imageview_afternoon);
            holder.nightIcon = (ImageView)convertView.findViewById(R.id.imageview_night);
            holder.underLine = convertView.findViewById(R.id.listview_under_line);
            convertView.setTag(holder);
        } else {
            holder = (ExamRoomViewHolder)convertView.getTag();
        }
        String examTime = roomList.get(position).getExamStartAndEndTime();
        holder.startTimeText.setText(roomList.get(position).getExamStartAndEndTime());
        holder.boutText.setText(roomList.get(position).getExamBoutName());
        holder.subjectText.setText(roomList.get(position).getCourseResourceName());

        // 第一个小考试的上面的竖线不显示
        if (position == 0 && groupIndex == 0) {
            holder.verticalBarUp.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalBarUp.setVisibility(View.VISIBLE);
        }
        // 最后一条的底下线不显示
        if (position == roomList.size() - 1 && groupIndex != groupCount - 1) {
            holder.underLine.setVisibility(View.GONE);
        } else {
            holder.underLine.setVisibility(View.VISIBLE);
        }

        // The time text is expected as start--end, so "08:00--10:00" yields "08:00". The start and
        // both thresholds are parsed with the same pattern, so their millisecond values compare on
        // the same base day.
        String startTime = examTime.split("--")[0];
        DateFormat df = new SimpleDateFormat("HH:mm");
        Date startDate;
        try {
            startDate = df.parse(startTime);
            Date morningDate = df.parse("12:00");
            Date eveningDate = df.parse("17:00");
            // A start at or before 12:00 is morning, so "12:00" shows the morning icon. Strictly
            // between 12:00 and 17:00, such as "14:30", is afternoon, and 17:00 or later is night.
            // Each branch sets all three icons because rows are recycled.
            if(startDate.getTime() <= morningDate.getTime()){
                holder.morningIcon.setVisibility(View.VISIBLE);
                holder.afternoonIcon.setVisibility(View.INVISIBLE);
                holder.nightIcon.setVisibility(View.INVISIBLE);
            }
            else if(morningDate.getTime() < startDate.getTime() && startDate.getTime() < eveningDate.getTime()){
                holder.morningIcon.setVisibility(View.INVISIBLE);
                holder.afternoonIcon.setVisibility(View.VISIBLE);
                holder.nightIcon.setVisibility(View.INVISIBLE);
            }
            else{
                holder.morningIcon.setVisibility(View.INVISIBLE);
                holder.afternoonIcon.setVisibility(View.INVISIBLE);
                holder.nightIcon.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 每组中ListView的ViewHolder
     */
    class ExamRoomViewHolder {
        TextView startTimeText;
        TextView boutText;
        TextView subjectText;
        View verticalBarUp;
        ImageView morningIcon;
        ImageView afternoonIcon;
        ImageView nightIcon;
        View underLine;
    }
}
