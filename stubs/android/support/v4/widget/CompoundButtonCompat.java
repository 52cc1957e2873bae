/*
 * Stands in for the Android support library class android.support.v4.widget.CompoundButtonCompat (support-v4):
 * reads the drawable a CompoundButton (CheckBox, RadioButton) draws as its button.
 */
package android.support.v4.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {

    private CompoundButtonCompat() {
    }

    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
