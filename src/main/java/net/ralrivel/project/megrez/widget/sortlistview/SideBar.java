/*
 * Draws a fixed column of 27 index labels (A to Z, then #) and maps the vertical touch position to
 * one of them. While a finger moves over the bar, each change of label is reported to the
 * listener, shown in the optional popup TextView and stored in choose, which onDraw reads to
 * highlight it. Lifting or cancelling clears the highlight and hides the popup.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条，触摸字母时回调并在提示TextView中显示该字母
 */
public class SideBar extends View {

    public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the highlighted label, or -1 when nothing is touched.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView textDialog;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触摸时显示当前字母的TextView
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认每个字母16dp高，整条30dp宽
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (30 * density), widthMeasureSpec);
        // Wanted size is 30dp wide and 16dp per label; at density 2.0 that is 60 by 864 px, which
        // resolveSize then fits to the parent's spec.
        int height = resolveSize((int) (16 * density * LETTERS.length), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // Each label gets an equal slot; integer division leaves any remainder unused at the
        // bottom.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x1e, 0x90, 0xff) : Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text is capped at 12sp and shrinks to 80% of the slot when the bar is short.
            paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the slot's bottom edge, so label i is drawn in the band from
            // singleHeight*i to singleHeight*(i+1).
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
            // Reset after each label; colour and the other settings are set again at the top of
            // the next pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Scales y to a slot: with height 540, y = 100 gives 100/540*27 = 5, the label F.
        final int index = getHeight() > 0 ? (int) (y / getHeight() * LETTERS.length) : -1;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.argb(0x22, 0, 0, 0));
                // Acts only when the slot changes and lies in 0..26, so moves within one label or
                // below the bar's end do nothing.
                if (oldChoose != index && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true for every event, DOWN included, keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }
}
