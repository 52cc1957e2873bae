package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseInfoEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 我的教学计划中课程列表适配器
 */
public class CoursePlanAdapter extends BaseAdapter implements OnClickListener {
    private Context                   context;
    private List<CourseInfoEntity> entities;
    private OnItemClickListener       itemClickListener;
    private ListView                  listView;


    public CoursePlanAdapter(Context context, List<CourseInfoEntity> entities, ListView listView) {
        this.context = context;
        this.entities = entities;
        this.listView = listView;
    }
    @Override
    public int getCount() {
        return entities == null ? 0 :entities.size();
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
        CoursePlanHolder holder = null;
        CourseInfoEntity courseInfoEntity = entities.get(position);
        if (convertView == null || (CoursePlanHolder) convertView.getTag() == null) {
            holder = new CoursePlanHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.activity_test_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.my_plan_course_txt);
            holder.compulsoryImage = (ImageView) convertView.findViewById(R.id.my_plan_compulsory_img);
            holder.creditsText = (TextView) convertView.findViewById(R.id.my_plan_credits_txt);
            holder.statusText = (TextView) convertView.findViewById(R.id.plan_course_status_txt);
            holder.scoreText = (TextView) convertView.findViewById(R.id.plan_course_score_txt);
            holder.statusView = convertView.findViewById(R.id.plan_course_status_view);
            convertView.setTag(holder);
        } else {
            holder = (CoursePlanHolder) convertView.getTag();
        }
        holder.titleText.setText(courseInfoEntity.getTitle());
        if (courseInfoEntity.getCourseType() == 1) {//courseType - 课程类型 1 - 必修课，2 - 选修课
            holder.compulsoryImage.setBackgroundResource(R.mipmap.compulsory);
        } else if (courseInfoEntity.getCourseType() == 2) {
            holder.compulsoryImage.setBackgroundResource(R.mipmap.nocompulsory);
        }
        holder.creditsText.setText(courseInfoEntity.getCredit() + "学分");
        String scoreStatus = courseInfoEntity.getScoreStatus();
        if(StringUtils2.isEmpty(courseInfoEntity.getScore()) || StringUtils2.isEmpty(scoreStatus)
                || "未通过".equals(scoreStatus)
                || "学习".equals(scoreStatus)
                || "-1".equals(scoreStatus)){
            holder.statusView.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.GONE);
            holder.statusText.setText("-1".equals(courseInfoEntity.getScoreStatus())?"":courseInfoEntity.getScoreStatus());//scoreStatus- 成绩状态
            holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }else{
            holder.statusText.setText(courseInfoEntity.getScoreStatus());//scoreStatus- 成绩状态
            holder.scoreText.setText(courseInfoEntity.getScore());
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.teaching_plan_score_color));
        }

        return convertView;
    }

    public void onClick(View v) {
        // tag标记
        int tag = (Integer) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, tag, 0);
        }
    }
    public static class CoursePlanHolder {
        TextView titleText;
        ImageView compulsoryImage;
        TextView creditsText;
        TextView statusText;
        TextView scoreText;
        View statusView;
    }
}
