/*
 * Binds a list of students who have not submitted homework into grid cells, each with a name and a
 * round avatar image. Each avatar is loaded through the contact helper from the thumbnail form of
 * the entity's image URL, which the app context derives. The adapter only reads its list and adds
 * no click handling.
 */
package net.ralrivel.project.megrez.function.tutorhomework.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.HomeworkUnSubmitRequestListEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class HomeworkUnSubmitAdapter extends BaseAdapter{
	private Context context;
	private List<HomeworkUnSubmitRequestListEntity> unSubmitList;
	
	public HomeworkUnSubmitAdapter(Context context, List<HomeworkUnSubmitRequestListEntity> unSubmitList) {
		this.context = context;
		this.unSubmitList = unSubmitList;
	}
	
	@Override
	public int getCount() {
		// A null list reads as zero items.
		return unSubmitList == null ? 0 : unSubmitList.size();
	}

	@Override
	public Object getItem(int position) {
		return unSubmitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnSubmitItemHolder unSubmitItemHolder = null;
		// The holder caches the two child views so that rebinding a recycled cell skips the
		// lookups. A cell without a holder tag is inflated fresh.
		if (convertView == null || (UnSubmitItemHolder)convertView.getTag() == null) {
			unSubmitItemHolder = new UnSubmitItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.no_submit_gridview_item, parent, false);
			unSubmitItemHolder.nameText = (TextView)convertView.findViewById(R.id.no_submit_student_name);
			unSubmitItemHolder.avatarImage = (RoundedImageView)convertView.findViewById(R.id.no_submit_student_head_image);
			convertView.setTag(unSubmitItemHolder);
		}
		else {
			unSubmitItemHolder = (UnSubmitItemHolder)convertView.getTag();
		}
		
		HomeworkUnSubmitRequestListEntity unSubmitEntity = unSubmitList.get(position);
		unSubmitItemHolder.nameText.setText(unSubmitEntity.getUserRealName());
		// Called on every bind, so a recycled cell's avatar is replaced by the current student's
		// image.
		ContactUtils.loadAvatar(context, unSubmitItemHolder.avatarImage, AppContext.getInstance().toThumbUrl(unSubmitEntity.getImageUrl()));
		return convertView;
	}
	
	class UnSubmitItemHolder{
		private RoundedImageView avatarImage;
		private TextView nameText;
	}

}
