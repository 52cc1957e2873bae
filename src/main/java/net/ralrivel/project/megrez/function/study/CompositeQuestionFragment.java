/*
 * Shows a composite question: the shared stem at the top, a drag handle that resizes that top
 * area, and a ViewPager that pages through the sub-questions, each drawn by a choice or judge
 * fragment. onCreateView reads the arguments, sizes a sub-fragment cache to the number of
 * sub-questions, and installs PageAdapter. PageAdapter creates sub-fragments on demand and
 * registers itself as their selection listener. When a sub-question is answered, it either moves
 * to the next page and reports onAutoAdvance, or reports onAnswerRecorded to the listener given by
 * setOnQuestionSelectListener. A page listener keeps the "n/total" indicator in step with the
 * pager.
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
 * 复合题页面文件
 */
public class CompositeQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener,View.OnTouchListener {
    /** 复合题选择回调的监听器 */
    private SubQuestionListener listener;
    /** 字体大小 */
    private float fontSize;
    /** 分页浏览控件 */
    private ViewPager viewPager;
    /** 题目文字视图 */
    private TextView questionTextView;
    /** 复合题型包含的题目列表 */
    private List<PaperQuestionEntity> subQuestions;
    /** 复合题原始数据 */
    private PaperQuestionEntity question;
    /** 子题目片段 */
    private WorkDoBaseFragment[] subFragments;
    /** 页码指示 */
    private TextView pagerIndicator;
    /** 分页指示字符串构建者 */
    private StringBuilder indicatorBuilder;
    /**
     * Colour of the current page number in the indicator, resolved in onCreateView.
     */
    private int headerColor;
    /** 内容的根视图 */
    private LinearLayout rootLayout;
    private RelativeLayout topLayout;
    private ImageView touchHandle;
    /** 滑动模式下的参数坐标 */
    int touchStartHeight = 0;
    int lastTouchY = 0;

    /**
     * 复合题页面适配器
     */
    private class PageAdapter extends FragmentStatePagerAdapter implements OnQuestionSelectListener {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Equals the number of sub-questions, because onCreateView sizes the array from the
            // list.
            return subFragments.length;
        }

        @Override
        public void onQuestionSelected(PaperQuestionEntity choicedQuestion, int answerContainerType) {
            // The sub-question's index is used as its page position. Only single-selection and
            // judgement questions that are not on the last page auto-advance. For example, with 3
            // sub-questions, a single choice at index 1 moves to page 2 and reports
            // onAutoAdvance(…, 2), while at index 2 it reports onAnswerRecorded(…, 2).
            // Multi-selection answers are always recorded without paging.
            if(choicedQuestion.getIndex() < subFragments.length - 1 &&
                    (choicedQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() ||
                            choicedQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue())){
                //如果不是最后一道题，且该题为单选题或判断题，那么选择后跳转到下一页
                viewPager.setCurrentItem(choicedQuestion.getIndex() + 1);
                if(listener != null){
                    listener.onAutoAdvance(question, choicedQuestion, choicedQuestion.getIndex() + 1 );
                }
            }else{
                if(listener != null){
                    listener.onAnswerRecorded(question, choicedQuestion, choicedQuestion.getIndex());
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            WorkDoBaseFragment fragment = null;
            // The array caches one fragment per position, so the adapter returns the same instance
            // again and updateScore can reach every fragment made so far.
            PaperQuestionEntity subQuestion = subQuestions.get(position);
            if(subFragments[position] == null){
                if(subQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() ||
                        subQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()){
                    // Single- and multi-selection questions both use ChoiceQuestionFragment, and
                    // the adapter listens for their selections.
                    fragment = ChoiceQuestionFragment.newInstance(subQuestion, fontSize, true);
                    fragment.setOnQuestionSelectListener(this);
                }else if(subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    fragment = JudgeQuestionFragment.newInstance(subQuestion, fontSize);
                    fragment.setOnQuestionSelectListener(this);
                }
                subFragments[position] = fragment;
            }else {
                fragment = subFragments[position];
            }
            // Any other type leaves the slot null and gets a new empty Fragment each time;
            // updateScore skips null slots.
            return fragment != null ? fragment : new Fragment();
        }
    }

    /**
     * 生成新的实例子对象
     * @param aQuestion 题目实体对象
     * @param aFontSize 字体大小
     * @return 该子式实例对象
     */
    public static CompositeQuestionFragment newInstance(PaperQuestionEntity aQuestion, float aFontSize){
        // The keys must match those read in onCreateView.
        CompositeQuestionFragment fragment = new CompositeQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", aQuestion);
        args.putFloat("fontSize", aFontSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示当前页指示
     * @param position 当前页数
     */
    private void showPageIndicator(int position){
        // The shared builder is emptied first. For position 0 with 5 sub-questions it produces a
        // coloured "1" followed by "/5".
        indicatorBuilder.delete(0, indicatorBuilder.length());
        String colorStr = "<font color=\"" + headerColor + "\">";
        indicatorBuilder.append(colorStr);
        indicatorBuilder.append(position + 1);
        indicatorBuilder.append("</font>").append("/").append(subQuestions.size());
        pagerIndicator.setText(Html.fromHtml(indicatorBuilder.toString()));
    }

    /**
     * 切换到指示的页数
     * @param position 当前页数
     */
    public void setCurrentPage(int position) {
        // When the page really changes, the pager's onPageSelected callback updates the indicator.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void updateScore(float fSize) {
        // Only the stem, the indicator and sub-fragments already created are resized; null slots
        // are skipped.
        questionTextView.setTextSize(fSize);
        pagerIndicator.setTextSize(fSize);
        //设置子题目的大小
        for (WorkDoBaseFragment subFrag: subFragments) {
            if (subFrag != null)
                subFrag.updateScore(fSize);
        }
    }

    /**
     * 设置当前题目选择的监听处理者
     * @param aListener 监听处理者
     */
    public void setOnQuestionSelectListener(SubQuestionListener aListener) {
        // May stay null; the adapter checks it before each callback.
        this.listener = aListener;
    }

    /**
     * 复合题型选项监听处理
     */
    public interface SubQuestionListener {
        /** 跳转到下一题 */
        void onAutoAdvance(PaperQuestionEntity question, PaperQuestionEntity subQuestion, int position);
        /** 答案记录到答案池中 */
        void onAnswerRecorded(PaperQuestionEntity question, PaperQuestionEntity subQuestion, int position);
    }

    /**
     ************************************** 下面父类的处理和生命周期方法 **************************************
     */


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {}

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the parse fragments, nothing is cached: each call re-reads the arguments and
        // builds a new layout, sub-fragment array and adapter.
        super.onCreateView(inflater, container, savedInstanceState);
        headerColor = getResources().getColor(R.color.common_header_color);
        indicatorBuilder = new StringBuilder();
        fontSize = getArguments().getFloat("fontSize");
        question = (PaperQuestionEntity)getArguments().getSerializable("paperQuestionEntity");
        // The sub-question list must be non-null; its size fixes the page count.
        subQuestions = question.getsubquestionList();
        subFragments = new WorkDoBaseFragment[subQuestions.size()];
        rootLayout = (LinearLayout) inflater.inflate(R.layout.work_do_composite_question_fragment, null);
        //翻页条配置
        viewPager = (ViewPager) rootLayout.findViewById(R.id.view_pager);
        // The child fragment manager nests the sub-fragments under this fragment.
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showPageIndicator(i);
            }

            @Override public void onPageScrolled(int i, float v, int i2) {}
            @Override public void onPageScrollStateChanged(int i) {}
        });
        //视图组件绑定
        topLayout = (RelativeLayout) rootLayout.findViewById(R.id.layout_top);
        touchHandle = (ImageView) rootLayout.findViewById(R.id.iv_touch);
        touchHandle.setOnTouchListener(this);
        questionTextView = (TextView) rootLayout.findViewById(R.id.work_do_question);
        // The question name must be non-null, since it is trimmed before the HTML is parsed.
        questionTextView.setText(Html.fromHtml("<html><head>" +"<body>"+ question.getName().trim() + "</body></head></html>"));
        pagerIndicator = (TextView) rootLayout.findViewById(R.id.tv_pager);
        // Set explicitly because onPageSelected is not called for the first page shown.
        showPageIndicator(0);
        return rootLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits, so down and move events from multi-touch still
        // match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchStartHeight = topLayout.getHeight();
                lastTouchY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the last applied Y. For example, with a height of 300, a
                // last Y of 500 and the finger at 540, the new height is 340; it is applied only
                // if it is above the handle's height and below the root's, and then the last Y
                // becomes 540.
                int dy = (int)event.getRawY() - lastTouchY;
                int newHeight = touchStartHeight + dy;
                if (newHeight > touchHandle.getHeight()
                        && newHeight < rootLayout.getHeight()) {
                    touchStartHeight = newHeight;
                    // The existing layout params are changed in place, and requestLayout makes the
                    // new height take effect.
                    ViewGroup.LayoutParams param = topLayout.getLayoutParams();
                    param.height = touchStartHeight;
                    lastTouchY = (int)event.getRawY();
                }
                rootLayout.requestLayout();

                break;
        }
        // Returning true consumes every event, so move events keep arriving after the down.
        return true;
    }
}
