/*
 * Draws one chat message row with sender name, text and time. The row's contents are pushed right
 * for messages this device sent and left for received ones. Row views are cached in a holder kept
 * in each row's tag.
 */
package net.ralrivel.project.megrez.function.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.DateUtils;

/**
 * 聊天页面的消息列表适配器：发送者、内容、时间；自己发的消息靠右
 */
public class MessageAdapter extends ArrayAdapter<EMMessage> {

	private Context context;

	static class MessageViewHolder {
		LinearLayout itemLayout;
		TextView nameText;
		TextView contentText;
		TextView timeText;
	}

	public MessageAdapter(Context context, int textViewResourceId, List<EMMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = View.inflate(context, R.layout.row_chat_message, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.chat_msg_item_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.chat_msg_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.chat_msg_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.chat_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		EMMessage message = getItem(position);
		boolean send = message.direct() == EMMessage.Direct.SEND;
		// Gravity is set on every bind, not just when the row is inflated, because a recycled row
		// may last have shown a message going the other way.
		holder.itemLayout.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
		if (send) {
			// Sent messages always show the logged-in user's display name. Received ones look up
			// the sender id in the SDK helper's contact list and show the raw id when no display
			// name comes back.
			holder.nameText.setText(LoginUserManager.getInstance().getUserDisplayName(
					LoginUserManager.getInstance().getCurrentUser()));
		} else {
			User user = DemoHXSDKHelper.getInstance(context).getContactList().get(message.getFrom());
			String showName = LoginUserManager.getInstance().getUserDisplayName(user);
			holder.nameText.setText(showName != null ? showName : message.getFrom());
		}
		if (message.getBody() instanceof EMTextMessageBody) {
			holder.contentText.setText(((EMTextMessageBody) message.getBody()).getMessage());
		} else {
			// Non-text bodies clear the content so recycled rows drop old text.
			holder.contentText.setText("");
		}
		// The message time is handed to the Date constructor, which reads it as milliseconds, and
		// is formatted to minute precision.
		holder.timeText.setText(DateUtils.formatDate(new Date(message.getMsgTime()), DateUtils.MINUTE_PATTERN));
		return convertView;
	}
}
