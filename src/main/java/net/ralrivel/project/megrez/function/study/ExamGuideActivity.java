/*
 * Shows a guide screen for an exam: either a start panel, or a result panel with the score and
 * review and retry buttons, chosen by the exam state passed in the launching Intent. onCreate
 * reads the Intent extras into fields, then registerSendReceiver binds the views and sets their
 * visibility and button states from those fields. Start and retry both call
 * layoutHeaderAndContent, which forwards the ids and paper type to WorkDoActivity and closes this
 * screen. The review button opens WorkDoParseActivity with only the resource and package ids and
 * leaves this screen open.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ExamStateEnum;

public class ExamGuideActivity extends SubFragmentActivity implements View.OnClickListener {
        /**
         * Set only in onCreate from the Intent and compared with ExamStateEnum values to pick
         * which panel is visible.
         */
        private int           examState;
        private double        score;
        private RelativeLayout startParent;
        private Button        startDoButton;
        private RelativeLayout resultParent;
        private TextView      scoreText;
        private Button        resolveButton;
        private Button        retryButton;
        private TextView      scoreTipText;
        private TextView      scoreRuleText;
        private int           retryTime;
        private int           commitNum;
        private int           testPaperType;
        /**
         * Holds this activity for use as the Intent context in onClick.
         */
        private ExamGuideActivity activity;
        private boolean showScoreTip;
        /**
         * 
         * 初始化页面
         */
        private void registerSendReceiver(){
            
            startParent = (RelativeLayout)findViewById(R.id.exam_start_parent);
            startDoButton = (Button)findViewById(R.id.exam_start_do_btn);
            startDoButton.setOnClickListener(this);
            
            resultParent = (RelativeLayout)findViewById(R.id.exam_result_parent);
            scoreText = (TextView)findViewById(R.id.exam_score);
            scoreRuleText = (TextView)findViewById(R.id.exam_score_rule);
            scoreTipText = (TextView)findViewById(R.id.exam_score_tip_txt);
            if(showScoreTip){
                scoreTipText.setText("\u5f97\u5206");
            }
            
            resolveButton = (Button)findViewById(R.id.exam_result_resolve_btn);
            resolveButton.setOnClickListener(this);
            retryButton = (Button)findViewById(R.id.exam_result_retry_btn);
            retryButton.setOnClickListener(this);
            // The cast truncates the fraction, so a score of 87.9 shows as "87".
            scoreText.setText(String.valueOf((int)score));
            startParent.setVisibility(View.VISIBLE);
            // UnFinished shows only the start panel, while UnComments or Comments shows only the
            // result panel; any other state value hides both.
            startParent.setVisibility(examState == ExamStateEnum.UnFinished.getValue()?View.VISIBLE:View.GONE);
            resultParent.setVisibility(examState == ExamStateEnum.UnComments.getValue() || examState ==ExamStateEnum.Comments.getValue()?View.VISIBLE:View.GONE);
            scoreRuleText.setText(getString(R.string.study_work_exam_score_rule));
            
            // Retry is turned off only when a positive retry limit has been used up: retryTime 3
            // with commitNum 3 disables it, while retryTime 0 never does, whatever commitNum is.
            boolean isRetryDiabled = retryTime > 0 && retryTime == commitNum;
            
            resolveButton.setTextColor(getResources().getColor(R.color.main_color));
            resolveButton.setClickable(true);
            retryButton.setTextColor(isRetryDiabled?getResources().getColor(R.color.gray):getResources().getColor(R.color.main_color));
            // This has to run after setOnClickListener, which makes the button clickable again, so
            // that a disabled retry button ignores taps.
            retryButton.setClickable(!isRetryDiabled);
        }
        
        /**
         * 
         * 进入作答页面并关闭当前页面
         */
        private void layoutHeaderAndContent(){
            
            // Extras are copied from the Intent that opened this screen, and any that are absent
            // are forwarded as null.
            Intent intent = new Intent(this,WorkDoActivity.class);
            intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
            intent.putExtra("resourcePackageId", getIntent().getStringExtra("resourcePackageId"));
            intent.putExtra("courseVersionId", getIntent().getStringExtra("courseVersionId"));
            intent.putExtra("examId", getIntent().getStringExtra("examId"));
            intent.putExtra("testPaperType", testPaperType);
            startActivity(intent);
            // Finishing takes the guide off the back stack, so going back from the answer screen
            // does not return here.
            finish();
        }
        
        
        @Override
        public void onClick(View v) {
            // The base class sees every click first; the id checks below then handle this screen's
            // three buttons, and retry takes the same path as start.
            super.onClick(v);
            if(v.getId() == R.id.exam_start_do_btn){
                layoutHeaderAndContent();
            }
            if(v.getId() == R.id.exam_result_resolve_btn){
                Intent intent = new Intent(activity,WorkDoParseActivity.class);
                intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
                intent.putExtra("resourcePackageId", getIntent().getStringExtra("resourcePackageId"));
                startActivity(intent);
            }
            if(v.getId() == R.id.exam_result_retry_btn){
                layoutHeaderAndContent();
            }
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            showContentLayout(R.layout.activity_exam_guide, true, false);
            setHeaderVisibility(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
			setHeaderTitle("作业");
            // Extras are read before registerSendReceiver runs because it builds the view state
            // from these fields; missing extras fall back to 0, or to WorkDoActivity.TYPE_NORMAL
            // for the paper type.
            examState = getIntent().getIntExtra("examState", 0);
            score = getIntent().getDoubleExtra("score", 0);
            retryTime = getIntent().getIntExtra("retryTime", 0);
            commitNum = getIntent().getIntExtra("commitNum", 0);
            testPaperType = getIntent().getIntExtra("testPaperType", WorkDoActivity.TYPE_NORMAL);
            activity = this;
            registerSendReceiver();
        }

}
