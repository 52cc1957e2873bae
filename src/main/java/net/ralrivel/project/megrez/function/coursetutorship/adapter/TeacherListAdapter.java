/*
 * Binds a list of teacher entries to rows showing a round avatar, a name and a summary, and reuses
 * row views through a tagged ViewHolder. Avatars go through the static loadAvatar. It loads the
 * image URL with the default avatar as placeholder or, when no URL is given, loads the default
 * avatar itself.
 */
package net.ralrivel.project.megrez.function.coursetutorship.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCourseTeacherListEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class TeacherListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which getCount reports as an empty list.
     */
    private List<StudyCourseTeacherListEntity> teachers;

    public TeacherListAdapter(Context context, List<StudyCourseTeacherListEntity> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    /**
     * Static, so it needs no adapter instance; a non-empty URL shows the default avatar while
     * loading, and an empty or null one loads only the default.
     */
    public static void loadAvatar(Context context, String avatarUrl, ImageView imageView) {
        if (StringUtils2.isNotEmpty(avatarUrl)) {
            Picasso.with(context)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.default_avatar)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.mipmap.default_avatar)
                    .into(imageView);
        }
    }

    @Override
    public int getCount() {
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyCourseTeacherListEntity teacher = teachers.get(position);
        ViewHolder viewHolder = null;
        // A recycled view without a ViewHolder tag is replaced by a freshly inflated one, so the
        // holder fields below are never null.
        if (convertView == null || (viewHolder = (ViewHolder) convertView.getTag()) == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters on the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.study_sub_introduce_item, null);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_teacher_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_techer_name);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.teacher_content_txt);
            convertView.setTag(viewHolder);
        }
        viewHolder.name.setText(teacher.getName());
        viewHolder.summary.setText(teacher.getSummary());
        String imagePath = teacher.getImagePath();
        // An empty path is passed on as null, which sends loadAvatar to its default-avatar branch.
        if (StringUtils2.isNotEmpty(imagePath)) {
            loadAvatar(context, imagePath, viewHolder.avatar);
        } else {
            loadAvatar(context, null, viewHolder.avatar);
        }
        return convertView;
    }
    
    class ViewHolder {
        RoundedImageView avatar;
        TextView name;
        TextView summary;
    }

}
