/*
 * Shows a paper question's name in a fragment: the first call to onCreateView inflates a layout,
 * reads a serialized question from the fragment arguments and renders its HTML name into a
 * TextView. Images in that HTML are loaded through an image getter built from the activity stored
 * in onAttach, which the framework calls before onCreateView. The inflated root view is kept in a
 * field, so later onCreateView calls return it without reading the arguments again.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;

public class WorkDoChoiceParseFragment extends Fragment implements View.OnClickListener{

    private TextView nameTextView;
    private View rootView;
    private LayoutInflater inflater;
    private PaperQuestionEntity question;
    private int questionType;
    private Activity activity;
    private AppContext questionCache;

    /**
     * Parses the question name as HTML with no tag handler; nameTextView, question and activity
     * must already be set.
     */
    private void renderQuestion() {
        StringBuilder selectedOptionLabels = new StringBuilder();
        nameTextView.setText(Html.fromHtml(question.getName(),
                new HtmlImageGetter(activity), null));
        if (questionType == QuestionTypeEnum.SingleSelection.getValue()
                || questionType == QuestionTypeEnum.MultiSelection.getValue()) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                PaperOptionEntity option = (PaperOptionEntity) question.getOptions().get(i);
                if (option.isChecked()) {
                    selectedOptionLabels.append(OptionLabels.LETTERS[i]).append(",");
                }
            }
            if (selectedOptionLabels.length() > 0) {
                selectedOptionLabels.deleteCharAt(selectedOptionLabels.length() - 1);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for renderQuestion, which builds its HtmlImageGetter from it.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container the fragment supplies no view at all.
        if (container == null) {
            return null;
        }
        // A cached view is returned as is, keeping its earlier content when the view is asked for
        // again.
        if (rootView != null) {
            return rootView;
        }
        this.inflater = inflater;
        // Inflated with a null parent, so layout parameters declared on the layout's root element
        // are not applied.
        rootView = inflater.inflate(R.layout.work_choice_question_parse_fragment, null);
        nameTextView = (TextView) rootView.findViewById(R.id.work_choice_question_parse_fragment_question);

        if (questionCache == null) {
            questionCache = AppContext.getInstance();
        }

        Bundle bundle = getArguments();
        // Needs arguments holding a "paperQuestionEntity" entry; a missing bundle or entry ends in
        // a NullPointerException here or on the next line.
        question = (PaperQuestionEntity) bundle.getSerializable("paperQuestionEntity");
        questionType = question.getQuestionType();

        renderQuestion();

        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
