/*
 * Wraps a CommonDialog that shows a title, a message and two buttons, with all texts fixed at
 * construction. Nothing is inflated until show(), which builds a fresh view on each call, attaches
 * the caller's click listeners and installs the view as the dialog content. Neither button closes
 * the dialog by itself; callers do that through dismiss(). No CommonDialog listeners are set here,
 * so the back key does nothing.
 */
package net.ralrivel.project.megrezlib.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.megrezlib.R;

/**
 * @Description: 自定义对话框ConfirmCancelDialog,含标题，取消与确定两个按钮
 * @Class: ConfirmCancelDialog
 */
public class ConfirmCancelDialog {

	private CommonDialog dialog;
	private CharSequence message;
	private CharSequence title;
	private CharSequence okText;
	private CharSequence cancelText;
	private Context context;

	public ConfirmCancelDialog(Context context, CharSequence title,
			CharSequence message, CharSequence okText, CharSequence cancelText) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
		// The dialog object exists from the start, so dismiss() works even before show(); its
		// content arrives only in show().
		dialog = new CommonDialog(context, R.style.common_dialog_style);
	}

	/**
	 * 
	 * 取消弹出的对话框
	 * 
	 */
	public void dismiss() {
		// The isShowing check makes this a no-op when the dialog was never shown or is already
		// closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 
	 * 展示带按钮的Dialog对话框,供外部调用
	 * 
	 * @param okListener
	 *            确定按钮的点击事件
	 * @param cancelListener
	 *            取消按钮的点击事件
	 */
	public void show(View.OnClickListener okListener, View.OnClickListener cancelListener) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.confirm_cancel_dialog_view, null);

		TextView titleText = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		titleText.setText(title);

		TextView messageView = (TextView) dialogView
				.findViewById(R.id.dialog_text);
		messageView.setText(message);

		// In this layout dialog_button2 is the confirm button and dialog_button1 the cancel one;
		// swapping the ids swaps their roles.
		Button okBtn = (Button) dialogView.findViewById(R.id.dialog_button2);
		okBtn.setText(okText);
		okBtn.setOnClickListener(okListener);

		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_button1);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(cancelListener);

		dialog.setContentView(dialogView);		
		dialog.show();
	}


}
