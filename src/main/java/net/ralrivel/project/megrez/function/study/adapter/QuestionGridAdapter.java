/*
 * Draws an answer sheet as a grid of question numbers, one cell per question, numbered from 1.
 * Each cell's background shows whether the question is right, answered but not right, or
 * unanswered; the text colour is the same in all three cases. QuestionScoreAdapter builds one of
 * these grids for each question type.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

public class QuestionGridAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Questions in sheet order; null gives an empty grid.
     */
    private List<PaperQuestionEntity> questions;

    public QuestionGridAdapter(Context context, List<PaperQuestionEntity> questions)
    {
        this.context = context;

        this.questions = questions;
    }

    @Override
    public int getCount()
    {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        QuestionGridItemHolder holder = null;

        // A recycled view is assumed to carry the holder set when it was inflated.
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_gridview_item, null);

            holder = new QuestionGridItemHolder();

            holder.itemText = (TextView) convertView.findViewById(R.id.child_gridview_item_total);

            convertView.setTag(holder);
        }
        else
        {
            holder = (QuestionGridItemHolder) convertView.getTag();
        }

        PaperQuestionEntity question = questions.get(position);

        // A right answer takes the true background without looking at the options.
        if (question.isRight())
        {
            holder.itemText.setBackgroundResource(R.drawable.work_do_score_true_bg);

            holder.itemText.setTextColor(context.getResources().getColor(
                    R.color.navigation_pages_view_title_backgroud_color));
        }
        else
        {
            // A question counts as answered when at least one option is checked, and the loop
            // stops at the first checked one. A null or empty options list leaves it unanswered.
            boolean answered = false;

            List<PaperOptionEntity> options = question.getOptions();

            if (options != null && !options.isEmpty())
            {
                for (int i = 0; i < options.size(); i++)
                {
                    if (((PaperOptionEntity) question.getOptions().get(i)).isChecked())
                    {
                        answered = true;

                        break;
                    }
                }
            }

            // Answered but not right gets the wrong background; unanswered gets the no-choose
            // background.
            if (answered)
            {
                holder.itemText.setBackgroundResource(R.drawable.work_do_score_wrong_bg);

                holder.itemText.setTextColor(context.getResources().getColor(
                        R.color.navigation_pages_view_title_backgroud_color));
            }
            else
            {
                holder.itemText.setBackgroundResource(R.drawable.work_do_score_no_choose_bg);

                holder.itemText.setTextColor(context.getResources().getColor(
                        R.color.navigation_pages_view_title_backgroud_color));
            }
        }

        // Cells are numbered from one, so position 0 shows "1" and position 9 shows "10".
        holder.itemText.setText(String.valueOf(position + 1));

        return convertView;
    }

    class QuestionGridItemHolder
    {
        TextView itemText;
    }
}
