/*
 * Stands in for the Android support library class android.support.v4.app.FragmentTransaction (support-v4):
 * a list of fragment operations that commit() carries out, here at once and in order.
 */
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_SHOW = 4;

    private static final class Op {
        final int cmd;
        final int containerId;
        final Fragment fragment;
        final String tag;

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<Op>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Op(OP_ADD, containerViewId, fragment, tag));
        return this;
    }

    /** Removes the fragments in that container, then adds this one there. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(OP_REPLACE, containerViewId, fragment, null));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(OP_SHOW, 0, fragment, null));
        return this;
    }

    /**
     * The support library only schedules these operations to run later on the main thread. Here,
     * the fragments are already added, replaced or shown when commit returns.
     */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        for (Op op : ops) {
            switch (op.cmd) {
                case OP_ADD:
                    manager.addFragment(op.fragment, op.containerId, null, op.tag);
                    break;
                case OP_REPLACE:
                    manager.removeFragmentsIn(op.containerId, op.fragment);
                    if (!manager.isAdded(op.fragment)) {
                        manager.addFragment(op.fragment, op.containerId, null, op.tag);
                    }
                    break;
                case OP_SHOW:
                    manager.setHidden(op.fragment, false);
                    break;
            }
        }
        return -1;
    }
}
