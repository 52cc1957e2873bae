/*
 * Shows a grid of answer-sheet buttons on the grading screen, one for each question in the given
 * list, each labeled with the question's number. getView binds each button, stores its position in
 * the button's tag and registers the adapter itself as the click listener. onClick reads that
 * position back and hands the matching question to the listener set through
 * setOnQuestionClickListener. For single-choice, multiple-choice, true/false and fill-in
 * questions, the button's selected state shows whether the answer was right.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

/**
 * 试卷判卷界面 -- 答题卡适配器。负责显示答题卡，布置监听器，发布事件。
 */

public class JudgeGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    private List<PaperQuestionEntity> questions;

    /**
     * Optional; while it is null, button clicks are ignored.
     */
    private OnQuestionClickListener listener;

    /**
     * Compared against QuestionTypeEnum values in getView to decide whether buttons show right or
     * wrong answers.
     */
    private int questionType;

    public interface OnQuestionClickListener {
        void onQuestionClick(PaperQuestionEntity paperQuestionEntity);
    }

    public JudgeGridAdapter(Context context, List<PaperQuestionEntity> questions, int questionType) {
        this.context = context;
        this.questions = questions;
        this.questionType = questionType;
    }

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid instead of failing.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        PaperQuestionEntity question = questions.get(position);

        // A recycled view is reused only if it carries a holder; otherwise a new item is inflated,
        // and its button is looked up once and cached in the tag.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.test_judge_gridview_item, null);
            holder.button = (Button) convertView
                .findViewById(R.id.test_judge_gridview_item_check_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.button.setText(question.getNumber());
        holder.button.setOnClickListener(this);
        // The position in the tag is how onClick, shared by every button, finds which question was
        // tapped; rebinding a recycled button overwrites it.
        holder.button.setTag(position);

        if (questionType == QuestionTypeEnum.SingleSelection.getValue() || questionType == QuestionTypeEnum.MultiSelection
            .getValue() || questionType == QuestionTypeEnum.Judgement.getValue() || questionType == QuestionTypeEnum.BlankFilling
            .getValue()) {
            // Selected means the question was answered right, unselected that it was not.
            holder.button.setSelected(question.isRight());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_judge_gridview_item_check_btn:
                // Reads back the position stored in getView, which is always an Integer.
                int position = (Integer) v.getTag();
                if (listener != null) {
                    listener.onQuestionClick(questions.get(position));
                }
            default:
                break;
        }
    }

    class ViewHolder {
        Button button;
    }
}
