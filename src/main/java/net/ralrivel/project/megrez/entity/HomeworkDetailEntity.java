/*
 * Carries the details of one homework task for display and editing: flags, the user's text, the
 * pass score, and two nested lists of teaching texts and attachments. Flags are Strings, so
 * callers test them by text, for example "1" for rewritable, rather than as booleans or ints. Both
 * lists are stored by reference and stay null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class HomeworkDetailEntity extends CommonEntity {
    /**
     * canWriteHomeWork:作业是否可以重写/ 0:不可重写 1:可重写
     * content:用户输入内容
     * hasAttach:是否包含附件/ 0:不包含 1:包含
     * hasContent:是否有作业内容 （有附件和文本）(true,false)
     * homeAddress:教案地址
     * introduction:作业介绍
     * passScore:通过分数
     * teacherGradeTexts:教案 onClick:‘时长（教案说明）’：textName:'名称' url：‘地址’
     * textName:作业名称
     * userTextAccessorys:附件名称与地址 name：名称/ url：地址
     * writeNewHomeWork:作业是否能编辑 / 0:不能编辑 1：可编辑
     */
    private String canWriteHomeWork;
    private String content;
    private String hasAttach;
    /**
     * Unlike the 0/1 flags beside it, this one holds "true" or "false" text, so each check must
     * match the literal used by that field. Comparing with equals avoids depending on reference
     * identity.
     */
    private String hasContent;
    private String homeAddress;
    private String introduction;
    /**
     * passScore is text. To compare a score against it, parse both values first, since string
     * order puts "100" before "60".
     */
    private String passScore;
    /**
     * An empty list and a null list are distinct states here. The getter returns whichever the
     * setter stored, so code that loops over it should guard against null.
     */
    private List<TeacherGradeTexts> teacherGradeTexts;
    private String textName;
    private List<UserTextAccessorys> userTextAccessorys;
    private String writeNewHomeWork;

    public String getCanWriteHomeWork() {
        return canWriteHomeWork;
    }

    public String getContent() {
        return content;
    }

    public String getHasAttach() {
        return hasAttach;
    }

    public String getHasContent() {
        return hasContent;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPassScore() {
        return passScore;
    }

    public List<TeacherGradeTexts> getTeacherGradeTexts() {
        return teacherGradeTexts;
    }

    public String getTextName() {
        return textName;
    }

    public List<UserTextAccessorys> getUserTextAccessorys() {
        return userTextAccessorys;
    }

    public String getWriteNewHomeWork() {
        return writeNewHomeWork;
    }

    public void setCanWriteHomeWork(String canWriteHomeWork) {
        this.canWriteHomeWork = canWriteHomeWork;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasAttach(String hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setHasContent(String hasContent) {
        this.hasContent = hasContent;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }

    public void setTeacherGradeTexts(List<TeacherGradeTexts> teacherGradeTexts) {
        this.teacherGradeTexts = teacherGradeTexts;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public void setUserTextAccessorys(List<UserTextAccessorys> userTextAccessorys) {
        this.userTextAccessorys = userTextAccessorys;
    }

    public void setWriteNewHomeWork(String writeNewHomeWork) {
        this.writeNewHomeWork = writeNewHomeWork;
    }
}
