/*
 * Turns taps on spans in a TextView into actions. It records the down point and, on a release near
 * it, maps the point to a text offset and looks up spans of the configured class there. The first
 * ClickSpan gets onClick. If other spans exist, the first one's text is selected and a message
 * carrying them goes to the configured Handler. Unhandled touches fall through to
 * LinkMovementMethod.
 */
package net.ralrivel.project.megrez.widget.text;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.function.study.span.ClickSpan;

public class SpanMovementMethod extends LinkMovementMethod{

	private static LinkMovementMethod instance;
	private Handler handler = null;
	private Class spanClass = null;
	int downX;
	int downY;
	int upX;
	int upY;
	
	/**
	 * One instance is shared and each call replaces its handler and span class. The latest
	 * caller's handler therefore receives messages from every TextView using it.
	 */
	public static MovementMethod getInstance(Handler handler, Class spanClass) {
		if (instance == null) {
			instance = new SpanMovementMethod();
		}
		((SpanMovementMethod) instance).handler = handler;
		((SpanMovementMethod) instance).spanClass = spanClass;

		return instance;
	}

	@Override
	public boolean canSelectArbitrarily() {
		return true;
	}

	@Override
	public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {

		// Key releases are never consumed.
		return false;
	}
	

	
	private boolean handleTouch(TextView widget, Spannable buffer,
			MotionEvent event) {

	
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			downX = (int)event.getX();
			downY = (int)event.getY();
			
		}
		if (action == MotionEvent.ACTION_UP) {


		
			upX = (int)event.getX();
			upY = (int)event.getY();

			// A tap means movement under 10 px on both axes, e.g. down at (100, 50) and up at
			// (105, 52).
			if(Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10){
				// Converts to layout coordinates: padding is removed and scroll is added.
				upX -= widget.getTotalPaddingLeft();
		        upY -= widget.getTotalPaddingTop();

		        upX += widget.getScrollX();
		        upY += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(upY);
				int off = layout.getOffsetForHorizontal(line, upX);
				
				
				// With start and end both at off, this returns the spans covering that offset.
				Object[] spans = buffer.getSpans(off, off, spanClass);
				
				// 分别取出不同的两种span	
				List<ClickSpan> oList = new ArrayList<ClickSpan>();
				List<Object> spanList = new ArrayList<Object>();
				for(Object span : spans){
					
					if(span instanceof ClickSpan){
						oList.add((ClickSpan)span);
					} else {
						spanList.add(span);
					}
					
				}
				if(oList != null && !oList.isEmpty())  {
					// 点击span
					ClickSpan[] aoList = oList.toArray(new ClickSpan[oList.size()]);
					// Only the first ClickSpan is clicked. Without other spans the method then
					// returns false, so LinkMovementMethod also handles the event.
					aoList[0].onClick(widget, aoList[0].getClickId(), aoList[0].getClickType(), aoList[0].getClickValue());
				}
				if(spanList != null && !spanList.isEmpty())  {
					// 其他span：选中并通知handler
					Object[] aSpanList = spanList
							.toArray(new Object[spanList.size()]);
					Selection.setSelection(buffer,
							buffer.getSpanStart(aSpanList[0]),
							buffer.getSpanEnd(aSpanList[0]));

					SpanInfo spanInfo = new SpanInfo();
					// Stores the whole array of non-click spans, not just the first.
					spanInfo.setSpan(aSpanList);
					spanInfo.setTextView(widget);

					Message msg = this.handler.obtainMessage();
					msg.obj = spanInfo;
					// The handler tells these messages apart by what 200.
					msg.what = 200;
					msg.sendToTarget();
					return true;
				}
				
				
			
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {

		return handleTouch(widget, buffer, event) ? true : super.onTouchEvent(
				widget, buffer, event);
	}

}
