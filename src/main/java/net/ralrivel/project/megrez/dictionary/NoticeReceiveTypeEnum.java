/*
 * Notice recipient kinds numbered 1 to 4: organization, organization user, study team and student.
 * The code is read through getValue.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 通知接收者类型
 */
public enum NoticeReceiveTypeEnum {
    /*机构*/Org(1, "机构"),
    /*机构用户*/OrgUser(2, "机构用户"),
    /*学习小组*/StudyTeam(3, "学习小组"),
    /*学员*/Student(4, "学员");

    private int value;
    private String label;

    private NoticeReceiveTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
