/*
 * Backs a list of study-group members that mixes three row kinds, chosen per entity by its show
 * type: tag labels, manager rows and student rows. getView picks the layout for the row's kind and
 * reuses a recycled view only when its tag holds the matching holder type. It then fills in the
 * name, avatar, a "me" marker and a frozen-state label. Names come from getDisplayName, which
 * depends on the logged-in user's role. Student rows show a letter header only on the first row of
 * each sort-key letter, found through getSectionForPosition and getPositionForSection. Clicks on
 * manager or student rows become positions that are passed to an optional OnPositionClickListener.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.dictionary.ShowTypeEnum;
import net.ralrivel.project.megrez.entity.StudyGroupDetailUserEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class StudyGroupMemberAdapter2 extends BaseAdapter  implements View.OnClickListener, SectionIndexer {

	/**
	 * Rows in display order, held by reference and read directly by getCount, getView and the
	 * section lookups, so it must not be null.
	 */
	private List<StudyGroupDetailUserEntity> entities = null;
	private Context context;
	/**
	 * Optional receiver of row clicks; while it is null, clicks are ignored.
	 */
	private OnPositionClickListener listener;
	private LoginUserManager userManager;

	public StudyGroupMemberAdapter2(Context context, List<StudyGroupDetailUserEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	/**
	 * 根据用户角色获取显示名称（真实姓名/昵称）
	 */
	public String getDisplayName(StudyGroupDetailUserEntity entity) {
		// Teacher, admin and school-teacher viewers always see the real name. Any other viewer
		// sees the nickname, or the real name when the nickname is blank. A null entity yields
		// null rather than a name.
		if (entity == null) {
			return null;
		}
		// 1.用户不同身份显示名称
		User loginUser = LoginUserManager.getInstance().getCurrentUser();
		String showName = "";
		if (loginUser.getRoleCode() == RoleTypeEnum.Teacher.getValue()
				|| loginUser.getRoleCode() == RoleTypeEnum.Admin.getValue()
				|| loginUser.getRoleCode() == RoleTypeEnum.SchoolTeacher.getValue()) {
			showName = entity.getRealName();
		} else {
			if(StringUtils2.isBlank(entity.getNick())){
				showName = entity.getRealName();
			}else{
				showName = entity.getNick();
			}
		}
		return showName;
	}

    public StudyGroupDetailUserEntity getEntity(int position) {
		return entities.get(position);
	}

	/**
	 * Replaces the whole list and redraws; the new list is read from then on, so it must not be
	 * null.
	 */
	public void setEntities(List<StudyGroupDetailUserEntity> entities) {
		this.entities = entities;
		notifyDataSetChanged();
	}

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different member after setEntities reorders
		// the list.
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first row whose upper-cased sort key starts with the character whose
		// code is sectionIndex; rows with blank keys are skipped. For keys A1, A2, B1 and
		// sectionIndex 66 ('B') it returns 2, and a letter with no row gives -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = entities.get(i).getSortKey();
			if (StringUtils2.isBlank(sortStr)) {
				continue;
			}

			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the code of the sort key's first character as it is, without upper-casing, so
		// the key must be non-empty; for example, "Bob" gives 66.
		return entities.get(position).getSortKey().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; only the two position lookups are used.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudyGroupDetailUserEntity entity = getEntity(position);
		// Each row kind has its own holder class, so the instanceof check on the recycled view's
		// tag decides whether that view can be reused; a view built for another kind is dropped
		// and a fresh layout is inflated.
		if (entity.getShowType() == ShowTypeEnum.Tag.getValue()) {

			TagViewHolder holder;
			if (convertView == null || !(convertView.getTag() instanceof TagViewHolder) || ((TagViewHolder)convertView.getTag()) == null) {
				holder = new TagViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.team_list_item_tags, null);
				holder.tagView = (TextView) convertView.findViewById(R.id.tv_team_list_item_tags_tag);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			if (entity.getShowType() == ShowTypeEnum.Tag.getValue()) {
				// Tag rows are labels rather than members: they are not clickable and show the
				// entity's real name as label text.
				convertView.setClickable(false);
				holder.tagView.setText(entity.getRealName());
			}

		}


		if (entity.getShowType() == ShowTypeEnum.Manager.getValue()) {

			ManagerViewHolder holder;
			if (convertView == null || !(convertView.getTag() instanceof ManagerViewHolder) || ((ManagerViewHolder)convertView.getTag()) == null) {
				holder = new ManagerViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.team_list_item_teachers, null);

				holder.container = (RelativeLayout) convertView.findViewById(R.id.teacher_container);
				holder.inactiveView = (TextView) convertView.findViewById(R.id.team_inactive_tv);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.meView = (TextView) convertView.findViewById(R.id.team_me_tv);

				convertView.setTag(holder);
			} else {

				holder = (ManagerViewHolder) convertView.getTag();
			}

			if (entity.getShowType() == ShowTypeEnum.Manager.getValue()) {
				convertView.setClickable(true);

				String showName = getDisplayName(entity);
				// The "me" marker shows only on the row whose user id equals the logged-in user's;
				// both branches set visibility because recycled views keep the previous row's
				// state.
				if (entity.getUserId().equals(LoginUserManager.getInstance().getCurrentUser().getUserId())) {
					holder.meView.setVisibility(View.VISIBLE);
				} else {
					holder.meView.setVisibility(View.GONE);
				}

				//显示用户成员冻结状态
				if (entity.getState() == 1) {
					holder.inactiveView.setVisibility(View.GONE);
				} else {

					if (userManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
						holder.inactiveView.setVisibility(View.GONE);
					} else {
						holder.inactiveView.setVisibility(View.VISIBLE);
					}

				}

				holder.nameView.setText(showName);
				ContactUtils.loadAvatar(context, holder.avatarView,AppContext.getInstance().toThumbUrl(entity.getAvatar()));
				// The container carries the row position as its tag, so onClick can report which
				// row was pressed.
				holder.container.setOnClickListener(this);
				holder.container.setTag(position);
			}

		}
		if (entity.getShowType() == ShowTypeEnum.Student.getValue()) {



			StudentViewHolder holder;
			if (convertView == null || !(convertView.getTag() instanceof StudentViewHolder) || ((StudentViewHolder)convertView.getTag()) == null) {
				holder = new StudentViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.study_group_list_item_members, null);

				holder.container = (RelativeLayout) convertView.findViewById(R.id.student_container);
				holder.sortKeyView = (TextView) convertView.findViewById(R.id.sort_key);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.inactiveView = (TextView) convertView.findViewById(R.id.team_inactive_tv);
				holder.meView = (TextView) convertView.findViewById(R.id.team_me_tv);
				holder.dividerLine = convertView.findViewById(R.id.divider_line);

				convertView.setTag(holder);
			} else {
				holder = (StudentViewHolder) convertView.getTag();
			}

			if (entity.getShowType() == ShowTypeEnum.Student.getValue()) {
				//显示用户成员冻结状态
				if (entity.getState() == 1) {
					holder.inactiveView.setVisibility(View.GONE);
				} else {

					if (userManager.getInstance().getCurrentUser().getCurrentRoleCode() == RoleTypeEnum.Student.getValue()) {
						holder.inactiveView.setVisibility(View.GONE);
					} else {
						holder.inactiveView.setVisibility(View.VISIBLE);
					}

				}

				convertView.setClickable(true);
				// A student row shows its header only if it is the first row with that letter.
				// With keys Amy, Ann, Ben, position 1 gets section 65, the scan returns 0, and the
				// header is hidden; position 2 gets 66, the scan returns 2, and the header is
				// shown. The scan upper-cases and this lookup does not, so a key starting in
				// lowercase finds no match and gets no header.
				int section = getSectionForPosition(position);

				if (position == getPositionForSection(section)) {
					holder.sortKeyView.setVisibility(View.VISIBLE);
					holder.dividerLine.setVisibility(View.VISIBLE);
					// The header text is the whole sort key, not just its first letter.
					holder.sortKeyView.setText(entity.getSortKey());
				} else {
					holder.sortKeyView.setVisibility(View.GONE);
					holder.dividerLine.setVisibility(View.GONE);
				}

				String showName = getDisplayName(entity);

				if (entity.getUserId().equals(LoginUserManager.getInstance().getCurrentUser().getUserId())) {
					holder.meView.setVisibility(View.VISIBLE);
				} else {
					holder.meView.setVisibility(View.GONE);
				}
				holder.nameView.setText(showName);
				ContactUtils.loadAvatar(context, holder.avatarView,AppContext.getInstance().toThumbUrl(entity.getAvatar()));
				holder.container.setOnClickListener(this);
				holder.container.setTag(position);
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the two containers register this listener; their Integer tag is the row position
		// set in getView.
		if (v.getId() == R.id.teacher_container
				|| v.getId() == R.id.student_container) {
			int vTag = (Integer) v.getTag();
			if (listener != null) {
                listener.onPositionClick(vTag);
            }
		}
	}

    /**
     * Receives the position of a clicked manager or student row, which getEntity maps back to a
     * member.
     */
    public interface OnPositionClickListener {
        public void onPositionClick(int position);
    }

	final static class TagViewHolder {
		TextView tagView;
	}

	final static class ManagerViewHolder {
		RelativeLayout container;
		RoundedImageView avatarView;
		TextView nameView;
		TextView inactiveView;
		TextView meView;
	}

	final static class StudentViewHolder {
		RelativeLayout container;
		TextView sortKeyView;
		RoundedImageView avatarView;
		TextView nameView;
		TextView inactiveView;
		TextView meView;
		View dividerLine;
	}
}
