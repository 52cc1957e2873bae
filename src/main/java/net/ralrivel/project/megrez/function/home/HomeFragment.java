/*
 * Shows the home screen with the signed-in user's avatar, name, organisation and, for students,
 * batch, level and specialty, above a grid of menu entries. The view is inflated once in
 * onCreateView and cached, so the widget fields it fills are shared by every later method. Each
 * onResume rebuilds the menu from TenantManager, rebinds the user from LoginUserManager and
 * reapplies the ThemeManager header background and logo. A menu click is mapped to an activity in
 * openMenuItem, and header buttons are routed through onClick, so onCreateView must run before any
 * method that touches the widgets without a null check.
 */
package net.ralrivel.project.megrez.function.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.coursetutorship.CourseTutoringActivity;
import net.ralrivel.project.megrez.function.datumbase.DatumbaseActivity;
import net.ralrivel.project.megrez.function.educational.MyTeachingPlanActivity;
import net.ralrivel.project.megrez.function.educational.StudyInfoActivity;
import net.ralrivel.project.megrez.function.exam.ExamRoomNameQueryActivity;
import net.ralrivel.project.megrez.function.exam.ExamSubscribeBeginActivity;
import net.ralrivel.project.megrez.function.exam.OnlineTestActivity;
import net.ralrivel.project.megrez.function.home.menu.HomeMenuAdapter;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.scan.ScanActivity;
import net.ralrivel.project.megrez.function.set.SettingHelpActivity;
import net.ralrivel.project.megrez.function.statistical.ChargeStatisticsActivity;
import net.ralrivel.project.megrez.function.statistical.EnrollmentStatisticsActivity;
import net.ralrivel.project.megrez.function.statistical.StudentStatisticsActivity;
import net.ralrivel.project.megrez.function.study.ExamQueryActivity;
import net.ralrivel.project.megrez.function.study.NonDegreeActivity;
import net.ralrivel.project.megrez.function.study.StudyCourseActivity;
import net.ralrivel.project.megrez.function.study.TopicDiscussActivity;
import net.ralrivel.project.megrez.function.thesis.ThesisActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.TenantManager;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;
import net.ralrivel.project.megrezlib.widget.LineGridView;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the inflated layout for the fragment's lifetime, so later onCreateView calls return
     * this same view instead of inflating a new one.
     */
    private View rootView;

    /** 头部布局 */
    private LinearLayout headerLayout;

    /**
     * Header buttons, wired to onClick in onCreateView.
     */
    private ImageButton leftButton;
    private ImageButton rightButton2;
    private ImageButton scanButton;
    /** 标题 */
    private TextView titleView;

    /** Logo */
    private ImageView logoView;
    /** 头像 */
    private RoundedImageView avatarView;
    /** 姓名 */
    private TextView realNameView;
    /** 学习中心 */
    private TextView orgaView;
    /** 批次（如果是学生） */
    private TextView batchLevelView;
    /** 菜单 */
    private LineGridView menuGrid;
    /**
     * Replaced with a new adapter on every loadMenu call, so it always reflects the latest tenant
     * menu list.
     */
    private HomeMenuAdapter menuAdapter;

    /**
     * Open a menu item.
     *
     * 打开指定菜单项
     */
    private void openMenuItem(int value) {
        // Stays null when the value matches no known entry, in which case nothing is started.
        Intent intent = null;
        // The checks are separate ifs, not else-ifs, so every one is tested; if two entries shared
        // a value, the later match would win.
        if (value == HomeMenuEnum.StudyCourse.getValue()) {
            intent = new Intent(activity, StudyCourseActivity.class);
        }
        if (value == HomeMenuEnum.OnlineTest.getValue()) {
            intent = new Intent(activity, OnlineTestActivity.class);
        }
        if (value == HomeMenuEnum.ExamReservation.getValue()) {
            intent = new Intent(activity, ExamSubscribeBeginActivity.class);
        }
        if (value == HomeMenuEnum.ExamInquire.getValue()) {
            intent = new Intent(activity, ExamRoomNameQueryActivity.class);
        }
        if (value == HomeMenuEnum.StudentInfo.getValue()) {
            intent = new Intent(activity, StudyInfoActivity.class);
        }
        if (value == HomeMenuEnum.DataBase.getValue()) {
            intent = new Intent(activity, DatumbaseActivity.class);
        }
        if (value == HomeMenuEnum.Notice.getValue()) {
            intent = new Intent(activity, NoticeActivity.class);
        }
        if (value == HomeMenuEnum.TeachPlan.getValue()) {
            intent = new Intent(activity, MyTeachingPlanActivity.class);
        }
        if (value == HomeMenuEnum.Help.getValue()) {
            intent = new Intent(activity, SettingHelpActivity.class);
        }
        if (value == HomeMenuEnum.StudySpace.getValue()) {
            intent = new Intent(activity, NonDegreeActivity.class);
        }
        if (value == HomeMenuEnum.ExamResultInquire.getValue()) {
            intent = new Intent(activity, ExamQueryActivity.class);
        }
        if (value == HomeMenuEnum.ThesisTopicSelect.getValue()) {
            intent = new Intent(activity, ThesisActivity.class);
        }
        if (value == HomeMenuEnum.StatisticsStudentNum.getValue()) {
            intent = new Intent(activity, StudentStatisticsActivity.class);
        }
        if (value == HomeMenuEnum.StatisticsEnrollmenStu.getValue()) {
            intent = new Intent(activity, EnrollmentStatisticsActivity.class);
        }
        if (value == HomeMenuEnum.StatisticsCharge.getValue()) {
            intent = new Intent(activity, ChargeStatisticsActivity.class);
        }
        // Both CourseTutoring here and CourseVideo below open CourseTutoringActivity.
        if (value == HomeMenuEnum.CourseTutoring.getValue()) {
            intent = new Intent(activity, CourseTutoringActivity.class);
        }
        if (value == HomeMenuEnum.Discuss.getValue()) {
            intent = new Intent(activity, TopicDiscussActivity.class);
        }
        if (value == HomeMenuEnum.CourseVideo.getValue()) {
            intent = new Intent(activity, CourseTutoringActivity.class);
        }
        if (value == HomeMenuEnum.TutorHomework.getValue()) {
            intent = new Intent(activity, TutorHomeworkActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Bind the value of the login.
     *
     * 绑定登录用户信息
     */
    private void bindUserInfo() {
        // With no logged-in user, the header fields keep whatever they showed before.
        User userEntity = LoginUserManager.getInstance().getCurrentUser();
        if (userEntity != null) {
            // The default avatar is set first so it shows while the remote image loads, and it is
            // also the placeholder passed to the loader.
            int defaultImage = R.mipmap.default_avatar;
            avatarView.setImageResource(defaultImage);
            // The image URL is the environment's web base URL followed by the thumbnail path that
            // AppContext derives from the user's avatar value.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                    EnvironmentConfig.getInstance().getWebUrl()
                            + AppContext.getInstance().toThumbUrl(LoginUserManager.getInstance().getCurrentUser().getAvatar()), avatarView,
                    getResources().getDrawable(defaultImage), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable icon, String url, ImageView imageView) {
                    // A failed or empty load leaves a null icon, so the default avatar is restored
                    // rather than leaving the view blank.
                    if (icon != null) {
                        imageView.setImageDrawable(icon);
                    } else {
                        imageView.setImageResource(R.mipmap.default_avatar);
                    }
                }
            });
            realNameView.setText(userEntity.getRealName());
            orgaView.setText(userEntity.getOrgaName());

            // Only the student role shows the batch line; the text below is still set for every
            // role, so it is ready if the view becomes visible.
            if (userEntity.getRoleCode() == RoleTypeEnum.Student.getValue()) {
                batchLevelView.setVisibility(View.VISIBLE);
            } else {
                batchLevelView.setVisibility(View.GONE);
            }
            // Missing fields become empty strings so the format never prints "null"; e.g. batch
            // "2019", no level and specialty "Law" fill the three slots as "2019", "" and "Law".
            String batchName = StringUtils2.isNotEmpty(userEntity.getBatchName()) ? userEntity.getBatchName() : "";
            String levelName = StringUtils2.isNotEmpty(userEntity.getLevelName()) ? userEntity.getLevelName() : "";
            String specialtyName = StringUtils2.isNotEmpty(userEntity.getSpecialtyName()) ? userEntity.getSpecialtyName() : "";
            batchLevelView.setText(String.format(this.getString(R.string.home_batch_level_specialty), batchName, levelName, specialtyName));
        }

    }

    /**
     * Load home menu.
     *
     * 加载首页菜单
     */
    public void loadMenu() {
        // The list order from TenantManager sets the grid order, and each resume may return a
        // different list.
        List<HomeMenuEnum> menuList = TenantManager.getInstance().getHomeMenus();
        menuAdapter = new HomeMenuAdapter(activity, menuList);
        menuAdapter.setOnMenuClickListener(new HomeMenuAdapter.OnMenuClickListener() {

            @Override
            public void onItemClick(int position) {
                // The int reported by the adapter is passed on as-is and matched against
                // HomeMenuEnum values in openMenuItem.
                openMenuItem(position);
            }
        });
        menuGrid.setAdapter(menuAdapter);
    }

    /**
     * Apply the theme.
     * 应用皮肤
     */
    public void applyTheme() {
        // No null checks here, so this must only run after onCreateView has filled headerLayout
        // and logoView, as onResume guarantees.
        AppConfig appConfig = ThemeManager.getInstance().getConfig();
        // Apply the background image of head.
        headerLayout.setBackgroundResource(appConfig.getHeaderBackgroundResId());

        // Apply the logo.
        logoView.setImageResource(appConfig.getLogoResId());

    }

    /**
     * 更新大学 logo
     */
    public void updateUniversityLogo() {
        // The guard lets this run before the view exists; the logo is then applied later by
        // applyTheme on resume.
        if (logoView != null) {
            logoView.setImageResource(ThemeManager.getInstance().getConfig().getLogoResId());
        }
    }

    /**
     * 刷新首页显示的用户信息和菜单
     */
    public void refreshUnreadBadges() {
        // menuGrid is null until onCreateView has run, so a call made earlier does nothing.
        if (menuGrid != null) {
            loadMenu();
            bindUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_image_btn:
                // Assumes the host activity is MainTabActivity; any other host would throw a
                // ClassCastException here.
                MainTabActivity mainActivity = (MainTabActivity) getActivity();
                mainActivity.onHeaderLeftButtonClick();
                break;
            case R.id.header_right_image_btn:
                // The right header button opens the same notice list that the Notice menu entry
                // opens.
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.header_scan_image_btn:
                startActivity(new Intent(getActivity(), ScanActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Of the six header flags passed to the base fragment, only the third is made visible.
        setHeaderVisibility(
                View.GONE,
                View.GONE,
                View.VISIBLE,
                View.GONE,
                View.GONE,
                View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If there is no container, don't create the view.
        if (container == null) {
            // Without a container there is nowhere to attach the layout, so no view is created.
            return null;
        }

        // View already exists, don't create
        if (rootView != null) {
            // Returning the cached view keeps its widgets and listeners; it reuses the same view
            // object instead of inflating a new one.
            return rootView;
        }

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_llay);
        leftButton = (ImageButton) rootView.findViewById(R.id.header_left_image_btn);
        rightButton2 = (ImageButton) rootView.findViewById(R.id.header_right_image_btn);
        scanButton = (ImageButton) rootView.findViewById(R.id.header_scan_image_btn);
        titleView = (TextView) rootView.findViewById(R.id.header_title);
        logoView = (ImageView) rootView.findViewById(R.id.fragment_home_logo);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.fragment_home_avatar);
        realNameView = (TextView) rootView.findViewById(R.id.fragment_home_real_name);
        orgaView = (TextView) rootView.findViewById(R.id.fragment_home_learning_center);
        batchLevelView = (TextView) rootView.findViewById(R.id.fragment_home_batch_level_specialty);
        menuGrid = (LineGridView) rootView.findViewById(R.id.fragment_home_menu_gv);

        leftButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // The scan button is shown only when the theme config enables scanning; its visibility is
        // read once, at inflation.
        scanButton.setVisibility(ThemeManager.getInstance().getConfig().isScanEnabled()?View.VISIBLE:View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menu, user info and theme are all refreshed on each resume, so changes made in other
        // screens appear on return.
        loadMenu();
        bindUserInfo();
        applyTheme();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view is created or after it is destroyed, so the visibility
        // change is skipped then.
        if (this.getView() != null) {
            // Hides the whole home view whenever the fragment is not the visible menu page, and
            // shows it again when it becomes visible.
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

}
