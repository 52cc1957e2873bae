/*
 * Shows exams in a RecyclerView, choosing the icon, name color and status text by comparing the
 * exam's state value with ExamStateEnum values. The two graded states show the score as an int
 * inside a formatted string, with the number drawn at 1.5 times the text size; the other states
 * show the enum's label. As in the other list adapters, the row position is stored as the
 * container's tag, and clicks pass it to the listener registered with setOnExamClickListener.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.ExamStateEnum;
import net.ralrivel.project.megrez.entity.ExamEntity;

/**
 * 考试列表的Adapter
 */
public class ExamAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<ExamEntity> exams;

    private OnExamClickListener listener;

    public ExamAdapter(Context context, List<ExamEntity> exams) {
        this.context = context;
        this.exams = exams;
    }

    public ExamAdapter.ExamViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_exam_list_item, parent, false);

        ExamAdapter.ExamViewHolder viewHolder = new ExamAdapter.ExamViewHolder(view);
        return viewHolder;
    }

    public void setOnExamClickListener(OnExamClickListener listener) {
        this.listener = listener;
    }

    public void bindItemViewHolder(ExamAdapter.ExamViewHolder holder, int position) {
        ExamEntity exam = exams.get(position);

        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        holder.nameText.setText(exam.getName());
        // Both graded states (Comments and CommentsAndExpired) render identically: comment icon,
        // black name and the score text.
        if (exam.getState() == ExamStateEnum.Comments.getValue() || exam.getState() == ExamStateEnum.CommentsAndExpired.getValue() ) {
            holder.stateImage.setImageResource(R.mipmap.exam_comment);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            // The cast truncates toward zero, so a score of 89.7 is shown as 89.
            String result = String.valueOf((int) (exam.getScore()));
            String scoreText = String.format(context.getString(R.string.study_work_exam_score), result);
            SpannableStringBuilder stateText = new SpannableStringBuilder(scoreText);
            RelativeSizeSpan scoreSpan = new RelativeSizeSpan(1.5f);
            // start and resultLocation both hold the last index of the score digits. For a
            // formatted text such as "Score: 89 points", start is 7 and the span ends at 9, so
            // only the number is enlarged. Using the last occurrence avoids matching the same
            // digits if they also appear earlier in the template.
            int start = scoreText.lastIndexOf(result);
            int resultLocation = scoreText.lastIndexOf(result);
            stateText.setSpan(scoreSpan, start, resultLocation + String.valueOf(result).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.stateText.setText(stateText);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.common_bg_txt_color));
        }
        // Not yet graded: same icon as the graded states, but the status shows the UnComments
        // label instead of a score.
        if (exam.getState() == ExamStateEnum.UnComments.getValue()) {
            holder.stateImage.setImageResource(R.mipmap.exam_comment);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            holder.stateText.setText(ExamStateEnum.UnComments.getLabel());
            holder.stateText.setTextColor(context.getResources().getColor(R.color.common_bg_txt_color));
        }
        // NotStarted and Ended both grey out the name; they differ in icon and status color.
        if (exam.getState() == ExamStateEnum.NotStarted.getValue()) {
            holder.stateImage.setImageResource(R.mipmap.exam_unstart);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.stateText.setText(ExamStateEnum.NotStarted.getLabel());
            holder.stateText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        if (exam.getState() == ExamStateEnum.UnFinished.getValue()) {
            holder.stateImage.setImageResource(R.mipmap.exam_unfinish);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            holder.stateText.setText(ExamStateEnum.UnFinished.getLabel());
            holder.stateText.setTextColor(context.getResources().getColor(R.color.darkgoldenrod));
        }
        if (exam.getState() == ExamStateEnum.Ended.getValue()) {
            holder.stateImage.setImageResource(R.mipmap.exam_ended);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.stateText.setText(ExamStateEnum.Ended.getLabel());
            // Unlike the other states, this status color is parsed from a literal hex string
            // instead of a color resource.
            holder.stateText.setTextColor(Color.parseColor("#EB6877"));
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ExamAdapter.ExamViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return  exams == null ? 0 : exams.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored by bindItemViewHolder.
        int position = (Integer)v.getTag();

        switch (v.getId()) {
            case R.id.study_exam_list_item_container:
                if(listener != null) {
                    listener.onExamClick(position);
                }
                break;

            default:
                break;
        }
    }

    class ExamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView stateImage;
        TextView nameText;
        TextView stateText;

        public ExamViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.study_exam_list_item_container);
            stateImage = (ImageView)itemView.findViewById(R.id.study_exam_list_item_state_img);
            nameText = (TextView)itemView.findViewById(R.id.study_exam_list_item_name);
            stateText = (TextView)itemView.findViewById(R.id.study_exam_list_item_state_txt);
        }
    }

    /**
     * Receives only the row index into the list passed to the constructor.
     */
    public interface OnExamClickListener {
        void onExamClick(int position);
    }
}
