/*
 * Draws the launcher icon as a placeholder until an image loads. Its area comes from createBounds,
 * called once by the constructor.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.ralrivel.project.megrezlib.R;

/**
 * 图片加载完成前的默认占位
 * */
public class PlaceholderDrawable extends BitmapDrawable {

	public PlaceholderDrawable(Context context) {
		super();
		this.placeholder = context.getResources().getDrawable(R.drawable.ic_launcher);
		this.placeholder.setBounds(createBounds(context));
	}
	
	protected Drawable placeholder;

	/**
	 * Default bounds are empty (0,0,0,0), so nothing shows unless a subclass overrides this.
	 */
	public Rect createBounds(Context context) {
		return new Rect(0, 0, 0, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		// Draw calls are forwarded to the icon only when it exists.
		if (this.placeholder != null) {
			this.placeholder.draw(canvas);
		}
	}
}
