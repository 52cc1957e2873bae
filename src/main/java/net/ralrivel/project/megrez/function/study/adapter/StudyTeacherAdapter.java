/*
 * Lists teachers, with each row showing a name, a summary and a rounded avatar. getView reuses
 * rows through a tagged holder and passes the avatar to loadAvatar. loadAvatar is a static helper
 * that loads the image URL with Picasso using the default avatar as placeholder. When the URL is
 * empty, it loads the default avatar resource instead.
 */
package net.ralrivel.project.megrez.function.study.adapter;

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

/**
 * 老师简介界面
 */
public class StudyTeacherAdapter extends BaseAdapter {
    private Context context;

    private List<StudyCourseTeacherListEntity> teachers;


    public StudyTeacherAdapter(Context context, List<StudyCourseTeacherListEntity> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        // The teacher list must be non-null, since size() is called without a check; an empty list
        // gives zero rows.
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        StudyCourseTeacherListEntity teacher = teachers.get(position);

        // A recycled row is reused only when it carries a holder tag; otherwise the item layout is
        // inflated, obtaining the inflater from the system service, and the avatar, name and
        // summary views are cached in a new holder.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.study_sub_introduce_item, null);
            viewHolder.avatarImage = (RoundedImageView) convertView.findViewById(R.id.iv_teacher_avatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_techer_name);
            viewHolder.summaryText = (TextView) convertView.findViewById(R.id.teacher_content_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(teacher.getName());
        viewHolder.summaryText.setText(teacher.getSummary());
        // Whether the path is empty is decided inside loadAvatar, so both cases go through the
        // same call.
        String imagePath = teacher.getImagePath();

        if (StringUtils2.isNotEmpty(imagePath)) {
            loadAvatar(context, imagePath, viewHolder.avatarImage);
        } else {
            loadAvatar(context, imagePath, viewHolder.avatarImage);
        }

        return convertView;
    }

    /**
     * 加载头像，自动处理空URL
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Both branches start a new Picasso request into the view. With a URL, the default avatar
        // shows until the download completes. Without one, the default avatar resource itself is
        // loaded, so a recycled ImageView gets a fresh request instead of keeping another
        // teacher's picture.
        if (StringUtils2.isNotEmpty(url)) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.mipmap.default_avatar)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.mipmap.default_avatar)
                    .into(imageView);
        }
    }

    class ViewHolder {
        /**
         * Declared as RoundedImageView to match the item layout's avatar view, and passed to
         * loadAvatar as a plain ImageView.
         */
        RoundedImageView avatarImage;
        TextView nameText;
        TextView summaryText;
    }
}
