/*
 * Shows the answer analysis for one question: the question text, every option with the correct
 * ones highlighted, an answer line, and the explanation. When requested, the answer line also
 * shows the user's own answer, coloured by correctness. Data arrives through the arguments set by
 * newInstance. onCreateView inflates and caches the root view once, and renderOptions fills every
 * derived text in one pass. The user's answer is rebuilt from the options' checked flags.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.HtmlImageGetter;

public class JudgeQuestionParseFragment extends WorkDoBaseFragment {

	private View rootView; // 缓存Fragment view
	private TextView questionText; // 展示题目
	private LinearLayout optionsLayout; // 展示答案选项
	private TextView answerOptionText; // 显示答案选项
	private TextView answerContentText; // 显示答案内容
	private PaperQuestionEntity question; // 本题数据
	private LayoutInflater inflater; // 布局加载器
	private Activity activity;
	/**
	 * This flag is read from the arguments in onCreateView and decides whether renderOptions shows
	 * the user's answer next to the solution.
	 */
	private boolean containUserAnswer = false;

	public static JudgeQuestionParseFragment newInstance(PaperQuestionEntity entity, 
			boolean containUserAnswer, float tvSize) {
		JudgeQuestionParseFragment fragment = new JudgeQuestionParseFragment();
		Bundle args = new Bundle();

		args.putSerializable("paperQuestionEntity",
				entity);
		args.putFloat("fontSize", tvSize);
		args.putBoolean("isContainUserAnswer", containUserAnswer);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container yields no view, and none of the view fields are assigned in that case.
		if (container == null) {
			return null;
		}
		
		if (rootView != null) {
			return rootView;
		} else {
			this.inflater = inflater;
			rootView = inflater.inflate(
					R.layout.work_judge_question_parse_fragment, null);
			questionText = (TextView) rootView
					.findViewById(R.id.work_judge_question_parse_fragment_question);
			optionsLayout = (LinearLayout) rootView
					.findViewById(R.id.work_judge_question_parse_fragment_options);
			answerOptionText = (TextView) rootView
					.findViewById(R.id.work_judge_question_parse_fragment_answer_option);
			answerContentText = (TextView) rootView
					.findViewById(R.id.work_judge_question_parse_fragment_answer_content);
			
			// 取得试题信息
			question = (PaperQuestionEntity) getArguments().getSerializable(
					"paperQuestionEntity");
			// The flag defaults to false when the key is absent, so only the solution is shown.
			containUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
			
			float currentTextSize = getArguments().getFloat(
					"fontSize");
			
			HtmlImageGetter imageGetter = new HtmlImageGetter(getActivity());
			imageGetter.setTextView(questionText);
			// 设置题目的名称
			questionText.setTextSize(currentTextSize);
			
			Spanned sp = Html.fromHtml(question.getName().trim(),
					imageGetter, null);
			questionText.setText(sp);
			// 设置选项内容和正确答案
			renderOptions(currentTextSize);

		}

		return rootView;
	}

	/**
	 * 渲染选项
	 */
	private void renderOptions(float currentTextSize) {
		List<PaperOptionEntity> optionList = question.getOptions();
		int childCount = optionsLayout.getChildCount();
		int dataSize = optionList.size();
		StringBuilder builder = new StringBuilder();
		optionsLayout.setVisibility(View.VISIBLE);
		
		// 只有尚无选项视图或数量与数据不一致时才重新加载
		if (childCount == 0 || dataSize != childCount) {
			optionsLayout.removeAllViews();
			for (int i = 0; i < optionList.size(); i++) {
				LinearLayout option = (LinearLayout) inflater.inflate(
						R.layout.work_do_judge_parse_option_list_item, null);
				optionsLayout.addView(option);
			}
		} 
		
		// 渲染选项
		for (int i = 0; i < dataSize; i++) {
			LinearLayout optionLayout = (LinearLayout) optionsLayout
					.getChildAt(i);
			TextView lable = (TextView) optionLayout.getChildAt(0);
			TextView textView = (TextView) optionLayout.getChildAt(1);
			// An option counts as correct when the solution string contains the
			// OptionLabels.LETTERS entry at that option's index. Matching rows get the
			// correct-option background and highlight colour, while the other rows keep the
			// inflated defaults.
			if (question.getSolution().contains(OptionLabels.LETTERS[i])) {
				lable.setSelected(true);
				lable.setBackgroundResource(R.drawable.work_do_parse_right_option_bg);
				textView.setTextColor(Color.parseColor("#6492F2"));

			}
			// Letters of checked options are appended in index order, so with options 0 and 2
			// checked the answer reads LETTERS[0] followed by LETTERS[2].
			if (optionList.get(i).isChecked()) {
				builder.append(OptionLabels.LETTERS[i]);
			}

			textView.setTextSize(currentTextSize);
			// Each option text view gets its own image getter, set to that view.
			HtmlImageGetter imageGetter = new HtmlImageGetter(getActivity());
			imageGetter.setTextView(textView);
			textView.setText(Html.fromHtml(optionList.get(i).getName(), imageGetter,
					null));

		}

		Spanned answerOption;
		// The solution is always wrapped in the same font colour that a right user answer gets.
		String solution = "<font color=\"#80C269\">" + question.getSolution() + "</font>";
		if (containUserAnswer) {
			String myAnswer = builder.toString();
			// With no option checked, a fixed fallback label replaces the empty answer.
			if (StringUtils2.isEmpty(myAnswer)) {
				myAnswer = "\u672a\u9009\u62e9";
			}
			// The colour comes from the question's isRight flag, not from comparing the built
			// letters with the solution.
			if (question.isRight()) {
				myAnswer = "<font color=\"#80C269\">" + myAnswer + "</font>";
			} else {
				myAnswer = "<font color=\"#EB6877\">" + myAnswer + "</font>";
			}
			// Both format strings come from resources: the first takes the solution and the user's
			// answer, and the second takes only the solution.
			answerOption = Html.fromHtml(String.format(
					getString(R.string.study_work_contain_user_answer_option),
					solution,
					myAnswer));
		} else {
			answerOption = Html.fromHtml(String.format(
					getString(R.string.study_work_answer_option),
					solution));
		}
		HtmlImageGetter imageGetter = new HtmlImageGetter(getActivity());
		imageGetter.setTextView(answerContentText);
		answerOptionText.setText(answerOption);
		// The explanation is trimmed and wrapped in html tags before parsing, using an image
		// getter set to the content view.
		answerContentText.setText(Html.fromHtml(
				"<html><head><body>" + question.getParse().trim() + "</body></head></html>", 
				imageGetter, null));
	}

	@Override
	public void updateScore(float score) {
		// The score value is used as a text size for the question, both answer views and each
		// option's text view, which is found by id.
		questionText.setTextSize(score);
		answerOptionText.setTextSize(score);
		answerContentText.setTextSize(score);
		for (int i = 0; i < optionsLayout.getChildCount(); i++) {
			TextView singletextView = (TextView) optionsLayout.getChildAt(i)
					.findViewById(R.id.work_do_parse_judge_option_list_item_tv_text);
			singletextView.setTextSize(score);
		}
	}
}
