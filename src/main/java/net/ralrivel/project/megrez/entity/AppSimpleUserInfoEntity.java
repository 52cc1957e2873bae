package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 小组成员
 */
public class AppSimpleUserInfoEntity extends CommonEntity {

}
