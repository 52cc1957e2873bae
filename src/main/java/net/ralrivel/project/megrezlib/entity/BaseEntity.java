/*
 * Adds a string code to the serializable entity base; the fixed serialVersionUID keeps the
 * serialized id from changing when the class changes.
 */
package net.ralrivel.project.megrezlib.entity;

/**
 * 带编码的实体基类（下拉刷新列表按首/末项的 code 取数据）
 */
public class BaseEntity extends CommonEntity {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
