/*
 * Binds a list of class contact entities to rows of a list, recycling inflated rows through a
 * tag-held view holder. Each row shows an avatar thumbnail, a name chosen by the logged-in user's
 * role, and an activation label that depends on both the member's state and that role. The adapter
 * is also the click listener for every row. It writes the row position into the clicked view's tag
 * in getView and reads it back in onClick to open ActivityContactDetail and then notify
 * itemClickListener if one is set.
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
import net.ralrivel.project.megrez.entity.StudyGroupDetailUserEntity;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 班级通讯录列表的适配器
 *
 */
public class DepartmentListAdapter extends BaseAdapter implements View.OnClickListener {

	/** 实体集合 */
	private List<StudyGroupDetailUserEntity> entities;
	/** DepartmentEntity实例 */
	private StudyGroupDetailUserEntity currentEntity;
	/** 会话管理 */
	private LoginUserManager session;
	/** 上下文件 */
	private Context context;
	/** item的单击事件监听 */
	private AdapterView.OnItemClickListener itemClickListener;
	/** 列表 */
	private ListView listView;

	public static class DepartmentViewHolder {
		/** 布局条目 */
		RelativeLayout itemRel;
		/** 显示名称 */
		TextView nameText;
		/** 头像显示的图片 */
		ImageView avatarImg;
		/** 激活显示的文字 */
		TextView activationText;
	}

	/**
	 * @param context
	 *            上下文件
	 * @param entities
	 *            实体集合
	 * @param listView
	 *            列表
	 */
	public DepartmentListAdapter(Context context, List<StudyGroupDetailUserEntity> entities, ListView listView) {
		this.context = context;
		this.entities = entities;
		this.listView = listView;
	}

	/**
	 * 根据给定的实体生成适合显示的名称
	 * @param entity
	 * 			 班级bean
	 * @return 如果entity为null返回null
	 */
	public String getDisplayName(StudyGroupDetailUserEntity entity) {
		// A null entity yields null, which setText then shows as empty text.
		if (entity == null) return null;
		User currentUser = LoginUserManager.getInstance().getCurrentUser();
		// Teacher, Admin and SchoolTeacher viewers always see real names. Other viewers see the
		// nickname, falling back to the real name when it is empty. For example, a student viewing
		// a member with an empty nick gets the real name.
		if (currentUser.getRoleCode()== RoleTypeEnum.Teacher.getValue()||
				currentUser.getRoleCode()==RoleTypeEnum.Admin.getValue()||
				currentUser.getRoleCode()==RoleTypeEnum.SchoolTeacher.getValue()) {
			return entity.getRealName();
		} else {
			if (StringUtils2.isEmpty(entity.getNick())) {
				return entity.getRealName();
			}
			return entity.getNick();
		}
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentEntity = entities.get(position);
		DepartmentViewHolder holder;
		// The short-circuit ensures holder is assigned on every path: it is either taken from a
		// recycled row's tag or freshly built with a new inflated row.
		if (convertView == null || (holder = (DepartmentViewHolder) convertView.getTag()) == null) {
			holder = new DepartmentViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No parent is passed, so the row is inflated without attaching it or applying parent
			// layout params.
			convertView = mInflater.inflate(R.layout.department_list_item, null);
			holder.itemRel = (RelativeLayout) convertView.findViewById(R.id.item_department_rel);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_department_txt);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.item_department_img);
			holder.activationText = (TextView) convertView.findViewById(R.id.item_activation_txt);
			convertView.setTag(holder);
		}
		// The position tag is rewritten on each bind because a recycled row may now show a
		// different position, and onClick relies on it.
		holder.itemRel.setTag(position);
		holder.itemRel.setOnClickListener(this);
		//设置头像
		ContactUtils.loadAvatar(context, holder.avatarImg, AppContext.getInstance().toThumbUrl(currentEntity.getAvatar()));
		// 设置Recycle的标题
		holder.nameText.setText(getDisplayName(currentEntity));
		// 判断该成员是否被激活
		if (currentEntity.getState() != 1) {
			// 判断角色是否是学生
			if (LoginUserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
				// Students never see the label, whatever the member's state.
				holder.activationText.setVisibility(View.GONE);
			} else {
				// Non-student viewers see the label for any member whose state is not 1.
				holder.activationText.setVisibility(View.VISIBLE);
			}
		} else {
			holder.activationText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This unboxes the Integer tag set in getView.
		int position = (Integer) v.getTag();
		StudyGroupDetailUserEntity entity = entities.get(position);
		// Only the row layout, by its id, opens the detail screen, passing the member's username
		// as the "username" extra.
		if (v.getId() == R.id.item_department_rel) {
			Intent intent = new Intent(context, ActivityContactDetail.class);
			intent.putExtra("username", entity.getUsername());
			context.startActivity(intent);
		}
		// The listener gets a null parent and id 0, so it must rely on the position and view.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, v, position, 0);
		}
	}


}
