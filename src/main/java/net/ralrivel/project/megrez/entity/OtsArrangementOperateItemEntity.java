package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 测试安排的可用操作
 */
public class OtsArrangementOperateItemEntity extends CommonEntity {

}
