/*
 * Names five editable personal-information fields with codes 1 to 5. Only getLabel is exposed, so
 * callers work with the constant and its label rather than its code.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 个人信息修改
 */
public enum PersonalInformationReviseEnum {
    MobilePhone(1,"移动电话修改"),
    CommonQQ(2,"常用QQ修改"),
    Email(3,"电子邮箱修改"),
    PostalAddress(4,"通讯地址修改"),
    PostCode(5,"邮编编码修改");
    private int value;
    private String label;

    private PersonalInformationReviseEnum(int value, String label){
        this.value=value;
        this.label=label;
    }

    public String getLabel() {
        return label;
    }
}
