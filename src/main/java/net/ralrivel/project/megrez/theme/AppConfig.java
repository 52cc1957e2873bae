/*
 * Gives the tenant's interface settings: display texts, resource ids for images and colours,
 * login-state helpers and feature flags. All but two methods return constants fixed at build time.
 * isLoggedIn and isTeacher read the current user from LoginUserManager, so their answers change
 * with login and logout. ThemeManager hands out an instance of this class through getConfig.
 */
package net.ralrivel.project.megrez.theme;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.global.LoginUserManager;

/**
 * 租户的界面配置：名称、文字、图片，以及租户开通的功能开关。
 */
public class AppConfig {

    /*********************** 文字 ***********************/

    public String getAppName() {
        return "Megrez";
    }

    /** 租户（学校）名称 */
    public String getTenantName() {
        return "Omicron 大学";
    }

    /** "通知"在该租户的叫法 */
    public String getNoticeName() {
        return "通知";
    }

    public String getStudyCenterLabel() {
        return "学习中心";
    }

    public String getCommunicativeLanguageText() {
        return "交际英语";
    }

    public String getVocabularyText() {
        return "词汇与结构";
    }

    public String getUsernameTip() {
        return "用户名为您的手机号码或学号。";
    }

    public String getPasswordTip1() {
        return "初始密码为您身份证号码的后六位。";
    }

    public String getPasswordTip2() {
        return "忘记密码时，可以通过绑定的手机号码找回密码。";
    }

    public String getLoginUsernameHint() {
        return "请输入手机号码或学号";
    }

    /*********************** 图片、颜色 ***********************/

    public int getHeaderBackgroundResId() {
        // Resource ids are R constants, so they cannot change at runtime.
        return R.mipmap.home_header_bg;
    }

    public int getLogoResId() {
        return R.mipmap.home_logo;
    }

    /** 提示框中的图标 */
    public int getToastIconResId() {
        return R.mipmap.mizar_dev_desk_logo;
    }

    public int getLoginBackgroundRes() {
        return R.mipmap.login_bg;
    }

    public int getLoginButtonBackgroundRes() {
        return R.drawable.btn_blue_bg;
    }

    public int getLoginPasswordIconRes() {
        return R.mipmap.login_password_icon;
    }

    public int getLoginPhoneIconRes() {
        return R.mipmap.login_phone_icon;
    }

    public int getLoginTextColorRes() {
        return R.color.login_text_color;
    }

    public int getLoginUserPhotoRes() {
        return R.mipmap.default_avatar;
    }

    /*********************** 登录用户 ***********************/

    /** 是否已登录 */
    public boolean isLoggedIn() {
        // The first call may trigger the lazy load of the saved user from preferences.
        return LoginUserManager.getInstance().getCurrentUser() != null;
    }

    /** 登录用户是否为教职工（管理员、教师、班主任） */
    public boolean isTeacher() {
        User user = LoginUserManager.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        // This uses the same three roles that LoginUserManager uses to show real names.
        // TenantManager gives staff menus to any non-student role, so a role outside this set sees
        // staff menus while this returns false.
        int roleCode = user.getRoleCode();
        return roleCode == RoleTypeEnum.Admin.getValue()
                || roleCode == RoleTypeEnum.Teacher.getValue()
                || roleCode == RoleTypeEnum.SchoolTeacher.getValue();
    }

    /*********************** 功能开关 ***********************/

    /** 首页扫一扫 */
    public boolean isScanEnabled() {
        // Every flag from here on is a constant. Changing a feature means changing its return
        // value here, since no input affects it.
        return true;
    }

    /** 登录页显示用户名、密码的提示 */
    public boolean isShowUsernamePasswordTip() {
        return true;
    }

    /** 按培训项目学习 */
    public boolean isTrainEnabled() {
        // The train-related flags below it are all false as well.
        return false;
    }

    public boolean isExamFilterByTrain() {
        return false;
    }

    public boolean isHomeworkWithoutTrain() {
        return false;
    }

    public boolean isUserProjectEnabled() {
        return false;
    }

    public boolean isProjectHomeworkEnabled() {
        return false;
    }

    /** 记录学习进度 */
    public boolean isRecordEnabled() {
        // Recording is on, and the flags below make it happen when content opens rather than
        // during playback.
        return true;
    }

    public boolean isRecordStudyOnOpen() {
        return true;
    }

    public boolean isRecordStudyOnPlay() {
        return false;
    }

    public boolean isNewRecordApi() {
        return false;
    }

    /** 视频从上次观看处继续播放 */
    public boolean isAutoResumeEnabled() {
        return true;
    }

    public boolean isResourceIdEnabled() {
        return false;
    }

    /** 隐藏课程缓存 */
    public boolean isCourseCacheHidden() {
        return false;
    }

    public boolean isStudyInfoHidden() {
        return false;
    }

    public boolean isViewHistoryHidden() {
        return false;
    }

    /** 课程的讨论、命题作业、在线作业 */
    public boolean isDiscussionEnabled() {
        return true;
    }

    public boolean isHomeworkEnabled() {
        return true;
    }

    public boolean isOnlineWorkEnabled() {
        return true;
    }

    /** 作业附件上传到文件服务 */
    public boolean isFileServerEnabled() {
        return false;
    }

    /** 设置中的"推荐给好友" */
    public boolean isRecommendVisible() {
        return true;
    }

    public boolean isVideoLengthHidden() {
        return false;
    }

    /** 个人资料中隐藏聊天号 */
    public boolean isHongxinNumberHidden() {
        return false;
    }
}
