/*
 * Stands in for the Android support library class android.support.v4.app.FragmentActivity (support-v4):
 * an Activity that holds support Fragments, hands them its lifecycle, and routes the results of
 * their startActivityForResult calls back to them.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.Window;

public class FragmentActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this);

    /** Fragments waiting for a result, by the index kept in the upper 16 bits of the request code. */
    private final SparseArray<Fragment> pendingRequests = new SparseArray<Fragment>();
    private int nextRequestIndex = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchState(Fragment.INITIALIZING);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = nextRequestIndex;
        nextRequestIndex = nextRequestIndex >= 0x7fff ? 1 : nextRequestIndex + 1;
        pendingRequests.put(index, fragment);
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index > 0) {
            Fragment fragment = pendingRequests.get(index);
            pendingRequests.remove(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        // Only context-menu choices are passed to fragments here. The support library's
        // FragmentActivity also passes options-menu choices (FEATURE_OPTIONS_PANEL) to its
        // fragments.
        if (featureId == Window.FEATURE_CONTEXT_MENU) {
            return fragments.dispatchContextItemSelected(item);
        }
        return false;
    }
}
