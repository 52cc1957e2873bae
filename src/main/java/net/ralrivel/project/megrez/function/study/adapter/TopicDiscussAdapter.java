/*
 * Backs a list in which each row is one TopicDiscussEntity. A row shows the course version name
 * and a LinearLayout refilled on every bind with one TextView per discussion topic, or a single
 * no-topic text. Each topic text carries its TopicDiscussListEntity as tag and uses this adapter
 * as its click listener. A click opens CourseTutorDiscussionDetailActivity with that topic's ids
 * and name. setData swaps the whole list and refreshes.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TopicDiscussEntity;
import net.ralrivel.project.megrez.entity.TopicDiscussListEntity;
import net.ralrivel.project.megrez.function.coursetutorship.CourseTutorDiscussionDetailActivity;

/**
 * 课题讨论列表的Adapter：每个课程版本一行，行内列出该课程的讨论话题
 */
public class TopicDiscussAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<TopicDiscussEntity> discusses;

    public TopicDiscussAdapter(List<TopicDiscussEntity> discusses, Context context) {
        this.discusses = discusses;
        this.context = context;
    }

    public void setData(List<TopicDiscussEntity> discusses) {
        this.discusses = discusses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return discusses == null ? 0 : discusses.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list; it is meant only for positions
        // below getCount.
        return discusses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: the two views are found once per inflated row and read back from the tag
        // when a row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_discuss_list_item, parent, false);
            holder = new ViewHolder();
            holder.courseNameText = (TextView) convertView.findViewById(R.id.topic_discuss_item_course_name);
            holder.topicParent = (LinearLayout) convertView.findViewById(R.id.topic_discuss_item_topic_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the name and topic views are reset on every bind; removeAllViews
        // below drops topics left from the course shown before.
        TopicDiscussEntity discuss = discusses.get(position);
        holder.courseNameText.setText(discuss.getCourseVersionName());

        // 该课程下的讨论话题
        holder.topicParent.removeAllViews();
        List<TopicDiscussListEntity> topics = discuss.getDiscussList();
        // A null or empty topic list gets one placeholder text with no tag and no listener, so
        // onClick never receives it.
        if (topics == null || topics.isEmpty()) {
            TextView emptyText = (TextView) LayoutInflater.from(context).inflate(R.layout.topic_discuss_topic_item, holder.topicParent, false);
            emptyText.setText(R.string.topic_discuss_no_topic);
            holder.topicParent.addView(emptyText);
        } else {
            for (TopicDiscussListEntity topic : topics) {
                TextView topicText = (TextView) LayoutInflater.from(context).inflate(R.layout.topic_discuss_topic_item, holder.topicParent, false);
                topicText.setText(topic.getCourseActivityName());
                // onClick reads this tag back, so every view given this listener must carry a
                // TopicDiscussListEntity tag.
                topicText.setTag(topic);
                topicText.setOnClickListener(this);
                holder.topicParent.addView(topicText);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        TopicDiscussListEntity topic = (TopicDiscussListEntity) v.getTag();
        Intent intent = new Intent(context, CourseTutorDiscussionDetailActivity.class);
        // These three extra keys are what the detail page receives; renaming one here changes what
        // it gets.
        intent.putExtra("courseVersionId", topic.getCourseVersionId());
        intent.putExtra("courseActivityId", topic.getCourseActivityId());
        intent.putExtra("courseActivityName", topic.getCourseActivityName());
        context.startActivity(intent);
    }

    class ViewHolder {
        TextView courseNameText;
        LinearLayout topicParent;
    }
}
