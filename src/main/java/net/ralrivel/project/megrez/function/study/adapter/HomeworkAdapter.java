/*
 * Binds homework entries to RecyclerView rows that show the activity name, a help tip and a
 * condition text. The wording and colour of the condition text depend on the assessment state.
 * onCreateViewHolder and onBindViewHolder only delegate to the public buildViewHolder and
 * bindHolder. Each bind tags the row's item layout with its position and routes its clicks to this
 * adapter, which forwards the position to an optional OnHomeworkClickListener.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeworkConditionEnum;
import net.ralrivel.project.megrez.entity.UserHomeWrokListEntity;

/**
 * 作业列表
 */
public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> implements View.OnClickListener
{
    private Context context;

    private List<UserHomeWrokListEntity> homeworks;

    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnHomeworkClickListener listener;

    public HomeworkAdapter(Context context, List<UserHomeWrokListEntity> homeworks)
    {
        this.context = context;

        this.homeworks = homeworks;
    }

    public interface OnHomeworkClickListener
    {
        public void onHomeworkClick(int position);
    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    public HomeworkViewHolder buildViewHolder(ViewGroup parent, int viewType)
    {
        HomeworkViewHolder holder = null;

        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.homework_listview_item, parent, false);

        holder = new HomeworkViewHolder(view);

        return holder;
    }

    public void bindHolder(HomeworkViewHolder holder, int position)
    {
        // The listener and tag are reset on each bind because a recycled holder may now show a
        // different position.
        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(position);

        // The entity is looked up by position several times, so position must be below the list
        // size.
        String stateLabel = homeworks.get(position).getAssessmentStateLabel();
        int assessmentState = homeworks.get(position).getAssessmentStateForApp();

        String scoreDrawn = homeworks.get(position).getDisplayScore();
        // Not participated, draft and submitted each show the state label in their own colour,
        // while an appraised homework shows its display score instead. A state matching none of
        // the four branches leaves the condition text and colour as they were.
        if (HomeworkConditionEnum.NoParticipation.getValue() == assessmentState)
        {
            holder.conditionText.setText(stateLabel);
            holder.conditionText.setTextColor(context.getResources().getColor(R.color.gray_FC451B));
        }
        else if (HomeworkConditionEnum.Draft.getValue() == assessmentState)
        {
            holder.conditionText.setText(stateLabel);
            holder.conditionText.setTextColor(context.getResources().getColor(R.color.gray_9E9E9E));
        }
        else if (HomeworkConditionEnum.AlreadySubmit.getValue() == assessmentState)
        {
            holder.conditionText.setText(stateLabel);
            holder.conditionText.setTextColor(context.getResources().getColor(R.color.blue_1B9EFC));

        }
        else if (HomeworkConditionEnum.AlreadyAppraise.getValue() == assessmentState)
        {
            holder.conditionText.setText(scoreDrawn);
            holder.conditionText.setTextColor(context.getResources().getColor(R.color.blue_1B9EFC));

        }

        holder.courseNameText.setText(homeworks.get(position).getActivityName());
        holder.promptText.setText(homeworks.get(position).getHelpTip());

    }

    public void setOnHomeworkClickListener(OnHomeworkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return homeworks == null ? 0 : homeworks.size();
    }

    /**
     * Finds the row's views once at creation so that binding does not search the view tree.
     */
    class HomeworkViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout itemLayout;

        private TextView courseNameText;

        private TextView conditionText;

        private TextView promptText;

        private RelativeLayout relyLayout;

        public HomeworkViewHolder(View itemView)
        {
            super(itemView);

            courseNameText = (TextView) itemView.findViewById(R.id.homework_course_name);
            conditionText = (TextView) itemView.findViewById(R.id.homework_course_condition);
            promptText = (TextView) itemView.findViewById(R.id.homework_prompt_message);
            relyLayout = (RelativeLayout) itemView.findViewById(R.id.homework_rely);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.recycler_linear);

        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag is read before the id check, so any view wired to this listener must carry an
        // Integer tag.
        int position = (Integer) v.getTag();
        if (v.getId() == R.id.recycler_linear)
        {
            if (listener != null)
            {
                listener.onHomeworkClick(position);
            }
        }

    }
}
