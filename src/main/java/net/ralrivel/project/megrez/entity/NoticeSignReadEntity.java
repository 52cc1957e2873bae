/*
 * Holds one person who signed or read a notice: account name, real name and avatar, all as
 * read-only strings.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 通知的签收/阅读人
 */
public class NoticeSignReadEntity extends CommonEntity {

    private String username;
    private String realName;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }
}
