/*
 * Shows the worked answer for a choice question: the question text, every option with its letter,
 * the correct letters highlighted, a line giving the correct answer (and, when asked, the user's
 * picks), and the explanation text below. newInstance packs the question, font size and
 * user-answer flag into the arguments. onCreateView reads them once, builds and caches the root
 * view, fills the question text, and then fills or hides the option list by question type.
 * updateScore resizes views that onCreateView created, so it must only be called after the view
 * exists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 选择题解析
 */
public class ChoiceQuestionParseFragment extends WorkDoBaseFragment {
    /** 内容视图 */
    private View rootView;
    /** 视图创建者 */
    private LayoutInflater inflater;
    /** 所属Activity的引用 */
    private Activity activity;
    /** 题目数据 */
    private PaperQuestionEntity question;
    /** 题目文字视图 */
    private TextView questionView;
    /** 是否包含用户答案 */
    private boolean containUserAnswer = false;
    /** 正确选项文字颜色 */
    private int rightColor;
    /** 答案说明项颜色 */
    private int rightAnswerColor;
    /** 题目选项视图 */
    private LinearLayout optionsLayout;
    /** 答案选项视图 */
    private TextView answerOptionView;
    /** 答案内容视图 */
    private TextView answerContentView;
    /** 题目类型 */
    private Integer questionType;

    /**
     * 生成选择题解析片段
     * @param aQuestion 题目实体对象
     * @param containUserAnswer 是否包含用户答案
     * @param aFontSize 字体大小
     * @return 片段实例
     */
    public static ChoiceQuestionParseFragment newInstance(
            PaperQuestionEntity aQuestion,
            boolean containUserAnswer,
            float aFontSize) {
        // The three argument keys must match the keys onCreateView reads back:
        // "paperQuestionEntity", "fontSize" and "isContainUserAnswer".
        ChoiceQuestionParseFragment fragment = new ChoiceQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", aQuestion);
        args.putFloat("fontSize", aFontSize);
        args.putBoolean("isContainUserAnswer", containUserAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 隐藏选择题解析选项列表
     */
    private void hideOptions(){
        // Clearing the rows as well as hiding them leaves a child count of zero, so a later
        // showOptions call inflates fresh rows instead of reusing these.
        optionsLayout.removeAllViews();
        optionsLayout.setVisibility(View.GONE);
    }

    /**
     * 获取解析文本
     * @return 去除首尾空白的解析文本，为空时返回空字符串
     */
    private String getParseText(){
        String parse = question.getParse();
        // A null explanation becomes "" so Html.fromHtml always gets a string; for example "  text
        // \n" becomes "text".
        return parse == null?"":parse.trim();
    }

    /**
     * 填充选择题选项列表
     * @param fontSize 字体大小
     */
    private void showOptions(float fontSize) {
        // Needs non-null options and solution, and no more options than OptionLabels.LETTERS has
        // entries, since the letter is looked up by option index.
        List<PaperOptionEntity> options = question.getOptions();
        int optsViewCount = optionsLayout.getChildCount();
        int optsDataCount = options.size();
        StringBuilder answerBuilder = new StringBuilder();
        optionsLayout.setVisibility(View.VISIBLE);
        // Existing rows are reused only when their count equals the option count; for example 4
        // rows and 4 options are reused, but 3 rows and 4 options are cleared and 4 new rows are
        // inflated.
        if (optsViewCount == 0 || optsDataCount != optsViewCount) {
            optionsLayout.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                // The row layout must have the letter TextView as child 0 and the option text as
                // child 1, because the loop below casts them by index.
                LinearLayout optionView = (LinearLayout) inflater.inflate(R.layout.work_do_choice_parse_option_list_item, null);
                optionsLayout.addView(optionView);
            }
        }
        for (int i = 0; i < optsDataCount; i++) {
            LinearLayout optionLayout = (LinearLayout) optionsLayout.getChildAt(i);
            TextView letterView = (TextView) optionLayout.getChildAt(0);
            TextView textView = (TextView) optionLayout.getChildAt(1);
            letterView.setText(OptionLabels.LETTERS[i]);
            // The solution is matched with String.contains, so a solution of "AC" marks both the A
            // and the C rows as correct.
            if (question.getSolution().contains(OptionLabels.LETTERS[i])) {
                letterView.setSelected(true);
                letterView.setBackgroundResource(R.drawable.work_do_parse_right_option_bg);
                textView.setTextColor(rightColor);
            }
            // The user's letters are collected in option order from the checked flags; with the
            // second and fourth options checked this gives "BD".
            if (options.get(i).isChecked()) answerBuilder.append(OptionLabels.LETTERS[i]);

            textView.setTextSize(fontSize);
            textView.setText(Html.fromHtml(
                    options.get(i).getName(),
                    new HtmlImageGetter(textView, MegrezApplication.getInstance()),
                    null));

            // Images in the option HTML become clickable through ImageSpanHandler, which uses the
            // activity saved in onAttach.
            textView.setMovementMethod(SpanMovementMethod.getInstance(
                    new ImageSpanHandler(activity),
                    ImageSpan.class));
        }
        Spanned answerSpanned;
        // The solution string is wrapped in a font tag that carries rightAnswerColor, and this
        // string is used in both branches below.
        String rightAnswer = "<font color=\"" + rightAnswerColor + "\">" + question.getSolution() + "</font>";
        if(containUserAnswer) {
            String userAnswer = answerBuilder.toString();
            // If nothing was checked, the user-answer slot shows "未选择" instead of an empty string.
            if (StringUtils2.isEmpty(userAnswer)) {
                userAnswer = "未选择";
            }
            // question.isRight() picks the colour: rightColor when the answer is right, the fixed
            // "#EB6877" when it is not.
            String userChoose = question.isRight() ? ("<font color=\"" + rightColor + "\">" + userAnswer + "</font>") : ("<font color=\"#EB6877\">" + userAnswer + "</font>");
            // The correct answer is passed first and the user's choice second, in that order, to
            // the format resource.
            answerSpanned= Html.fromHtml(String.format(getString(R.string.study_work_contain_user_answer_option), rightAnswer, userChoose));
        }else{
            answerSpanned = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), rightAnswer));
        }

        // The explanation uses the library's HtmlImageGetter, built from getActivity() and bound
        // to answerContentView, and not the widget one used for the options.
        net.ralrivel.project.megrezlib.widget.HtmlImageGetter imgGetter = new net.ralrivel.project.megrezlib.widget.HtmlImageGetter(getActivity());
        imgGetter.setTextView(answerContentView);
        answerOptionView.setText(answerSpanned);
        answerContentView.setText(Html.fromHtml(getParseText(), imgGetter, null));
    }

    @Override
    public void updateScore(float fontSize){
        // Option rows are reached by id rather than by child index. Every field used here is set
        // in onCreateView, so calling this before the view exists would throw.
        questionView.setTextSize(fontSize);
        answerOptionView.setTextSize(fontSize);
        answerContentView.setTextSize(fontSize);
        TextView textView = null;
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View optionLayout = optionsLayout.getChildAt(i);
            textView = (TextView) optionLayout.findViewById(R.id.work_do_parse_option_list_item_tv_text);
            textView.setTextSize(fontSize);
        }
    }


    /**
     ************************************** 下面为父类Fragment的生命周期 **************************************
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取当前上下文的呈现场景
        this.activity = activity;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is made. Once built, the cached rootView is returned as it is,
        // and the arguments are not read again.
        if(container == null){
            return null;
        }else if (rootView != null) {
            return rootView;
        }else {
            //给一些颜色变量赋值
            rightColor = getResources().getColor(R.color.main_color);
            rightAnswerColor = getResources().getColor(R.color.common_right_answer_color);
            //获取选择题的布局视图
            this.inflater = inflater;
            rootView = inflater.inflate(R.layout.work_choice_question_parse_fragment, null);
            //将相应的组件绑定到相应的视图上
            questionView = (TextView) rootView.findViewById(R.id.work_choice_question_parse_fragment_question);
            optionsLayout = (LinearLayout) rootView.findViewById(R.id.work_choice_question_parse_fragment_options);
            answerOptionView = (TextView) rootView.findViewById(R.id.work_choice_question_parse_fragment_answer_option);
            answerContentView = (TextView) rootView.findViewById(R.id.work_choice_question_parse_fragment_answer_content);
            //获取题目的基础信息
            question = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
            // Defaults to false when the flag is absent, so only the correct answer is shown.
            containUserAnswer = getArguments().getBoolean("isContainUserAnswer",false);
            float fontSize = getArguments().getFloat("fontSize");
            //获取题目类型
            questionType = question.getQuestionType();
            //填充数据
            questionView.setTextSize(fontSize);
            if(StringUtils2.isEmpty(question.getName())){
                questionView.setVisibility(View.GONE);
            }else{
                // Strips the paragraph tags so Html.fromHtml does not add paragraph breaks around
                // the question, then trims surrounding whitespace.
                String questionStr = question.getName().replace("<p>", "").replace("</p>", "").trim();
                questionView.setText(Html.fromHtml(
                        questionStr,
                        new HtmlImageGetter(questionView, MegrezApplication.getInstance()),
                        null));
                questionView.setMovementMethod(SpanMovementMethod.getInstance(
                        new ImageSpanHandler(activity),
                        ImageSpan.class));
            }
            // Types 1 and 2 fill the option list; any other value clears and hides it.
            switch (questionType) {
                case 1:
                    showOptions(fontSize);
                case 2:
                    showOptions(fontSize);
                    break;
                default:
                    hideOptions();
                    break;
            }
            return rootView;
        }
    }
}
