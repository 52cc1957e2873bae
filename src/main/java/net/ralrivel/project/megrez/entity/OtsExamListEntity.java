package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * OTS 考试列表实体类
 * 
 */
public class OtsExamListEntity extends CommonEntity {

    private float total;

    private List<OtsArrangementEntity> arrangements;

    /**
     * @return the total
     */
    public float getTotal() {
        return total;
    }

    /**
     * @param total
     *            the total to set
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * @return the arrangements
     */
    public List<OtsArrangementEntity> getArrangements() {
        return arrangements;
    }

    /**
     * @param arrangements
     *            the arrangements to set
     */
    public void setArrangements(List<OtsArrangementEntity> arrangements) {
        this.arrangements = arrangements;
    }
}
