/*
 * Shows the explanation pages for a list of exam questions handed over in the launching intent,
 * with one ViewPager page per question. onCreate reads the parse type and the user-answer flag,
 * binds the views through registerSendReceiver, then builds the pager in layoutHeaderAndContent.
 * The views must be bound first because the second step writes to them. The adapter creates each
 * question's fragment on first request and keeps it in the fragments list, which runs parallel to
 * paperQuestions by index. A font size chosen in the popup is stored in fontSize for fragments
 * made later and pushed to every fragment already made.
 */
package net.ralrivel.project.megrez.function.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ParseTypeEnum;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;

/**
 * 模考解析
 */
public class WorkDoExamParseActivity extends SubFragmentActivity
		implements OnClickListener {

	/**
	 * Read from the intent in onCreate, defaulting to ParseTypeEnum.All; here it is only used to
	 * pick the header title.
	 */
	private int parseType;// 对应ParseTypeEnum

	private ImageButton cancelButton;// 取消练习
	private TextView headerTitle;// 顶部标题（解析类型）
	private TextView fontSizeButton;// 字体大小调整按钮
	private FontSizePopupWindow fontSizePopup;
	private TextView questionTypeView;// 显示题目类型的文本
	private TextView questionPageView;// 显示分页和当前题号
	private ViewPager viewPager;
	private List<PaperQuestionEntity> paperQuestions;
	private ExamParsePagerAdapter pagerAdapter;
	/**
	 * Same length and order as paperQuestions; a null slot means that page's fragment has not been
	 * made yet.
	 */
	private List<WorkDoBaseFragment> fragments;
	private WorkDoExamParseActivity self;

	private int mainColor;
	/**
	 * Size handed to each new fragment; it stays at 18 until the popup reports a choice.
	 */
	private float fontSize = 18;
	private int questionCount;
	private boolean containUserAnswer = false;

	/**
	 * Binds the header and pager views and wires their listeners; parseType must already be set,
	 * since the title is derived from it here.
	 */
	private void registerSendReceiver() {
		cancelButton = (ImageButton) findViewById(R.id.work_do_parse_cancel_btn);
		cancelButton.setOnClickListener(this);
		headerTitle = (TextView) findViewById(R.id.work_do_parse_header_title);
		fontSizeButton = (TextView) findViewById(R.id.work_do_parse_font_size_btn);
		fontSizeButton.setOnClickListener(this);
		questionTypeView = (TextView) findViewById(R.id.work_do_parse_question_type);
		questionPageView = (TextView) findViewById(R.id.work_do_parse_question_page);
		viewPager = (ViewPager) findViewById(R.id.work_do_parse_viewPager);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Refreshes the header for the new page; for position 2 of 10 questions the
				// counter reads 3/10, with the current number wrapped in a font tag.
				PaperQuestionEntity question = paperQuestions.get(position);
				questionTypeView.setText(question.getQuestionTypeName());
				questionPageView.setText(Html.fromHtml(
						"<font color=\"" + mainColor + "\">" + (position + 1)
								+ "</font>/" + questionCount));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		headerTitle.setText(ParseTypeEnum.fromValue(parseType).getLabel());
	}

	/**
	 * With no questions the method returns before the adapter is set, so the pager shows nothing
	 * and questionCount stays 0.
	 */
	private void layoutHeaderAndContent() {
		if (paperQuestions == null || paperQuestions.isEmpty()) {
			return;
		}
		questionCount = paperQuestions.size();
		// Filled with nulls so getItem can set any position by index.
		fragments = new ArrayList<WorkDoBaseFragment>(questionCount);
		for (int i = 0; i < questionCount; i++) {
			// Each question is told its own position in the list.
			paperQuestions.get(i).setIndex(i);
			fragments.add(null);
		}
		pagerAdapter = new ExamParsePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// 头部的题目类型和分页显示
		questionTypeView.setText(paperQuestions.get(0).getQuestionTypeName());
		questionPageView.setText(Html.fromHtml(
				"<font color=\"" + mainColor + "\">1</font>/" + questionCount));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.work_do_parse_font_size_btn) {
			// The popup is made once, offering 16, 19 and 22, and reused on later clicks.
			if (fontSizePopup == null) {
				fontSizePopup = new FontSizePopupWindow(self,
						new float[] { 16, 19, 22 });
				fontSizePopup.setOnFontSizeSelectedListener(
						new FontSizePopupWindow.FontSizeSelectedListener() {

							@Override
							public void onFontSizeSelected(float fontSize) {
								// Kept so pages built later use the new size; pages already built
								// get it through updateScore.
								WorkDoExamParseActivity.this.fontSize = fontSize;
								if (fragments == null) {
									return;
								}
								for (int i = 0; i < fragments.size(); i++) {
									if (fragments.get(i) != null) {
										fragments.get(i).updateScore(
												WorkDoExamParseActivity.this.fontSize);
									}
								}
							}
						});
			}
			fontSizePopup.toggle(fontSizeButton);
		}
		if (v.getId() == R.id.work_do_parse_cancel_btn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentLayoutHideHeader(true,
				R.layout.activity_work_do_parse);

		mainColor = getResources().getColor(R.color.main_color);
		self = this;

		parseType = getIntent().getIntExtra("parseType",
				ParseTypeEnum.All.getValue());
		containUserAnswer = getIntent().getBooleanExtra("isContainUserAnswer",
				false);// 包含用户的答案

		registerSendReceiver();
		// Unchecked cast; a missing extra leaves the list null, which layoutHeaderAndContent and
		// getCount treat as no questions.
		paperQuestions = (List<PaperQuestionEntity>) getIntent()
				.getSerializableExtra("paperQuestionList");
		layoutHeaderAndContent();
	}

	private class ExamParsePagerAdapter extends FragmentStatePagerAdapter {

		public ExamParsePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return paperQuestions == null ? 0 : paperQuestions.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the cached fragment if present; otherwise builds one by question type, and
			// essay questions get no user-answer flag.
			WorkDoBaseFragment fragment = fragments.get(position);
			PaperQuestionEntity question = paperQuestions.get(position);
			if (fragment == null) {
				if (question.getQuestionType() == QuestionTypeEnum.SingleSelection
						.getValue()
						|| question.getQuestionType() == QuestionTypeEnum.MultiSelection
						.getValue()) {
					fragment = ChoiceQuestionParseFragment.newInstance(question,
							containUserAnswer, fontSize);// 选择题
				} else if (question.getQuestionType() == QuestionTypeEnum.Judgement
						.getValue()) {
					fragment = JudgeQuestionParseFragment.newInstance(question,
							containUserAnswer, fontSize);// 判断题
				} else if (question.getQuestionType() == QuestionTypeEnum.Composite
						.getValue()) {
					fragment = CompositeQuestionParseFragment.newInstance(
							question, containUserAnswer, fontSize);// 复合题
				} else if (question.getQuestionType() == QuestionTypeEnum.EssayQuestion
						.getValue()) {
					fragment = EssayQuestionParseFragment.newInstance(question,
							fontSize);// 问答题
				} else if (question.getQuestionType() == QuestionTypeEnum.BlankFilling
						.getValue()) {
					fragment = BlankFillingParseFragment.newInstance(question,
							containUserAnswer, fontSize);// 填空题
				}

				// A question type that matches no branch leaves fragment null, and that null is
				// stored and returned.
				fragments.set(position, fragment);
			}
			return fragment;
		}
	}
}
