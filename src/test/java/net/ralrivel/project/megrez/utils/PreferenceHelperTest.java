package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screens keep each user's search history as a list under the user's name. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void savedListIsReadBackInOrderByAnotherScreen() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> none = new ArrayList<String>();
        assertSame(none, new PreferenceHelper(context).getList("student01", none));

        new PreferenceHelper(context).save("student01", Arrays.asList("高数", "英语", "通知"));
        new PreferenceHelper(context).save("student02", Arrays.asList("物理"));
        assertEquals(Arrays.asList("高数", "英语", "通知"), new PreferenceHelper(context).getList("student01", none));

        // "clear history" saves an empty list
        new PreferenceHelper(context).save("student01", new ArrayList<String>());
        assertEquals(0, new PreferenceHelper(context).getList("student01", none).size());
        assertEquals(Arrays.asList("物理"), new PreferenceHelper(context).getList("student02", none));
    }
}
