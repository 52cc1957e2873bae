package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**************************************************************************************
 * 课程论文试卷实体
 **************************************************************************************/
public class ThesisUserEntity  implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id;  //试卷ID
    private String name; //试卷名称
    private int isDefined;//是否自定义
    
    public ThesisUserEntity() {
        super();
    }
    public ThesisUserEntity(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }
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
