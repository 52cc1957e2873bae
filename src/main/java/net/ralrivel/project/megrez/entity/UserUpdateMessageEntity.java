package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 找回密码（按手机号重置）结果
 */
public class UserUpdateMessageEntity extends CommonEntity {

}
