/*
 * Binds a list of teacher grades to a RecyclerView as a timeline. Each row shows a coloured score
 * line, the date part of the grade time, the comment, and a dot that is solid for the first row
 * and hollow for the rest. onCreateViewHolder and onBindViewHolder delegate to inflateHolder and
 * bindHolder, and CommentHolder caches the four child views.
 */
package net.ralrivel.project.megrez.function.study.homework.attachment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TeacherGradeTexts;

/**
 * 老师点评列表适配器
 */
public class TeacherCommentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private List<TeacherGradeTexts> grades;

    private String name;


    public TeacherCommentAdapter(Context context,List<TeacherGradeTexts> grades, String name){
        this.context = context;
        this.grades = grades;
        this.name = name;
    }

    /**
     * 创建holder
     */
    public CommentHolder inflateHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.teacher_comment_list_item,parent,false);
        return new CommentHolder(v);
    }

    /**
     * 绑定数据
     */
    public void bindHolder(CommentHolder holder, int position){
        TeacherGradeTexts info = grades.get(position);

        info.getScore();
        // Only the text before the first space is kept, so a grade time of the form "day time"
        // shows just "day".
        String date = info.getGradeTime().split(" ")[0];

        // The whole score text gets this colour first, and the span below recolours its leading
        // part.
        holder.scoreView.setTextColor(context.getResources().getColor(R.color.cancel_subscribe_button));

        String format = String.format(context.getResources().getString(R.string.homework_teacher_comment_score), info.getDisplayScore());
        SpannableStringBuilder te =new SpannableStringBuilder(format);
        // The span ends two characters after the last colon. If the last colon sits at index 5,
        // indices 0 to 7 take the gray colour and the rest keeps the score colour. A format
        // without a colon gives -1 + 3 = 2, which colours only the first two characters.
        te.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_555555)), 0,format.lastIndexOf(":")+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.scoreView.setText(te);
        holder.dateView.setText(date);
        holder.contentView.setText(info.getComment());
        // The first row, position 0, gets the solid dot; every later row gets the hollow one.
        if (position == 0) {
            //显示实心圆点
            holder.pointIcon.setImageResource(R.mipmap.closest_point);
        }else{
            //显示空心圆点
            holder.pointIcon.setImageResource(R.mipmap.common_point);
        }

    }

    @Override
    public int getItemCount() {

        // grades must not be null here, unlike the null check in the attachment adapter.
        return grades.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((CommentHolder) holder, position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return this.inflateHolder(parent,viewType);
    }

    /**
     * 内部的holder
     */
    class CommentHolder extends RecyclerView.ViewHolder{
        ImageView pointIcon;

        TextView dateView;

        TextView contentView;

        TextView scoreView;

        public CommentHolder(View root) {
            super(root);
            pointIcon = (ImageView) root.findViewById(R.id.teacher_comment_list_item_point);
            dateView = (TextView) root.findViewById(R.id.teacher_comment_list_item_date);
            contentView = (TextView) root.findViewById(R.id.teacher_comment_list_item_content);
            scoreView = (TextView) root.findViewById(R.id.teacher_comment_list_item_score);
        }
    }
}
