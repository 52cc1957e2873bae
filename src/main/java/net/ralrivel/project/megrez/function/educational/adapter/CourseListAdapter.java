/*
 * Binds a list of CourseEntity items to list rows that show each course's content text, and reuses
 * recycled rows through a CourseViewHolder stored in the row's tag. Tapping a row's content area
 * starts MyTestContentActivity. onClick is a separate path: it turns a tagged view back into a
 * position and passes it to an optional item-click listener.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.function.educational.MyTestContentActivity;

public class CourseListAdapter extends BaseAdapter implements View.OnClickListener {
	private List<CourseEntity> courses;
	private Context context;
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * The list is kept by reference, not copied, and it must be non-null because getCount calls
	 * size on it directly.
	 */
	public CourseListAdapter(Context context, List<CourseEntity> coarses,
			ListView listView) {
		this.context = context;
		this.courses = coarses;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return this.courses.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
		CourseEntity adults = this.courses.get(paramInt);
		CourseViewHolder viewHolder = null;
		// A recycled row is reused only when it carries a holder tag. Otherwise a fresh row is
		// inflated and its two views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (CourseViewHolder) convertView.getTag();
		} else {
			viewHolder = new CourseViewHolder();
			convertView = ((LayoutInflater) this.context
					.getSystemService("layout_inflater")).inflate(
					R.layout.activity_test_list_inner_item, null);
			viewHolder.contentText = ((TextView) convertView
					.findViewById(R.id.item_content_txt));
			viewHolder.contentLayout = ((RelativeLayout) convertView
					.findViewById(R.id.item_content_rel));
			convertView.setTag(viewHolder);
		}
		// onClick reads this position tag back. The anonymous listener below ignores it, so every
		// row opens the same activity with no extras.
		viewHolder.contentLayout.setTag(Integer.valueOf(paramInt));
		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				Intent localIntent = new Intent(CourseListAdapter.this.context,
						MyTestContentActivity.class);

				CourseListAdapter.this.context.startActivity(localIntent);
			}
		});
		viewHolder.contentText.setText(adults.getContent());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Expects the view's tag to be the Integer set in getView. The listener receives a null
		// parent and an id of 0.
		int position = ((Integer) v.getTag()).intValue();
		if (this.itemClickListener != null)
			this.itemClickListener.onItemClick(null, v, position, 0L);
	}

	public static class CourseViewHolder {
		TextView contentText;
		RelativeLayout contentLayout;
	}
}
