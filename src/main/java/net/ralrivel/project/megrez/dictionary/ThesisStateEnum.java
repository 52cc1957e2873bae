/*
 * Five thesis-selection states coded 0 to 4: a blank page, no qualification, qualification, and
 * submission before or after the selection deadline. getValue exposes the code.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 毕业论文状态
 */
public enum ThesisStateEnum {
    BlankPage(0,"选题空白页"),
    NoQualification(1,"无资格"),
    Qualification(2,"有资格"),
    CommitSuccess(3,"提交成功没过选题时间"),
    CommitTimeOut(4,"提交成功已过选题时间");

    private int value;
    private String label;
    private ThesisStateEnum(int value, String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }
}
