/*
 * Extends NotifationMessage with fields taken from a Hyphenate chat message: the EMMessage.Type,
 * an int chat type, a user name and the text content.
 */
package net.ralrivel.project.megrez.entity;

import com.hyphenate.chat.EMMessage;

public class MessageCmdEntity extends NotifationMessage {

    private EMMessage.Type type;
    /**
     * chatType is an int that reads 0 until set, while type holds the SDK enum and is null until
     * set.
     */
    private int chatType;
    private String username;
    private String txtContent;//文本内容

    public int getChatType() {
        return chatType;
    }

    public String getTxtContent() {
        return txtContent;
    }

    public EMMessage.Type getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public void setType(EMMessage.Type type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
