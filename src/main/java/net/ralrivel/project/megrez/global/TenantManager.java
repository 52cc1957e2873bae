/*
 * Chooses the home menu list from the current user's role. With no user, or a student role, the
 * student list is used; any other role gets the staff list. Each call returns a new list, so
 * callers can change it without touching the constant arrays. The menus are fixed in code rather
 * than loaded per tenant.
 */
package net.ralrivel.project.megrez.global;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;

/**
 * 租户管理：租户开通的首页菜单（学员和教职工看到各自的菜单）。
 */
public class TenantManager {

    private static TenantManager instance;

    /** 学员的首页菜单 */
    private static final HomeMenuEnum[] STUDENT_MENUS = {
            HomeMenuEnum.StudyCourse, HomeMenuEnum.OnlineTest, HomeMenuEnum.ExamReservation,
            HomeMenuEnum.ExamInquire, HomeMenuEnum.ExamResultInquire, HomeMenuEnum.StudentInfo,
            HomeMenuEnum.TeachPlan, HomeMenuEnum.StudySpace, HomeMenuEnum.CourseVideo,
            HomeMenuEnum.Discuss, HomeMenuEnum.ThesisTopicSelect, HomeMenuEnum.Notice,
            HomeMenuEnum.Help};

    /** 教职工（管理员、班主任、辅导教师、校长）的首页菜单 */
    private static final HomeMenuEnum[] STAFF_MENUS = {
            HomeMenuEnum.Notice, HomeMenuEnum.DataBase, HomeMenuEnum.CourseTutoring,
            HomeMenuEnum.TutorHomework, HomeMenuEnum.Discuss, HomeMenuEnum.StatisticsStudentNum,
            HomeMenuEnum.StatisticsEnrollmenStu, HomeMenuEnum.StatisticsCharge, HomeMenuEnum.Help};

    private TenantManager() {
    }

    public static synchronized TenantManager getInstance() {
        if (instance == null) {
            instance = new TenantManager();
        }
        return instance;
    }

    /**
     * 当前用户的首页菜单项
     */
    public List<HomeMenuEnum> getHomeMenus() {
        User user = LoginUserManager.getInstance().getCurrentUser();
        // A logged-out state (null user) falls back to the student menus.
        boolean student = user == null || user.getRoleCode() == RoleTypeEnum.Student.getValue();
        HomeMenuEnum[] menus = student ? STUDENT_MENUS : STAFF_MENUS;
        // The array is copied element by element so the returned list is resizable and separate
        // from the static array.
        List<HomeMenuEnum> menuList = new ArrayList<HomeMenuEnum>(menus.length);
        for (HomeMenuEnum menu : menus) {
            menuList.add(menu);
        }
        return menuList;
    }
}
