// Stands for com.hyphenate.chat.EMTextMessageBody of the Easemob (Hyphenate) IM client SDK 3.x: the text of a text
// message (part of the in-memory stand-in, see EMClient).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
