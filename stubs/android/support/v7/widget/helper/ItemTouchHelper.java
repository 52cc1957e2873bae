/*
 * Stands in for the Android support library class android.support.v7.widget.helper.ItemTouchHelper
 * (recyclerview-v7): drag-to-move and swipe-to-dismiss for a RecyclerView through a Callback.
 * This replacement keeps the callback and the RecyclerView it is attached to; it has no gesture
 * engine of its own, so the callback is only called by whoever drives it.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int RIGHT = 1 << 3;

    public static final int ACTION_STATE_SWIPE = 1;

    private final Callback callback;
    private RecyclerView recyclerView;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static abstract class Callback {

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /** Draws the moved item where the finger has taken it. */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        /** The interaction with this item is over: put it back in place. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }

    /** A Callback for the given drag and swipe directions. */
    public static abstract class SimpleCallback extends Callback {
        private final int dragDirs;
        private final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
            this.swipeDirs = swipeDirs;
        }
    }
}
