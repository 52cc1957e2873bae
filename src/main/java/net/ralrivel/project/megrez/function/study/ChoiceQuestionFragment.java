/*
 * Renders one choice question, a rich-text stem with one tappable row per option, and records the
 * user's picks directly in the option entities of the question it was given. newInstance packs the
 * question, font size and composite flag into arguments; onCreateView unpacks them, draws the stem
 * and binds the options for types 1 and 2, or clears them for other types. onClick toggles an
 * option's checked flag, first clearing all options for single-selection questions, shows that on
 * the row labels and reports the index to the listener. updateScore later changes the stem and
 * option text sizes in place.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;

import org.apache.commons.lang.StringUtils;

public class ChoiceQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener {
    /**
     * Host activity from onAttach, passed to each ImageSpanHandler built for the stem and option
     * texts.
     */
    private Activity activity;
    /**
     * Kept after the first onCreateView, so later calls return the same tree instead of inflating
     * and binding again.
     */
    private View rootView;

    private PaperQuestionEntity questionEntity;

    private LayoutInflater inflater;
    /**
     * True when the question sits inside a composite question: rows then get no selector
     * background and the root is white.
     */
    private boolean compositeChild;

    private Integer questionType;

    private TextView questionView;
    private LinearLayout optionsContainer;

    /**
     * Kept apart from the base class copy; onClick reports to this one.
     */
    private OnQuestionSelectListener optionListener;

    /**
     * The only place that fills the arguments onCreateView reads, so the fragment must be created
     * through this method.
     */
    public static ChoiceQuestionFragment newInstance(PaperQuestionEntity question, float textSize, boolean isCompositeChild) {
        ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperQuestionEntity", question);
        bundle.putFloat("fontSize", textSize);
        bundle.putBoolean("isCompositeChild", isCompositeChild);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Used for question types other than 1 and 2, removing any option rows.
     */
    private void clearOptions() {
        //清除子控件
        optionsContainer.removeAllViews();
        optionsContainer.setVisibility(8);
    }

    //绑定待选答案
    private void bindOptions(float fontSize) {
        // Rows are inflated only when the container is empty or holds a different number of rows;
        // otherwise the existing rows are rebound. Each row must have its letter label as child 0
        // and its text as child 1.
        List<PaperOptionEntity> chooseOptions = questionEntity.getOptions();
        int currentSize = optionsContainer.getChildCount();
        int expectedSize = chooseOptions.size();
        optionsContainer.setVisibility(0);
        //初始化复用
        if (currentSize == 0 || expectedSize != currentSize) {//初始化复用子控件
            //清除子控件
            optionsContainer.removeAllViews();
            for (int i = 0; i < chooseOptions.size(); i++) {
                LinearLayout optionItem = (LinearLayout) inflater.inflate(R.layout.work_do_choice_option_list_item, null);
                if (!compositeChild) {//综合题的子控件不展示背景
                    Drawable optionBg = MegrezApplication.getInstance().getResources().getDrawable(R.drawable.work_do_choice_option_selector);
                    optionItem.setBackgroundDrawable(optionBg);
                }
                optionsContainer.addView(optionItem);
            }
        }

        // The label is taken from OptionLabels.LETTERS by position, so the option count must not
        // exceed that array's length; the tag i set below is the index onClick reads back.
        for (int i = 0; i < expectedSize; i++) {//复用控件展示
            LinearLayout optionItem = (LinearLayout) optionsContainer.getChildAt(i);
            TextView optionFlag = (TextView) optionItem.getChildAt(0);
            TextView optionValue = (TextView) optionItem.getChildAt(1);
            //添加备选项标题
            optionFlag.setText(OptionLabels.LETTERS[i]);
            //设置选中状态
            boolean blSelected = chooseOptions.get(i).isChecked();
            // Both branches set the selected state and the text colour, so a reused row keeps no
            // state from an earlier binding.
            if (blSelected) {
                optionFlag.setSelected(true);
                optionFlag.setTextColor(Color.WHITE);
            } else {
                optionFlag.setSelected(false);
                optionFlag.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            }
            //设置文本正文
            optionValue.setTextSize(fontSize);
            // Option names are HTML; HtmlImageGetter loads embedded images, and ImageSpan spans
            // are handled through ImageSpanHandler.
            optionValue.setText(Html.fromHtml(chooseOptions.get(i).getName(), new HtmlImageGetter(optionValue, MegrezApplication.getInstance()), null));
            optionValue.setMovementMethod(SpanMovementMethod.getInstance(new ImageSpanHandler(activity), ImageSpan.class));

            //添加点击监听
            optionItem.setOnClickListener(this);
            optionItem.setTag(i);
        }
    }


    /**
     * Applies a new font size to the stem and to each row's option text, found by id, without
     * rebinding content.
     */
    @Override
    public void updateScore(float fontSize) {
        questionView.setTextSize(fontSize);
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View optionItem = optionsContainer.getChildAt(i);
            TextView optionValue = (TextView) optionItem.findViewById(R.id.work_do_option_list_item_tv_text);
            optionValue.setTextSize(fontSize);
        }
    }

    @Override
    public void setOnQuestionSelectListener(OnQuestionSelectListener onQuestionSelectListener) {
        super.setOnQuestionSelectListener(onQuestionSelectListener);
        optionListener = onQuestionSelectListener;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        activity = hostActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag is the option index set in bindOptions, so only option rows may use this
        // listener.
        int index = (Integer) v.getTag();
        LinearLayout optionsLayout = (LinearLayout) v.getParent();
        LinearLayout selectedOption = (LinearLayout) v;

        //单选，修改选择标志
        PaperOptionEntity selectOptionEntity = questionEntity.getOptions().get(index);

        //判断单选
        if (questionType == QuestionTypeEnum.SingleSelection.getValue()) {//取消其他选中，单选
            // For single selection every option, including the tapped one, is cleared first, so
            // the toggle below always ends checked. For example, with A checked, tapping A clears
            // A and then checks it again, and tapping B leaves only B checked. Other types just
            // toggle the tapped option.
            List<PaperOptionEntity> indexes = questionEntity.getOptions();
            // 单选选项，取消其他选中
            for (int i = 0; i < indexes.size(); i++) {
                LinearLayout itemParnet = (LinearLayout) optionsLayout.getChildAt(i);
                TextView option = (TextView) itemParnet.getChildAt(0);
                option.setSelected(false);
                //更新选中状态
                indexes.get(i).setChecked(false);
                option.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            }
        }
        boolean checkValue = !selectOptionEntity.isChecked();
        //更新选中状态
        selectOptionEntity.setChecked(checkValue);

        TextView label = (TextView) selectedOption.getChildAt(0);

        if (checkValue) {//选中,UI更新
            label.setSelected(true);
            label.setTextColor(Color.WHITE);
        } else {
            label.setSelected(false);
            label.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
        }


        //回调跳转
        if (optionListener != null) {
            // The listener gets the whole question, with its updated checked flags, plus the
            // tapped index.
            optionListener.onQuestionSelected(questionEntity, index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        // Returns the cached tree; the arguments and bindings from the first call are kept.
        if (rootView != null) {
            return rootView;
        }
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.work_choice_question_fragment, null);
        this.questionView = (TextView) rootView.findViewById(R.id.work_do_choice_question);
        this.optionsContainer = (LinearLayout) rootView.findViewById(R.id.choice_options_list);
        //获取数据
        this.questionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        float fontSize = getArguments().getFloat("fontSize");
        compositeChild = getArguments().getBoolean("isCompositeChild");
        // questionType decides both the option binding below and the single-selection rule in
        // onClick.
        this.questionType = this.questionEntity.getQuestionType();


        if (compositeChild) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundColor(Color.parseColor("#E9EEF4"));
        }
        if (!StringUtils.isEmpty(this.questionEntity.getName())) {
            // Paragraph tags are stripped and whitespace trimmed before the stem is parsed as
            // HTML.
            String str = this.questionEntity.getName().replace("<p>", "").replace("</p>", "").trim();

            this.questionView.setTextSize(fontSize);
            this.questionView.setText(Html.fromHtml(str, new HtmlImageGetter(this.questionView, MegrezApplication.getInstance()), null));
            this.questionView.setMovementMethod(SpanMovementMethod.getInstance(new ImageSpanHandler(activity), ImageSpan.class));
        } else {
            this.questionView.setVisibility(8);
        }

        // Type 1 has no break, so it falls into type 2 and bindOptions runs twice; the second call
        // finds a matching row count and only rebinds.
        switch (questionType) {
            case 1:
                bindOptions(fontSize);
            case 2:
                bindOptions(fontSize);
                break;
            default:
                clearOptions();
                break;

        }


        return rootView;
    }
}
