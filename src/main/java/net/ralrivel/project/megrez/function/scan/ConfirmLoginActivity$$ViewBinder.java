/*
 * Wires ConfirmLoginActivity's views for ButterKnife. bind looks up the tip text and both buttons
 * in the source, stores them in the activity's fields, and routes both buttons' clicks to the
 * activity's onClick. The returned ViewHolder keeps the two button views so unbind can detach
 * their listeners and drop the activity reference. bind must run before unbind, and unbind can run
 * only once.
 */
package net.ralrivel.project.megrez.function.scan;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.ralrivel.project.megrez.R;

public class ConfirmLoginActivity$$ViewBinder<T extends ConfirmLoginActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewHolder<T> viewHolder = createViewHolder(target);
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a layout that drops any of these three ids breaks binding when the screen
        // opens.
        View view = (View) finder.findRequiredView(source, R.id.confirm_login_tip, "field 'mConfirmLoginTip'");
        target.mConfirmLoginTip = (TextView) finder.castView(view, R.id.confirm_login_tip, "field 'mConfirmLoginTip'");
        view = (View) finder.findRequiredView(source, R.id.confirm_login_btn, "field 'mConfirmLoginBtn' and method 'onClick'");
        target.mConfirmLoginBtn = (Button) finder.castView(view, R.id.confirm_login_btn, "field 'mConfirmLoginBtn'");
        viewHolder.confirmView = view;
        //confirm_login_btn
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onClick'");
        target.mCancelBtn = (Button) finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
        viewHolder.cancelView = view;
        //cancel_btn
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return viewHolder;
    }

    /**
     * Protected factory, so a subclass binder can return its own ViewHolder type.
     */
    protected ViewHolder<T> createViewHolder(T target) {
        return new ViewHolder<>(target);
    }

    protected static class ViewHolder<T extends ConfirmLoginActivity> implements Unbinder {
        View cancelView;
        View confirmView;
        private T target;

        protected ViewHolder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // target is nulled at the end of the first unbind, so a second call throws instead of
            // clearing listeners again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            confirmView.setOnClickListener(null);
            cancelView.setOnClickListener(null);
            target = null;
        }
    }
}
