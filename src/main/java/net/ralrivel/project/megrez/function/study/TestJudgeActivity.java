/*
 * Shows a test's review screen before submission, then submits the answers. onCreate reads the
 * answered questions (grouped by question type), the score, the counts, the elapsed time and the
 * OTS ids from the launching Intent. It binds the views and renders a summary plus one grid of
 * questions per type. The submit button turns the checked options into a JSON payload and posts
 * it. The Handler then either shows an error toast or opens TestScoreActivity and finishes with
 * RESULT_OK. Tapping a question in a grid instead finishes with result code 1002 and that
 * question's index.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.OtsData;
import net.ralrivel.project.megrez.entity.OtsQuestionAnswer;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.entity.SubmitWorkDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.study.adapter.JudgeGridAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

public class TestJudgeActivity extends SubFragmentActivity implements View.OnClickListener{
	
	private TextView scoreText;
	private TextView rightCountText;
	private TextView timeText;
	private LinearLayout questionTypesLayout;
	private Button submitButton;
	private TestJudgeActivity activity;
	/**
	 * Keyed by question type value, each list holding that type's questions with their checked
	 * options. It is passed unchanged to TestScoreActivity after a successful submit.
	 */
	private HashMap<Integer, List<PaperQuestionEntity>> questionMap;
	/**
	 * Score computed before this screen. It is shown truncated to an int and forwarded next to the
	 * server's final score.
	 */
	private float currentScore;
	private int totalCount;
	private int rightTotalCount;
	private String courseVersionId;
	private String examId;
	private String resourcePackageId;
	/**
	 * Expected in "mm:ss" form, because registerSendReceiver parses it with that pattern.
	 */
	private String elapsedTime;
	private OtsData otsData;
	


	/**
	 * The Handler is built during activity construction on the main thread, so handleMessage runs
	 * there and may touch views. It dismisses the loading dialog before checking the outcome, so
	 * the dialog closes on failure as well as on success.
	 */
	private Handler handler = new Handler(){
		
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		LoadingDialog.dismissLoading();
		// arg1 carries the request code given to ApiRequest.post. A nonzero arg2 means obj is an
		// error message String; zero means obj is the parsed SubmitWorkDataEntity.
		switch(msg.arg1){
		case 589913:
			if (msg.arg2 != 0) {
				String strMsg = (String) msg.obj;
				Toast.makeText(MegrezApplication.getInstance(), strMsg, Toast.LENGTH_SHORT).show();
			} else {
				SubmitWorkDataEntity submitWorkData = (SubmitWorkDataEntity) msg.obj;
				if (submitWorkData != null) {
					Intent intent = new Intent(activity,TestScoreActivity.class);
					intent.putExtra("questionMap", questionMap);
					intent.putExtra("finalScore", submitWorkData.getCurrentScore());
					intent.putExtra("currentScore", currentScore);
					intent.putExtra("totalCount", totalCount);
					intent.putExtra("rightTotalCount", rightTotalCount);
					startActivity(intent);
					// The result is set before finish so the caller learns the test was submitted.
					TestJudgeActivity.this.setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toast.makeText(MegrezApplication.getInstance(), "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	  }
	};

	/**
	 * Renders the score, right count, time and per-type question grids. It needs the fields filled
	 * in onCreate and the views bound by layoutHeaderAndContent.
	 */
	private void registerSendReceiver() {
		String score = String.format(getString(R.string.study_work_score), (int)currentScore);
		SpannableStringBuilder builder = new SpannableStringBuilder(score);
		RelativeSizeSpan sizeSpan1;
		sizeSpan1 = new RelativeSizeSpan(2.0f);
		// The span covers as many leading characters as the score has digits. For example, a score
		// of 85 doubles the size of characters 0 to 2, so only the number is enlarged when the
		// format string begins with it.
		builder.setSpan(sizeSpan1, 0, String.valueOf((int)currentScore).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(builder);
		
		// The right count is wrapped in a font tag and passed through Html.fromHtml, so only that
		// number is colored within the formatted sentence.
		String color = "<font color=\"#b2ff58\">" + String.valueOf(rightTotalCount) + "</font>";
		String htmlData = String.format(getString(R.string.study_work_right_count), color, totalCount);
		rightCountText.setText(Html.fromHtml(htmlData));
		
		// For example, "05:30" is parsed as minutes and seconds and reshown as "05分30秒".
		timeText.setText(String.format(getString(R.string.study_work_time), DateUtils.formatDate(DateUtils.parseDate(elapsedTime, "mm:ss"),"mm分ss秒")));
		
		// HashMap iteration order is undefined, so the entries are sorted by type value to give a
		// stable ascending order of sections. Key subtraction is safe here for small enum values.
		List<Map.Entry<Integer, List<PaperQuestionEntity>>> list = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(questionMap.entrySet());
		Collections.sort(list,new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {
			public int compareByQuestionType(Map.Entry<Integer, List<PaperQuestionEntity>> s1, Map.Entry<Integer, List<PaperQuestionEntity>> s2) {
	            return s1.getKey() - s2.getKey();
	        }
		    public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> s1, Map.Entry<Integer, List<PaperQuestionEntity>> s2) {
	            return compareByQuestionType(s1, s2);
	        }
		});
		for (int i = 0; i < list.size(); i++) {
            int questionType = list.get(i).getKey();
            List<PaperQuestionEntity> questionList = list.get(i).getValue();
    		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflating with a root attaches the item to questionTypesLayout, so the new section
    		// is fetched back as that layout's last child.
    		layoutInflater.inflate(R.layout.test_judge_item, questionTypesLayout);
    		LinearLayout linearLayout = (LinearLayout) questionTypesLayout.getChildAt(questionTypesLayout.getChildCount() - 1);
    		TextView questionLabelMsg = (TextView) linearLayout.findViewById(R.id.test_judge_item_question_type);
    		questionLabelMsg.setText(QuestionTypeEnum.fromValue(questionType).getLabel());
    		GridViewForScrollView optionsGridView =  (GridViewForScrollView) linearLayout.findViewById(R.id.test_judge_item_options_gridView);
    		JudgeGridAdapter practiceGridAdapter = new JudgeGridAdapter(activity, questionList, questionType);
    		practiceGridAdapter.setOnQuestionClickListener(new JudgeGridAdapter.OnQuestionClickListener() {
				
				@Override
				public void onQuestionClick(PaperQuestionEntity question) {
					// A null question falls back to index 0.
					int index = question != null ? question.getIndex() : 0;
					Intent intent = new Intent();
					intent.putExtra("index", index);
					// Finishes without submitting, so the caller can reopen the question at that
					// index.
					TestJudgeActivity.this.setResult(1002, intent);
					finish();
				}
			});
    		optionsGridView.setAdapter(practiceGridAdapter);
        }
	}
	

	/**
	 * 初始化顶部和中间层view
	 */
	private void layoutHeaderAndContent() {
		scoreText = (TextView) findViewById(R.id.test_judge_score);
		rightCountText = (TextView) findViewById(R.id.test_judge_right_count);
		timeText = (TextView) findViewById(R.id.test_judge_time);
		questionTypesLayout = (LinearLayout) findViewById(R.id.test_judge_questiontypes);
		submitButton = (Button) findViewById(R.id.test_judge_submit_btn);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Requires a logged-in user and a non-null otsData. The request code 589913 must match the
	 * case in the handler, which also dismisses the loading dialog shown here.
	 */
	private void updateNetworkView(){
		Map<String, String>  params = new HashMap<String, String>();
		params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		params.put("userName", LoginUserManager.getInstance().getCurrentUser().getUsername());
		params.put("arrangementId", otsData.getArrangementId());
		params.put("answerPaperRecordId", otsData.getAnswerPaperRecordId());
		params.put("studentTestActivityScoreId", otsData.getStudentTestActivityScoreId());
		params.put("resourcePackageId", resourcePackageId);
		params.put("paperAnswerResult", initHeader());
		LoadingDialog.showLoading(activity);
		ApiRequest.post(ApiPaths.otsSubmitPath, AppConstants.apiVersion1, params, this.handler, 589913, SubmitWorkDataEntity.class);	
	}
	/**
	 * 提交用的作答结果JSON
	 * @return
	 */
	private String initHeader() {
		
		// The payload shape is {"answerPaperRecordId": ..., "questionAnswerList": [...]},
		// serialized to a string and sent as the paperAnswerResult parameter.
		Map<String, Object> tmpmap = new HashMap<String, Object>();
		tmpmap.put("answerPaperRecordId", otsData.getAnswerPaperRecordId());
		tmpmap.put("questionAnswerList", initNoNetworkView());
		
		return JsonUtils.toJson(tmpmap);
	}
	
	/**
	 * 单选、多选、判断题的作答结果
	 * @return
	 */
	private List<OtsQuestionAnswer> initNoNetworkView() {
		// Only single-choice, multiple-choice and judgement questions produce entries. Their order
		// follows the HashMap's key iteration and then each list's order.
		List<OtsQuestionAnswer> paperAnswerResult = new ArrayList<OtsQuestionAnswer>();
		
		OtsQuestionAnswer answer = null;
		PaperQuestionEntity pqe = null;
		
		List<PaperQuestionEntity> questionList = null;
		for (Integer key : questionMap.keySet()) {
			questionList = questionMap.get(key);
			if(key == QuestionTypeEnum.SingleSelection.getValue() || key == QuestionTypeEnum.MultiSelection.getValue() || key == QuestionTypeEnum.Judgement.getValue() ) {
				for (int i = 0; i < questionList.size(); i++) {
					pqe = questionList.get(i);
					answer = new OtsQuestionAnswer();
					answer.setQuestionId(pqe.getQuestionId());
					// 作答结果项的拼装
					if (key == QuestionTypeEnum.MultiSelection.getValue()) {
						// Collects every checked option number in option order. For example,
						// checked options 1 and 3 give {"idList":["1","3"]}, and none checked
						// gives an empty list.
						List<String> selectedIds = new ArrayList<String>();
						for (int j = 0; j < pqe.getOptions().size(); j++) {
							PaperOptionEntity option = pqe.getOptions().get(j);
							if (option.isChecked()) {
								selectedIds.add(String.valueOf(option.getNumber()));
							}
						}						
						Map<String, List<String>> map = new HashMap<String, List<String>>();
						map.put("idList", selectedIds);
						answer.setContent(JsonUtils.toJson(map));
					} 
					// 作答结果项的拼装
					if ((key == QuestionTypeEnum.SingleSelection.getValue()) || (key == QuestionTypeEnum.Judgement.getValue())) {
						// If several options are checked, the last one wins. If none is checked,
						// the value stays "" and the content becomes {"id":""}.
						String num = "";
						for (int j = 0; j < pqe.getOptions().size(); j++) {
							PaperOptionEntity option = pqe.getOptions().get(j);
							if (option.isChecked()) {
								num = String.valueOf(option.getNumber());
							}
						}
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", num);
						answer.setContent(JsonUtils.toJson(map));
					} 
					// 填空题作答结果项的拼装
					if (key == QuestionTypeEnum.BlankFilling.getValue()) {
						Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();
						List<Map<String, String>> pairList = new ArrayList<Map<String, String>>();
						HashMap<Integer, String> blankAnswerContentMap = pqe.getUserBlankFillingAnswer();
						if(blankAnswerContentMap != null && !blankAnswerContentMap.isEmpty()) {
							for(Map.Entry<Integer, String> entry : blankAnswerContentMap.entrySet()) {
								Map<String, String> tmpMap = new HashMap<String, String>();
								tmpMap.put("id", entry.getKey() + "");
								tmpMap.put("content", entry.getValue());
								pairList.add(tmpMap);
							}
						}
						map.put("pairList", pairList);
						answer.setContent(JsonUtils.toJson(map));
					}

					// Each question of a handled type gets an entry, answered or not.
					paperAnswerResult.add(answer);
				}
			}
		}
				
		return paperAnswerResult;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			// Each tap on submit starts a new post with its own loading dialog.
			case R.id.test_judge_submit_btn:{
				updateNetworkView();
			    break;
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        showContentLayout(R.layout.activity_test_judge, false, false);
        this.setHeaderVisibility(View.GONE,View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,View.GONE);
        this.setHeaderTitle("试判");
        activity = this;
        // Missing numeric extras default to 0. questionMap and otsData are used without null
        // checks later, so the caller must supply both.
        questionMap = (HashMap<Integer, List<PaperQuestionEntity>>)getIntent().getSerializableExtra("questionMap");
        currentScore = getIntent().getFloatExtra("currentScore",0);
        totalCount = getIntent().getIntExtra("totalCount",0);
        rightTotalCount = getIntent().getIntExtra("rightTotalCount",0);
        resourcePackageId = getIntent().getStringExtra("resourcePackageId");
        elapsedTime = getIntent().getStringExtra("time");
        otsData = (OtsData)getIntent().getSerializableExtra("otsData");
        courseVersionId = getIntent().getStringExtra("courseVersionId");
        examId = getIntent().getStringExtra("examId");
  		// The views must be bound before registerSendReceiver writes into them.
  		layoutHeaderAndContent();
  		registerSendReceiver();
    }
}
