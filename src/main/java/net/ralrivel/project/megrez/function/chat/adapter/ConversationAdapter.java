/*
 * Draws one row of the conversation list: a name and avatar for the other user or the group, the
 * text of the last message and its time. Rows are recycled through a view holder stored in the
 * row's tag. Display names come from the chat SDK's group manager for groups and from the local
 * contact database for single chats.
 */
package net.ralrivel.project.megrez.function.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.DateUtils;

/**
 * 会话列表的适配器：对方（或群）名称、头像、最后一条消息及时间
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

	private Context context;

	/**
	 * Keeps a row's child views so a recycled row can skip findViewById.
	 */
	static class ConversationViewHolder {
		ImageView avatarImg;
		TextView nameText;
		TextView messageText;
		TextView timeText;
	}

	public ConversationAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * 会话有变化时刷新列表
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// attached as the tag; otherwise the existing holder is read back from the tag.
		if (convertView == null) {
			holder = new ConversationViewHolder();
			convertView = View.inflate(context, R.layout.row_chat_history, null);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.messageText = (TextView) convertView.findViewById(R.id.message);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		if (conversation.isGroup()) {
			// 群聊：显示群名称
			EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
			// Falls back to the conversation id when the group is not known locally or has no
			// name.
			holder.nameText.setText(group != null && group.getGroupName() != null ? group.getGroupName() : username);
			holder.avatarImg.setImageResource(R.mipmap.default_avatar);
		} else {
			// 单聊：显示对方的显示名和头像
			Map<String, User> contactList = DemoDBManager.getInstance().getContactList("username", username);
			User user = contactList.get(username);
			if (user == null) {
				// A second lookup with the id in upper case, e.g. abc and then ABC, finds contacts
				// stored in upper case.
				user = contactList.get(username.toUpperCase());
			}
			String showName = LoginUserManager.getInstance().getUserDisplayName(user);
			holder.nameText.setText(showName != null ? showName : username);
			ContactUtils.loadAvatar(context, user, holder.avatarImg);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			// Only text bodies show content. Any other body type clears the field, so a recycled
			// row does not keep older text.
			if (lastMessage.getBody() instanceof EMTextMessageBody) {
				holder.messageText.setText(((EMTextMessageBody) lastMessage.getBody()).getMessage());
			} else {
				holder.messageText.setText("");
			}
			holder.timeText.setText(DateUtils.formatDate(new Date(lastMessage.getMsgTime()), DateUtils.MINUTE_PATTERN));
		} else {
			// Both fields are reset for the same reason when the conversation has no last message.
			holder.messageText.setText("");
			holder.timeText.setText("");
		}
		return convertView;
	}
}
