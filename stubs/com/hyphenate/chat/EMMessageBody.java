// Stands for com.hyphenate.chat.EMMessageBody of the Easemob (Hyphenate) IM client SDK 3.x: the content of a
// message (part of the in-memory stand-in, see EMClient).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
