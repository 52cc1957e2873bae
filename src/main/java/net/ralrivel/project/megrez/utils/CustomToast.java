/*
 * Builds a toast with a custom view centred on screen: a rounded, translucent dark panel holding
 * an optional icon above white text. The factory builds the view once. setIcon and setText then
 * change it before or after show, and cancel hides it.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示框
 */
public class CustomToast {

    private Toast toast;

    private ImageView iconView;

    private TextView textView;

    /**
     * Sizes scale with screen density. For example, at density 2 the padding is 32 px, the corner
     * radius 16 px and the gap above the text 16 px. 0xCC000000 is black with alpha 204 of 255.
     */
    private CustomToast(Context context, CharSequence text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        iconView = new ImageView(context);
        // The icon stays hidden and takes no space until setIcon is called.
        iconView.setVisibility(ImageView.GONE);
        layout.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        layout.addView(textView, textParams);

        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        // CENTER gravity with zero offsets places the toast in the middle of the screen instead of
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return new CustomToast(context, text, duration);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(ImageView.VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
