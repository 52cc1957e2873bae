/*
 * Shows stored friend and group invitations as list rows and lets the user accept them, open them
 * or delete them. getView fills a recycled row holder and picks the message text and state button
 * from the invitation's status. It attaches an accept listener only for pending statuses
 * (BEINVITEED, BEAPPLYED, GROUPINVITATION). agreeInvitation runs the chat SDK accept call on a
 * worker thread, saves the AGREED status to the database, then updates the button on the UI
 * thread. Row and delete taps reach onClick, which tells them apart by view id and reads the row
 * index from the tag that getView set; because context is cast to Activity, the adapter needs an
 * Activity context.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;
import java.util.UUID;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.chat.NewFriendsMsgDetailActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class InviteMessageAdapter extends ArrayAdapter<InviteMessage> implements View.OnClickListener {

	/**
	 * Used both to inflate rows and, after a cast to Activity, to post UI work and set the
	 * activity result.
	 */
	private Context context;
	private InviteActionCallback callback;
	/**
	 * Created in the constructor and replaced with a fresh instance each time an invitation is
	 * accepted.
	 */
	private InviteMessgeDao dao;
	/**
	 * Index of the row most recently deleted through onClick.
	 */
	private int position;
	private List<InviteMessage> messages;
	private InviteMessgeDao messageDao;
	private InviteMessage message;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Shared between getView and the accept listener, so it holds whichever item was bound or
	 * tapped last, not a fixed row.
	 */
	private InviteMessage currentMessage;

	public interface InviteActionCallback {
	}

	/**
	 * The callback is stored but its interface declares no methods, so nothing is invoked on it
	 * here.
	 */
	public InviteMessageAdapter(Context context, int textViewResourceId, List<InviteMessage> objects,
			InviteActionCallback callback) {
		super(context, textViewResourceId, objects);
		this.context = context;
		dao = new InviteMessgeDao(context);
		this.callback = callback;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		InviteViewHolder holder;
		if (convertView == null) {
			holder = new InviteViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.itemRel = (RelativeLayout) convertView.findViewById(R.id.new_friend_list_item_rel);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar);
			holder.messageText = (TextView) convertView.findViewById(R.id.message);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.stateButton = (Button) convertView.findViewById(R.id.user_state);
			holder.arrowImg = (ImageView) convertView.findViewById(R.id.new_friend_arrow_img);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.new_friend_list_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder) convertView.getTag();
		}
		// Listeners and position tags are set on every bind because a recycled holder may have
		// shown another position; onClick and the accept listener read these tags.
		holder.itemRel.setOnClickListener(this);
		holder.itemRel.setTag(position);
		holder.deleteLayout.setOnClickListener(this);
		holder.deleteLayout.setTag(position);
		holder.stateButton.setTag(position);
		final String str6 = getContext().getResources().getString(R.string.Has_agreed_to_your_friend_request);

		final String str8 = getContext().getResources().getString(R.string.agree);
		final String str10 = getContext().getResources().getString(R.string.refuse);
		final String str11 = getContext().getResources().getString(R.string.Request_to_add_you_as_a_friend);
		final String str12 = getContext().getResources().getString(R.string.Apply_to_the_group_of);
		final String str13 = getContext().getResources().getString(R.string.Has_agreed_to);
		final String str14 = getContext().getResources().getString(R.string.Has_refused_to);
		final String str15 = getContext().getResources().getString(R.string.invite_join_group);

		// The text set in the group and friend branches below is only a default; the status
		// branches further down may overwrite it.
		currentMessage = getItem(position);
		if (currentMessage != null) {
			if (currentMessage.getGroupId() != null) { // 显示群聊提示
				// Example: a group invitation whose reason is "welcome" shows str15 followed by
				// the group name; any other reason shows the join-request text.
				if (currentMessage.getReason().equals("welcome")) {
					holder.messageText.setText(str15 + currentMessage.getGroupName());
				} else {
					holder.messageText.setText("申请加入 " + currentMessage.getGroupName() + " 群");
				}

			} else {
				// A friend request with an empty reason falls back to the default request-to-add
				// text.
				if (currentMessage.getReason().equals("")) {
					holder.messageText.setText(str11);
				} else {
					holder.messageText.setText(currentMessage.getReason());
				}
			}
			Log.e("ACE", "msg.getStatus()===" + currentMessage.getStatus());
			Log.e("ACE", "msg.getGroupName()===" + currentMessage.getGroupName());
			Log.e("ACE", "msg.getGroupInviter()===" + currentMessage.getGroupInviter());
			Log.e("ACE", "msg.getGroupId()===" + currentMessage.getGroupId());
			Log.e("ACE", "msg.getReason()===" + currentMessage.getReason());
			holder.nameText.setText(LoginUserManager.getInstance().getDisplayName(currentMessage));
			// The button is made visible and its listener cleared before the status checks, so a
			// recycled row that was pending cannot keep an accept listener after the item changes.
			holder.stateButton.setVisibility(View.VISIBLE);
			holder.stateButton.setOnClickListener(null);
			if (currentMessage.getStatus() == InviteMesageStatus.BEAGREED) {
				holder.messageText.setText(str6);
				holder.stateButton.setText(str13);
				holder.stateButton.setTextColor(context.getResources().getColor(android.R.color.black));
				holder.stateButton.setBackgroundDrawable(null);
			} else if (currentMessage.getStatus() == InviteMesageStatus.BEREFUSED) {
				// A refused request hides the button entirely instead of showing a label.
				holder.messageText.setText("已拒绝你的好友请求");
				holder.stateButton.setVisibility(View.GONE);
			} else if (currentMessage.getStatus() == InviteMesageStatus.BEINVITEED
					|| currentMessage.getStatus() == InviteMesageStatus.BEAPPLYED
					|| currentMessage.getStatus() == InviteMesageStatus.GROUPINVITATION) {
				// Pending items get an enabled "agree" button; the arrow stays hidden until the
				// user accepts.
				holder.stateButton.setVisibility(View.VISIBLE);

				holder.arrowImg.setVisibility(View.GONE);
				holder.stateButton.setEnabled(true);
				holder.stateButton.setTextColor(context.getResources().getColor(android.R.color.white));
				holder.stateButton.setText(str8);

				// For pending items with an empty reason, the text is replaced by a
				// status-specific default.
				if (currentMessage.getStatus() == InviteMesageStatus.BEINVITEED) {
					if (StringUtils2.isEmpty(currentMessage.getReason())) {
						holder.messageText.setText(str11);
					}
				} else if (currentMessage.getStatus() == InviteMesageStatus.BEAPPLYED) {
					if (TextUtils.isEmpty(currentMessage.getReason())) {
						holder.messageText.setText(str12 + currentMessage.getGroupName());
					}
				} else if (currentMessage.getStatus() == InviteMesageStatus.GROUPINVITATION) {
					if (currentMessage.getReason().equals("welcome")) {
						holder.messageText.setText(str15 + currentMessage.getGroupName());
					} else if (TextUtils.isEmpty(currentMessage.getReason())) {
						holder.messageText.setText(str15 + currentMessage.getGroupName());
					}
				}

				// Final copy so the anonymous listener can reach this row's views.
				final InviteViewHolder viewHolder = holder;
				// 设置同意按钮的监听
				holder.stateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The position is read from the tag rather than the captured parameter, so
						// a tap follows the row's latest binding.
						int pos = (Integer) v.getTag();
						currentMessage = getItem(pos);
						Log.e("ACE", "BBBBBBBBBBBBBBBBBBBB");
						// agreeInvitation returns at once after starting its thread. The lines
						// below mark the button disabled straight away; on success it is
						// relabelled with str2, and on failure it is enabled again.
						agreeInvitation(viewHolder.stateButton, currentMessage);
						viewHolder.arrowImg.setVisibility(View.VISIBLE);
						viewHolder.stateButton.setBackgroundDrawable(null);
						viewHolder.stateButton.setEnabled(false);
						viewHolder.stateButton.setText(str8);
						viewHolder.stateButton.setTextColor(context.getResources().getColor(android.R.color.black));

					}
				});
			} else if (currentMessage.getStatus() == InviteMesageStatus.AGREED) {
				// AGREED and REFUSED items show a plain black label with no background instead of
				// a button.
				holder.stateButton.setText(str13);
				holder.stateButton.setTextColor(context.getResources().getColor(android.R.color.black));
				holder.stateButton.setBackgroundDrawable(null);
			} else if (currentMessage.getStatus() == InviteMesageStatus.REFUSED) {
				holder.stateButton.setText(str14);
				holder.stateButton.setTextColor(context.getResources().getColor(android.R.color.black));
				holder.stateButton.setBackgroundDrawable(null);
			}
			// The avatar goes through a thumbnail URL and loads for every item, whatever its
			// status.
			ContactUtils.loadAvatar(getContext(), holder.avatarImg, AppContext.getInstance().toThumbUrl(currentMessage.getAvatar()));
		}
		return convertView;
	}

	/**
	 * 同意好友请求或者群申请
	 */
	private void agreeInvitation(final Button button, final InviteMessage msg) {
		// The dialog cannot be dismissed by touching outside it, so the user waits until the
		// worker thread posts its result.
		final ProgressDialog pd = new ProgressDialog(context);
		String str1 = context.getResources().getString(R.string.Are_agree_with);
		final String str2 = context.getResources().getString(R.string.Has_agreed_to);
		final String str3 = context.getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(str1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The SDK accept calls and the database write run off the UI thread; all view changes are
		// posted back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 好友请求申请
					if (msg.getStatus() == InviteMesageStatus.BEINVITEED) {
						// Accepts the friend request from the invitation's sender.
						EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
					} else if (msg.getStatus() == InviteMesageStatus.BEAPPLYED) { // 同意加群申请
						// Approves the sender's application to join the stored group.
						EMClient.getInstance().groupManager().acceptApplication(msg.getFrom(), msg.getGroupId());
					} else if (msg.getStatus() == InviteMesageStatus.GROUPINVITATION) {// 同意加群邀请
						// Joins the group, then saves a locally built incoming text message from
						// the inviter so the group chat has an entry showing who invited the user.
						EMClient.getInstance().groupManager().acceptInvitation(msg.getGroupId(), msg.getGroupInviter());
						final String st8 = context.getResources().getString(R.string.Invite_you_to_join_a_group_chat);
						EMMessage groupMsg = EMMessage.createReceiveMessage(Type.TXT);
						groupMsg.setChatType(ChatType.GroupChat);
						groupMsg.setFrom(msg.getGroupInviter());
						groupMsg.setTo(msg.getGroupId());
						groupMsg.setMsgId(UUID.randomUUID().toString());
						// 保存群邀请消息
						EMTextMessageBody txtBody = new EMTextMessageBody(
								LoginUserManager.getInstance().getDisplayName(msg) + " " + st8);
						groupMsg.addBody(txtBody);
						EMClient.getInstance().chatManager().saveMessage(groupMsg);
					}

					// Any status that reaches this point is marked AGREED, even one that matched
					// none of the branches above and made no SDK call.
					msg.setStatus(InviteMesageStatus.AGREED);
					msg.setReason("对方同意您的好友申请，和他（她）成为好友");

					// 更新db
					ContentValues values = new ContentValues();
					// The status is stored as its enum ordinal, so changing the enum order would
					// change the meaning of rows already saved.
					values.put("status", msg.getStatus().ordinal());
					dao = new InviteMessgeDao(getContext());
					dao.updateMessage(msg.getId(), values);
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// On success the button is disabled and relabelled, and result code 1
							// is set on the hosting activity.
							pd.dismiss();
							button.setBackgroundDrawable(null);
							button.setEnabled(false);
							button.setText(str2);
							((Activity) context).setResult(1);
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// On failure the stored status is left unchanged and the button is
							// enabled again so the user can retry; the toast adds the exception
							// message to the failure text.
							pd.dismiss();
							Toast.makeText(context, str3 + e.getMessage(), Toast.LENGTH_SHORT).show();
							button.setEnabled(true);
						}
					});
				}

			}
		}).start();
	}

	

	/**
	 * 好友请求listadapter所用到的viewholder
	 *
	 */
	private static class InviteViewHolder {
		/**
		 * Views looked up once per inflated row and reused through the convertView tag.
		 */
		RelativeLayout itemRel;
		ImageView avatarImg;
		TextView messageText;
		TextView nameText;
		Button stateButton;
		ImageView arrowImg;
		LinearLayout deleteLayout;
	}

	@Override
	public void onClick(View v) {
		// Both clickable views carry the Integer position set in getView.
		int position = (Integer) v.getTag();
		// Delete reloads the full list from the database, deletes by the sender of the record at
		// that index, then removes the adapter item at the same index.
		if (v.getId() == R.id.new_friend_list_item_delete) {
			this.position = position;
			InviteMessgeDao inviteDao = new InviteMessgeDao(context);
			messages = inviteDao.getMessagesList();
			inviteDao.deleteMessage(messages.get(this.position).getFrom());
			remove(getItem(this.position));
			if (itemClickListener != null) {
				// The outer listener receives a null parent and id 0; only the view and position
				// are meaningful.
				itemClickListener.onItemClick(null, v, position, 0);
			}
			notifyDataSetChanged();
		} else if (v.getId() == R.id.new_friend_list_item_rel) {
			// Opening a row reloads the list from the database and passes the record at the tapped
			// index to the detail screen as an extra, which requires InviteMessage to be
			// Serializable or Parcelable.
			messageDao = new InviteMessgeDao(context);
			messages = messageDao.getMessagesList();
			message = messages.get(position);
			Intent intent = new Intent(context, NewFriendsMsgDetailActivity.class);
			intent.putExtra("message", message);
			context.startActivity(intent);
		}
	}

}
