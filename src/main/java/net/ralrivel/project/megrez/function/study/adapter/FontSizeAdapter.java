/*
 * Lists a set of font sizes, drawing each row's text at its own size, and reports the position of
 * a tapped row to a registered listener. getView stores the row position in the text view's tag
 * and makes this adapter its click handler. onClick reads that tag back and passes it on.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

public class FontSizeAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;

    /**
     * One entry per row; null gives an empty list.
     */
    private float[] fontSizes;

    private OnFontSizeSelectedListener listener;

    public interface OnFontSizeSelectedListener
    {
        public void onFontSizeSelected(int position);
    }

    public FontSizeAdapter(Context context, float[] fontSizes)
    {
        this.context = context;
        this.fontSizes = fontSizes;
    }

    public void setOnFontSizeSelectedListener(OnFontSizeSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return fontSizes == null ? 0 : fontSizes.length;
    }

    @Override
    public Object getItem(int position)
    {
        // The item is the boxed position, not the size value.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // position indexes fontSizes directly, so it must be below the array length.
        float fontSize = fontSizes[position];

        FontSizeViewHolder holder = null;

        if (null == convertView || null == (FontSizeViewHolder) convertView.getTag())
        {
            holder = new FontSizeViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.font_size_list_item, null);

            holder.sizeText = (TextView) convertView.findViewById(R.id.font_size_list_item_txt);

            convertView.setTag(holder);
        }
        else
        {
            holder = (FontSizeViewHolder) convertView.getTag();

        }

        // setTextSize with a single float treats the value as scaled pixels.
        holder.sizeText.setTextSize(fontSize);
        holder.sizeText.setOnClickListener(this);
        // The position tag goes on the text view, apart from the holder tag on the row. It is
        // refreshed on each bind because rows are recycled.
        holder.sizeText.setTag(position);

        return convertView;
    }

    public static class FontSizeViewHolder
    {
        TextView sizeText;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.font_size_list_item_txt)
        {
            // Only taps on the text view carry a position; when no listener is set, the tap is
            // dropped.
            int index = (Integer) v.getTag();

            if (listener != null)
            {
                listener.onFontSizeSelected(index);
            }
        }
    }
}
