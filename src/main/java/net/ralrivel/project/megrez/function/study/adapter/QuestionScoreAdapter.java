/*
 * Shows a score summary as an expandable list with one group per question type. The groups come
 * from a list of entries whose key is the type name and whose value is that type's questions.
 * getGroup builds a fresh QuestionTypeEntity on each call, counting total and right answers and
 * working out an integer percentage, and both row builders call it. Each group has one child row
 * holding a grid, filled by a new QuestionGridAdapter over that type's questions every time the
 * row is bound. Neither groups nor children are selectable, and ids are positions.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map.Entry;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.entity.QuestionTypeEntity;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

public class QuestionScoreAdapter extends BaseExpandableListAdapter
{
    private Context context;

    /**
     * The order of this list fixes the group order, and the entry keys become the group names.
     */
    private List<Entry<String, List<PaperQuestionEntity>>> groups;

    public QuestionScoreAdapter(Context context, List<Entry<String, List<PaperQuestionEntity>>> groups)
    {
        this.context = context;

        this.groups = groups;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // The child row only hosts the grid, so the list itself never selects it.
        return false;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        QuestionGroupHolder holder = null;

        // Only a null convertView is inflated; otherwise its tag is taken as the holder.
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.work_do_score_group_item, null);

            holder = new QuestionGroupHolder();

            holder.totalText = (TextView) convertView.findViewById(R.id.topic_total);
            holder.rightText = (TextView) convertView.findViewById(R.id.true_number);
            holder.percentText = (TextView) convertView.findViewById(R.id.true_percent);
            holder.nameText = (TextView) convertView.findViewById(R.id.work_do_score_group_name);
            holder.downArrow = (ImageView) convertView.findViewById(R.id.imageview_down);
            holder.upArrow = (ImageView) convertView.findViewById(R.id.imageview_up);

            convertView.setTag(holder);
        }
        else
        {
            holder = (QuestionGroupHolder) convertView.getTag();
        }

        QuestionTypeEntity questionTypeEntity = (QuestionTypeEntity) getGroup(groupPosition);

        holder.totalText.setText(String.valueOf(questionTypeEntity.getTotalNum()));
        holder.rightText.setText(String.valueOf(questionTypeEntity.getRightNum()));
        // The rate is shown as a whole number followed by a percent sign.
        holder.percentText.setText(questionTypeEntity.getRightRate() + "%");
        holder.nameText.setText(questionTypeEntity.getName());

        // The two arrows are separate views, toggled on the list's own expanded state.
        if (isExpanded)
        {
            holder.upArrow.setVisibility(View.VISIBLE);
            holder.downArrow.setVisibility(View.GONE);
        }
        else
        {
            holder.downArrow.setVisibility(View.VISIBLE);
            holder.upArrow.setVisibility(View.GONE);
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
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // A new entity is built on each call; if groupPosition matches no entry, it is returned
        // with nothing set.
        QuestionTypeEntity questionTypeEntity = new QuestionTypeEntity();

        int index = 0;

        // Walks the entries counting up to groupPosition instead of indexing, so the cost grows
        // with the position.
        for (Entry<String, List<PaperQuestionEntity>> entry : groups)
        {
            if (index == groupPosition)
            {
                questionTypeEntity.setName(entry.getKey());

                List<PaperQuestionEntity> questions = entry.getValue();

                int rightNumber = 0;

                if (questions != null && !questions.isEmpty())
                {
                    questionTypeEntity.setTotalNum(questions.size());

                    questionTypeEntity.setChildDataList(questions);

                    for (PaperQuestionEntity question : questions)
                    {
                        if (question.isRight())
                        {
                            rightNumber++;
                        }
                    }

                    questionTypeEntity.setRightNum(rightNumber);

                    // Integer division truncates: 7 right out of 9 gives 700 / 9 = 77. This line
                    // runs only when there is at least one question, so the divisor is never zero.
                    questionTypeEntity.setRightRate(rightNumber * 100 / questionTypeEntity.getTotalNum());
                }
                else
                {
                    // A null or empty list gets a total of zero, with no right count, rate or
                    // child list set here.
                    questionTypeEntity.setTotalNum(0);
                }

                break;
            }
            else
            {
                index++;
            }
        }

        return questionTypeEntity;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        QuestionGridHolder holder = null;

        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.work_do_score_child_item, null);

            holder = new QuestionGridHolder();

            holder.gridView = (GridViewForScrollView) convertView.findViewById(R.id.gridview);

            convertView.setTag(holder);
        }
        else
        {
            holder = (QuestionGridHolder) convertView.getTag();
        }

        // The summary is computed again here just to get the question list for the grid.
        QuestionTypeEntity questionTypeEntity = (QuestionTypeEntity) getGroup(groupPosition);

        List<PaperQuestionEntity> questions = questionTypeEntity.getChildDataList();

        // A new grid adapter is attached on every bind, so a recycled row always shows this
        // group's questions.
        QuestionGridAdapter adapter = new QuestionGridAdapter(context, questions);

        holder.gridView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        int count = 0;

        // Indexes groups directly; a null entry gives zero children.
        Entry<String, List<PaperQuestionEntity>> entry = groups.get(groupPosition);

        if (entry == null)
        {
            count = 0;
        }
        else
        {
            List<PaperQuestionEntity> entities = entry.getValue();

            // Every non-null entry has exactly one child, the grid row, whatever its question
            // count.
            count = 1;
        }

        return count;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        Object object = null;

        // Returns the question at childPosition in the type's list, or null when that list is null
        // or empty.
        QuestionTypeEntity typeEntity = (QuestionTypeEntity) getGroup(groupPosition);

        List<PaperQuestionEntity> questions = typeEntity.getChildDataList();

        if (questions == null || questions.isEmpty())
        {
            object = null;
        }
        else
        {
            object = questions.get(childPosition);
        }

        return object;
    }

    /**
     * Holds the views of one group header: total, right count, rate, name and the two arrows.
     */
    class QuestionGroupHolder
    {
        TextView totalText;

        TextView rightText;

        TextView percentText;

        TextView nameText;

        ImageView downArrow;

        ImageView upArrow;
    }

    class QuestionGridHolder
    {
        GridViewForScrollView gridView;
    }
}
