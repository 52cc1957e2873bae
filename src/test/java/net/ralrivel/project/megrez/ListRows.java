package net.ralrivel.project.megrez;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** Reaches the rows of a screen's lists (ListView and RecyclerView) as the screen shows them, and clicks in them. */
public final class ListRows {
    /**
     * This class is never instantiated and holds static helpers only.
     */
    private ListRows() {
    }

    /** Waits for the list of the activity to show rows, and answers it. */
    public static ListView list(Activity activity, int listId) {
        // The wait fails after 10 s if the adapter stays empty.
        final ListView list = (ListView) activity.findViewById(listId);
        AppTestSupport.waitFor("rows of " + activity.getResources().getResourceEntryName(listId),
                () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row view of a list at this position, laid out as the list shows it. */
    public static View row(AbsListView list, int position) {
        // The fixed 720x4000 size is tall enough that many rows are laid out as children. Only
        // rows laid out this way can be reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // The child index is the position less the first visible position. A row that is not laid
        // out gives null and fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Waits for the RecyclerView of the activity to have rows, lays it out and answers row i. */
    public static View row(Activity activity, int listId, int i) {
        // The whole window is laid out first, so the RecyclerView gets a size before its rows are
        // read.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // This needs more than i items: for example, row 2 needs 3.
        AppTestSupport.waitFor("rows of the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        // AT_MOST lets the list be as tall as its rows, up to 5000.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        // This assumes the list is not scrolled, so child i is item i. The result is null if row i
        // was not laid out.
        return list.getChildAt(i);
    }

    /** Taps the view with this id in row i of the activity's RecyclerView, as the list shows it. */
    public static void tapInRow(Activity activity, int listId, int i, int id) {
        View row = row(activity, listId, i);
        AppTestSupport.tap(row, row.findViewById(id));
    }

    /** Taps the view with this id in the row of the list at this position, as the list shows it. */
    public static void clickInRow(AbsListView list, int position, int id) {
        View row = row(list, position);
        AppTestSupport.tap(row, row.findViewById(id));
    }
}
