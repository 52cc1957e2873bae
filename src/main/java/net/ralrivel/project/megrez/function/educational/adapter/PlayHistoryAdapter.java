/*
 * Shows play-history entries as list rows with a cover image, a name, a last-modified date and an
 * optional duration. getView fills a reused PlayHistoryViewHolder for each row and tags the row
 * with its position. The shared onClick then reports which item was tapped through the listener
 * given to setOnItemClickListener. Cover URLs go to ImageLoader2 with an ImageLoaderCallback,
 * which applies an image only while it still matches the view's tag. formatTime is a static helper
 * that builds the duration text.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.PlayHistoryEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

public class PlayHistoryAdapter extends BaseAdapter implements View.OnClickListener {
	private List<PlayHistoryEntity> entities;
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;

	public PlayHistoryAdapter(Context paramContext,
			List<PlayHistoryEntity> paramList, ListView listView) {
		this.context = paramContext;
		// A null list is allowed, because getCount reports 0 for it.
		this.entities = paramList;

		this.listView = listView;
	}

	/**
	 * 将毫秒数格式化为 [时:]分:秒
	 */
	public static String formatTime(int paramInt) {
		// Builds the unit sizes for a second, a minute and an hour. It then takes the whole hours,
		// the remaining whole minutes and the remaining whole seconds, and drops any leftover
		// milliseconds.
		Integer localInteger1 = Integer.valueOf(1000);
		Integer localInteger2 = Integer.valueOf(60 * localInteger1.intValue());
		Integer localInteger3 = Integer.valueOf(60 * localInteger2.intValue());
		int i = paramInt / localInteger3.intValue();
		int j = (paramInt - localInteger3.intValue() * i)
				/ localInteger2.intValue();
		int k = (paramInt - localInteger3.intValue() * i - j
				* localInteger2.intValue())
				/ localInteger1.intValue();
		StringBuffer localStringBuffer = new StringBuffer();
		// The hour part appears only when at least one hour is present. For example, 3725000 gives
		// 1 h, 2 min, 5 s and so "01:02:05", 65000 gives "01:05", and 0 gives "00:00". Parts of
		// ten or more are written without padding.
		if ((i > 0) && (i < 10))
			localStringBuffer.append("0" + i + ":");
		else if (i >= 10)
			localStringBuffer.append(i + ":");
		if ((j > 0) && (j < 10))
			localStringBuffer.append("0" + j + ":");
		else if (j >= 10)
			localStringBuffer.append(j + ":");
		else
			localStringBuffer.append("00:");
		if ((k > 0) && (k < 10))
			localStringBuffer.append("0" + k);
		else if (k >= 10)
			localStringBuffer.append("" + k);
		else
			localStringBuffer.append("00");
		return localStringBuffer.toString();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener paramOnItemClickListener) {
		this.itemClickListener = paramOnItemClickListener;
	}

	@Override
	public int getCount() {
		return this.entities == null ? 0 : this.entities.size();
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
		PlayHistoryEntity playHistoryEntity = this.entities.get(paramInt);
		PlayHistoryViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (PlayHistoryViewHolder) convertView.getTag();
		} else {
			viewHolder = new PlayHistoryViewHolder();
			convertView = ((LayoutInflater) this.context
					.getSystemService("layout_inflater")).inflate(
					R.layout.play_history_item, null);
			viewHolder.parentLayout = ((LinearLayout) convertView
					.findViewById(R.id.parent_rel));
			viewHolder.coverImage = ((ImageView) convertView
					.findViewById(R.id.play_history_img));
			viewHolder.contentText = ((TextView) convertView
					.findViewById(R.id.play_history_content_txt));
			viewHolder.timeText = ((TextView) convertView
					.findViewById(R.id.play_history_time_txt));
			viewHolder.lengthText = ((TextView) convertView
					.findViewById(R.id.play_history_time_length_txt));
			convertView.setTag(viewHolder);
		}
		// The adapter itself is the click listener for every row, and the position tag set next
		// lets onClick tell the rows apart.
		viewHolder.parentLayout.setOnClickListener(this);
		viewHolder.parentLayout.setTag(Integer.valueOf(paramInt));
		viewHolder.contentText.setText(playHistoryEntity.getName());
		if (StringUtils2.isNotEmpty(playHistoryEntity.getCoverImage())) {
			// The URL tag must be set before displayImage is called, because ImageLoaderCallback
			// compares the loaded URL with this tag when the image arrives.
			viewHolder.coverImage.setTag(playHistoryEntity.getCoverImage());
			ImageLoader2.getInstance().displayImage(
					MegrezApplication.getInstance(),
					playHistoryEntity.getCoverImage(), viewHolder.coverImage,
					context.getResources().getDrawable(
							R.mipmap.play_history_img),
					new ImageLoaderCallback());
		} else {
			// Rows without a cover URL show the same default image that is passed to the loader
			// above.
			viewHolder.coverImage.setImageResource(R.mipmap.play_history_img);
		}
		// An empty modify time hides the date view. Otherwise the time is parsed with
		// DateUtils.DATE_PATTERN and shown as yyyy/MM/dd. The view is set visible again because
		// recycled rows may have hidden it.
		if (StringUtils2.isEmpty(playHistoryEntity.getModifyTime())) {
			viewHolder.timeText.setVisibility(View.GONE);
		} else {
			Date localObject3 = DateUtils.parseDate(
					playHistoryEntity.getModifyTime(),
					DateUtils.DATE_PATTERN);
			String localObject2 = DateUtils.formatDate("yyyy/MM/dd", localObject3);
			viewHolder.timeText.setText(localObject2);
			viewHolder.timeText.setVisibility(View.VISIBLE);
		}
		// A length of 0 or -1 means there is no duration to show, and the theme configuration can
		// hide durations altogether. In either case the view is set GONE, so a recycled row does
		// not keep an old value.
		if ((playHistoryEntity.getVideoLength() != 0)
				&& (playHistoryEntity.getVideoLength() != -1)
				&& (!StringUtils2.isEmpty(""
						+ playHistoryEntity.getVideoLength()))
				&& (!ThemeManager.getInstance().getConfig().isVideoLengthHidden())) {
			String str = formatTime(Integer.parseInt(""
					+ playHistoryEntity.getVideoLength()));
			viewHolder.lengthText.setText(str);
			viewHolder.lengthText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lengthText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads the Integer position placed on parentLayout in getView and forwards it with a null
		// parent view and an id of 0. Nothing happens when no listener has been set.
		int position = ((Integer) v.getTag()).intValue();
		if (this.itemClickListener != null)
			this.itemClickListener.onItemClick(null, v, position, 0L);
	}

	public static class PlayHistoryViewHolder {
		ImageView coverImage;
		TextView contentText;
		TextView lengthText;
		LinearLayout parentLayout;
		TextView timeText;
	}

	/**
	 * A new instance is created for each row that has a cover URL. It holds no row state and
	 * decides only from the view's tag.
	 */
	class ImageLoaderCallback implements ImageLoader2.ImageLoadCallback {

		@Override
		public void onImageLoaded(Drawable paramDrawable, String paramString,
				ImageView paramImageView) {
			// 只在图片仍属于该行时设置，避免复用的行显示错图
			if ((paramDrawable != null)
					&& (paramString.equals(paramImageView.getTag())))
				paramImageView.setImageDrawable(paramDrawable);
		}
	}
}
