/*
 * Displays the answer analysis for a fill-in-the-blank question. The question text is rendered
 * through ParseTagHandler. answerOptionView shows the reference answer, and when the
 * isContainUserAnswer argument is set it also shows the user's saved blank answers, colored by
 * whether the question was answered right. answerContentView shows the explanation text.
 * newInstance supplies the arguments, onCreateView builds the views once and caches them, and
 * bindAnswer then fills the answer and explanation views from the entity.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.OtsAnswerPair;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.html.ParseTagHandler;
import net.ralrivel.project.megrez.function.study.util.AnswerTextFormatter;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import org.apache.commons.lang.StringUtils;

public class BlankFillingParseFragment extends WorkDoBaseFragment {
    private View rootView;
    private Activity activity;

    //填空容器
    private AbsoluteLayout container;
    //获取实体数据
    private PaperQuestionEntity questionEntity;
    //主色调
    private int mainColor;
    private int rightAnswerColor;

    //问题
    private TextView questionView;

    private TextView answerOptionView;
    private TextView answerContentView;

    private boolean containUserAnswer = false;

    /**
     * The boolean chooses between the two answer layouts in bindAnswer.
     */
    public static BlankFillingParseFragment newInstance(PaperQuestionEntity question, boolean isContainUserAnswer, float textSize) {

        BlankFillingParseFragment fragment = new BlankFillingParseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperQuestionEntity", question);
        bundle.putFloat("fontSize", textSize);
        bundle.putBoolean("isContainUserAnswer", isContainUserAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sorts the entries by blank number, then joins their values with ";". For example, {2:"b",
     * 1:"a"} gives "a;b", and {1:"", 2:"x"} gives ";x", so empty answers still keep their
     * position. A null or empty map gives "".
     */
    private String joinMapValues(HashMap<Integer, String> hash) {
        StringBuilder builder = new StringBuilder();
        if (hash == null || hash.isEmpty()) {
        } else {
            List<Map.Entry<Integer, String>> infoIds =
                    new ArrayList<Map.Entry<Integer, String>>(hash.entrySet());

            //排序,升序
            Collections.sort(infoIds, new Comparator<Map.Entry<Integer, String>>() {
                public int compareEntries(Map.Entry<Integer, String> entry1, Map.Entry<Integer, String> entry2) {
                    return entry1.getKey() - entry2.getKey();
                }

                @Override
                public int compare(Map.Entry<Integer, String> lhs, Map.Entry<Integer, String> rhs) {
                    return compareEntries(lhs, rhs);
                }

            });
            // addFlag puts ";" between values only, never before the first one.
            boolean addFlag = false;
            for (Map.Entry<Integer, String> e : infoIds) {
                if (addFlag) {
                    builder.append(";");
                }
                builder.append(e.getValue());
                addFlag = true;
            }
        }
        return builder.toString();
    }

    //按照分号连接属性值
    private String joinAnswerPairs(List<OtsAnswerPair> values) {
        StringBuilder builder = new StringBuilder();
        if (values == null || values.isEmpty()) {

        } else {
            boolean addFlag = false;
            for (OtsAnswerPair s : values) {
                if (addFlag) {
                    builder.append(";");
                }
                builder.append(joinContent(s.getContentList()));
                addFlag = true;
            }
        }
        return builder.toString();
    }


    @Override
    public void updateScore(float fontSize) {
        // All three text views change size together; they exist only after onCreateView.
        questionView.setTextSize(fontSize);
        answerOptionView.setTextSize(fontSize);
        answerContentView.setTextSize(fontSize);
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
        if (container == null) {
            return null;
        }
        // The cached view is reused, so the colors, arguments and bindings below run only on the
        // first call.
        if (rootView != null) {
            return rootView;
        }
        // The colors are read before bindAnswer and buildParseHtml, which put them into font tags.
        mainColor = getResources().getColor(R.color.main_color);
        rightAnswerColor = getResources().getColor(R.color.common_right_answer_color);
        rootView = inflater.inflate(R.layout.work_blank_filling_question_parse_fragment, null);

        this.container = (AbsoluteLayout) rootView.findViewById(R.id.work_blank_filling_question_parse_fragment_container);
        this.questionView = (TextView) rootView.findViewById(R.id.work_blank_filling_question_parse_fragment_question);
        this.answerOptionView = (TextView) rootView.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_option);
        this.answerContentView = (TextView) rootView.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_content);
        //获取数据
        this.questionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        // If the flag is absent, it defaults to showing only the reference answer.
        containUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        float fontSize = getArguments().getFloat("fontSize");


        //图片展示
        net.ralrivel.project.megrezlib.widget.HtmlImageGetter imageGetObj = new net.ralrivel.project.megrezlib.widget.HtmlImageGetter(this.getActivity());
        imageGetObj.setTextView(questionView);
        ParseTagHandler tagHandler = new ParseTagHandler(this.getActivity());
        if (!StringUtils.isEmpty(this.questionEntity.getName())) {
            // The <p> tags are stripped to avoid paragraph spacing, as in the answering screen,
            // before the blanks are formatted.
            String str = this.questionEntity.getName().replace("<p>", "").replace("</p>", "").trim();
            str = AnswerTextFormatter.formatBlankAnswer(str, questionEntity);
            //设置问题正文

            this.questionView.setTextSize(fontSize);
            this.questionView.setText(Html.fromHtml(str, new HtmlImageGetter(this.questionView, MegrezApplication.getInstance()), tagHandler));
            this.questionView.setClickable(true);
            this.questionView.setMovementMethod(SpanMovementMethod.getInstance(new ImageSpanHandler(this.activity), ImageSpan.class));
        } else {
            // 8 is View.GONE.
            this.questionView.setVisibility(8);
        }

        // This runs after every view field is assigned, because bindAnswer writes to
        // answerOptionView and answerContentView.
        bindAnswer();

        return rootView;
    }

    private void bindAnswer() {
        Spanned spanned;
        // Despite its name, this holds the joined reference answers from the answer pairs, wrapped
        // in the right-answer color.
        String userAnswerStr = "<font color=\"" + rightAnswerColor + "\">" + joinAnswerPairs(this.questionEntity.getAnswerPairList()) + "</font>";
        if (containUserAnswer) {
            // This is the user's own input, in blank-number order; an empty result is shown as
            // "未填写" (not filled) instead of blank space.
            String correct = joinMapValues(this.questionEntity.getUserBlankFillingAnswer());
            if (StringUtils2.isEmpty(correct)) {
                correct = "未填写";
            }

            // A right answer is drawn in the main color, and anything else in the fixed "#EB6877".
            String rightAnswer = "<font color=\"" + (this.questionEntity.isRight() ? "" + mainColor + "" : "#EB6877") + "\">" + correct + "</font>";
            // The format string receives the reference answer first and the user's answer second.
            spanned = Html.fromHtml(String.format(this.getString(R.string.study_work_contain_user_answer_fill_data), userAnswerStr, rightAnswer));
        } else {
            spanned = Html.fromHtml(String.format(this.getString(R.string.study_work_answer_option), userAnswerStr));
        }

        // A separate image getter is bound to answerContentView, so images in the explanation load
        // into that view and not into the question.
        net.ralrivel.project.megrezlib.widget.HtmlImageGetter imageGetObj = new net.ralrivel.project.megrezlib.widget.HtmlImageGetter(this.getActivity());
        imageGetObj.setTextView(answerContentView);
        this.answerOptionView.setText(spanned);
        this.answerContentView.setText(Html.fromHtml(buildParseHtml(), imageGetObj, null));
    }


    /**
     * A null explanation gives an empty string; any other value, even an empty one, gets the
     * colored "解析：" label in front of its trimmed text.
     */
    private String buildParseHtml() {
        String parse = this.questionEntity.getParse();
        if (parse == null) {
            return "";
        } else {
            return "<font color=\"" + mainColor + "\">解析：</font>" + parse.trim();
        }
    }


    //用竖线连接属性值
    private String joinContent(List<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values == null || values.isEmpty()) {
        } else {
            boolean addFlag = false;
            for (String s : values) {
                if (addFlag) {
                    builder.append("|");
                }
                builder.append(s);
                addFlag = true;
            }
        }
        return builder.toString();
    }
}
