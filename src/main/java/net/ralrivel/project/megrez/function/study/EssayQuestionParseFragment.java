/*
 * Shows an essay question's stem and its answer explanation, both rendered from HTML with inline
 * images, above a handle that can be dragged. newInstance puts the question into the arguments
 * bundle, and onCreateView reads it back once while wiring the views. Touches on the handle image
 * reach onTouch, which resizes the top layout by following the raw vertical finger position.
 * layoutHeight and lastTouchY carry that state from the down event through each move.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;
import net.ralrivel.project.megrez.widget.text.SpanMovementMethod;

public class EssayQuestionParseFragment extends WorkDoBaseFragment implements View.OnTouchListener{

    private View             rootView;
    private Activity         activity;
    private PaperQuestionEntity paperQuestion;
    
    private RelativeLayout  topLayout;
    private ImageView  touchImage;
    private TextView         subjectView;     //题干
    private TextView        parseView;    //答案解析
    
    /**
     * Running height of the top area during a drag; lastTouchY is the raw Y of the previous touch
     * event.
     */
    int layoutHeight = 0;
    int lastTouchY = 0;

    
    public static EssayQuestionParseFragment newInstance(PaperQuestionEntity question, float scoreTextSize) {
        EssayQuestionParseFragment fragment = new EssayQuestionParseFragment();
        Bundle args = new Bundle();
        // Stored under the same key that onCreateView reads back.
        args.putSerializable("paperQuestionEntity", question);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void updateScore(float textSize) {
	    // Only the stem's text size changes; this needs subjectView, which onCreateView sets.
	    subjectView.setTextSize(textSize);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to show the view in, so none is built.
        if (container == null) {
            return null;
        }
        // Returns the view built on an earlier call instead of inflating and reading the arguments
        // again.
        if (rootView != null) {
            return rootView;
        }
        paperQuestion = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        
        rootView = inflater.inflate(R.layout.work_do_essay_question_parse_fragment, null);
        subjectView = (TextView) rootView.findViewById(R.id.work_do_short_answer_subject);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_top);
        touchImage = (ImageView) rootView.findViewById(R.id.iv_touch);
        touchImage.setOnTouchListener(this);
        parseView = (TextView) rootView.findViewById(R.id.work_choice_question_parse_fragment_answer_content);
        
        subjectView.setText(Html.fromHtml(paperQuestion.getName().trim(),
			        new HtmlImageGetter(subjectView, MegrezApplication.getInstance()), null));
        // Taps on images in the stem go to ImageSpanHandler, which receives the activity stored in
        // onAttach.
        subjectView.setMovementMethod(SpanMovementMethod.getInstance(new ImageSpanHandler(activity),ImageSpan.class));
        
        // A null explanation shows as empty text, so fromHtml never receives null.
        if(paperQuestion.getParse() == null){
            parseView.setText("");
        }else{
            parseView.setText(Html.fromHtml(paperQuestion.getParse(), new HtmlImageGetter(parseView, MegrezApplication.getInstance()), null));
        }
        
        return rootView;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dragging the handle resizes the top area between the handle height and the root height
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	// Starts from the height now on screen, so each drag continues from there.
        	layoutHeight = topLayout.getHeight();
        	lastTouchY = (int)event.getRawY();
        break;
        case MotionEvent.ACTION_MOVE:
        	int newTouchY = (int)event.getRawY();
            // Adds the finger's movement since the last event, for example 430 minus 400 grows the
            // area by 30.
            layoutHeight += newTouchY - lastTouchY;
            // Both bounds are exclusive: with a 48 px handle and a 1000 px root, only heights 49
            // to 999 are applied.
            if(layoutHeight > touchImage.getHeight() && layoutHeight < rootView.getHeight()){
            	topLayout.getLayoutParams().height = layoutHeight;
            }
            // Updated even when a height is rejected, so the next delta counts only the newest
            // movement.
            lastTouchY = newTouchY;
            rootView.requestLayout();
        break;
        }
        // Returning true consumes the down event, so later move events keep arriving here.
        return true;
	}
}
