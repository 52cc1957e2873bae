/*
 * Stands in for the Android support library class android.support.v4.app.FragmentManager (support-v4):
 * holds the fragments added to a FragmentActivity (or, as a child manager, to a fragment) and moves
 * each of them through its lifecycle as far as its host has come.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity hostActivity; // for the activity's manager
    private final Fragment parent;               // for a child manager
    private final ArrayList<Fragment> added = new ArrayList<Fragment>();
    private int curState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        this.hostActivity = activity;
        this.parent = null;
    }

    FragmentManager(Fragment parent) {
        this.hostActivity = null;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<Fragment>(added);
    }

    private FragmentActivity activity() {
        return parent != null ? parent.mActivity : hostActivity;
    }

    boolean isAdded(Fragment f) {
        return added.contains(f);
    }

    /** Adds f; its view goes into the given container, or else into the view found by containerId. */
    void addFragment(Fragment f, int containerId, ViewGroup container, String tag) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment already added to another FragmentManager: " + f);
        }
        f.mContainerId = container != null ? container.getId() : containerId;
        f.mContainer = container;
        // This stub replaces a fragment's earlier tag without complaint, whereas the support
        // library throws IllegalStateException when an add changes the tag of a fragment.
        if (tag != null) {
            f.mTag = tag;
        }
        f.mHidden = false;
        f.mFragmentManager = this;
        added.add(f);
        moveToState(f, curState);
    }

    void removeFragment(Fragment f) {
        if (!added.remove(f)) {
            return;
        }
        moveToState(f, Fragment.INITIALIZING);
        f.mFragmentManager = null;
        f.mContainer = null;
        f.mContainerId = 0;
    }

    /** Removes every fragment of that container except keep. */
    void removeFragmentsIn(int containerId, Fragment keep) {
        for (Fragment f : new ArrayList<Fragment>(added)) {
            if (f != keep && f.mContainerId == containerId) {
                removeFragment(f);
            }
        }
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        f.onHiddenChanged(hidden);
    }

    /** The host has reached state: every added fragment follows it. */
    void dispatchState(int state) {
        curState = state;
        for (Fragment f : new ArrayList<Fragment>(added)) {
            if (added.contains(f)) {
                moveToState(f, state);
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainer != null) {
            return f.mContainer;
        }
        if (f.mContainerId == 0) {
            return null;
        }
        View found;
        if (parent != null) {
            found = parent.mView != null ? parent.mView.findViewById(f.mContainerId) : null;
        } else {
            found = hostActivity.findViewById(f.mContainerId);
        }
        if (!(found instanceof ViewGroup)) {
            String name;
            try {
                name = activity().getResources().getResourceName(f.mContainerId);
            } catch (Exception e) {
                name = "unknown";
            }
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " (" + name + ") for fragment " + f);
        }
        return (ViewGroup) found;
    }

    private void moveToState(Fragment f, int newState) {
        // up
        if (f.mState < Fragment.CREATED && newState >= Fragment.CREATED) {
            f.mActivity = activity();
            f.onAttach(f.mActivity);
            // savedInstanceState is always null in this stub, so a fragment never gets saved state
            // back. The support library passes it the state saved before the fragment was
            // recreated.
            f.onCreate(null);
            f.mState = Fragment.CREATED;
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.CREATED);
            }
        }
        if (f.mState < Fragment.ACTIVITY_CREATED && newState >= Fragment.ACTIVITY_CREATED) {
            ViewGroup container = findContainer(f);
            f.mContainer = container;
            // The support library also calls onViewCreated right after onCreateView returns a
            // view, and runs onStart, onStop and onDetach during these state moves. This stub
            // makes none of those calls.
            f.mView = f.onCreateView(f.mActivity.getLayoutInflater(), container, null);
            if (f.mView != null) {
                if (container != null) {
                    container.addView(f.mView);
                }
                if (f.mHidden) {
                    f.mView.setVisibility(View.GONE);
                }
            }
            f.onActivityCreated(null);
            f.mState = Fragment.ACTIVITY_CREATED;
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.ACTIVITY_CREATED);
            }
        }
        if (f.mState < Fragment.RESUMED && newState >= Fragment.RESUMED) {
            f.onResume();
            f.mState = Fragment.RESUMED;
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.RESUMED);
            }
        }
        // down
        if (f.mState >= Fragment.RESUMED && newState < Fragment.RESUMED) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.ACTIVITY_CREATED);
            }
            f.onPause();
            f.mState = Fragment.ACTIVITY_CREATED;
        }
        if (f.mState >= Fragment.ACTIVITY_CREATED && newState < Fragment.ACTIVITY_CREATED) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.CREATED);
            }
            f.onDestroyView();
            if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            }
            f.mView = null;
            f.mState = Fragment.CREATED;
        }
        if (f.mState >= Fragment.CREATED && newState < Fragment.CREATED) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(Fragment.INITIALIZING);
            }
            f.onDestroy();
            f.mState = Fragment.INITIALIZING;
            f.mActivity = null;
            f.mChildFragmentManager = null;
        }
    }

    /** Context-menu choice: the first shown fragment (or child fragment) that handles it. */
    boolean dispatchContextItemSelected(android.view.MenuItem item) {
        for (Fragment f : new ArrayList<Fragment>(added)) {
            if (f.mHidden) {
                continue;
            }
            if (f.onContextItemSelected(item)) {
                return true;
            }
            if (f.mChildFragmentManager != null && f.mChildFragmentManager.dispatchContextItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
