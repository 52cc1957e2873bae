/*
 * Binds the logged-in user's friend list to rows, recycling views through a tag-held holder. Each
 * row shows an avatar thumbnail, the nickname or else the real name, an activation label and a
 * teacher badge. Unlike the class contact list, the label and name do not depend on the viewer's
 * role. Clicks flow through the adapter as listener: getView tags each row with its position, and
 * onClick uses it to open ActivityContactDetail for that user and then notify itemClickListener if
 * set.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 我的好友列表的适配器
 *
 */
public class FriendsListAdapter extends BaseAdapter implements View.OnClickListener {

	/** 上下文 */
	private Context context;
	/** 用户集合 */
	private List<User> users;
	/** item的单击监听 */
	private AdapterView.OnItemClickListener itemClickListener;
	/** user的实例 */
	private User currentUser;
	/** listview 列表 */
	private ListView listView;

	public static class FriendViewHolder {
		RelativeLayout itemRel;
		/** 显示名称 */
		TextView nameText;
		/** 头像图片 */
		ImageView avatarImg;
		/** 激活显示的文本 */
		TextView activationText;
		/** 老师标签图片 */
		ImageView teacherImg;
	}

	/**
	 * 构造
	 * @param context
	 *      上下文件
	 * @param users
	 *      用户集合
	 * @param listView
	 *      列表
	 */
	public FriendsListAdapter(Context context, List<User> users, ListView listView) {
		this.context = context;
		this.users = users;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// The count follows the list passed in, which is kept by reference.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentUser = users.get(position);
		FriendViewHolder holder;
		// A recycled row without a holder tag is treated like a new one and re-inflated.
		if (convertView == null || (holder = (FriendViewHolder) convertView.getTag()) == null) {
			holder = new FriendViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.my_friends_list_item, null);
			holder.itemRel = (RelativeLayout) convertView.findViewById(R.id.item_my_friends_rel);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_my_friends_txt);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.item_my_friends_img);
			holder.activationText = (TextView) convertView.findViewById(R.id.item_activation_txt);
			holder.teacherImg = (ImageView) convertView.findViewById(R.id.tv_teacher_img);
			convertView.setTag(holder);
		}
		// The position tag must be refreshed on every bind because rows are reused across
		// positions.
		holder.itemRel.setTag(position);
		holder.itemRel.setOnClickListener(this);

		// 设置头像
		ContactUtils.loadAvatar(context, holder.avatarImg, AppContext.getInstance().toThumbUrl(currentUser.getAvatar()));
		// 设置好友的名称
		holder.nameText.setText(StringUtils2.isEmpty(currentUser.getNick()) ? currentUser
				.getRealName() : currentUser.getNick());
		// 判断该好友是否被激活
		if (currentUser.getState() != 1) {
			// Any state other than 1 shows the label, for every viewer role.
			holder.activationText.setVisibility(View.VISIBLE);
		} else {
			holder.activationText.setVisibility(View.GONE);
		}
		// 判断该好友的角色
		if (currentUser.getRoleCode() == RoleTypeEnum.Teacher.getValue()) {
			// The badge appears only for the Teacher role code. Other roles, including Admin, hide
			// it.
			holder.teacherImg.setVisibility(View.VISIBLE);
		} else {
			holder.teacherImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This reads back the position tag written in getView.
		int position = (Integer) v.getTag();
		User user = users.get(position);
		// The "username" extra is taken from the User at that position.
		if (v.getId() == R.id.item_my_friends_rel) {
			Intent intent = new Intent(context, ActivityContactDetail.class);
			intent.putExtra("username", user.getUsername());
			context.startActivity(intent);
		}
		if (itemClickListener != null) {
			// This is called with a null parent and id 0.
			itemClickListener.onItemClick(null, v, position, 0);
		}
	}


}
