/*
 * Shows a short-answer question: the stem with clickable images, an input box whose text is copied
 * into the question entity on every change, and a handle that resizes the top area by dragging.
 * newInstance stores the question under "subjectEntity" with the font size. onCreateView reads
 * both once, wires the views and watcher, and caches the root view, so later calls return the same
 * view.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;

/**
 * 简答题
 */
public class EssayQuestionFragment extends WorkDoBaseFragment implements
        View.OnTouchListener{

    /** 内容视图 */
    private View rootView;
    /** 题目视图 */
    public TextView subjectView;
    /** 简答答案输入框 */
    public EditText answerEditText;
    /** 题目网格视图 */
    private GridView subjectGrid;
    /** 题目基本数据 */
    private PaperQuestionEntity question;
    /** 所属Activity的引用 */
    private Activity activity;
    /** 顶部的上层视图 */
    private RelativeLayout topLayout;

    /** 滑动处理 */
    private ImageView touchHandle;
    /** 滑动模式下的参数坐标 */
    int touchStartHeight = 0;
    int lastTouchY = 0;

    /**
     * The watcher is where the typed answer reaches the data: afterTextChanged stores the whole
     * current text, not the changed range.
     */
    private TextWatcher answerWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            System.out.println("-1-onTextChanged-->" + answerEditText.getText().toString() + "<--");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            System.out.println("-2-beforeTextChanged-->" + answerEditText.getText().toString() + "<--");

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("-3-afterTextChanged-->" + answerEditText.getText().toString() + "<--");
            // The question field is set in onCreateView before the watcher is attached, so it is
            // never null here.
            question.setUserShortAnswer(answerEditText.getText().toString());

        }
    };

    /**
     ************************************** 下面父类的处理和生命周期方法 **************************************
     */

    /**
     * 生成简答题实例
     * @param aQuestion 题目实体对象
     * @param aFontSize 题目字体大小
     * @return 简答题片段实例
     */
    public static EssayQuestionFragment newInstance(PaperQuestionEntity aQuestion, float aFontSize){
        EssayQuestionFragment fragment = new EssayQuestionFragment();
        Bundle args = new Bundle();
        // This key differs from the "paperQuestionEntity" key the other fragments use;
        // onCreateView reads it back as "subjectEntity".
        args.putSerializable("subjectEntity", aQuestion);
        args.putFloat("fontSize", aFontSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateScore(float fSize) {
        // Only the stem is resized; the answer box keeps its size.
        subjectView.setTextSize(fSize);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the ImageSpanHandler that makes the stem's images clickable.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container no view is made. A cached rootView is returned at once, which also
        // keeps the watcher from being added a second time.
        if(container == null){
            return null;
        }else if (rootView != null) {
            return rootView;
        }else{
            rootView = inflater.inflate(R.layout.work_do_essay_question_fragment, null);
            subjectView = (TextView) rootView.findViewById(R.id.work_do_short_answer_subject);
            answerEditText = (EditText) rootView.findViewById(R.id.work_do_short_answer_content);
            answerEditText.addTextChangedListener(answerWatcher);
            subjectGrid = (GridView) rootView.findViewById(R.id.work_do_short_answer_subject_gv);
            question = (PaperQuestionEntity) getArguments().getSerializable("subjectEntity");
            float fontSize = getArguments().getFloat("fontSize");
            subjectView.setTextSize(fontSize);
            // The question name must be non-null; it is trimmed before Html.fromHtml parses it.
            String questionStr = question.getName().trim();
            subjectView.setText(Html.fromHtml(
                    questionStr, 
                    new HtmlImageGetter(subjectView, MegrezApplication.getInstance()), 
                    null));
            subjectView.setMovementMethod(SpanMovementMethod.getInstance(
                    new ImageSpanHandler(activity),
                    ImageSpan.class));
            // The top area and drag handle are wired last; onTouch then resizes the top area
            // within the root view's height.
            topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_top);
            touchHandle = (ImageView) rootView.findViewById(R.id.iv_touch);
            touchHandle.setOnTouchListener(this);
            return rootView;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchStartHeight = topLayout.getHeight();
                lastTouchY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the distance from the last accepted Y. For example, with a height of 200,
                // a last Y of 400 and the finger at 380, the new height is 180; it is applied if
                // it stays above the handle's height and below rootView's height.
                int dy = (int)event.getRawY() - lastTouchY;
                int newHeight = touchStartHeight + dy;
                if (newHeight > touchHandle.getHeight()
                        && newHeight < rootView.getHeight()) {
                    touchStartHeight = newHeight;
                    ViewGroup.LayoutParams param = topLayout.getLayoutParams();
                    param.height = touchStartHeight;
                    lastTouchY = (int)event.getRawY();
                }
                rootView.requestLayout();
                break;
        }
        // Returning true claims the whole gesture, so move events keep arriving after the down.
        return true;
    }
}
