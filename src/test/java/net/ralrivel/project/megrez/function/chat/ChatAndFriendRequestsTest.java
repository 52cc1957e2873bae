/*
 * Drives the chat screens under Robolectric after AppTestSupport logs in and starts
 * MainTabActivity. Groups and friend requests are put into the chat client directly. The tests
 * then go through the contacts tab, the group list and the new-friends screens by clicking views
 * and taking each started activity with AppTestSupport.next. Messages and requests reach the
 * screens asynchronously, so each check that depends on them waits with AppTestSupport.waitFor
 * instead of asserting at once.
 */
package net.ralrivel.project.megrez.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Chat and friend requests: group chat from the contacts tab, new friends' requests. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndFriendRequestsTest {

    /**
     * Reads a TextView's text by id under the given view; the cast fails if the id belongs to
     * another kind of view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Puts a group of the account in the chat layer; from the contacts tab opens the group list and its chat. */
    private static ChatActivity openGroupChat(MainTabActivity main, String groupId, String name) {
        // The group's members are the logged-in account and one other. Putting the group in the
        // client before opening the list is what lets the group list show it.
        EMClient.getInstance().groupManager().putGroup(new EMGroup(groupId, name, Arrays.asList("student01", "teacher01")));
        AppTestSupport.click(main, R.id.main_tab_contact);
        AppTestSupport.click(main, R.id.layout_group_chat);
        GroupsActivity groups = AppTestSupport.next(main, GroupsActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        // Scans the adapter rows until one shows the group name; there is no bound check, so the
        // group must be in the list.
        int position = 0;
        while (!name.equals(text(list.getAdapter().getView(position, null, list), R.id.name))) {
            position++;
        }
        // The found position is passed as both position and id, opening the chat for that row.
        list.performItemClick(null, position, position);
        return AppTestSupport.next(groups, ChatActivity.class);
    }

    @Test
    public void groupChatFromTheGroupListSendsATextToTheGroup() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        ChatActivity chat = openGroupChat(main, "g100", "英语角");

        // The chat id is the group id, not the group name.
        assertEquals("g100", chat.getChatId());
        ((TextView) chat.findViewById(R.id.chat_input_edit)).setText("大家好");
        AppTestSupport.click(chat, R.id.chat_send_btn);

        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        // The sent text is the last row of the message list, shown under the logged-in account's
        // display name.
        View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        assertEquals("大家好", text(row, R.id.chat_msg_content));
        assertEquals("小明", text(row, R.id.chat_msg_name));
        // The client's conversation for the group holds the message as a group chat addressed to
        // the group id, and the input box is emptied after sending.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("g100").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("g100", sent.getTo());
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.chat_input_edit));
    }

    @Test
    public void openChatShowsArrivingMessagesAndSendsNoBlankText() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        ChatActivity chat = openGroupChat(main, "g101", "数学角");
        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        int before = messages.getAdapter().getCount();

        ((TextView) chat.findViewById(R.id.chat_input_edit)).setText("   ");
        // Whitespace-only input sends nothing: the row count stays the same.
        AppTestSupport.click(chat, R.id.chat_send_btn);
        assertEquals(before, messages.getAdapter().getCount());

        // Builds an incoming group message from the other member and hands it to the client as if
        // it had come from the server.
        EMMessage arriving = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        arriving.setChatType(EMMessage.ChatType.GroupChat);
        arriving.setFrom("teacher01");
        arriving.setTo("g101");
        arriving.addBody(new EMTextMessageBody("欢迎"));
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(arriving));
        // The list updates asynchronously, so the test waits for exactly one more row and then
        // reads it at the old count, which is the first new index.
        AppTestSupport.waitFor("the arriving message", () -> messages.getAdapter().getCount() == before + 1);
        View row = messages.getAdapter().getView(before, null, messages);
        // The sender is shown by display name, not by user id.
        assertEquals("王老师", text(row, R.id.chat_msg_name));
        assertEquals("欢迎", text(row, R.id.chat_msg_content));
    }

    @Test
    public void friendRequestIsAcceptedOrRefusedFromNewFriends() throws Exception {
        MainTabActivity main = AppTestSupport.startAndLogin();
        // 首页画出后（如在手机上）请求到达：首页在主线程上刷新，不出错
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Keeps the home menu adapter shown before the requests arrive. A different adapter
        // afterwards shows the home page was rebuilt, and an empty http_error log shows the
        // rebuild made no failed request.
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        ListAdapter shownMenu = menu.getAdapter();
        EMClient.getInstance().contactManager().receiveInvitation("teacher01", "我是王老师");
        EMClient.getInstance().contactManager().receiveInvitation("student02", "一起学习");
        // Both invitations must be stored by InviteMessgeDao before anything else is checked; the
        // contacts tab then shows 2 as its unread label.
        AppTestSupport.waitFor("two requests", () -> new InviteMessgeDao(main).getMessagesList().size() == 2);
        assertNotSame(shownMenu, menu.getAdapter());
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("http_error"));
        AppTestSupport.click(main, R.id.main_tab_contact);
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_unread_lable));

        AppTestSupport.click(main, R.id.layout_new_friend);
        NewFriendsMsgActivity newFriends = AppTestSupport.next(main, NewFriendsMsgActivity.class);
        ListView list = (ListView) newFriends.findViewById(R.id.list);
        // The order of the two requests is not fixed, so the teacher's row is found by its message
        // and the other sits at 1 - teacher: if the teacher is at 0 the other is at 1, and the
        // reverse.
        int teacher = "我是王老师".equals(text(list.getAdapter().getView(0, null, list), R.id.message)) ? 0 : 1;
        assertEquals("一起学习", text(list.getAdapter().getView(1 - teacher, null, list), R.id.message));

        // Opening a request shows the accept and refuse buttons.
        list.performItemClick(null, teacher, teacher);
        NewFriendsMsgDetailActivity detail = AppTestSupport.next(newFriends, NewFriendsMsgDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_buttons).getVisibility());
        AppTestSupport.click(detail, R.id.btn_argee);
        // Agreeing finishes asynchronously, so the test waits for the status text before checking
        // that the requester is now a contact.
        AppTestSupport.waitFor("the agreement", () -> "已同意该申请，成功握手成为好友啦".equals(text(detail.getWindow().getDecorView(), R.id.tv_status_text)));
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("teacher01"));
        // 返回申请列表：列表重新读出，已同意的显示已同意，并打开与他的聊天
        detail.finish();
        // The detail screen's result is passed back to the list by hand with its result code. The
        // list then rereads its rows and starts a chat with the accepted contact.
        shadowOf(newFriends).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertEquals("已同意", text(list.getAdapter().getView(teacher, null, list), R.id.user_state));
        assertEquals("同意", text(list.getAdapter().getView(1 - teacher, null, list), R.id.user_state));
        assertEquals("teacher01", AppTestSupport.next(newFriends, ChatActivity.class).getChatId());

        // The other request is refused. The status text changes at once, while the stored status
        // may come later, so the final check waits.
        list.performItemClick(null, 1 - teacher, 1 - teacher);
        NewFriendsMsgDetailActivity other = AppTestSupport.next(newFriends, NewFriendsMsgDetailActivity.class);
        AppTestSupport.click(other, R.id.btn_refuse);
        assertEquals("你已拒绝此人，如果希望加他（她）为好友，请进入此人主页，点击加为好友", text(other.getWindow().getDecorView(), R.id.tv_status_text));
        AppTestSupport.waitFor("both answers stored", () -> {
            for (InviteMessage message : new InviteMessgeDao(main).getMessagesList()) {
                // Every stored request must carry the answer it was given: agreed for teacher01,
                // refused for any other.
                InviteMessage.InviteMesageStatus expected = message.getFrom().equals("teacher01")
                        ? InviteMessage.InviteMesageStatus.AGREED : InviteMessage.InviteMesageStatus.REFUSED;
                if (message.getStatus() != expected) {
                    return false;
                }
            }
            return true;
        });
    }
}
