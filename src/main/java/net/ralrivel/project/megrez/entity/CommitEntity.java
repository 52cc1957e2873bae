package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 提交类请求的响应实体基类
 */
public class CommitEntity extends CommonEntity {

}
