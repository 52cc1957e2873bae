/*
 * Shows the worked answer for a single question passed in the launching intent, using a fragment
 * chosen by question type inside one container. onCreate binds the header views, then converts the
 * intent's serialized question, picks the fragment and fills in the type label and page counter,
 * and only then commits the fragment. The font-size popup passes the chosen size to that fragment,
 * and the cancel button closes the screen.
 */
package net.ralrivel.project.megrez.function.searchquestion;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsPaperQuestion;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.BlankFillingParseFragment;
import net.ralrivel.project.megrez.function.study.ChoiceQuestionParseFragment;
import net.ralrivel.project.megrez.function.study.CompositeQuestionParseFragment;
import net.ralrivel.project.megrez.function.study.EssayQuestionParseFragment;
import net.ralrivel.project.megrez.function.study.FontSizePopupWindow;
import net.ralrivel.project.megrez.function.study.JudgeQuestionParseFragment;
import net.ralrivel.project.megrez.function.study.WorkDoBaseFragment;
import net.ralrivel.project.megrez.function.study.paper.PaperQuestionConverter;

public class QuestionParseActivity extends SubFragmentActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate and used as the popup's context inside the click handler.
	 */
	private QuestionParseActivity self;
	private TextView headerTitle;
	
	private TextView fontSizeBtn;
	private ImageButton cancelBtn;
	
	/**
	 * Never changed, so the page counter always reads one of one.
	 */
	private int totalPages = 1;
	
	private PaperQuestionEntity paperQuestion;// 试题对象
	
	private FontSizePopupWindow fontSizePopup;
	/**
	 * Starting size given to the fragment when it is created; the popup offers only 16, 19 and 22,
	 * so 18 lasts only until the first choice.
	 */
	private float fontSize = 18.0F;
	/**
	 * Stays null when the question is missing or its type matches none of the five branches.
	 */
	private WorkDoBaseFragment parseFragment;
	
	// 基础设置
	private TextView questionTypeText;
	private TextView questionPageText;
	private int mainColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before registerSendReceiver looks up its views.
		showContentLayoutHideHeader(true, R.layout.activity_question_parse);
		mainColor = this.getResources().getColor(R.color.main_color);
		self = this;
		// Must run before layoutHeaderAndContent, which writes to questionTypeText and
		// questionPageText.
		registerSendReceiver();
		layoutHeaderAndContent();
		// Skipping the commit when there is no fragment leaves the container empty instead of
		// crashing.
		if (parseFragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.question_parse_container, parseFragment).commit();
		}
	}
	
	private void registerSendReceiver() {
		cancelBtn = (ImageButton) findViewById(R.id.question_parse_cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		headerTitle = (TextView) findViewById(R.id.question_parse_header_title);
		fontSizeBtn = (TextView) findViewById(R.id.question_parse_font_size_btn);
		fontSizeBtn.setOnClickListener(this);
		
		questionTypeText = (TextView) findViewById(R.id.question_parse_question_type);
		
		questionPageText = (TextView) findViewById(R.id.question_parse_question_page);
		
		headerTitle.setText("解析");
	}
	
	private void layoutHeaderAndContent() {
		
		// The question arrives as a serialized OtsPaperQuestion under "otsData" and is converted
		// before use; a null result shows the no-data view.
		paperQuestion = PaperQuestionConverter.toQuestionEntity((OtsPaperQuestion) getIntent().getSerializableExtra("otsData"));
		if (paperQuestion != null) {
			// 选择题
			if (paperQuestion.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
					|| paperQuestion.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
				parseFragment = ChoiceQuestionParseFragment.newInstance(paperQuestion, false, fontSize);
			}
			// 判断题
			else if (paperQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
				parseFragment = JudgeQuestionParseFragment.newInstance(paperQuestion, false, fontSize);
			}
			// 复合题
			else if (paperQuestion.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
				parseFragment = CompositeQuestionParseFragment.newInstance(paperQuestion, false, fontSize);
			}
			// 简答题
			else if (paperQuestion.getQuestionType() == QuestionTypeEnum.EssayQuestion.getValue()) {
				// Runs before the fragment is built, so the essay fragment receives the combined
				// solution-plus-parse text.
				updateNetworkView();
				parseFragment = EssayQuestionParseFragment.newInstance(paperQuestion, fontSize);
			}
			// 填空题
			else if (paperQuestion.getQuestionType() == QuestionTypeEnum.BlankFilling.getValue()) {
				parseFragment = BlankFillingParseFragment.newInstance(paperQuestion, false, fontSize);
			}
			
			questionTypeText.setText(QuestionTypeEnum.fromValue(paperQuestion.getQuestionType()).getLabel());
			// Renders the current page, always 1, in the main colour, followed by the total,
			// giving "1/1".
			questionPageText.setText(Html.fromHtml("<font color=\"" + mainColor + "\">1</font>/" + totalPages));
			
		} else {
			showNoDataView("没有试题信息");
		}
	}

    /**
     * 将试题解答拼接到解析前面
     */
    private void updateNetworkView(){
        if(paperQuestion!=null){
            // Joined with no separator; for example, solution "A" and parse "B" become parse "AB".
            paperQuestion.setParse(paperQuestion.getSolution() + paperQuestion.getParse());
        }
    }
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first, then this screen checks its own two buttons.
		super.onClick(v);
		if (v.getId() == R.id.question_parse_font_size_btn) {
			// Created on the first tap and then reused, so the listener is attached only once.
			if (fontSizePopup == null) {
				fontSizePopup = new FontSizePopupWindow(self, new float[] { 16.0F,
						19.0F,
						22.0F });
				fontSizePopup.setOnFontSizeSelectedListener(new FontSizePopupWindow.FontSizeSelectedListener() {
					@Override
					public void onFontSizeSelected(float fontSize) {// 字体大小 change
						QuestionParseActivity.this.fontSize = fontSize;
						// Stores the new size so it stays current, then pushes it to the shown
						// fragment.
						parseFragment.updateScore(QuestionParseActivity.this.fontSize);
					}
				});
			}
			// Shows or hides the popup anchored to the font button.
			fontSizePopup.toggle(fontSizeBtn);
		}

        if(v.getId() == R.id.question_parse_cancel_btn){
            finish();
        }
	}
}
