/*
 * Stands in for the Android support library class android.support.v7.widget.OrientationHelper
 * (recyclerview-v7): only its orientation constants are used.
 */
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private OrientationHelper() {
    }
}
