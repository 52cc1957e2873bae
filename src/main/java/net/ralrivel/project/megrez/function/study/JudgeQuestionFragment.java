/*
 * Shows one single-choice question: the question text rendered from HTML with inline images, and
 * one tappable row per option. Each option's selection is kept in the option entity's checked
 * flag. The question and font size travel through the arguments set by newInstance. onCreateView
 * inflates once, caches the root view and lets renderOptions build or reuse the rows. A tap
 * unchecks every option, checks the tapped one and reports it to the listener, while updateScore
 * resizes all text.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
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
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.text.HtmlImageGetter;

public class JudgeQuestionFragment extends WorkDoBaseFragment implements
		View.OnClickListener {
	private View rootView; // 缓存Fragment view
	private TextView questionText; // 展示题目
	private LinearLayout optionsLayout; // 展示答案选项
	private PaperQuestionEntity question; // 本题数据
	private LayoutInflater inflater; // 布局加载器
	private OnQuestionSelectListener answerListener; // 答题监听
	private Activity activity;

	/**
	 * The question entity and font size go into the argument bundle under the keys that
	 * onCreateView reads back.
	 */
	public static JudgeQuestionFragment newInstance(
			PaperQuestionEntity paperQuestionEntity, float tvSize) {
		JudgeQuestionFragment fragment = new JudgeQuestionFragment();
		Bundle args = new Bundle();

		args.putSerializable("paperQuestionEntity",
				paperQuestionEntity);
		args.putFloat("fontSize", tvSize);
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
		// A null container yields no view at all, and none of the view fields are assigned in that
		// case.
		if (container == null) {
			return null;
		}
		// The root view is cached, so a later onCreateView call returns the same view with its
		// current selection state instead of rebuilding it from the arguments.
		if (rootView != null) {
			return rootView;
		} else {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.work_judge_question_fragment,
					null);
			questionText = (TextView) rootView
					.findViewById(R.id.judge_question);
			optionsLayout = (LinearLayout) rootView
					.findViewById(R.id.judge_options_list);
			// 取得试题信息
			question = (PaperQuestionEntity) getArguments().getSerializable(
					"paperQuestionEntity");
			float currentTextSize = getArguments().getFloat(
					"fontSize");
			// 设置题目的名称
			questionText.setTextSize(currentTextSize);
			String text = question.getName().trim();
			Spanned sp = Html.fromHtml(text,
					new HtmlImageGetter(questionText,
							MegrezApplication.getInstance()), null);
			questionText.setText(sp);
			// 设置选项内容和选中状态（存于checked字段）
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
		optionsLayout.setVisibility(View.VISIBLE);

		// 只有尚无选项视图或数量与数据不一致时才重新加载
		if (childCount == 0) {
			for (int i = 0; i < optionList.size(); i++) {
				LinearLayout option = (LinearLayout) inflater.inflate(
						R.layout.work_do_judge_option_list_item, null);
				optionsLayout.addView(option);
			}
		} else if (dataSize != childCount) {
			optionsLayout.removeAllViews();
			for (int i = 0; i < optionList.size(); i++) {
				LinearLayout option = (LinearLayout) inflater.inflate(
						R.layout.work_do_judge_option_list_item, null);
				optionsLayout.addView(option);
			}
		}
		// 渲染选项
		for (int i = 0; i < dataSize; i++) {
			LinearLayout optionLayout = (LinearLayout) optionsLayout
					.getChildAt(i);
			// In each row the first child is the selectable label and the second is the option
			// text. onClick relies on the same child order.
			TextView lable = (TextView) optionLayout.getChildAt(0);
			TextView textView = (TextView) optionLayout.getChildAt(1);

			if (optionList.get(i).isChecked()) {
				lable.setSelected(true);
			} else {
				lable.setSelected(false);
			}
			textView.setTextSize(currentTextSize);
			textView.setText(Html.fromHtml(optionList.get(i).getName(), null,
					null));
			optionLayout.setOnClickListener(this);
			// The tag holds the row index, which onClick uses to find the matching option entity.
			optionLayout.setTag(Integer.valueOf(i));

		}

	}

	@Override
	public void setOnQuestionSelectListener(OnQuestionSelectListener listener) {
		super.setOnQuestionSelectListener(listener);
		this.answerListener = listener;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		// 选项列表的父布局（optionsLayout）
		LinearLayout optionLayout = (LinearLayout) view.getParent();
		// 当前选中的列表项
		LinearLayout answerLayout = (LinearLayout) view;
		// 当前选项
		PaperOptionEntity option = question.getOptions().get(position);
		// 同级移除所有选中状态
		List<PaperOptionEntity> options = question.getOptions();
		// Every row label and option entity is cleared first, so at most one option stays checked.
		for (int i = 0; i < options.size(); i++) {
			TextView choose = (TextView) ((LinearLayout) optionLayout
					.getChildAt(i)).getChildAt(0);
			choose.setSelected(false);
			options.get(i).setChecked(false);
		}

		// Because the loop has just cleared it, this toggle always leaves the tapped option
		// checked, and tapping it again does not unselect it.
		option.setChecked(!option.isChecked());

		TextView answerView = (TextView) answerLayout.getChildAt(0);

		if (option.isChecked()) {
			answerView.setSelected(true);
		} else {
			answerView.setSelected(false);
		}
		// 回调答题监听
		if (answerListener != null) {
			// The listener gets the whole question and the tapped index after the checked flags
			// have been updated.
			answerListener.onQuestionSelected(question, position);
		}
	}

	@Override
	public void updateScore(float score) {
		// The score value is used as a text size for the question and for each option row's text
		// view, which is found by id.
		questionText.setTextSize(score);
		for (int i = 0; i < optionsLayout.getChildCount(); i++) {
			TextView singletextView = (TextView) optionsLayout.getChildAt(i)
					.findViewById(R.id.work_do_judge_option_list_item_tv_text);
			singletextView.setTextSize(score);
		}
	}

}
