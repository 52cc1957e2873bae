/*
 * Backs the tutored-course list: each row shows a course name and a cover image, and taps go to a
 * single OnItemClickListener with the course version id and name. Pages arrive through addCourses,
 * which appends to the held list and refreshes the view. The adapter is itself the click listener
 * of every row's container. Each row's position is stored in its container's tag, so onClick can
 * look up the course.
 */
package net.ralrivel.project.megrez.function.coursetutorship.adapter;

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
import net.ralrivel.project.megrez.entity.TeacherTutorCourses;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

public class TutorCourseAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Starts as the first page's list passed in; later pages are added into this same list object.
     */
    private List<TeacherTutorCourses> courses;
    private Context context;
    private OnItemClickListener listener;
    public TutorCourseAdapter(List<TeacherTutorCourses> teacherTutorCourseses,Context context) {
        this.courses=teacherTutorCourseses;
        this.context=context;
    }
    public void addCourses(List<TeacherTutorCourses> courses) {
        // With no list yet, the incoming one is adopted as it is instead of being copied.
        if(this.courses!=null) {
            this.courses.addAll(courses);
        }else {
            this.courses=courses;
        }
        // Refreshes the ListView so the appended rows appear.
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a ViewHolder tag is inflated afresh, so the holder fields are
        // set before use.
        if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_tutoring_listview_item, parent, false);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_course_default_img);
            holder.name = (TextView) convertView.findViewById(R.id.study_course_name);
            convertView.setTag(holder);
        }
        // The tag is reset on every bind because a recycled container may still carry an earlier
        // row's position.
        holder.container.setTag(position);
        holder.container.setOnClickListener(this);
        holder.name.setText(courses.get(position).getCourseVersionName());
        String imagePath = courses.get(position).getImagePath();
        if(net.ralrivel.project.megrezlib.util.StringUtils2.isNotEmpty(imagePath)) {
            // The callback applies a loaded drawable only when the view's tag equals the loaded
            // url, so a row whose tag names another url keeps its current image.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),imagePath,holder.image,context.getResources().getDrawable(R.mipmap.default_course), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable drawable, String url, ImageView imageView) {
                    if (drawable != null && url.equals(imageView.getTag())) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            });
        } else {
            // With no image path, the loader is called with a null url and the default course
            // image is then set directly.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), null, holder.image, null, null);
            holder.image.setImageResource(R.mipmap.default_course);
        }
        return convertView;
    }
    @Override
    public void onClick(View v) {
        // Reads the position stored by getView; the cast unboxes the Integer tag.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.container:
                String courseId=courses.get(position).getCourseVersionId();
                String courseName=courses.get(position).getCourseVersionName();
                if (listener != null) {
                    listener.onItemClick(courseId,courseName);
                }
                break;
            default:
                break;

        }
    }

    class ViewHolder {
        private ImageView image;
        private TextView name;
        private RelativeLayout container;
    }
    /**
     * Receives the courseVersionId and then the courseVersionName of the tapped row.
     */
    public static interface OnItemClickListener {
        public void onItemClick(String courseid,String courseVersionName);
    }
}
