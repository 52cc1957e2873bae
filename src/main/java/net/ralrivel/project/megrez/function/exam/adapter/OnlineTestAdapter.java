/*
 * Lists online tests, one row per entity, showing title, answer duration, validity window, attempt
 * count and score, with the visible status block chosen by the entity's state code. Each bind
 * attaches a click handler to the row. The handler turns the same state code into either a toast
 * message or a launch of the exam guide or the answering screen, passing resource identifiers and
 * attempt counts as intent extras. The row holder is cached in the view tag and reused for
 * recycled rows.
 */
package net.ralrivel.project.megrez.function.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.OnlineTestStateEnum;
import net.ralrivel.project.megrez.entity.OnlineTestEntity;
import net.ralrivel.project.megrez.function.study.ExamGuideActivity;
import net.ralrivel.project.megrez.function.study.WorkDoActivity;

public class OnlineTestAdapter extends BaseAdapter {

    private List<OnlineTestEntity> onlineTests;

    private Context context;

    public OnlineTestAdapter(List<OnlineTestEntity> onlineTests, Context context) {
        this.onlineTests = onlineTests;
        this.context = context;
    }

    @Override
    public int getCount() {
        return onlineTests == null ? 0 : onlineTests.size();
    }

    @Override
    public Object getItem(int position) {
        return onlineTests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created below captures this row's entity. A fresh
        // listener is set on every bind, so a recycled row acts on the entity it currently shows.
        final OnlineTestEntity entity = onlineTests.get(position);
        OnlineTestViewHolder holder;
        // A recycled view is reused only if it carries a holder tag; otherwise a new row is
        // inflated and its child views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (OnlineTestViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.online_test_item, parent, false);
            holder = new OnlineTestViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.online_test_item_rel);
            holder.professionalText = (TextView) convertView.findViewById(R.id.online_test_professional_tv);
            holder.testTimeText = (TextView) convertView.findViewById(R.id.test_time_tv);
            holder.startDateText = (TextView) convertView.findViewById(R.id.period_of_validity_start_tv);
            holder.endDateText = (TextView) convertView.findViewById(R.id.period_of_validity_end_tv);
            holder.testTimesText = (TextView) convertView.findViewById(R.id.test_times_tv);
            holder.scoreText = (TextView) convertView.findViewById(R.id.score);
            holder.startAnswerText = (TextView) convertView.findViewById(R.id.start_answer_the_questions);
            holder.line = convertView.findViewById(R.id.line);
            holder.unmarkedLayout = (LinearLayout) convertView.findViewById(R.id.unmarked_lin);
            holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_lin);
            holder.unmarkedText = (TextView) convertView.findViewById(R.id.unmarked_txt);
            holder.lastDivider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        }
        // 最后一个条目底部划线
        if(position == onlineTests.size() - 1){
            holder.lastDivider.setVisibility(View.VISIBLE);
        }
        // The separator line and the start-answer label are reset to hidden on every bind and
        // shown again only for the StartAnswerQuestion state below.
        holder.line.setVisibility(View.GONE);
        holder.startAnswerText.setVisibility(View.GONE);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前状态
                if (entity.getState() == OnlineTestStateEnum.UnMarked.getValue()) {//待批阅
                    Toast.makeText(context, "还没有出成绩啊，请耐心等待！", Toast.LENGTH_SHORT).show();
                } else if (entity.getState() == OnlineTestStateEnum.NotStarted.getValue()) {//未开始
                    Toast.makeText(context, "还没到考试时间啊!", Toast.LENGTH_SHORT).show();
                } else if(entity.getState() == OnlineTestStateEnum.LackTest.getValue()){//缺考
                    Toast.makeText(context, "这门课程您缺考了，下次记得看准时间，一次通过哦!", Toast.LENGTH_SHORT).show();
                } else {
                    //先判断是否已批阅
                    if (Integer.parseInt(entity.getFactExamCount()) > 0 || entity.getState() == OnlineTestStateEnum.Marked.getValue()) {//已批阅
                        Intent intent = new Intent(context, ExamGuideActivity.class);
                        // The guide is told state 1 together with the parsed score, the maximum
                        // and used attempt counts, and the resource and assessment ids.
                        intent.putExtra("examState", 1);
                        intent.putExtra("testPaperType", WorkDoActivity.TYPE_TEST);//测验
                        intent.putExtra("score", Double.parseDouble(entity.getScore()));
                        intent.putExtra("retryTime", Integer.parseInt(entity.getMaxExamCount()));
                        intent.putExtra("commitNum", Integer.parseInt(entity.getFactExamCount()));
                        intent.putExtra("resourceId", entity.getResourceId());
                        intent.putExtra("resourcePackageId", entity.getAssessmentId());
                        context.startActivity(intent);
                    } else {//进入单次考试
                        // With zero attempts the answering screen opens directly. It receives
                        // examState 4 in the StartAnswerQuestion state; otherwise no examState
                        // extra is added.
                        Intent intent = new Intent(context, WorkDoActivity.class);
                        if (entity.getState() == OnlineTestStateEnum.Marked.getValue()) {
                            intent.putExtra("examState", entity.getState());
                        } else if (entity.getState() == OnlineTestStateEnum.StartAnswerQuestion.getValue()) {
                            intent.putExtra("examState", 4);
                        }
                        intent.putExtra("resourceId", entity.getResourceId());
                        intent.putExtra("resourcePackageId", entity.getAssessmentId());
                        intent.putExtra("testPaperType", WorkDoActivity.TYPE_TEST);//测验
                        intent.putExtra("retryTime", Integer.parseInt(entity.getMaxExamCount()));
                        intent.putExtra("commitNum", Integer.parseInt(entity.getFactExamCount()));
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The status block follows the state. Marked shows the score block, while UnMarked,
        // NotStarted and LackTest show the unmarked block, the last two with their own label text.
        // StartAnswerQuestion shows the separator and start-answer label with both blocks hidden.
        if (entity.getState() == OnlineTestStateEnum.Marked.getValue()) {//已批阅
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.unmarkedLayout.setVisibility(View.GONE);
        } else if (entity.getState() == OnlineTestStateEnum.UnMarked.getValue()) {//待批阅
            holder.unmarkedLayout.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else if (entity.getState() == OnlineTestStateEnum.StartAnswerQuestion.getValue()) {//开始答题
            holder.line.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
            holder.unmarkedLayout.setVisibility(View.GONE);
            holder.startAnswerText.setVisibility(View.VISIBLE);
        } else if (entity.getState() == OnlineTestStateEnum.NotStarted.getValue()) {//未开始
            holder.unmarkedLayout.setVisibility(View.VISIBLE);
            holder.unmarkedText.setText("未开始");
        } else if(entity.getState() == OnlineTestStateEnum.LackTest.getValue()){//缺考
            holder.unmarkedLayout.setVisibility(View.VISIBLE);
            holder.unmarkedText.setText("缺考");
        }
        holder.professionalText.setText(entity.getTitle());
        // Duration is shown in minutes, and the attempt counter reads used over maximum, for
        // example 1/3 for one of three attempts.
        holder.testTimeText.setText("答卷时间: " + entity.getTime() + "分钟");
        // The score text is set for every state but is visible only where the score block is
        // shown.
        holder.scoreText.setText(entity.getScore());
        holder.startDateText.setText(entity.getStartTime());
        holder.endDateText.setText(entity.getEndTime());
        holder.testTimesText.setText("考试次数: " + entity.getFactExamCount() + "/" + entity.getMaxExamCount());


        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated lookups; itemLayout is the click
     * target and lastDivider is the bottom line of the last row.
     */
    class OnlineTestViewHolder {
        TextView professionalText;
        TextView testTimeText;
        TextView testTimesText;
        TextView startDateText;
        TextView endDateText;
        TextView scoreText;
        TextView startAnswerText;
        View line;
        LinearLayout unmarkedLayout;
        LinearLayout scoreLayout;
        TextView unmarkedText;
        RelativeLayout itemLayout;
        View lastDivider;
    }

}
