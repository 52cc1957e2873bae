package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 密码校验结果
 */
public class PasswordRightEntity extends CommonEntity {

}
