/*
 * List adapter that shows one row per AppAreaEntity name and passes row taps to an
 * AdapterView.OnItemClickListener set by the activity. getView reuses rows through a
 * CountyItemHolder kept in the view's tag and stores the current position on the row's container.
 * onClick reads that position back and calls the listener. Entities are reached through
 * getAreas(), since getItem returns null.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppAreaEntity;

public class CountyAdapter extends BaseAdapter  implements View.OnClickListener   {
	private Context context;
	private List<AppAreaEntity> areas;
	private ListView listView;

	private AdapterView.OnItemClickListener itemClickListener;
	
	public CountyAdapter(Context context, List<AppAreaEntity> areas, ListView listView) {
		this.context = context;
		// The list is kept as given, not copied, so getCount and getView follow whatever the
		// caller's list holds.
		this.areas = areas;
		this.listView = listView;
	}
	
	public List<AppAreaEntity> getAreas(){
		return areas;
	}
	/**
	 * 监听写在这里
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public int getCount() {
		return areas.size();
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
		//获得地区实体对象
		AppAreaEntity area = areas.get(position);
		CountyItemHolder holder;
		// The assignment inside the condition fetches the holder from a recycled row; if there is
		// no row, or the row has no holder, a fresh row is inflated and tagged.
		if(convertView == null || (holder = (CountyItemHolder) convertView.getTag()) == null) {	
			holder = new CountyItemHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.persional_county_list_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.county_container);
			holder.nameText = (TextView) convertView.findViewById(R.id.county_txt);
			convertView.setTag(holder);
		}
		// The position is rewritten on every bind, so a recycled row reports the item it shows
		// now: a row first bound at 0 and reused for 12 sends 12.
		holder.container.setTag(position);
		holder.container.setOnClickListener(this); 
		holder.nameText.setText(area.getName());
		return convertView;
	}
	
	public static class CountyItemHolder {
		LinearLayout container;
		TextView nameText;
	}

	@Override
	public void onClick(View v) {
				int position = (Integer) v.getTag();
				if(itemClickListener != null) {
					// Listeners get a null AdapterView and id 0, so they must work from the
					// position alone.
					itemClickListener.onItemClick(null, v, position, 0);
				}		
	}
}
