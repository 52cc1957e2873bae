/*
 * Displays a fill-in-the-blank question and records what the user types into its blanks.
 * newInstance packs the question entity and font size into the arguments, and onCreateView reads
 * them back when it builds the view. The question HTML goes through Html.fromHtml with a
 * BlankFillingTagHandler that is given the AbsoluteLayout container and the question TextView.
 * Whenever a blank changes, the handler's listener rebuilds the userAnswers map from the EditText
 * children of the container and writes it back to the question entity.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.html.BlankFillingTagHandler;
import net.ralrivel.project.megrez.function.study.util.AnswerTextFormatter;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;

import org.apache.commons.lang.StringUtils;

public class BlankFillingFragment extends WorkDoBaseFragment {
    private Activity activity;

    private View rootView;
    //填空输入框所在的容器
    private AbsoluteLayout container;
    //获取实体数据
    private PaperQuestionEntity questionEntity;

    //问题
    private TextView questionView;

    //    记录用户选择的填空答案.key=填空编号,value=内容
    private HashMap<Integer, String> userAnswers = new HashMap<Integer, String>();

    /**
     * The argument keys used here must match the ones onCreateView reads.
     */
    public static BlankFillingFragment newInstance(PaperQuestionEntity question, float textSize) {
        BlankFillingFragment fragment = new BlankFillingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperQuestionEntity", question);
        bundle.putFloat("fontSize", textSize);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * questionView is only assigned in onCreateView, so this relies on the view having been
     * created first.
     */
    @Override
    public void updateScore(float fontSize) {
        questionView.setTextSize(fontSize);
    }


    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        activity = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        // The first inflated view is cached and returned again, so the blanks and any text already
        // typed stay in place when the view is requested again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.work_blank_filling_question_fragment, null);

        this.container = (AbsoluteLayout) rootView.findViewById(R.id.work_do_blank_filling_container);
        this.questionView = (TextView) rootView.findViewById(R.id.work_do_blank_filling_question);
        //获取数据
        this.questionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        float fontSize = getArguments().getFloat("fontSize");

        // The handler needs the container and the question view before Html.fromHtml runs, because
        // it is passed into that call below.
        BlankFillingTagHandler tagHandler = new BlankFillingTagHandler(this.activity, this.container, this.questionView);
        tagHandler.setOnBlankChangeListener(new BlankFillingTagHandler.OnBlankChangeListener() {
            @Override
            public void onBlankChanged(View pc) {
                // The map is cleared and rebuilt from every EditText on each change, so a removed
                // blank does not leave a stale entry; each EditText tag must parse as an integer,
                // which becomes the blank number.
                int size = ((AbsoluteLayout) pc).getChildCount();
                if (size > 0) {
                    userAnswers.clear();

                    for (int i = 0; i < size; i++) {
                        View v = ((AbsoluteLayout) pc).getChildAt(i);
                        if (v instanceof EditText) {
                            userAnswers.put(Integer.parseInt(v.getTag() + ""), ((EditText) v).getText().toString());
                        }
                    }

                    // 未填写的填空补为空字符串
                    for (int i = 1; i < questionEntity.getAnswerPairList().size(); i++) {
                        // Only keys 1 up to one less than the answer-pair count are padded; for
                        // example, with 3 answer pairs, keys 1 and 2 are set to "" if missing.
                        if (!userAnswers.containsKey(i)) {
                            userAnswers.put(i, "");
                        }
                    }

                    questionEntity.setUserBlankFillingAnswer(userAnswers);
                }

            }

        });
        if (!StringUtils.isEmpty(this.questionEntity.getName())) {
            // Html.fromHtml adds paragraph spacing around <p>, so the tags are stripped before the
            // text is formatted.
            String str = this.questionEntity.getName().replace("<p>", "").replace("</p>", "").trim();
            //设置问题正文
            str = AnswerTextFormatter.formatBlankAnswer(str, questionEntity);

            this.questionView.setTextSize(fontSize);

            this.questionView.setText(Html.fromHtml(str, new HtmlImageGetter(this.questionView, MegrezApplication.getInstance()), tagHandler));
            this.questionView.setClickable(true);
            // Clicks on ImageSpan images in the question are routed to ImageSpanHandler through
            // the custom movement method.
            this.questionView.setMovementMethod(SpanMovementMethod.getInstance(new ImageSpanHandler(this.activity), ImageSpan.class));
        } else {
            // 8 is View.GONE, so an empty question name hides the view entirely.
            this.questionView.setVisibility(8);
        }

        return rootView;
    }
}
