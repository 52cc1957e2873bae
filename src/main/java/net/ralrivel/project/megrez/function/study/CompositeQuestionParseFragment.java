/*
 * Shows the worked answers for a composite question: the stem at the top, a drag handle that
 * resizes the top area, and a ViewPager of explanation fragments, one per sub-question.
 * onCreateView reads the question, font size and user-answer flag, sizes a fragment cache to the
 * sub-question list, and installs ParsePageAdapter. The adapter passes the flag and font size to
 * each ChoiceQuestionParseFragment or JudgeQuestionParseFragment it creates. Nothing is reported
 * back to a listener; the page listener only refreshes the "n/total" indicator.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

/**
 * 复合题解析
 */
public class CompositeQuestionParseFragment extends WorkDoBaseFragment implements View.OnClickListener,View.OnTouchListener {
    /**
     * The font size read from the arguments and passed to every sub-fragment when it is created.
     */
    private float fontSize;
    /** 分页浏览控件 */
    private ViewPager viewPager;
    /** 题目文字视图 */
    private TextView questionTextView;
    /**
     * The sub-questions in page order; each page's fragment type comes from its question type.
     */
    private List<PaperQuestionEntity> subQuestions;
    private PaperQuestionEntity question;
    /** 子题型浏览对象 */
    private WorkDoBaseFragment[] subFragments;
    /** 页码指示 */
    private TextView pagerIndicator;
    /** 分页指示字符串构建者 */
    private StringBuilder indicatorBuilder;
    private int headerColor;
    /** 内容的根视图 */
    private LinearLayout rootLayout;
    private RelativeLayout topLayout;
    private ImageView touchHandle;
    /** 滑动模式下的参数坐标 */
    int touchStartHeight = 0;
    /**
     * lastTouchY holds the raw screen Y of the last move applied to the top area's height.
     */
    int lastTouchY = 0;
    /** 題目中包含了用戶答案 */
    private boolean containUserAnswer = false;

    /**
     * 复合题页面适配器
     */
    private class ParsePageAdapter extends FragmentStatePagerAdapter {

        public ParsePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Equals the number of sub-questions, because the array is sized from that list.
            return subFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            WorkDoBaseFragment fragment = null;
            PaperQuestionEntity subQuestion = subQuestions.get(position);
            // Each position's fragment is created once and cached, so updateScore can resize it
            // later.
            if(subFragments[position] == null){
                if(subQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() ||
                        subQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()){
                    // Single- and multi-selection sub-questions share ChoiceQuestionParseFragment.
                    fragment = ChoiceQuestionParseFragment.newInstance(subQuestion, containUserAnswer, fontSize);
                }else if(subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    fragment = JudgeQuestionParseFragment.newInstance(subQuestion, containUserAnswer, fontSize);
                }
                subFragments[position] = fragment;
            }else {
                fragment = subFragments[position];
            }
            // Other question types get a plain empty Fragment and leave a null slot, which
            // updateScore skips.
            return fragment != null ? fragment : new Fragment();
        }
    }

    /**
     * This only rewrites the indicator and does not move the pager; for position 2 of 4
     * sub-questions it shows a coloured "3" followed by "/4".
     */
    private void setCurrentPage(int position){
        indicatorBuilder.delete(0, indicatorBuilder.length());
        String colorStr = "<font color=\"" + headerColor + "\">";
        indicatorBuilder.append(colorStr);
        indicatorBuilder.append(position+1);
        indicatorBuilder.append("</font>");
        indicatorBuilder.append("/");
        indicatorBuilder.append(subQuestions.size());
        pagerIndicator.setText(Html.fromHtml(indicatorBuilder.toString()));
    }

    @Override
    public void updateScore(float fSize) {
        questionTextView.setTextSize(fSize);
        pagerIndicator.setTextSize(fSize);
        // Sub-fragments that have not been created yet are null and are skipped.
        for (WorkDoBaseFragment subFrag: subFragments) {
            if (subFrag != null)
                subFrag.updateScore(fSize);
        }
    }

    public static CompositeQuestionParseFragment newInstance(PaperQuestionEntity aQuestion, boolean containUserAnswer, float aFontSize){
        CompositeQuestionParseFragment fragment = new CompositeQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", aQuestion);
        args.putFloat("fontSize", aFontSize);
        // The keys must match those read in onCreateView.
        args.putBoolean("isContainUserAnswer",containUserAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     ************************************** 下面父类的处理和生命周期方法 **************************************
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The layout, fragment array and adapter are rebuilt on every call; no view is cached.
        super.onCreateView(inflater, container, savedInstanceState);
        headerColor = getResources().getColor(R.color.common_header_color);
        indicatorBuilder = new StringBuilder();
        fontSize = getArguments().getFloat("fontSize");
        question = (PaperQuestionEntity)getArguments().getSerializable("paperQuestionEntity");
        // Defaults to false when absent, so the sub-fragments show only the correct answers.
        containUserAnswer = getArguments().getBoolean("isContainUserAnswer",false);
        subQuestions = question.getsubquestionList();
        subFragments = new WorkDoBaseFragment[subQuestions.size()];
        rootLayout = (LinearLayout) inflater.inflate(R.layout.work_do_composite_question_fragment, null);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.view_pager);
        // The child fragment manager keeps the explanation fragments nested under this one.
        viewPager.setAdapter(new ParsePageAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                setCurrentPage(i);
            }

            @Override public void onPageScrolled(int i, float v, int i2) {}
            @Override public void onPageScrollStateChanged(int i) {}
        });
        //视图组件绑定
        topLayout = (RelativeLayout) rootLayout.findViewById(R.id.layout_top);
        touchHandle = (ImageView) rootLayout.findViewById(R.id.iv_touch);
        touchHandle.setOnTouchListener(this);
        questionTextView = (TextView) rootLayout.findViewById(R.id.work_do_question);
        questionTextView.setText(Html.fromHtml("<html><head>" +"<body>"+ question.getName().trim() + "</body></head></html>"));
        pagerIndicator = (TextView) rootLayout.findViewById(R.id.tv_pager);
        // Called by hand for the first page, because the listener does not fire for the page shown
        // at start.
        setCurrentPage(0);
        return rootLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits, so multi-touch events still match the down and
        // move cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchStartHeight = topLayout.getHeight();
                lastTouchY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int)event.getRawY() - lastTouchY;
                // For example, a height of 300, a last Y of 500 and a move to 560 give 360; it is
                // kept only if it lies strictly between the handle's height and the root's height.
                int newHeight = touchStartHeight + dy;
                if (newHeight > touchHandle.getHeight()
                        && newHeight < rootLayout.getHeight()) {
                    touchStartHeight = newHeight;
                    ViewGroup.LayoutParams param = topLayout.getLayoutParams();
                    param.height = touchStartHeight;
                    // lastTouchY only advances when a height is accepted, so after an out-of-range
                    // move the next delta is measured from the last accepted point.
                    lastTouchY = (int)event.getRawY();
                }
                rootLayout.requestLayout();

                break;
        }
        // Consuming every event keeps this view receiving the rest of the drag.
        return true;
    }
}
