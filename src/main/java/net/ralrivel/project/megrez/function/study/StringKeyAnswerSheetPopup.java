/*
 * Shows an answer sheet popup with the same layout as the integer-keyed version, but its sections
 * come from a map keyed by heading text, in the map's own iteration order with no sorting. The
 * constructor inflates the layout, wires the back and submit controls, configures the window and
 * builds one grid per entry. Each grid button is numbered by its position within its section and
 * carries its question as the tag. A tap reports the question's parent index and index to the item
 * listener, then closes the popup. The overridden dismiss sets the host window's alpha back to 1.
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

import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

public class StringKeyAnswerSheetPopup extends PopupWindow implements View.OnClickListener {
    private LayoutInflater inflater;
    private View contentView;
    private LinearLayout questionTypesLayout;
    private Activity activity;
    /**
     * Maps heading text to that section's questions; a plain HashMap has no fixed order, while a
     * LinkedHashMap passed in keeps insertion order for the sections.
     */
    private HashMap<String, List<PaperQuestionEntity>> questionMap;
    private StringKeyItemListener itemListener;

    public interface StringKeyItemListener {
        /**
         * Receives two values taken from the tapped question: its parent index and its own index.
         */
        abstract void onItemClick(int questionTypeIndex, int questionIndex);
    }

    private StringKeySubmitListener submitListener;

    private Button submitButton;

    private ImageView backButton;

    public interface StringKeySubmitListener {
        abstract void onClick();
    }

    public StringKeyAnswerSheetPopup(Activity activity, HashMap<String, List<PaperQuestionEntity>> questionMap) {
        this.activity = activity;
        this.questionMap = questionMap;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it serves as the popup's content view.
        this.contentView = inflater.inflate(R.layout.dialog_answer_sheet_popupwindow, null);

        this.questionTypesLayout = (LinearLayout) contentView.findViewById(R.id.questiontypes);
        this.backButton = (ImageView) contentView.findViewById(R.id.header_left_return);
        this.backButton.setOnClickListener(this);
        this.submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        this.submitButton.setOnClickListener(this);

        // 获得屏幕的高度和宽度
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();

        // 设置内容View
        setContentView(contentView);

        // 设置宽度
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable gives the popup input focus while shown; outside-touchable makes it receive
        // touches outside its window.
        setFocusable(true);
        setOutsideTouchable(true);

        update();
        buildQuestionTypes();
    }

    private void buildQuestionTypes() {
        // Each key is used directly as the section heading text, with no lookup.
        for (String questionType : questionMap.keySet()) {
            List<PaperQuestionEntity> questions = questionMap.get(questionType);
            // Inflating with a root attaches the row and returns the root, so the new row is read
            // back as the last child.
            inflater.inflate(R.layout.answer_sheet_popupwindow_item, questionTypesLayout);
            LinearLayout child = (LinearLayout) questionTypesLayout.getChildAt(questionTypesLayout.getChildCount() - 1);
            TextView typeTextView = (TextView) child.findViewById(R.id.answer_sheet_popupwindow_list_item_question_type);
            typeTextView.setText(questionType);
            GridViewForScrollView gridView = (GridViewForScrollView) child
                    .findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);

            StringKeyAnswerSheetAdapter answerSheetAdapter = new StringKeyAnswerSheetAdapter(activity, questions);
            gridView.setAdapter(answerSheetAdapter);
        }
    }

    public void setOnItemClickListener(final StringKeyItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnSubmitListener(final StringKeySubmitListener listener) {
        this.submitListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Sets the activity window's alpha to 1 after closing; item taps and the back arrow both
        // close the popup through this method.
        WindowManager.LayoutParams l = activity.getWindow().getAttributes();
        l.alpha = 1f;
        activity.getWindow().setAttributes(l);
    }

    @Override
    public void onClick(View v) {
        // Submit notifies the listener but doesn't close the popup.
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

    private class StringKeyAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {
        private List<PaperQuestionEntity> questions;
        private Context context;

        public StringKeyAnswerSheetAdapter(Context context, List<PaperQuestionEntity> questions) {
            this.context = context;
            this.questions = questions;
        }

        @Override
        public int getCount() {
            // A null question list gives an empty grid.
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
            StringKeyAnswerSheetHolder holder = null;
            // Reuses a recycled cell only when it carries a holder; otherwise it inflates a new
            // cell and stores the holder as its tag.
            if (convertView != null && (StringKeyAnswerSheetHolder) convertView.getTag() != null) {
                holder = (StringKeyAnswerSheetHolder) convertView.getTag();
            } else {
                holder = new StringKeyAnswerSheetHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.answer_sheet_popupwindow_gridview_item,
                        null);
                holder.button = (Button) convertView.findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn);
                convertView.setTag(holder);
            }
            
            // Numbers restart at 1 in each section, so the third question of any section reads 3
            // whatever its own index is.
            holder.button.setText(String.valueOf(position + 1));
            holder.button.setOnClickListener(this);
            
            boolean isSelected = false;

            // A question with null or no options counts as unselected, and one checked option is
            // enough to mark it selected.
            if (question.getOptions() != null && question.getOptions().size() > 0) {

                for (PaperOptionEntity option : question.getOptions()) {
                    if (option.isChecked()) {
                        isSelected = true;
                        
                        break;
                    }
                }
            }

            holder.button.setSelected(isSelected);
            if (isSelected) {
                holder.button.setTextColor(Color.WHITE);
            }
            // The question itself is the tag, so a click needs no position lookup; it is set on
            // every bind because cells are recycled.
            holder.button.setTag(question);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the question bound in getView, reports its parent index and index, then
            // closes the popup through the outer dismiss.
            PaperQuestionEntity question = (PaperQuestionEntity) v.getTag();
            
            if (itemListener != null) {
                itemListener.onItemClick(question.getParentIndex(), question.getIndex());
            }
            dismiss();
        }
        
        class StringKeyAnswerSheetHolder {
            Button button;
        }
    }

}
