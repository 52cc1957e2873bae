/*
 * Shows an answer sheet as a full-width popup over an activity, with one section per question type
 * and a grid of numbered buttons in each section. The constructor inflates the sheet layout, wires
 * the submit and back controls, configures the window and then builds the sections from the
 * integer-keyed map, sorted by key. Each section gets its own inner adapter over that type's
 * questions. Tapping a button reports the question's own index to the item listener and closes the
 * popup. Closing through dismiss sets the host window's alpha back to 1.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

public class IntKeyAnswerSheetPopup extends PopupWindow implements View.OnClickListener {
    private LayoutInflater inflater;
    private View contentView;
    private LinearLayout questionTypesLayout;
    private Activity activity;
    /**
     * Question lists grouped by integer question-type value; each key is passed to
     * QuestionTypeEnum.fromValue to get its section heading.
     */
    private Map<Integer, List<PaperQuestionEntity>> questionMap;
    /**
     * Set after construction and may stay null; the click handlers check for null before calling
     * it, as they do for submitListener.
     */
    private IntKeyItemListener itemListener;

    public interface IntKeyItemListener {
        abstract void onItemClick(int index);
    }

    private IntKeySubmitListener submitListener;

    private Button submitButton;

    private ImageView backButton;

    public interface IntKeySubmitListener {
        abstract void onClick();
    }

    public IntKeyAnswerSheetPopup(Activity activity, Map<Integer, List<PaperQuestionEntity>> questionMap) {
        this.activity = activity;
        this.questionMap = questionMap;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout becomes the popup's content instead of being
        // attached to another view.
        this.contentView = inflater.inflate(R.layout.dialog_answer_sheet_popupwindow, null);

        this.questionTypesLayout = (LinearLayout) contentView.findViewById(R.id.questiontypes);
        this.submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        this.submitButton.setOnClickListener(this);
        this.backButton = (ImageView) contentView.findViewById(R.id.header_left_return);
        this.backButton.setOnClickListener(this);

        // 获得屏幕的高度和宽度
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();

        // 设置内容View
        setContentView(contentView);

        // 设置宽度
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus while shown, and outside-touchable makes it
        // receive touches that fall outside its window.
        setFocusable(true);
        setOutsideTouchable(true);

        update();
        // Sections are built after the window is configured; they go into questionTypesLayout,
        // which is already inside the content view.
        buildQuestionTypes();
    }

    private void buildQuestionTypes() {
        // Copies the map entries into a list so they can be sorted by type value in ascending
        // order; for keys 3, 1, 2 the sections appear as 1, 2, 3.
        List<Map.Entry<Integer, List<PaperQuestionEntity>>> questionList = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(questionMap.entrySet());
        Collections.sort(questionList, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {
            public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> o1,
                    Map.Entry<Integer, List<PaperQuestionEntity>> o2) {
                return o1.getKey() - o2.getKey();
            }
        });
        for(int i =0; i< questionList.size(); i++) {
            int questionType = questionList.get(i).getKey();
            List<PaperQuestionEntity> questions = questionList.get(i).getValue();
            // Inflating with a root attaches the new row to questionTypesLayout and returns the
            // root, not the row, so the new row is fetched as the last child.
            inflater.inflate(R.layout.answer_sheet_popupwindow_item, questionTypesLayout);
            LinearLayout child = (LinearLayout) questionTypesLayout.getChildAt(questionTypesLayout.getChildCount() - 1);
            TextView typeTextView = (TextView) child.findViewById(R.id.answer_sheet_popupwindow_list_item_question_type);
            typeTextView.setText(QuestionTypeEnum.fromValue(questionType).getLabel());
            GridViewForScrollView gridView = (GridViewForScrollView) child
                    .findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);

            // Each section's grid gets its own adapter, bound to that type's question list and
            // type value.
            IntKeyAnswerSheetAdapter answerSheetAdapter = new IntKeyAnswerSheetAdapter(activity, questions,
                    questionType);
            gridView.setAdapter(answerSheetAdapter);
        }
    }

    public void setOnItemClickListener(final IntKeyItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnSubmitListener(final IntKeySubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * Returns true as soon as one option is checked and false for an empty list; the list itself
     * must not be null.
     */
    public boolean hasCheckedOption(List<PaperOptionEntity> options) {
        for (PaperOptionEntity option : options) {
            if (option.isChecked()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After closing, the activity window's alpha is set to 1 so the host screen shows at full
        // opacity whatever alpha it had while the popup was open.
        WindowManager.LayoutParams l = activity.getWindow().getAttributes();
        l.alpha = 1f;
        activity.getWindow().setAttributes(l);
    }

    @Override
    public void onClick(View v) {
        // Submit only notifies the listener and leaves the popup open, while the back arrow closes
        // it.
        if (v.getId() == R.id.submit_btn && submitListener != null) {
            submitListener.onClick();
        }

        if (v.getId() == R.id.up_btn) {
            dismiss();
        }

        if (v.getId() == R.id.header_left_return) {
            dismiss();
        }

    }

    /**
     * Shows one section's questions as grid buttons; each button's tag carries its list position
     * so the shared click handler can find the question.
     */
    private class IntKeyAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {
        private int questionType;
        private List<PaperQuestionEntity> questions;
        private Context context;

        public IntKeyAnswerSheetAdapter(Context context, List<PaperQuestionEntity> questions, int questionType) {
            this.context = context;
            this.questions = questions;
            this.questionType = questionType;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid instead of failing.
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
            PaperQuestionEntity question = questions.get(position);
            IntKeyAnswerSheetHolder holder = null;
            // Reuses a recycled cell only if it carries a holder; otherwise it inflates a fresh
            // cell and stores its holder as the tag.
            if (convertView != null && (IntKeyAnswerSheetHolder) convertView.getTag() != null) {
                holder = (IntKeyAnswerSheetHolder) convertView.getTag();
            } else {
                holder = new IntKeyAnswerSheetHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.answer_sheet_popupwindow_gridview_item,
                        null);
                holder.button = (Button) convertView.findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn);
                convertView.setTag(holder);
            }

            holder.button.setText(question.getNumber());
            // The listener and position tag are set on every bind because a recycled button may
            // have shown a different position.
            holder.button.setOnClickListener(this);
            holder.button.setTag(position);

            // Checked state is shown only for single-choice, multiple-choice and judgement
            // questions; for other types the selected state isn't set here.
            if (questionType == QuestionTypeEnum.SingleSelection.getValue()
                    || questionType == QuestionTypeEnum.MultiSelection.getValue()
                    || questionType == QuestionTypeEnum.Judgement.getValue()) {
                boolean isChecked = hasCheckedOption(question.getOptions());

                holder.button.setSelected(isChecked);

                if (isChecked) {
                    holder.button.setTextColor(Color.WHITE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Maps the tapped position back to its question and reports the question's own index,
            // not the grid position: position 0 in a section whose first question has index 7
            // reports 7. A null entry reports 0.
            int questionJ = (Integer) v.getTag();
            PaperQuestionEntity question = questions.get(questionJ);
            
            int logicalIndex = 0;
            if(question != null) {
                logicalIndex = question.getIndex();
            }
            
            if (itemListener != null) {
                itemListener.onItemClick(logicalIndex);
            }
            // The adapter has no dismiss of its own, so this calls the popup's dismiss, and the
            // window alpha is reset after any item tap.
            dismiss();
        }

        class IntKeyAnswerSheetHolder {
            Button button;
        }
    }

}
