/*
 * Shows the score report after a paper is finished: the total, right, wrong and unanswered counts,
 * the percentage right, the paper name, the time used and the current time as the end time.
 * onCreate sets the layout and header and reads the grouped questions, the flat question list, the
 * name and the time from the launching intent. It then computes the counts and fills the views.
 * The grouped map drives the counts and the expandable list. The flat list goes to the parse
 * screen from the two buttons, either whole or filtered to wrong answers.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ParseTypeEnum;
import net.ralrivel.project.megrez.entity.PaperOptionEntity;
import net.ralrivel.project.megrez.entity.PaperQuestionEntity;
import net.ralrivel.project.megrez.function.study.adapter.QuestionScoreAdapter;
import net.ralrivel.project.megrez.function.study.util.AnswerJudge;
import net.ralrivel.project.megrezlib.util.JsonUtils;

/**
 * 考试培训的报告页面
 */
public class WorkDoScoreActivity extends SubFragmentActivity implements View.OnClickListener {
    /**
     * Maps heading text to questions; it is parsed from JSON as a LinkedHashMap, so the groups
     * keep the order they have in the JSON.
     */
    private HashMap<String, List<PaperQuestionEntity>> questionMap;
    private String paperName;
    private String examTime;
    private QuestionScoreAdapter adapter;
    private TextView topicTotalView;
    private TextView trueNumberView;
    private TextView falseNumberView;
    private TextView noAnswerView;
    private TextView examEndTimeView;
    private TextView topicTotalBigView;
    private TextView truePercentView;
    private TextView examTypeView;
    private TextView useTimeView;
    private Button allParseButton;
    private Button wrongParseButton;
    private ExpandableListView expandableListView;
    /**
     * Flat question list from the intent; the all-answers button passes it on unchanged.
     */
    private ArrayList<PaperQuestionEntity> paperQuestions;

    /**
     * Reads every intent extra the report needs; it must run before layoutHeaderAndContent, which
     * iterates questionMap.
     */
    private void registerSendReceiver() {
        Intent intent = getIntent();
        // The TypeToken gives the parser the generic target type, including LinkedHashMap, which
        // keeps entry order.
        questionMap = JsonUtils.fromJson(intent.getStringExtra("questionMap"),
                new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>() {
                });
        paperQuestions = (ArrayList<PaperQuestionEntity>) intent.getSerializableExtra("paperQuestionList");
        paperName = intent.getStringExtra("name");
        examTime = intent.getStringExtra("time");
    }

    private void layoutHeaderAndContent() {
        topicTotalView = (TextView) this.findViewById(R.id.topic_total);
        trueNumberView = (TextView) this.findViewById(R.id.true_number);
        falseNumberView = (TextView) this.findViewById(R.id.flase_number);
        noAnswerView = (TextView) this.findViewById(R.id.no_answer);
        examEndTimeView = (TextView) this.findViewById(R.id.exam_end_time);
        topicTotalBigView = (TextView) this.findViewById(R.id.topic_total_big);
        truePercentView = (TextView) this.findViewById(R.id.true_percent);
        examTypeView = (TextView) this.findViewById(R.id.exam_type);
        useTimeView= (TextView) this.findViewById(R.id.use_time);
        wrongParseButton = (Button) this.findViewById(R.id.flase_parse);
        allParseButton = (Button) this.findViewById(R.id.all_parse);
        noAnswerView = (TextView) this.findViewById(R.id.no_answer);

        wrongParseButton.setOnClickListener(this);
        allParseButton.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);

        // The same entry list is counted below and handed to the expandable list adapter, so the
        // counts and the list follow one group order.
        List<Map.Entry<String, List<PaperQuestionEntity>>> questionList = new ArrayList<Map.Entry<String, List<PaperQuestionEntity>>>(questionMap.entrySet());
        int topicTotal = 0;
        int trueNumber = 0;
        int noAnswer = 0;

        for (Map.Entry<String, List<PaperQuestionEntity>> entry : questionList) {
            List<PaperQuestionEntity> questionEntities = entry.getValue();
            // Null or empty groups are skipped and add nothing to the total.
            if (questionEntities == null || questionEntities.isEmpty())
                continue;

            for (int i = 0; i < questionEntities.size(); i++) {
                PaperQuestionEntity paperQuestionEntity = questionEntities.get(i);
                // A question marked right counts as correct and skips the answered check.
                if(questionEntities.get(i).isRight())
                {
                    trueNumber++;
                    continue;
                }
                
                // A question not marked right counts as unanswered only if none of its options is
                // checked; otherwise it falls into the derived wrong count.
                boolean ischecked = false;
                List<PaperOptionEntity> options = paperQuestionEntity.getOptions();
                if (options != null && !options.isEmpty()) {
                    for (int j = 0; j < options.size(); j++) {
                        PaperOptionEntity paperOptionEntity = paperQuestionEntity.getOptions().get(j);
                        if (paperOptionEntity.isChecked()) {
                            ischecked = true;
                            break;
                        }
                    }
                }
                if (!ischecked) {
                    noAnswer++;
                }
            }
            topicTotal += questionEntities.size();
        }
        adapter = new QuestionScoreAdapter(this, questionList);
        topicTotalView.setText(String.valueOf(topicTotal));
        trueNumberView.setText(String.valueOf(trueNumber));
        // Wrong is derived, not counted: 10 questions with 6 right and 1 unanswered show 3 wrong.
        falseNumberView.setText(String.valueOf(topicTotal-trueNumber-noAnswer));
        topicTotalBigView.setText(String.valueOf(topicTotal)+"道");
        // The integer percentage is truncated and guarded against zero questions: 2 right out of 3
        // shows 66%, and a paper with no questions shows 0%.
        truePercentView.setText(String.valueOf(topicTotal == 0 ? 0 : trueNumber*100/topicTotal)+"%");
        examTypeView.setText(paperName);
        noAnswerView.setText(String.valueOf(noAnswer));
        // The time passed in the intent is shown as the time used.
        useTimeView.setText(examTime);

        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null); // for remove default
                                                    // arrow
        examEndTimeView.setText(updateNetworkView());
    }

    /**
     * 得到系统时间的字符串
     * 
     * @return String
     */
    private String updateNetworkView() {
        // Uses the device clock when the report is laid out, so the end time shown is when this
        // screen was built.
        Date nowTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String retStrFormatNowDate = sdf.format(nowTime);
        return retStrFormatNowDate;
    }

    /**
     * Opens the parse screen with the given list, always flagged as containing the user's answers,
     * plus the ParseTypeEnum value the caller picked.
     */
    private void startParseActivity(ArrayList<PaperQuestionEntity> questionEntities, int type) {
        Intent intent = new Intent(this, WorkDoExamParseActivity.class);
        intent.putExtra("paperQuestionList", questionEntities);
        intent.putExtra("isContainUserAnswer", true);
        intent.putExtra("parseType", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.flase_parse:
            Log.e("TAG", "跳转页面");
            // Filters the flat list, not the grouped map, through AnswerJudge.filterWrongQuestions
            // before opening the wrong-answer parse.
            ArrayList<PaperQuestionEntity> filterList = AnswerJudge.filterWrongQuestions(paperQuestions);
            startParseActivity(filterList, ParseTypeEnum.Error.getValue());
            break;
        case R.id.all_parse:
            startParseActivity(paperQuestions, ParseTypeEnum.All.getValue());
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_do_score);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("答题报告");
        // Extras are read before the views are filled, because layoutHeaderAndContent depends on
        // questionMap, paperName and examTime.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

}
