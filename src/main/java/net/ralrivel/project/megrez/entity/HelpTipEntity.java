/*
 * Holds one help entry as a title and its content text, both read-only.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 帮助条目
 */
public class HelpTipEntity extends CommonEntity {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
