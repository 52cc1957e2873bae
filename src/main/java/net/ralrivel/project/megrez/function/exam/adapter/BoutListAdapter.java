/*
 * Binds one row per exam bout. Each row shows the bout's date-time and name, and it hosts a nested
 * ListViewForScrollView whose rows come from a new ExamArrangeAdapter built for that bout's
 * arrangements. The subscribe type is passed unchanged to the nested adapter. The group index and
 * count are fixed at construction and only decide which underline each row shows. Views are reused
 * through a BoutViewHolder stored as the row's tag.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.BoutListEntity;
import net.ralrivel.project.megrez.entity.ExamArrangeListEntity;
import net.ralrivel.project.megrezlib.widget.ListViewForScrollView;

/**
 * 考试安排的第二层listview的适配器
 *
 **/
public class BoutListAdapter extends BaseAdapter {
    private Context context;

    private List<BoutListEntity> boutList;

    /**
     * Handed unchanged to every ExamArrangeAdapter created in getView; this adapter does not read
     * it otherwise.
     */
    private String subscribeType;

    /**
     * Position of the enclosing group among groupCount groups; it is compared with groupCount - 1
     * to detect the last group.
     */
    private int groupIndex;

    private int groupCount;

    public BoutListAdapter(Context context, List<BoutListEntity> boutList, String subscribeType,
                           int groupIndex, int groupCount) {
        this.context = context;
        this.boutList = boutList;
        this.subscribeType = subscribeType;

        this.groupIndex = groupIndex;
        this.groupCount = groupCount;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of failing.
        return boutList == null ? 0 : boutList.size();
    }

    @Override
    public Object getItem(int position) {
        return boutList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BoutViewHolder holder;
        // A row is inflated only when no view is offered for reuse; keeping the holder in the tag
        // lets a reused row skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exam_subscribe_child_item,
                    parent, false);
            holder = new BoutViewHolder();
            holder.timeText = (TextView)convertView.findViewById(R.id.exam_time);
            holder.numberText = (TextView)convertView.findViewById(R.id.exam_number);
            holder.examListView = (ListViewForScrollView)convertView
                    .findViewById(R.id.exam_subscribe_child_listview);
            holder.matchLine = convertView.findViewById(R.id.under_line_match);
            holder.leftLine = convertView.findViewById(R.id.under_line_left);
            convertView.setTag(holder);
        } else {
            holder = (BoutViewHolder)convertView.getTag();
        }
        holder.timeText.setText(boutList.get(position).getExamDateTime());
        holder.numberText.setText(boutList.get(position).getExamBoutName());
        List<ExamArrangeListEntity> examArrangeList = boutList.get(position)
                .getExamArrangeList();
        // A new nested adapter is built on every bind. Clearing it for a null or empty list
        // matters because a reused row would otherwise still show the previous bout's exams.
        if (examArrangeList != null && !examArrangeList.isEmpty()) {
            ExamArrangeAdapter examArrangeAdapter = new ExamArrangeAdapter(context, examArrangeList, subscribeType);
            holder.examListView.setAdapter(examArrangeAdapter);
        } else {
            holder.examListView.setAdapter(null);
        }

        //将最后一条小考试两边的线去掉
        if(position != boutList.size() - 1 && examArrangeList != null && examArrangeList.size() == 1 && groupIndex != groupCount - 1){
            // Both visibilities are set in each branch because reused rows keep whatever the
            // previous bind left.
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.matchLine.setVisibility(View.GONE);
        }
        else{
            holder.leftLine.setVisibility(View.GONE);
            holder.matchLine.setVisibility(View.VISIBLE);
        }

        // Item clicks on the nested list get a listener that does nothing, and the list is then
        // disabled. Taps are acted on by the state label's own listener inside each nested row.
        holder.examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            }
        });
        holder.examListView.setDividerHeight(0);
        holder.examListView.setEnabled(false);
        return convertView;
    }

    /**
     * 第二层listview的适配器的ViewHolder
     */
    class BoutViewHolder {
        TextView timeText;
        TextView numberText;
        ListViewForScrollView examListView;
        View matchLine;
        View leftLine;
    }
}
