package net.ralrivel.project.megrez.function.exam;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.project.megrez.AppTestSupport;

/** Opens an entry of the main screen's home menu as a user does, and reaches list rows. */
public final class HomeMenu {
    private HomeMenu() {
    }

    /** Waits for the list of the activity to show rows, and answers it. */
    public static ListView list(Activity activity, int listId) {
        final ListView list = (ListView) activity.findViewById(listId);
        AppTestSupport.waitFor("rows of " + activity.getResources().getResourceEntryName(listId),
                () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row view of a list at this position, laid out as the list shows it. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }
}
