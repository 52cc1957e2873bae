package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考试科目
 */
public class SubjectEntity extends CommonEntity {

}
