/*
 * Turns the back key into callbacks. Pressing back runs the cancel listener and then the back
 * listener, skipping any that is null. It never calls the default Dialog handling, so back closes
 * the dialog only if one of those listeners does it.
 */
package net.ralrivel.project.megrezlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * @Description: 自定义对话框CommonDialog
 * @Class: CommonDialog
 */
public class CommonDialog extends Dialog {
	protected CancelListener cancelListener;
	protected BackListener backListener;


	public CommonDialog(Context context, int Style) {
		super(context, Style);
	}

	public CancelListener getCancelListener() {
		return cancelListener;
	}


	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	@Override
	public void onBackPressed() {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
		if (backListener != null) {
			backListener.onBack();
		}
	}

	public interface CancelListener {
		public void onCancel();
	}
	public interface BackListener {
		void onBack();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false reports that no search was started, so the search key opens nothing
		// while this dialog is focused.
		return false;
	}
}
