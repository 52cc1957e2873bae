/*
 * Feeds an ExpandableListView with course topics as groups and their videos as children, all read
 * from the list given to the constructor. Group rows show the topic name. A topic with no videos
 * gets a gray down arrow; a topic with videos gets a blue arrow, up or down by the entity's own
 * extend flag. Child rows show the video name and highlight the playing video. On every bind, a
 * child row also asks two DAOs whether the video is fully cached and whether it has a watch
 * history. Both row kinds reuse inflated views through holder objects kept in the view tag.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;

public class CourseListAdapter2 extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener
{
    /**
     * Used to inflate rows, read colours and build the DAOs on each child bind.
     */
    private Context context;

    /**
     * Topics in display order; group and child positions index straight into this list and into
     * each topic's video list.
     */
    private List<StudyCourseListDetailEntity> courses;

    public CourseListAdapter2(Context context, List<StudyCourseListDetailEntity> courses)
    {
        this.context = context;

        this.courses = courses;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        return false;
    }

    /**
     * Ids come from getGroupId and getChildId, which return plain positions.
     */
    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        CourseTopicHolder holder = null;

        StudyCourseListDetailEntity group = courses.get(groupPosition);

        // A recycled view is reused only if it already carries a holder; otherwise a fresh row is
        // inflated and its holder is stored as the tag.
        if (convertView == null || (CourseTopicHolder) convertView.getTag() == null)
        {
            holder = new CourseTopicHolder();

            convertView = View.inflate(context, R.layout.study_detail_topic_list_item, null);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);

            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);

            holder.titleText = (TextView) convertView.findViewById(R.id.tv_topic_name);

            holder.dividerLine = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CourseTopicHolder) convertView.getTag();
        }

        holder.titleText.setText(group.getName());

        // Uses the entity's extend flag rather than isExpanded, so the divider is hidden for a
        // topic marked extended.
        holder.dividerLine.setVisibility(group.isExtend() ? View.GONE : View.VISIBLE);

        List<StudyCourseVideoListEntity> childGroup = group.getVideoList();

        // A topic with a null or empty video list is drawn as inactive, with a gray arrow and a
        // gray title.
        if (childGroup == null || childGroup.isEmpty())
        {
            holder.arrowIcon.setImageResource(R.mipmap.arrow_down_gray);

            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        else
        {
            holder.arrowIcon.setImageResource(group.isExtend() ? R.mipmap.arrow_up_blue : R.mipmap.arrow_down_blue);

            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));

            // The group position is stored on the container only in this branch, so topics without
            // videos do not get it set here.
            holder.container.setTag(groupPosition);
        }

        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public int getGroupCount()
    {
        // Null and empty lists both give zero groups.
        return (courses == null || courses.isEmpty()) ? 0 : courses.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return (courses == null || courses.isEmpty()) ? null : courses.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        CourseVideoHolder holder = null;

        // Looks the video up through the topic entity; groupPosition must lie within the topics
        // list.
        StudyCourseVideoListEntity child = courses.get(groupPosition).getChildItem(childPosition);

        if (convertView == null || (CourseVideoHolder) convertView.getTag() == null)
        {
            holder = new CourseVideoHolder();

            convertView = View.inflate(context, R.layout.study_detail_video_list_item, null);

            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_video_play_img);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_video_name);

            holder.cacheIcon = (ImageView) convertView.findViewById(R.id.iv_cache_complete);

            holder.watchedText = (TextView) convertView.findViewById(R.id.tv_watched);

            holder.dividerLine = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CourseVideoHolder) convertView.getTag();
        }

        holder.nameText.setText(child.getName());

        // The playing video gets the frame colour and a visible play icon; other videos are gray
        // and their icon is INVISIBLE, which still reserves its space in the layout.
        holder.nameText.setTextColor(child.isPlaying() ? context.getResources().getColor(R.color.frame) : context
                .getResources().getColor(R.color.gray));

        holder.playIcon.setVisibility(child.isPlaying() ? View.VISIBLE : View.INVISIBLE);

        // The divider appears only under a group's last video.
        holder.dividerLine.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

        try
        {
            // New DAOs are built on every bind, so each time a row is bound the DAOs are queried
            // again.
            StudyCourseDao studyCourseDao = new StudyCourseDao(context);

            // The cached mark is keyed on video id, resource id and course version id together.
            boolean isCacheComplete = studyCourseDao.isCacheComplete(child.getId(), child.getResourceId(),
                    child.getCourseVersionId());

            if (isCacheComplete)
            {
                holder.cacheIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cacheIcon.setVisibility(View.GONE);
            }

            StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(context);

            boolean hasHistory = studyCourseHistoryDao.hasHistory(child.getId(), child.getResourceId(),
                    child.getCourseVersionId());

            // The watched label is hidden only when there is no history and the watch spot is zero
            // or less. For example, no history with a watch spot of 35 still shows it.
            if (!hasHistory && child.getWatchSpot() <= 0)
            {
                holder.watchedText.setVisibility(View.GONE);
            }
            else
            {
                holder.watchedText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids restart at zero in each group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Returns zero for a null or empty topic list, a null topic, or a null or empty video
        // list; otherwise the video count.
        int childrenCount = 0;

        if (courses == null || courses.isEmpty())
        {
            childrenCount = 0;
        }
        else
        {
            StudyCourseListDetailEntity item = courses.get(groupPosition);

            if (item == null)
            {
                childrenCount = 0;
            }
            else
            {

                List<StudyCourseVideoListEntity> videos = item.getVideoList();

                childrenCount = (videos == null || videos.isEmpty()) ? 0 : videos.size();
            }

        }

        return childrenCount;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Applies the same null checks as getChildrenCount and returns null in those cases;
        // otherwise it returns the video at childPosition.
        Object object = null;

        if (courses == null || courses.isEmpty())
        {
            object = null;
        }
        else
        {
            StudyCourseListDetailEntity item = courses.get(groupPosition);

            if (item == null)
            {
                object = null;
            }
            else
            {
                List<StudyCourseVideoListEntity> videos = item.getVideoList();

                object = (videos == null || videos.isEmpty()) ? null : videos.get(childPosition);
            }

        }

        return object;
    }

    /**
     * Holds the views of one topic row so that rebinding skips findViewById.
     */
    class CourseTopicHolder
    {
        RelativeLayout container;

        TextView titleText;

        ImageView arrowIcon;

        View dividerLine;
    }

    /**
     * Holds the views of one video row; dividerLine is a plain View found by id.
     */
    class CourseVideoHolder
    {
        ImageView playIcon;

        ImageView cacheIcon;

        TextView nameText;

        TextView watchedText;

        View dividerLine;
    }
}
