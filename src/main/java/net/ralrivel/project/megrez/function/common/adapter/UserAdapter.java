/*
 * Binds a list of User objects to search_list_item rows. Each row shows the user's display name
 * from LoginUserManager, plus either the user's avatar or a fixed group-chat icon, depending on
 * the display mode fixed at construction. Rows are recycled through a ViewHolder stored in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package net.ralrivel.project.megrez.function.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class UserAdapter extends BaseAdapter {
	private Context context;
	private List<User> users;
	private int displayMode;

	/**
	 * 
	 * @param displayMode 为 1、3、4、5 时显示用户头像，其他值显示群聊图标
	 */
	public UserAdapter(Context context, List<User> users, int displayMode) {
		this.context = context;
		this.users = users;
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an id names a slot rather than a user and changes when the
		// list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = users.get(position);
		ViewHolder holder;
		// A recycled view that carries no ViewHolder tag is inflated afresh, just like a missing
		// view, so the else branch only ever reads a tag that is present.
		if (convertView == null || (ViewHolder) convertView.getTag() == null) {
			// Inflating with a null parent means the row's root layout params are not resolved
			// against the list; that is what the InflateParams suppression covers.
			convertView = View.inflate(context, R.layout.search_list_item, null);
			holder = new ViewHolder();
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(LoginUserManager.getInstance().getUserDisplayName(user));
		
		// Both branches set the image, so a recycled row never keeps the previous user's avatar.
		if(displayMode == 1 || displayMode == 3 || displayMode == 4 || displayMode == 5){
			ContactUtils.loadAvatar(context, user, holder.avatar);
		}else{
			holder.avatar.setImageResource(R.mipmap.group_chat);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		/** 头像 */
		public RoundedImageView avatar;

		/** 姓名 */
		public TextView name;

	}

}
