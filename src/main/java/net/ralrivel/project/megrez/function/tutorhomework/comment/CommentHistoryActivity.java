/*
 * Lists past gradings that CommentDetailActivity passes in under the "teacherGradeList" extra, in
 * the order it sorted them, using a TeacherCommentAdapter on a vertical RecyclerView. onCreate
 * sets up the header and layout, finds the views, then fills the list once; when the extra is
 * missing or empty the list is hidden and a no-data layout is shown instead.
 */
package net.ralrivel.project.megrez.function.tutorhomework.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TeacherGradeTexts;
import net.ralrivel.project.megrez.function.study.homework.attachment.TeacherCommentAdapter;

/**
 * 批阅历史界面
 *
 */
public class CommentHistoryActivity extends SubFragmentActivity {

    private RecyclerView historyList;
    private LinearLayout noDataLayout;
    private TeacherCommentAdapter historyAdapter;

    private List<TeacherGradeTexts> teacherGrades;

    /**
     * 初始化界面
     */
    private void registerSendReceiver() {
        historyList = (RecyclerView) findViewById(R.id.comment_history_list);
        // A RecyclerView lays out nothing without a layout manager, so it is set before any
        // adapter is attached.
        historyList.setLayoutManager(new LinearLayoutManager(this));
        noDataLayout = (LinearLayout) findViewById(R.id.comment_history_no_data_ll);
    }

    /**
     * 填充批阅历史列表，无数据时显示空页面
     */
    private void layoutHeaderAndContent() {
        // Unchecked cast of the ArrayList extra; it is null when the detail screen had no loaded
        // data to send.
        teacherGrades = (List<TeacherGradeTexts>) getIntent().getSerializableExtra("teacherGradeList");
        if (teacherGrades != null && !teacherGrades.isEmpty()) {
            historyAdapter = new TeacherCommentAdapter(this, teacherGrades, null);
            historyList.setAdapter(historyAdapter);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle((CharSequence) getIntent().getStringExtra("courseActivityName"));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setContentView(R.layout.activity_comment_history);
        registerSendReceiver();
        // Runs once in onCreate, not in onResume, since the data arrives fixed with the Intent.
        layoutHeaderAndContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
