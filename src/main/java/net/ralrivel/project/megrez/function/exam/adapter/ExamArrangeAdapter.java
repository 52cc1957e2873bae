/*
 * Binds one row per exam arrangement inside a bout: the course name, an underline between rows,
 * and a state label. The label's text, background and colour follow the arrangement's integer
 * isCheck value, mapped to SubscribeStateEnum labels. A subscribe type of "3" hides the label and
 * course icon before the state is applied. Tapping the label, for any isCheck other than 0, starts
 * SubscribeExamPlanActivity with the arrangement's identifiers, names and times plus the matching
 * state label as extras. Rows are reused through an ExamArrangeViewHolder kept in each view's tag.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.SubscribeStateEnum;
import net.ralrivel.project.megrez.entity.ExamArrangeListEntity;
import net.ralrivel.project.megrez.function.exam.SubscribeExamPlanActivity;

/**
 * 考试安排的第三层listview的适配器
 *
 **/
public class ExamArrangeAdapter extends BaseAdapter {
    private Context context;

    private List<ExamArrangeListEntity> examArrangeList;

    /**
     * Compared only with "3" in getView; any other value, including null, leaves the state label
     * shown.
     */
    private String subscribeType;

    public ExamArrangeAdapter(Context context, List<ExamArrangeListEntity> examArrangeList,
                              String subscribeType) {
        this.context = context;
        this.examArrangeList = examArrangeList;
        this.subscribeType = subscribeType;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, giving zero rows.
        return examArrangeList == null ? 0 : examArrangeList.size();
    }

    @Override
    public Object getItem(int position) {
        return examArrangeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamArrangeViewHolder holder;
        // Also re-inflates when a reused view carries no tag, since the cast in the else branch
        // needs the holder this branch stores.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exam_subscribe_child_listview_item, parent, false);
            holder = new ExamArrangeViewHolder();

            holder.courseText = (TextView)convertView.findViewById(R.id.exam_subject);
            holder.underLine = convertView.findViewById(R.id.listview_under_line);
            holder.stateText = (TextView)convertView.findViewById(R.id.subscribe_state);
            convertView.setTag(holder);
        } else {
            holder = (ExamArrangeViewHolder)convertView.getTag();
        }
        String name = examArrangeList.get(position).getCourseResourceName();
        holder.courseText.setText(name);

        // The underline separates rows, so the last one drops it: with 3 rows, positions 0 and 1
        // show it and position 2 hides it.
        if (position == getCount() - 1) {
            holder.underLine.setVisibility(View.GONE);
        } else {
            holder.underLine.setVisibility(View.VISIBLE);
        }
        // Both branches set the label's visibility because reused rows keep their last state. The
        // type "3" branch also strips the course icon and limits the name to one line, but the
        // switch below runs afterwards and can still attach an icon.
        if ("3".equals(subscribeType)) {
            holder.courseText.setCompoundDrawables(null, null, null, null);
            holder.stateText.setVisibility(View.GONE);
            holder.courseText.setLines(1);
        } else {
            holder.stateText.setVisibility(View.VISIBLE);
        }

        // The four labels are read once per bind and used both for the label text and for the
        // SubscribeState extra, so the row and the started activity show the same wording.
        String ableSubscribeText = SubscribeStateEnum.NoCanSubscribe.getLabel();
        String canSubscribeText = SubscribeStateEnum.CanSubscribe.getLabel();
        String alreadyCancelText = SubscribeStateEnum.AlreadySubscribeCanCancel.getLabel();
        String alreadyNocancelText = SubscribeStateEnum.AlreadySubscribeNoCanCancel.getLabel();

        // Declared final so the click listener below captures this row's value at bind time.
        final int isCheck = examArrangeList.get(position).getIsCheck();
        // Values outside 0 to 3 match no case, leaving text, background and colour as a reused row
        // last had them.
        switch (isCheck) {
            // 不可预约
            case 0:
                holder.stateText.setText(ableSubscribeText);
                holder.courseText.setCompoundDrawables(null, null, null, null);
                holder.stateText.setBackgroundResource(R.drawable.subscribe_no_choose);
                holder.stateText.setTextColor(context.getResources().getColor(
                        R.color.no_exam_subscribe));
                break;
            // 可预约
            case 1:
                holder.stateText.setText(canSubscribeText);
                holder.courseText.setCompoundDrawables(null, null, null, null);
                holder.stateText.setBackgroundResource(R.drawable.subscribe_choose);
                holder.stateText.setTextColor(context.getResources().getColor(
                        R.color.cancel_subscribe_textcolor));
                break;
            // 已预约可取消
            case 2:
                holder.stateText.setText(alreadyCancelText);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to 60
                // by 60 pixels before the icon is placed right of the course name with 20 pixels
                // of padding.
                Drawable drawable = context.getResources().getDrawable(R.mipmap.already_subscribe);
                drawable.setBounds(0, 0, 60, 60);
                holder.courseText.setCompoundDrawables(null, null, drawable, null);
                holder.courseText.setCompoundDrawablePadding(20);
                holder.stateText.setBackgroundResource(R.drawable.cancel_subscribe_choose);
                holder.stateText.setTextColor(context.getResources().getColor(
                        R.color.cancel_subscribe_button));
                break;
            // 已预约不可取消
            case 3:
                // Only this state hides the label itself; the other cases keep the visibility
                // chosen by the subscribe-type check above.
                holder.stateText.setVisibility(View.GONE);
                holder.courseText.setCompoundDrawables(null, null, null, null);
                break;
        }

        // A new listener replaces the old one on each bind. When tapped, it reads examArrangeList
        // at the captured position, so the extras describe the row as bound.
        holder.stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows in state 0 ignore taps; every other value opens the plan screen.
                if (isCheck != 0) {
                    Intent intent = new Intent(context, SubscribeExamPlanActivity.class);
                    intent.putExtra("courseResourceName",
                            examArrangeList.get(position).getCourseResourceName());
                    intent.putExtra("examBoutName", examArrangeList.get(position).getExamBoutName());
                    intent.putExtra("examDate", examArrangeList.get(position).getExamDate());
                    intent.putExtra("examDateTime", examArrangeList.get(position).getExamDateTime());
                    intent.putExtra("examType", examArrangeList.get(position).getExamType());
                    intent.putExtra("remark", examArrangeList.get(position).getRemark());
                    intent.putExtra("courseResourceID", examArrangeList.get(position)
                            .getCourseResourceID());
                    intent.putExtra("studentID", examArrangeList.get(position).getStudentID());
                    intent.putExtra("stationID", examArrangeList.get(position).getStationID());
                    intent.putExtra("examBoutID", examArrangeList.get(position).getExamBoutID());
                    intent.putExtra("examBatchID", examArrangeList.get(position).getExamBatchID());
                    // SubscribeState carries the same label shown on the row; for example, isCheck
                    // 2 sends the AlreadySubscribeCanCancel label. For values outside 0 to 3 the
                    // extra is left unset.
                    if (isCheck == 0) {
                        intent.putExtra("SubscribeState", ableSubscribeText);
                    }
                    if (isCheck == 1) {
                        intent.putExtra("SubscribeState", canSubscribeText);
                    }
                    if (isCheck == 2) {
                        intent.putExtra("SubscribeState", alreadyCancelText);
                    }
                    if (isCheck == 3) {
                        intent.putExtra("SubscribeState", alreadyNocancelText);
                    }

                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * 第三层listview的适配器的ViewHolder
     */
    class ExamArrangeViewHolder {
        TextView courseText;
        View underLine;
        TextView stateText;
    }
}
