/*
 * Binds a list of course entities to reusable row views, showing each course's name, credit, a
 * required or elective badge and a cover image. getView reuses a row's CourseViewHolder when
 * present and otherwise inflates the row and caches its child views. Every row container shares
 * this adapter as its click handler, and onClick reads back the position tag written during
 * binding to notify the registered OnCourseClickListener.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.CourseTypeEnum;
import net.ralrivel.project.megrez.entity.CourseListEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 课程列表 Adapter类
 */
public class CourseListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<CourseListEntity> courses;
    private Context context;

    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnCourseClickListener listener;

    public CourseListAdapter(List<CourseListEntity> courses, Context context) {
        this.courses = courses;
        this.context = context;

    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null course list is treated as empty, so the list shows no rows.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the course itself.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CourseViewHolder holder;
        // A recycled view without a holder tag is inflated again instead of being cast and reused.
        if (null == convertView || ((CourseViewHolder) convertView.getTag()) == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.nondegree_listview_item, viewGroup, false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.defaultImage = (ImageView) convertView.findViewById(R.id.iv_course_default_img);
            holder.electiveRequiredImage = (ImageView)convertView.findViewById(R.id.iv_course_elective_required_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.study_course_name);
            holder.creditText = (TextView) convertView.findViewById(R.id.course_credit);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder)convertView.getTag();
        }

        holder.container.setOnClickListener(this);
        // The tag is rewritten on every bind because a recycled container may now show a different
        // position; onClick depends on it.
        holder.container.setTag(i);

        holder.nameText.setText(courses.get(i).getCourseVersionName());//课程名称
        // The credit value is concatenated with the credit unit suffix, for example 2 becomes
        // "2学分".
        holder.creditText.setText(courses.get(i).getCredit()+"学分");//学分

        // 显示选修/必修的图标
        int courseType = courses.get(i).getCourseType();
        // Any course type other than the required value, including unknown ones, gets the elective
        // badge.
        if (CourseTypeEnum.RequiredCourse.getValue() == courseType) {// 必修课
            holder.electiveRequiredImage.setImageResource(R.mipmap.course_required);
        } else {// 选修课
            holder.electiveRequiredImage.setImageResource(R.mipmap.course_elective);
        }

        String courseImgPath = courses.get(i).getCourseImgPath();
        if(StringUtils2.isNotEmpty(courseImgPath)) {
            ImageLoader2.getInstance().displayImage(context, courseImgPath,
                    holder.defaultImage,
                    context.getResources().getDrawable(R.mipmap.default_course),
                    new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String uri, ImageView view) {
                            // The drawable is applied only when it is non-null and the image
                            // view's tag still equals the requested uri.
                            if (drawable != null && uri.equals(view.getTag())) {
                                view.setImageDrawable(drawable);
                            }
                        }
                    });
        } else {
            // Called with a null path, placeholder and callback before the default image is set
            // directly on the next line.
            ImageLoader2.getInstance().displayImage(context, null, holder.defaultImage, null, null);
            holder.defaultImage.setImageResource(R.mipmap.default_course);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                // Unboxes the position stored in getView; a container bound by this adapter always
                // carries an Integer tag.
                int position = (Integer)v.getTag();
                if(listener != null) {
                    listener.onCourseClick(position);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    class CourseViewHolder{
        private RelativeLayout container;
        private TextView nameText;
        private TextView creditText;//学分
        private ImageView defaultImage;
        private ImageView electiveRequiredImage;
    }

    public interface OnCourseClickListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the list passed to the
         * constructor.
         */
        void onCourseClick(int position);
    }
}
