/*
 * A dropdown popup that lists the given font sizes. The constructor inflates the list layout, sets
 * up the window and attaches an adapter. Picking a row passes the float at that row's index to the
 * registered listener and closes the popup. toggle shows the popup under an anchor view, or hides
 * it if it is already open.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.study.adapter.FontSizeAdapter;

/**
 * 调整字体大小的下拉框
 */
public class FontSizePopupWindow extends PopupWindow {
    private View contentView;
    private Context context;
    private ListView listView;
    private FontSizeAdapter adapter;
    private float[] fontSizes;
    private FontSizeSelectedListener listener;

    public FontSizePopupWindow(Activity context, float[] fontSizes) {
        this.context = context;
        this.fontSizes = fontSizes;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.font_size_popupwindow, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // The background drawable is set together with setOutsideTouchable, so a touch outside the
        // popup closes it.
        ColorDrawable dw = new ColorDrawable(0000000000);
        this.setBackgroundDrawable(dw);

        setupAdapter();
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter() {
        // With a null or empty array no adapter is attached, so the list stays empty and the
        // listener is never called.
        if (fontSizes == null || fontSizes.length == 0) return;

        adapter = new FontSizeAdapter(context, fontSizes);
        adapter.setOnFontSizeSelectedListener(new FontSizeAdapter.OnFontSizeSelectedListener() {
            @Override
            public void onFontSizeSelected(int index) {
                // The listener field is read when the row is tapped, so it can be registered after
                // construction. The index maps straight into fontSizes: with {12f, 14f, 16f},
                // tapping index 1 passes 14f.
                if (listener != null) listener.onFontSizeSelected(fontSizes[index]);
                dismiss();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Calling this twice on the same anchor opens the popup and then closes it.
     */
    public void toggle(View v) {
        if (!this.isShowing()) {
            this.showAsDropDown(v, 0, 0);
        } else
            this.dismiss();
    }

    public void setOnFontSizeSelectedListener(FontSizeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 字体大小被选中的回调
     */
    public interface FontSizeSelectedListener {
        void onFontSizeSelected(float fontSize);
    }
}
