/*
 * Shows a list of date groups as rows, each with a date label and a nested ListView of that
 * group's bouts. getView reuses rows through a ViewHolder kept in the view's tag, then fills the
 * date and binds a new BoutListAdapter for the row. That adapter gets the subscribe type, the row
 * position and the group count.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.BoutListEntity;
import net.ralrivel.project.megrez.entity.DataListEntity;

public class ExamSubscribeGroupAdapter extends BaseAdapter {

    private Context context;

    private List<DataListEntity> groups;

    // 预约类型，为"3"时日期使用灰色背景
    private String subscribeType;

    public ExamSubscribeGroupAdapter(Context ctx, List<DataListEntity> groups, String subscribeType) {
        this.context = ctx;
        this.groups = groups;

        this.subscribeType = subscribeType;
    }

    @Override
    public int getCount() {

        // A null group list counts as zero rows, so the list shows nothing instead of failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            
            // Passing the parent with false applies its layout params without attaching the row,
            // since the ListView attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.exam_subscribe_group_item, parent, false);

            viewHolder = new ViewHolder();
            
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.exam_date);
            viewHolder.boutListView = (ListView) convertView.findViewById(R.id.exam_subscribe_group_listview);
            viewHolder.upLineView=convertView.findViewById(R.id.textview_up_line);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if ("3".equals(subscribeType)) {
            viewHolder.dateView.setBackgroundResource(R.color.common_text_color_eee);
        }
        // With three groups, only row 0 shows the upper line; rows 1 and 2 set it to GONE, which
        // also removes its space.
        if (position==0) {
            viewHolder.upLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.upLineView.setVisibility(View.GONE);
        }

        viewHolder.dateView.setText(groups.get(position).getExamDate());

        List<BoutListEntity> boutList = groups.get(position).getBoutList();
        // When a group has no bouts, the adapter is cleared so a recycled row does not keep the
        // previous group's bouts.
        if (boutList != null && !boutList.isEmpty()) {
            // 绑定档次适配器
            BoutListAdapter adapter = new BoutListAdapter(context, boutList,
                    subscribeType, position, groups.size());
            viewHolder.boutListView.setAdapter(adapter);
            // A zero divider height removes the separators between bout rows.
            viewHolder.boutListView.setDividerHeight(0);
            adapter.notifyDataSetChanged();
        } else {
            viewHolder.boutListView.setAdapter(null);
        }

        return convertView;
    }

    /**
     * 缓存列表项中的视图
     */
    class ViewHolder {
        // 组日期
        TextView dateView;
        // 档次列表
        ListView boutListView;

        View upLineView;
    }
}
