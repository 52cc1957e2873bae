/*
 * Stands in for the Android support library class android.support.v7.widget.DefaultItemAnimator
 * (recyclerview-v7): the item animator a RecyclerView can be given; this replacement's RecyclerView
 * shows item changes at once, without animation.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
