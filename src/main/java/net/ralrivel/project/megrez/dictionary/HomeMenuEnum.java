/*
 * Home-screen menu entries numbered 1 to 19, each with a display label and an icon from the mipmap
 * resources. The enum defines no lookup by number, so finding an entry from its code means
 * scanning values() and comparing getValue. The codes run consecutively in declaration order, so
 * value currently equals ordinal() + 1. A constant inserted mid-list would break that unless later
 * codes are renumbered.
 */
package net.ralrivel.project.megrez.dictionary;

import net.ralrivel.project.megrez.R;

/**
 * 首页菜单项（由租户配置决定显示哪些）
 */
public enum HomeMenuEnum {
    /*课程学习*/StudyCourse(1, "课程学习", R.mipmap.home_menu_study_course),
    /*在线测试*/OnlineTest(2, "在线测试", R.mipmap.home_menu_online_test),
    /*考试预约*/ExamReservation(3, "考试预约", R.mipmap.home_menu_exam_reservation),
    /*考场查询*/ExamInquire(4, "考场查询", R.mipmap.home_menu_exam_inquire),
    /*学籍信息*/StudentInfo(5, "学籍信息", R.mipmap.home_menu_student_info),
    /*资料库*/DataBase(6, "资料库", R.mipmap.home_menu_database),
    /*通知公告*/Notice(7, "通知公告", R.mipmap.home_menu_notice),
    /*教学计划*/TeachPlan(8, "教学计划", R.mipmap.home_menu_teach_plan),
    /*帮助*/Help(9, "帮助", R.mipmap.home_menu_help),
    /*学习空间*/StudySpace(10, "学习空间", R.mipmap.home_menu_study_space),
    /*成绩查询*/ExamResultInquire(11, "成绩查询", R.mipmap.home_menu_exam_result_inquire),
    /*论文选题*/ThesisTopicSelect(12, "论文选题", R.mipmap.home_menu_thesis_topic_select),
    /*在籍生统计*/StatisticsStudentNum(13, "在籍生统计", R.mipmap.home_menu_statistics_student_num),
    /*招生统计*/StatisticsEnrollmenStu(14, "招生统计", R.mipmap.home_menu_statistics_enrollment),
    /*缴费统计*/StatisticsCharge(15, "缴费统计", R.mipmap.home_menu_statistics_charge),
    /*课程辅导*/CourseTutoring(16, "课程辅导", R.mipmap.home_menu_course_tutoring),
    /*话题讨论*/Discuss(17, "话题讨论", R.mipmap.home_menu_discuss),
    /*课程视频*/CourseVideo(18, "课程视频", R.mipmap.home_menu_course_video),
    /*作业批阅*/TutorHomework(19, "作业批阅", R.mipmap.home_menu_tutor_homework);

    private int value;
    private String label;
    private int imageRes;

    private HomeMenuEnum(int value, String label, int imageRes) {
        this.value = value;
        this.label = label;
        this.imageRes = imageRes;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getImageRes() {
        return imageRes;
    }
}
