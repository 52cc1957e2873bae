// Stands for com.hyphenate.chat.EMMessage of the Easemob (Hyphenate) IM client SDK 3.x: one chat message (who sent
// it to whom, when, in which kind of chat, and its body). Part of the in-memory stand-in (see EMClient). It is
// Parcelable, as the app hands messages over in Intents.
package com.hyphenate.chat;

import java.util.UUID;

import android.os.Parcel;
import android.os.Parcelable;

public class EMMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String msgId;
    private String from;
    private String to;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private long msgTime;
    private EMMessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /**
     * A text message from the current user to a user (or group, after setChatType).
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        // Empty content still gives a message here, whereas the SDK's createTxtSendMessage returns
        // null for empty content.
        EMMessage message = createSendMessage(Type.TXT);
        message.to = username;
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(chatType == null ? null : chatType.name());
        dest.writeString(direct == null ? null : direct.name());
        dest.writeLong(msgTime);
        dest.writeString(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : null);
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String msgId = in.readString();
            String from = in.readString();
            String to = in.readString();
            String type = in.readString();
            String chatType = in.readString();
            String direct = in.readString();
            EMMessage message = new EMMessage(type == null ? null : Type.valueOf(type),
                    direct == null ? null : Direct.valueOf(direct));
            message.msgId = msgId;
            message.from = from;
            message.to = to;
            message.chatType = chatType == null ? null : ChatType.valueOf(chatType);
            message.msgTime = in.readLong();
            String text = in.readString();
            if (text != null) {
                message.body = new EMTextMessageBody(text);
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
