/*
 * Shows a list of teacher comments (教师点评) that arrives in the launching Intent, drawn in a
 * RecyclerView. onCreate reads the serialized comment list and the pass score from the extras,
 * then gives the RecyclerView its layout manager. onResume, which Android calls after onCreate,
 * builds the adapter from those two values and attaches it.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.TeacherGradeTexts;
import net.ralrivel.project.megrez.function.study.homework.attachment.TeacherCommentAdapter;

/**
 * 教师点评列表
 */
public class TeacherCommentActivity extends SubFragmentActivity implements View.OnClickListener {
    
    /**
     * 教师点评列表
     */
    private List<TeacherGradeTexts> gradeTexts;
    
    /**
     * 及格分数线
     */
    private String passScore;
    
    private TeacherCommentAdapter adapter;
    
    private RecyclerView recyclerView;
    
    private TeacherCommentActivity self;
    
    /**
     * Looks up the RecyclerView and gives it a vertical linear layout. It must run before
     * layoutHeaderAndContent, which uses recyclerView.
     */
    private void registerSendReceiver() {
        
        recyclerView = (RecyclerView) findViewById(R.id.teacher_comment_RecyclerView);
        //设置布局管理器为直线管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        
    }
    
    private void layoutHeaderAndContent() {
        // A new adapter is built on every resume from the same Intent data, replacing the previous
        // one.
        adapter = new TeacherCommentAdapter(this, gradeTexts, passScore);
        recyclerView.setAdapter(adapter);
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("点评列表");
        Intent intent = getIntent();
        // If the extra is absent, gradeTexts is null and is passed to the adapter as is.
        gradeTexts = (List<TeacherGradeTexts>) intent.getSerializableExtra("TeacherGradeTextsList");
        passScore = intent.getStringExtra("passScore");
        self = this;
        registerSendReceiver();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        layoutHeaderAndContent();
    }
}
