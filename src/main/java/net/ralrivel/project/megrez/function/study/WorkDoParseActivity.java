/*
 * Shows explanation pages for one paper's questions, one ViewPager page per question, and fills
 * the list from one of two sources chosen in onCreate by the isContainUserAnswer extra. With the
 * flag set, updateNetworkView reads a map of questions grouped by type from the intent and grades
 * choice, judgement and blank-filling answers. It keeps either all questions or only wrong ones,
 * depending on parseType. Without the flag, layoutHeaderAndContent posts a paper request, and the
 * handler converts the reply into questions. Both paths end in initHeader, which either shows the
 * no-data view or sizes the fragment cache and sets the pager adapter, which then builds fragments
 * lazily by question type.
 */
package net.ralrivel.project.megrez.function.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ParseTypeEnum;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsAnswerPair;
import net.ralrivel.project.megrez.entity.OtsData;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.paper.PaperQuestionConverter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.OptionLabels;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 解析
 */
public class WorkDoParseActivity extends SubFragmentActivity
		implements OnClickListener {

	/**
	 * Read from the intent, defaulting to ParseTypeEnum.All; it sets the header title, and its
	 * Error value makes updateNetworkView keep only wrongly answered questions and drop essay and
	 * composite ones.
	 */
	private int parseType;// 对应ParseTypeEnum

	// 顶部
	private RelativeLayout headerParent;// 父布局
	private ImageButton cancelButton;// 取消练习
	private TextView headerTitle;// 顶部标题（解析类型）
	private TextView fontSizeButton;// 字体大小调整按钮
	private TextView questionTypeView;// 显示题目类型的文本
	private TextView questionPageView;// 显示分页和当前题号

	// 解析
	private List<PaperQuestionEntity> paperQuestions = new ArrayList<PaperQuestionEntity>();
	/**
	 * Replaced wholesale by the intent extra in updateNetworkView; the initial empty map is never
	 * read.
	 */
	private HashMap<Integer, List<PaperQuestionEntity>> questionMap = new LinkedHashMap<Integer, List<PaperQuestionEntity>>();
	private boolean containUserAnswer = false;// 是否包含用户的答案
	private int questionCount;
	private ViewPager viewPager;
	private ParseListPagerAdapter pagerAdapter;
	/**
	 * Parallel to paperQuestions by index; null marks a page whose fragment is not built yet.
	 */
	private List<WorkDoBaseFragment> fragments;// 缓存解析对应的视图
	private int mainColor;
	/**
	 * Starts at 18, which is not one of the popup's choices, until the user picks a size.
	 */
	private float fontSize = 18;
	private FontSizePopupWindow fontSizePopup;
	private WorkDoParseActivity self;

	// 无数据时提示
	private LinearLayout contentLayout;
	private TextView noDataView;
	private OtsData otsData; // 获取网络试卷数据
	/**
	 * Bound to the thread that created the activity; every message first closes the loading
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			// Matches the request code passed to ApiRequest.post in layoutHeaderAndContent; a
			// non-zero arg2 carries an error text in obj, and zero carries the OtsData reply.
			case 589912: {// 试卷数据请求
				String errMsg;
				if (0 != msg.arg2) {
					errMsg = (String) msg.obj;
					Toast.makeText(MegrezApplication.getInstance(), errMsg,
							Toast.LENGTH_SHORT).show();
				} else {
					otsData = (OtsData) msg.obj;
					if (otsData != null && otsData.getPaper() != null) {
						// The converted list replaces the empty initial list before initHeader
						// builds the pager from it.
						paperQuestions = PaperQuestionConverter
								.toQuestionEntities(otsData.getPaper());
						initHeader();
					} else {
						// A reply without a paper goes to showNoDataView instead of initHeader.
						showNoDataView("没有试题信息");
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Binds the header, pager and no-data views; parseType must be read before this call because
	 * the title comes from it.
	 */
	private void registerSendReceiver() {
		headerParent = (RelativeLayout) findViewById(
				R.id.work_do_parse_header_parent);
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
				// The header shows the type label and a counter such as 3/10 for position 2 of 10
				// questions.
				PaperQuestionEntity question = paperQuestions.get(position);
				questionTypeView.setText(
						QuestionTypeEnum.fromValue(question.getQuestionType())
								.getLabel());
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
		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		noDataView = (TextView) findViewById(R.id.no_data);
		headerTitle.setText(ParseTypeEnum.fromValue(parseType).getLabel());
	}

	/**
	 * Builds the request parameters from the intent's resource ids and the logged-in user, shows
	 * the loading dialog and posts; the result arrives in handler under request code 589912.
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("resourceId", getIntent().getStringExtra("resourceId"));
		parmas.put("userId",
				LoginUserManager.getInstance().getCurrentUser().getUserId());
		parmas.put("userName",
				LoginUserManager.getInstance().getCurrentUser().getUsername());
		parmas.put("resourcePackageId",
				getIntent().getStringExtra("resourcePackageId"));
		LoadingDialog.showLoading(this);
		ApiRequest.post(ApiPaths.otsPaperPath, AppConstants.apiVersion1, parmas,
				handler, 589912, OtsData.class);

	}

	/**
	 * Flattens the intent's questionMap into paperQuestions in ascending key order, grading
	 * answers as it goes.
	 */
	private void updateNetworkView() {
		questionMap = (HashMap<Integer, List<PaperQuestionEntity>>) getIntent()
				.getSerializableExtra("questionMap");
		List<Entry<Integer, List<PaperQuestionEntity>>> entryList = new ArrayList<Entry<Integer, List<PaperQuestionEntity>>>(
				questionMap.entrySet());
		// Sorting by key makes the page order follow the question type values, whatever order the
		// map arrived in.
		Collections.sort(entryList,
				new Comparator<Entry<Integer, List<PaperQuestionEntity>>>() {
					public int compare(Entry<Integer, List<PaperQuestionEntity>> v1,
							Entry<Integer, List<PaperQuestionEntity>> v2) {
						int result = v1.getKey().intValue()
								- v2.getKey().intValue();
						return result;
					}
				});
		for (Entry<Integer, List<PaperQuestionEntity>> entry : entryList) {
			int key = entry.getKey().intValue();
			List<PaperQuestionEntity> questionList = entry.getValue();
			if (key == QuestionTypeEnum.SingleSelection.getValue()
					|| key == QuestionTypeEnum.MultiSelection.getValue()) {
				for (int i = 0; i < questionList.size(); i++) {
					PaperQuestionEntity model = questionList.get(i);
					// A choice question is right only if, for every option, being checked matches
					// whether the label at that option's index appears in the solution; if the
					// labels at indexes 0 and 2 are in the solution, checking exactly options 0
					// and 2 passes, while checking only 0, or 0, 2 and 3, fails.
					boolean isRight = true;
					for (int j = 0; j < model.getOptions().size(); j++) {
						PaperOptionEntity oModel = model.getOptions().get(j);
						if (model.getSolution()
								.contains(OptionLabels.LETTERS[j])) {
							if (!oModel.isChecked()) {
								isRight = false;
							}
						} else {
							if (oModel.isChecked()) {
								isRight = false;
							}
						}
					}
					model.setIsRight(isRight);
					// In Error mode only wrong answers are kept; otherwise every graded question
					// is added.
					if (parseType == ParseTypeEnum.Error.getValue()) {
						if (!isRight) {
							paperQuestions.add(model);
						}
					} else {
						paperQuestions.add(model);
					}
				}
			}
			if (key == QuestionTypeEnum.Judgement.getValue()) {
				for (int i = 0; i < questionList.size(); i++) {
					PaperQuestionEntity model = questionList.get(i);
					// Judgement questions are graded with the same option-by-option rule as choice
					// questions.
					boolean isRight = true;
					for (int j = 0; j < model.getOptions().size(); j++) {
						PaperOptionEntity oModel = model.getOptions().get(j);
						if (model.getSolution()
								.contains(OptionLabels.LETTERS[j])) {
							if (!oModel.isChecked()) {
								isRight = false;
							}
						} else {
							if (oModel.isChecked()) {
								isRight = false;
							}
						}
					}
					model.setIsRight(isRight);
					if (parseType == ParseTypeEnum.Error.getValue()) {
						if (!isRight) {
							paperQuestions.add(model);
						}
					} else {
						paperQuestions.add(model);
					}
				}
			}
			if (key == QuestionTypeEnum.BlankFilling.getValue()) {
				for (int i = 0; i < questionList.size(); i++) {
					PaperQuestionEntity model = questionList.get(i);

					Map<Integer, String> userAnswers = model
							.getUserBlankFillingAnswer();
					List<OtsAnswerPair> solutionAnswers = model
							.getAnswerPairList();
					// A blank-filling question with no user answers counts as wrong. Otherwise,
					// each answered blank whose key matches a pair id must have its text in that
					// pair's content list, so {1:"x"} against pair "1" with contents x and y is
					// right. Answered blanks with no matching pair are not checked.
					boolean isRight = false;
					if (userAnswers != null && !userAnswers.isEmpty()) {
						isRight = true;
						for (Entry<Integer, String> entry1 : userAnswers
								.entrySet()) {
							for (OtsAnswerPair pair : solutionAnswers) {
								if (pair.getId()
										.equals(String.valueOf(entry1.getKey()))) {
									if (!pair.getContentList()
											.contains(entry1.getValue()))
										isRight = false;
								}
							}
						}
					}
					model.setIsRight(isRight);
					if (parseType == ParseTypeEnum.Error.getValue()) {
						if (!isRight) {
							paperQuestions.add(model);
						}
					} else {
						paperQuestions.add(model);
					}
				}
			}
			// Essay and composite questions are not graded and are shown only outside Error mode;
			// keys of any other type are skipped.
			if (parseType != ParseTypeEnum.Error.getValue()) {
				if (key == QuestionTypeEnum.EssayQuestion.getValue()
						|| key == QuestionTypeEnum.Composite.getValue()) {
					for (int i = 0; i < questionList.size(); i++) {
						PaperQuestionEntity model = questionList.get(i);
						paperQuestions.add(model);
					}
				}
			}
		}
		initHeader();
	}

	/**
	 * Must run after paperQuestions is final, since the cache, indexes and counter are sized from
	 * it; any exception is printed and leaves the views as they were at that point.
	 */
	private void initHeader() {

		try {

			if (paperQuestions == null || paperQuestions.isEmpty()) {
				contentLayout.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				questionCount = paperQuestions.size();
				// Null slots let getItem fill positions by index, and the list must exist before
				// the adapter can request pages.
				fragments = new ArrayList<WorkDoBaseFragment>(questionCount);
				for (int i = 0; i < questionCount; i++) {
					paperQuestions.get(i).setIndex(i);
					fragments.add(null);
				}
				pagerAdapter = new ParseListPagerAdapter(
						getSupportFragmentManager());
				viewPager.setAdapter(pagerAdapter);

				// 头部的题目类型和分页显示
				questionTypeView.setText(
						QuestionTypeEnum.fromValue(paperQuestions.get(0).getQuestionType())
								.getLabel());
				questionPageView
						.setText(Html.fromHtml("<font color=\"" + mainColor
								+ "\">1</font>/" + questionCount));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.work_do_parse_font_size_btn) {
			// The popup is built once with sizes 16, 19 and 22 and reused on later clicks.
			if (fontSizePopup == null) {
				fontSizePopup = new FontSizePopupWindow(self,
						new float[] { 16, 19, 22 });
				fontSizePopup.setOnFontSizeSelectedListener(
						new FontSizePopupWindow.FontSizeSelectedListener() {

							@Override
							public void onFontSizeSelected(float fontSize) {
								// Stored so pages built later start at the chosen size; pages
								// already built are updated through updateScore.
								WorkDoParseActivity.this.fontSize = fontSize;
								if (fragments == null) {
									return;
								}
								for (int i = 0; i < fragments.size(); i++) {
									if (fragments.get(i) != null) {
										fragments.get(i).updateScore(
												WorkDoParseActivity.this.fontSize);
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
		// The flag picks the source: graded answers carried in the intent, or the paper fetched
		// from the server.
		if (containUserAnswer) {
			updateNetworkView();
		} else {
			layoutHeaderAndContent();
		}
	}

	private class ParseListPagerAdapter extends FragmentStatePagerAdapter {

		public ParseListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return paperQuestions == null ? 0 : paperQuestions.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Reuses a cached fragment; otherwise builds one by question type, and essay questions
			// get no user-answer flag.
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
				} else if (question.getQuestionType() == QuestionTypeEnum.BlankFilling
						.getValue()) {
					fragment = BlankFillingParseFragment.newInstance(question,
							containUserAnswer, fontSize);// 填空题
				} else if (question.getQuestionType() == QuestionTypeEnum.EssayQuestion
						.getValue()) {
					fragment = EssayQuestionParseFragment.newInstance(question,
							fontSize);// 问答题
				} else if (question.getQuestionType() == QuestionTypeEnum.Composite
						.getValue()) {
					fragment = CompositeQuestionParseFragment.newInstance(
							question, containUserAnswer, fontSize);// 复合题
				}

				// An unmatched type returns null and leaves the slot null, so a later call tries
				// again.
				if (fragment != null) {
					fragments.set(position, fragment);
				}
			}

			return fragment;
		}
	}

}
