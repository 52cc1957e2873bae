package net.ralrivel.project.megrez.function.exam;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

/** Opens an entry of the main screen's home menu as a user does, and reaches list rows. */
public final class HomeMenu {
    private HomeMenu() {
    }

    /** Taps the home menu entry of the main screen; answers the activity it starts. */
    public static <T extends Activity> T open(MainTabActivity main, HomeMenuEnum item, Class<T> type) {
        GridView menu = (GridView) main.findViewById(R.id.fragment_home_menu_gv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i) == item) {
                View cell = menu.getAdapter().getView(i, null, menu);
                cell.findViewById(R.id.home_menu_list_item_container).performClick();
                return AppTestSupport.next(main, type);
            }
        }
        throw new AssertionError("no menu entry " + item);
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
