/*
 * Binds study group members to rows showing the real name, an avatar thumbnail and a leader badge.
 * Rows are recycled through a tag-held holder. There is no click handling here. A null member list
 * is treated as zero rows.
 */
package net.ralrivel.project.megrez.function.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyGroupDetailUserEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 *学习小组成员适配器
 *
 */
public class StudyGroupMemberAdapter extends BaseAdapter {

	/** listview上下文 */
	private Context context;

	/** 成员集合 */
	private List<StudyGroupDetailUserEntity> members;

	public StudyGroupMemberAdapter(Context ctx, List<StudyGroupDetailUserEntity> members) {
		this.context = ctx;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {

		// Unlike getCount, this has no null guard, so it is only called with positions below
		// getCount.
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * viewholder
     */
	class MemberViewHolder {
		/**成员姓名*/
		private TextView nameText;
		/**头像*/
		private RoundedImageView headImg;
		
		/**leader标注*/
		private ImageView teacherImg;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder viewHolder;
		// Either a recycled row's holder is reused or a new row is inflated and tagged.
		if(convertView ==null ||(viewHolder  =  (MemberViewHolder) convertView.getTag())==null ){
			viewHolder = new MemberViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.study_group_adapter_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.members_name);
			viewHolder.headImg = (RoundedImageView) convertView.findViewById(R.id.members_head);
			viewHolder.teacherImg=(ImageView) convertView.findViewById(R.id.tv_teacher_img);
			convertView.setTag(viewHolder);
		}
		
	   // Binding is skipped for a null list, leaving the row's old content as is.
	   if(members!=null){
		   StudyGroupDetailUserEntity  temp = members.get(position);
		   viewHolder.nameText.setText(temp.getRealName());
		   ContactUtils.loadAvatar(context,viewHolder.headImg,
					AppContext.getInstance().toThumbUrl(temp.getAvatar()));
		   // The badge visibility is set both ways because recycled rows keep their last
		   // visibility.
		   if(temp.isTeamLeader()){
			   viewHolder.teacherImg.setVisibility(View.VISIBLE);
		   }else{
			   viewHolder.teacherImg.setVisibility(View.GONE);
		   }
	   }
		return convertView;
	}

}
