/*
 * Robolectric tests of the message tab's conversation list, driven through the real chat client.
 * Each test logs in, clears every stored conversation, saves the received messages it needs and
 * opens the message tab through openMessageTab. rows waits until the list adapter reports an exact
 * row count, and text reads a field from a row view built fresh by the adapter, so checks do not
 * depend on what is laid out on screen. The tests cover row order, rows that are left out or
 * refused, opening a chat from a row and replying, and leaving the tab while a study-group request
 * is outstanding.
 */
package net.ralrivel.project.megrez.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Collections;
import java.util.List;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Message centre: the chat conversations of the message tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreConversationsTest {

    /** Logs in, empties the chat layer of the account, puts these messages in and opens the message tab. */
    private static MainTabActivity openMessageTab(EMMessage... messages) {
        MainTabActivity main = AppTestSupport.startAndLogin();
        EMChatManager chat = EMClient.getInstance().chatManager();
        // Earlier conversations are deleted together with their messages, so each test sees only
        // the messages it passes in.
        for (String id : chat.getAllConversations().keySet()) {
            chat.deleteConversation(id, true);
        }
        for (EMMessage message : messages) {
            chat.saveMessage(message);
        }
        // The tab is opened only after the messages are saved, so the list it loads already holds
        // them.
        AppTestSupport.click(main, R.id.main_tab_message);
        return main;
    }

    /**
     * Builds an incoming text message; the tests expect a single chat to be keyed by its sender
     * and a group chat by its receiver, for example teacher01 in one test and g300 in another.
     */
    private static EMMessage received(String from, String to, EMMessage.ChatType type, String text, long time) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.setChatType(type);
        message.setMsgTime(time);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    private static ListView rows(MainTabActivity main, int count) {
        ListView list = (ListView) main.findViewById(R.id.msg_lv);
        // The wait asks for an exact count rather than at least that many, so an extra row that
        // should have been left out keeps the condition false.
        AppTestSupport.waitFor(count + " conversations",
                () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Passing null as the convertView makes the adapter build a new row view for that
        // position, so rows that are not on screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void conversationOpensItsChatWhereAReplyIsSentAndThenListed() {
        // The single conversation is keyed by the sender teacher01 and is expected to show the
        // name 王老师 and the last message text.
        MainTabActivity main = openMessageTab(
                received("teacher01", "student01", EMMessage.ChatType.Chat, "明天交作业", 1000L));
        ListView list = rows(main, 1);
        assertEquals("王老师", text(list, 0, R.id.name));
        assertEquals("明天交作业", text(list, 0, R.id.message));
        // 消息页开着时到达的消息，不再点消息页就列出
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(
                received("student02", "student01", EMMessage.ChatType.Chat, "一起复习吧", 500L)));
        // The new conversation's message has time 500, older than 1000, so it lands at index 1
        // behind the teacher's conversation.
        list = rows(main, 2);
        assertEquals("一起复习吧", text(list, 1, R.id.message));

        // Row 0 is the teacher's conversation, so the opened chat must be with teacher01 and hold
        // its one saved message.
        list.performItemClick(null, 0, 0);
        ChatActivity chat = AppTestSupport.next(main, ChatActivity.class);
        assertEquals("teacher01", chat.getChatId());
        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        assertEquals(1, messages.getAdapter().getCount());
        ((TextView) chat.findViewById(R.id.chat_input_edit)).setText("好的，老师");
        AppTestSupport.click(chat, R.id.chat_send_btn);
        // Sending adds the reply to the open chat at once, making two messages.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("好的，老师", text(messages, 1, R.id.chat_msg_content));

        AppTestSupport.click(main, R.id.main_tab_message);
        // There are still two rows, but the teacher's conversation now ends with the reply; sent
        // at the current time, it is newer than both earlier messages and so stays at row 0.
        list = rows(main, 2);
        assertEquals("好的，老师", text(list, 0, R.id.message));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("teacher01").getLastMessage();
        // The stored reply goes from the logged-in account student01 to teacher01.
        assertEquals("student01", sent.getFrom());
        assertEquals("teacher01", sent.getTo());
    }

    @Test
    public void goingToAnotherTabBeforeTheStudyGroupsComeBackAndReturning() {
        MainTabActivity main = openMessageTab(
                received("teacher01", "student01", EMMessage.ChatType.Chat, "明天交作业", 1000L));
        rows(main, 1);
        AppTestSupport.click(main, R.id.main_tab_home);
        // 点消息页后，学习组（findUserIdByGroupIds）答复到达前已又点了首页
        int asked = AppTestSupport.server.getCalls("findUserIdByGroupIds").size();
        main.findViewById(R.id.main_tab_message).performClick();
        AppTestSupport.click(main, R.id.main_tab_home);
        // The test returns to the message tab only once that request has been recorded while the
        // home tab is showing.
        AppTestSupport.waitFor("the study groups asked for",
                () -> AppTestSupport.server.getCalls("findUserIdByGroupIds").size() > asked);
        AppTestSupport.click(main, R.id.main_tab_message);
        // Coming back must still show exactly the one conversation with its last message.
        assertEquals("明天交作业", text(rows(main, 1), 0, R.id.message));
    }

    @Test
    public void listLeavesOutStudyGroupsPutsTheNewestFirstAndRefusesChatWithYourself() {
        // 1460000000001 is a study group of the account (findUserIdByGroupIds)
        MainTabActivity main = openMessageTab(
                received("teacher01", "student01", EMMessage.ChatType.Chat, "旧消息", 1000L),
                received("teacher01", "1460000000001", EMMessage.ChatType.GroupChat, "学习组消息", 3000L),
                received("student02", "g300", EMMessage.ChatType.GroupChat, "群消息", 2000L),
                received("student01", "student01", EMMessage.ChatType.Chat, "自己", 500L));
        // Four messages give three rows: the message to study group 1460000000001 is left out even
        // though its time 3000 is the newest, while the chat with oneself is still listed.
        ListView list = rows(main, 3);
        // Rows run newest first by message time: g300 at 2000, then teacher01 at 1000, then
        // student01 at 500.
        assertEquals("群消息", text(list, 0, R.id.message));
        assertEquals("旧消息", text(list, 1, R.id.message));

        list.performItemClick(null, 0, 0);
        ChatActivity chat = AppTestSupport.next(main, ChatActivity.class);
        // A group conversation is keyed by its receiver g300, not by the sender student02.
        assertEquals("g300", chat.getChatId());
        ((TextView) chat.findViewById(R.id.chat_input_edit)).setText("收到");
        AppTestSupport.click(chat, R.id.chat_send_btn);
        List<EMMessage> group = EMClient.getInstance().chatManager().getConversation("g300").getAllMessages();
        // Index 1 is the reply after the one received message, and it must go out as a group
        // message to match the conversation.
        assertEquals(EMMessage.ChatType.GroupChat, group.get(1).getChatType());

        // Row 2 is the conversation with the account itself; tapping it only shows a toast and
        // starts no activity.
        list.performItemClick(null, 2, 2);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
