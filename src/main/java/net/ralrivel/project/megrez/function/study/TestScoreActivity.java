/*
 * Shows the result screen of a finished test. onCreate reads the question map, the final score,
 * the current score and the two counts from the launching Intent. registerSendReceiver then binds
 * the views, and layoutHeaderAndContent fills them in; both helpers use those fields, so the
 * Intent has to be read first. The question map is keyed by question type and produces one
 * inflated row per type, each with a grid of that type's questions. The same map is sent to
 * WorkDoParseActivity when either review button is tapped.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ParseTypeEnum;
import net.ralrivel.project.megrez.dictionary.QuestionTypeEnum;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.adapter.ScoreGridAdapter;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.GridViewForScrollView;

/**
 * 工作-试卷成绩页面
 *
 */
public class TestScoreActivity extends SubFragmentActivity implements View.OnClickListener{

    /**
     * Holds this activity as a Context for the grid adapters and the review Intents.
     */
    private TestScoreActivity activity;
    private TextView currentScoreView;
    private TextView finalScoreView;
    private TextView ruleView;
    private LinearLayout questionTypesLayout;
    private Button wrongResolveButton;
    private Button allResolveButton;
    
    /**
     * Maps a question type value, as resolved by QuestionTypeEnum.fromValue, to the questions of
     * that type.
     */
    private HashMap<Integer, List<PaperQuestionEntity>> questionMap;
    /**
     * A null or empty value means grading is not finished and shows the placeholder; any other
     * value must parse as a number.
     */
    private String finalScore;
    private float currentScore;  //当前成绩
    private int totalCount;      //总题数
    private int rightTotalCount; //答对的题数
    /**
     * 注册组件
     */
    private void registerSendReceiver() {
        currentScoreView = (TextView) findViewById(R.id.test_score_current_score);
        finalScoreView = (TextView) findViewById(R.id.test_score_final_score);
        ruleView = (TextView) findViewById(R.id.test_score_rule);
        questionTypesLayout = (LinearLayout) findViewById(R.id.test_score_questiontypes);
        wrongResolveButton = (Button) findViewById(R.id.test_score_wrong_resolve_btn);
        wrongResolveButton.setOnClickListener(this);
        allResolveButton = (Button) findViewById(R.id.test_score_all_resolve_btn);
        allResolveButton.setOnClickListener(this);
        
        // When every question was answered correctly there is nothing to review, so the
        // wrong-answer button is greyed out and stops taking clicks. Because both counts default
        // to 0, missing extras also disable it.
        if (totalCount == rightTotalCount) {
        	wrongResolveButton.setBackgroundResource(R.color.lightgray);
        	wrongResolveButton.setClickable(false);
		}
    }

    /**
     * 设置总体布局信息及内容信息
     */
    private void layoutHeaderAndContent() {
    	// The float score is truncated, not rounded, so 87.9 displays as 87.
    	String currentScoreText = String.format(getString(R.string.study_work_score), (int)currentScore);
    	SpannableStringBuilder scoreStyle = new SpannableStringBuilder(currentScoreText);  
        // The size span covers as many leading characters as the score has digits, so 87 enlarges
        // characters 0 to 2. It lands on the number only if the format string puts the score
        // first.
        scoreStyle.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf((int)currentScore).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentScoreView.setText(scoreStyle);
        
        String finalScoreNumber = "待评分";
        if (StringUtils2.isNotEmpty(finalScore)) {
        	// Parses then truncates, so "92.0" becomes "92". Text that is not numeric throws
        	// NumberFormatException.
        	finalScoreNumber = String.valueOf((int)Double.parseDouble(finalScore));
		}
    	String finalScoreText = String.format(getString(R.string.study_work_final_score), finalScoreNumber);
    	SpannableStringBuilder finalScoreStyle = new SpannableStringBuilder(finalScoreText);
    	ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.test_score_FFF10E));
    	// Finds the number's last occurrence in the formatted text and colours that range, from
    	// start to start plus its length.
    	int start = finalScoreText.lastIndexOf(finalScoreNumber);
    	int length = String.valueOf(finalScoreNumber).length();
    	finalScoreStyle.setSpan(fcs, start, length+finalScoreText.lastIndexOf(finalScoreNumber), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	finalScoreView.setText(finalScoreStyle);

        // HashMap iteration order is unspecified, so the entries are copied and sorted by
        // ascending type key to give a stable row order.
        List<Map.Entry<Integer, List<PaperQuestionEntity>>> list = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(questionMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {            
            public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> o1, Map.Entry<Integer, List<PaperQuestionEntity>> o2) {      
                return o1.getKey() - o2.getKey(); 
            }
        }); 

        for (int i = 0; i < list.size(); i++) {
        	
			int type = list.get(i).getKey();
			List<PaperQuestionEntity> temp = list.get(i).getValue();
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflating with a root attaches the row to questionTypesLayout, so the new row is
			// read back as that layout's last child.
			inflater.inflate(R.layout.test_score_item, questionTypesLayout);
			LinearLayout layout = (LinearLayout) questionTypesLayout.getChildAt(questionTypesLayout.getChildCount() - 1);
			TextView typeName = (TextView) layout.findViewById(R.id.test_score_item_question_type);
			typeName.setText(QuestionTypeEnum.fromValue(type).getLabel());
			
			GridViewForScrollView  gridView = (GridViewForScrollView)layout.findViewById(R.id.test_score_item_options_gridView);
			// Each grid gets only the questions of its own type, together with that type value.
			ScoreGridAdapter adapter = new ScoreGridAdapter(activity, temp, type);
			gridView.setAdapter(adapter);
		}
    }

    @Override
	public void onClick(View v) {
		// Hands the click to the base class before checking this screen's two buttons.
		super.onClick(v);
		// Both buttons open WorkDoParseActivity with the same map and the same user-answer flag;
		// they differ only in parseType, Error versus All.
		if (v.getId() == R.id.test_score_wrong_resolve_btn) {
			Intent intent = new Intent(activity, WorkDoParseActivity.class);
			intent.putExtra("parseType", ParseTypeEnum.Error.getValue());
			intent.putExtra("questionMap",questionMap);
			intent.putExtra("isContainUserAnswer", true);
			startActivity(intent);
		}
		if (v.getId() == R.id.test_score_all_resolve_btn) {
			Intent intent = new Intent(activity, WorkDoParseActivity.class);
			intent.putExtra("parseType", ParseTypeEnum.All.getValue());
			intent.putExtra("questionMap",questionMap);
			intent.putExtra("isContainUserAnswer", true);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        showContentLayout(R.layout.activity_test_score, false, false);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle((CharSequence) "考试成绩");
        activity = this;

        // This extra has to be present, because layoutHeaderAndContent iterates the map's entries.
        questionMap = (HashMap<Integer, List<PaperQuestionEntity>>) getIntent().getSerializableExtra("questionMap");
        finalScore = getIntent().getStringExtra("finalScore");
        currentScore = getIntent().getFloatExtra("currentScore", 0);
        totalCount=getIntent().getIntExtra("totalCount", 0);
        rightTotalCount=getIntent().getIntExtra("rightTotalCount", 0);
        
	    // Views must be bound before layoutHeaderAndContent writes into them.
	    this.registerSendReceiver();
	    this.layoutHeaderAndContent();
	}

}
