/*
 * Fills a course list whose rows show the title, the credit, a required or elective badge and a
 * cover image, plus a highlighted score for finished courses. One learningState value, fixed at
 * construction, selects both how rows render and how row taps behave. getView makes the adapter
 * the click listener of each row's container and stores the row position as that view's tag.
 * onClick reads the position back and either opens the course detail screen or shows a centred
 * toast with a theme icon. For finished courses, the choice also depends on the current user's
 * flag.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.StudyCourseStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseEntity;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 课程列表适配器
 */
@SuppressWarnings("deprecation")
public class StudyCourseAdapter extends BaseAdapter implements View.OnClickListener,
    AdapterView.OnItemClickListener {
    private Context context;

    private List<StudyCourseEntity> courseList;

    /**
     * Matched against the StudyCourseStateEnum values Learning, NotLearn and Learned. A value
     * matching none of them renders rows without setting the name or credit text, and taps then do
     * nothing.
     */
    private int learningState;

    public StudyCourseAdapter(Context context, List<StudyCourseEntity> courseList,
                              int learningState) {
        this.context = context;
        this.courseList = courseList;
        this.learningState = learningState;
    }


    @Override
    public int getCount() {
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        StudyCourseEntity courseEntity = courseList.get(position);
        // A recycled row is reused only if it carries a holder tag; otherwise the layout is
        // inflated and every child lookup is cached once in a new holder.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.study_course_list_item, null);
            // The container's own tag is overwritten with the row position below, so the holder is
            // stored on convertView instead.
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            viewHolder.defaultImage = (ImageView) convertView
                .findViewById(R.id.iv_course_default_img);
            viewHolder.typeImage = (ImageView) convertView
                .findViewById(R.id.iv_course_elective_required_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.study_course_name);
            viewHolder.creditText = (TextView) convertView.findViewById(R.id.credit);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.study_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		/* 点击事件 */
        viewHolder.container.setOnClickListener(this);

		/* 设置tag值 用来区分当前点击的是哪一个item */
        viewHolder.container.setTag(position);

        // Learning and NotLearn rows hide the score explicitly because a recycled row may come
        // from a Learned row where the score view was made visible.
        if (learningState == StudyCourseStateEnum.Learning.getValue()) {
            viewHolder.scoreText.setVisibility(View.GONE);
            viewHolder.nameText.setText(courseEntity.getTitle());
            // The credit is joined with the 学分 suffix, so a credit of 2 shows as 2学分.
            viewHolder.creditText.setText(courseEntity.getCredit() + "学分");

        }
        if (learningState == StudyCourseStateEnum.NotLearn.getValue()) {
            viewHolder.scoreText.setVisibility(View.GONE);
            viewHolder.nameText.setText(courseEntity.getTitle());
            viewHolder.creditText.setText(courseEntity.getCredit() + "学分");
        }
        if (learningState == StudyCourseStateEnum.Learned.getValue()) {
            viewHolder.scoreText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(courseEntity.getTitle());
            viewHolder.creditText.setText(courseEntity.getCredit() + "学分");

            // The score must be non-null here, since its length is used for the span ranges. The
            // score is formatted into study_course_score, then two spans cover the score text. The
            // orange colour span is placed at its first occurrence and the 1.5x size span at its
            // last. For a formatted text "Score 85" with score "85", both spans cover indexes 6 to
            // 8.
            String courseScore = courseEntity.getScore();
            String scoreTxtStr = String.format(context.getResources().getString(
                R.string.study_course_score),
                courseScore);
            SpannableString spannableString = new SpannableString(scoreTxtStr);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                                        R.color.orange)),
                                    scoreTxtStr.indexOf(courseScore),
                                    scoreTxtStr.indexOf(courseScore) + courseScore.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            int scoreStartIndex = scoreTxtStr.lastIndexOf(courseScore);
            int scoreEndIndex = scoreTxtStr.lastIndexOf(courseScore);
            spannableString.setSpan(sizeSpan,
                                    scoreStartIndex,
                                    scoreEndIndex + courseScore.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.scoreText.setText(spannableString);
        }

		/* 必修/选修 */
        if (courseEntity.getCourseType() == 1) {
            viewHolder.typeImage.setImageResource(R.mipmap.course_required);
        } else {
            viewHolder.typeImage.setImageResource(R.mipmap.course_elective);
        }

        // The path is stored as the ImageView's tag before loading. The callback can then drop a
        // drawable whose URL no longer matches, which happens when this recycled view was rebound
        // to another course while the image was still loading.
        viewHolder.defaultImage.setTag(courseEntity.getImagePath());
		/* 设置图片 */
        if (StringUtils2.isNotEmpty(courseEntity.getImagePath())) {
            // The URL is handed to ImageLoader2 together with the default course drawable and a
            // callback that sets the loaded drawable.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                                                    courseEntity.getImagePath(),
                                                    viewHolder.defaultImage, context
                                                            .getResources()
                                                            .getDrawable(R.mipmap.default_course),
                                                    new ImageLoader2.ImageLoadCallback() {

                                                        @Override
                                                        public void onImageLoaded(Drawable d,
                                                                                  String imageUrl,
                                                                                  ImageView imageView) {
                                                            // A null drawable, or one for a URL that is no
                                                            // longer this view's tag, leaves the current image
                                                            // unchanged.
                                                            if (d != null
                                                                && imageUrl
                                                                    .equals(imageView.getTag())) {
                                                                imageView.setImageDrawable(d);
                                                            }
                                                        }
                                                    });
        } else {
            // With no image path, the loader is called with a null URL and no callback, and the
            // default course image is then set directly on the view.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), null, viewHolder.defaultImage, null, null);
            viewHolder.defaultImage.setImageResource((R.mipmap.default_course));
        }
        return convertView;
    }

    /**
     * Opens ActivityStudyDetail for the course at the given position, passing the course id under
     * the key courseVersionId along with the title, image path and target type. The position comes
     * from the container tag set in getView.
     */
    private void startCourseDetail(int position) {
        StudyCourseEntity studyCourseEntity = courseList.get(position);
        Intent courseDetailIntent = new Intent(context, ActivityStudyDetail.class);
        courseDetailIntent.putExtra("courseVersionId", studyCourseEntity.getCourseId());
        courseDetailIntent.putExtra("courseName", studyCourseEntity.getTitle());
        courseDetailIntent.putExtra("courseImagePath", studyCourseEntity.getImagePath());
        courseDetailIntent.putExtra("targetType", studyCourseEntity.getTargetType());
        context.startActivity(courseDetailIntent);
    }

    /**
     * 弹出Toast
     */
    @SuppressWarnings("deprecation")
    private void showToast(String toastName) {
        // Builds a long, centred toast and inserts the theme's toast icon as the first child of
        // its view. That view is cast to LinearLayout, and the icon is added only when the view is
        // non-null.
        Toast toast = Toast.makeText(context, toastName, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ThemeManager.getInstance().getConfig().getToastIconResId());
        if (toastView != null) toastView.addView(imageView, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        int position;
        // Only clicks from the row container are handled; any other view id reaches default and
        // does nothing.
        switch (v.getId()) {
            case R.id.container:
                //学习中
                if (learningState == StudyCourseStateEnum.Learning.getValue()) {
                    // The cast relies on the container tag being the Integer position set in
                    // getView.
                    position = (Integer) v.getTag();
                    startCourseDetail(position);
                }

                //未学习
                if (learningState == StudyCourseStateEnum.NotLearn.getValue()) {
                    // Not-yet-started courses never open and only show this toast.
                    showToast("课程还没开始，下学期再看吧");
                }

                //已学习
                if (learningState == StudyCourseStateEnum.Learned.getValue()) {
                    // A finished course reopens only when the logged-in user's alreadyStudyFlag
                    // equals BooleanEnum.True; otherwise a toast says the course is already done.
                    // getCurrentUser must return a user here, since its flag is read without a
                    // check.
                    if (LoginUserManager.getInstance().getCurrentUser()
                        .getAlreadyStudyFlag() == BooleanEnum.True.getValue()) {
                        position = (Integer) v.getTag();
                        startCourseDetail(position);
                    } else {
                        showToast("课程已学完了，不必再上这门课了");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    class ViewHolder {
        ImageView defaultImage;
        ImageView typeImage;
        TextView nameText;
        TextView creditText;
        TextView scoreText;
        RelativeLayout container;
    }
}
