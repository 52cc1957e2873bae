package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**************************************************************************************
 * 课程论文实体
 **************************************************************************************/
public class ThesisEntity extends CommonEntity {
    private static final long serialVersionUID = 1L;
    private String id;  //试卷ID
    private String name; //试卷名称
    private int isDefined;//是否自定义
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    /**
     * @return the isDefined
     */
    public int getIsDefined() {
        return isDefined;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * @param isDefined the isDefined to set
     */
    public void setIsDefined(int isDefined) {
        this.isDefined = isDefined;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

}
