/*
 * ListView adapter that shows submitted volunteer entries read-only, one text row per entity. Each
 * row is labelled with a VolunteerEnum label followed by the entity's name. ThesisActivity builds
 * it from the paper list in the entrance reply, and only when that list is non-null.
 */
package net.ralrivel.project.megrez.function.thesis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.VolunteerEnum;
import net.ralrivel.project.megrez.entity.ThesisEntity;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class VolunteerListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
	private List<ThesisEntity> entities;
	private ListView listView;

	public VolunteerListAdapter(Context context, List<ThesisEntity> entities,
			ListView listView) {
		this.context = context;
		this.entities = entities;
		this.listView = listView;
	}

	public int getCount() {
		// Relies on entities being non-null, which holds for the way ThesisActivity constructs it.
		return entities.size();
	}

	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int index) {
		return index;
	}

	// 绘制Item的函数
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder holder;
		ThesisEntity entity = entities.get(position);
		// A recycled row is reused only when its tag holds a ViewHolder. Otherwise a new row is
		// inflated and a holder is stored in its tag.
		if (view != null && (ViewHolder) view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.volunteer_list_item, null);
			holder.label = (TextView) view
					.findViewById(R.id.thesis_volunteer_txt);
			// 为view设置标签
			view.setTag(holder);
		}
		// An id of "0" is labelled with VolunteerEnum.Other, whatever the row position.
		if (entity.getId().equals("0")) {
			holder.label.setText(VolunteerEnum.fromValue(
					VolunteerEnum.Other.getValue()).getLabel()
					+ ":" + entity.getName());
		} else if (!StringUtils2.isEmpty(entity.getName())) {

			// Other rows take their label from position plus one, so the first row uses enum value
			// 1 and the second row value 2.
			holder.label.setText(VolunteerEnum.fromValue(position + 1)
					.getLabel()
					+ ":" + entity.getName());
		}
		return view;
	}

	public void onClick(View view) {
		int positon = (int) view.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, view, positon, 0);
		}
	}

	public static class ViewHolder {
		TextView label;
	}
}
