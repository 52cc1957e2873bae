/*
 * Wraps one inflated row view and stores itself as that view's tag, so a recycled view hands back
 * the same holder. Child views are cached by id, so findViewById runs once per child rather than
 * on every bind. The setters return the holder so their calls can be chained.
 */
package net.ralrivel.project.megrez.function.notice.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.megrez.widget.chooseimage.ImageLoader;

/**
 * 针对适配器中View的ViewHolder
 * 
 */
public class ViewHolder
{
	private View convertView;

	private int position;

	private final SparseArray<View> views;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		this.position = position;
		this.views = new SparseArray<View>();
		// attachToRoot is false so the parent only supplies layout params; the ListView adds the
		// row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// setTag
		convertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}

		// Only views built by this class are expected here, since the constructor sets their tag;
		// the position is updated while the cached child views are kept.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;

		return holder;
	}

	public View getConvertView()
	{
		return convertView;
	}

	/**
	 * 通过viewId获取控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId)
	{
		View view = views.get(viewId);
		if (view == null)
		{
			view = convertView.findViewById(viewId);
			// A missing id is stored as null, so the lookup is simply tried again on the next
			// call.
			views.put(viewId, view);
		}

		// The cast is unchecked, so requesting the wrong view type fails with ClassCastException
		// where the result is assigned.
		return (T) view;
	}

	/**
	 * 设置界面显示的图片
	 */
	public ViewHolder setImageResource2(int viewId, int resId)
	{
		ImageView view = findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/**
	 * 设置显示的文本
	 */
	public ViewHolder setText2(int viewId, String text)
	{
		TextView view = findView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 通过URL设置图片
	 */
	public ViewHolder setImageByUrl(int viewId, String url)
	{
		ImageView view = findView(viewId);

		ImageLoader.getInstance(5, ImageLoader.Type.LIFO).displayImage(url, view);

		return this;
	}
}
