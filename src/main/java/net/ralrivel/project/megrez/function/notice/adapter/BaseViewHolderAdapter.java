/*
 * Supplies a generic ListView adapter over a list of items that all share one layout. getView gets
 * a row holder, either recycled or newly inflated, and passes it with the item at that position to
 * the subclass's convert method, which fills in the row.
 */
package net.ralrivel.project.megrez.function.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 使用ViewHolder的简单ListView Adapter实现，避免实现Holder
 * 
 */
public abstract class BaseViewHolderAdapter<T> extends BaseAdapter
{

	protected Context context;

	protected LayoutInflater inflater;

	protected List<T> items;

	protected final int layoutId;

	public BaseViewHolderAdapter(Context context, List<T> items, int layoutId)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount()
	{
		// The list is read each time it is asked for, so changes to it appear after
		// notifyDataSetChanged; a null list throws here.
		return this.items.size();
	}

	@Override
	public T getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Because a recycled row keeps its old contents, convert must set every view it uses, or
		// values from an earlier item stay visible.
		ViewHolder holder = this.createHolder(position, convertView, parent);
		this.convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	private ViewHolder createHolder(int position, View convertView, ViewGroup parent)
	{
		return ViewHolder.get(context, convertView, parent, layoutId, position);
	}

}
