/*
 * Adapts a list of DiscoverLinkEntity items to rows that show an icon, a name, indented content
 * and an open button. Rows are recycled through a ViewHolder kept in the row's tag. A tap on the
 * open button looks up the row position stored on the button and opens the entity's URL with
 * ACTION_VIEW. Icons load asynchronously and are applied only if the ImageView still carries the
 * same URL tag.
 */
package net.ralrivel.project.megrez.function.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.megrezlib.util.StringUtils2;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.DiscoverLinkEntity;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 发现  ——因公网网址适配器
 */
public class DiscoveryLinkAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * 上下文环境
	 */
	private Context context = null;
	/**
	 * Stored as passed in by the caller; every method indexes straight into it.
	 */
	private List<DiscoverLinkEntity> entities;

	/**
	 * 构造函数
	 * @param entities 链接列表
	 * @param context  上下文环境
	 */
	public DiscoveryLinkAdapter(List<DiscoverLinkEntity> entities,Context context) {
		this.entities = entities;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView have no such guard.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view is reused only if it carries a ViewHolder; otherwise a fresh row is
		// inflated and tagged.
		if (convertView == null || (ViewHolder)convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.discover_link_listview,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.link_imageview);
		    viewHolder.nameText = (TextView) convertView.findViewById(R.id.link_name);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.link_content);
			viewHolder.openButton = (Button) convertView.findViewById(R.id.link_open_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		DiscoverLinkEntity entity = entities.get(position);
		viewHolder.nameText.setText(entity.getName());
		String.format(context.getResources().getString(R.string.link_version), entity.getAppVersion());
		// The two full-width spaces indent the first line of the content.
		viewHolder.contentText.setText("　　" + entity.getContent());
		// One listener serves every row, so the position is stored on the button for onClick to
		// find the entity.
		viewHolder.openButton.setTag(position);
		viewHolder.openButton.setOnClickListener(this);
		if(StringUtils2.isNotEmpty(entity.getImagePath())){
			// The tag records which URL this ImageView should show now. If the row is recycled
			// before the load finishes, the tag changes, and the older callback fails the match
			// and sets the placeholder instead.
			viewHolder.icon.setTag(entity.getImagePath());
			ImageLoader2.getInstance().displayImage(context, entity.getImagePath(), viewHolder.icon, context.getResources().getDrawable(R.mipmap.placeholder_img), new ImageLoader2.ImageLoadCallback() {
				
				@Override
				public void onImageLoaded(Drawable drawable, String url, ImageView imageView) {
					if (drawable != null&&url!=null&&url.equals(imageView.getTag())) {
						imageView.setImageDrawable(drawable);
					}else{
						imageView.setImageResource(R.mipmap.placeholder_img);
					}
					
				}
			});
		}else {
			// Also clears any icon left over from a recycled row.
			viewHolder.icon.setImageResource(R.mipmap.placeholder_img);
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView icon;
		private TextView nameText;
		private TextView contentText;
		private Button openButton;
	}
	@Override
	public void onClick(View v) {
		// The position was stored by getView and is resolved against the current entities list at
		// click time.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.link_open_button:
			Uri uri = Uri.parse((entities.get(position).getUrl()));  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			context.startActivity(intent);
			break;

		default:
			break;
		}
	
		
	}
}
