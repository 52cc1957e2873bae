/*
 * Keeps at most one loading dialog referenced through the static current field. Each showLoading
 * dismisses the previous one before building and showing a new one, and dismissLoading cancels it.
 * The layout is inflated in onCreate, which then applies the stored message and cancelable flag;
 * cancel stops the rotating image first.
 */
package net.ralrivel.project.megrez.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.widget.RotateBitmapView;

public class LoadingDialog extends AlertDialog implements View.OnClickListener {

    private TextView messageView;
    private RotateBitmapView refreshView;
    private boolean cancelable;
    private CharSequence message;

    public static LoadingDialog current;
    private static Callback callback;

    public LoadingDialog(Context context, CharSequence message) {
        this(context, message, false);
    }

    public LoadingDialog(Context context, CharSequence message, boolean cancelable) {
        super(context, R.style.Translucent_NoTitle_Dialog);

        this.message = message;
        this.cancelable = cancelable;
    }

    public static void dismissLoading() {

        // A dialog that is not showing stays in current; only a showing one is cancelled and
        // cleared.
        if (current != null && current.isShowing()) {

            try {
                current.cancel();
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static void showLoading(Context context) {
        showLoading(context, false);
    }

    public static void showLoading(Context context, CharSequence message) {
        showLoading(context, message, false);
    }

    public static void showLoading(Context context, CharSequence message, Callback callback) {
        showLoading(context, message, false, callback);
    }

    public static void showLoading(Context context, CharSequence message, boolean cancelable) {
        dismissLoading();
        current = new LoadingDialog(context, message, cancelable);
        current.show();
    }

    public static void showLoading(Context context, CharSequence message, boolean cancelable, Callback callback) {
        // Only this overload stores a callback, in a static field shared by every dialog.
        LoadingDialog.callback = callback;
        dismissLoading();
        current = new LoadingDialog(context, message, cancelable);
        current.show();
    }

    public static void showLoading(Context context, boolean cancelable) {

        try {

            dismissLoading();
            // Built with the default loading text and cancelable false. The requested flag is then
            // applied through setCancelable, which also records it for onCreate.
            current = new LoadingDialog(context, context.getString(R.string.common_loading_dialog));
            current.setCancelable(cancelable);
            current.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        // 对于旋转的action处理
        if (refreshView != null) {
            // Stops the rotation before the dialog is cancelled.
            refreshView.stopRotation();
        }
        super.cancel();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.loading_dialog_view);
        this.messageView = (TextView)this.findViewById(R.id.loading_dialog_text);
        this.refreshView = (RotateBitmapView)this.findViewById(R.id.loading_dialog_refresh);

        // setMessage writes to messageView, which is found only in this method, so the
        // constructor's message is applied after the lookups.
        this.refreshView.setImageResource(R.mipmap.rotation_loading);

        if (this.message != null) {
            this.setMessage(message);
        }

        Window w = this.getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        w.setAttributes(wl);

        this.setCancelable(cancelable);
        // Touching outside never closes the dialog, whatever the cancelable flag.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Recording the flag lets onCreate reapply the same value when the dialog is first
        // created.
        this.cancelable = flag;
        super.setCancelable(cancelable);
    }

    @Override
    public void setMessage(CharSequence text) {
        super.setMessage(text);
        this.messageView.setText(text);
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing are printed and dropped, so showLoading reports nothing and
            // current still refers to this dialog.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {

    }

}
