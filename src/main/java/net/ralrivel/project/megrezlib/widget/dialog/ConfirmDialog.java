/*
 * Builds one of three confirm-style dialogs on a shared CommonDialog from stored texts, colors and
 * backgrounds. Constructors and setters only record values. Each show method inflates a fresh
 * new_confirm_alert_dialog_view, applies whatever is set, installs it as content and shows it, so
 * a setter affects only later show calls. showSingleButton wires its button and the back key to
 * close the dialog itself. The two-button variants hand clicks to caller listeners and leave
 * closing to them through dismiss().
 */
package net.ralrivel.project.megrezlib.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.project.megrezlib.R;

public class ConfirmDialog  {

	private CommonDialog dialog;
	private CharSequence message;
	private CharSequence confirmText;
	private CharSequence cancelText;
	private Context context;
	private TextView messageView;
	/**
	 * Resource ids, not color values: a non-zero id is resolved with getResources().getColor or
	 * setBackgroundResource, and 0, the default, keeps the layout's own look.
	 */
	private int messageColor;
	private int confirmTextColor;
	private int cancelTextColor;
	private int confirmBackground;
	private int buttonBackground;
	/**
	 * Every constructor sets these to true; only the two-button show methods apply them with
	 * setClickable.
	 */
	private boolean confirmClickable;
	private boolean cancelClickable;
	
	/**
	 * 
	 * 带单个按钮的提示窗
	 * @param context
	 * @param message
	 */
	public ConfirmDialog(Context context, CharSequence message) {
		confirmClickable = true;
		cancelClickable = true;
		this.context = context;
		this.message = message;
		// The button texts default to the app's confirm and cancel strings.
		this.confirmText = context.getText(R.string.confirm);
		this.cancelText = context.getText(R.string.cancel);
		dialog = new CommonDialog(context, R.style.common_dialog_style);
	}

	/**
	 * 
	 * 带两个按钮，且不显示message的提示窗
	 * 
	 * @param context
	 * @param confirmText
	 * @param cancelText
	 */
	public ConfirmDialog(Context context, CharSequence confirmText,
			CharSequence cancelText) {
		confirmClickable = true;
		cancelClickable = true;
		// Leaves message null, which suits showTwoButtons because that method hides the message
		// view.
		this.context = context;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		dialog = new CommonDialog(context, R.style.common_dialog_style);
	}

	public ConfirmDialog(Context context, CharSequence message,
			CharSequence confirmText, CharSequence cancelText) {
		confirmClickable = true;
		cancelClickable = true;
		this.context = context;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		dialog = new CommonDialog(context, R.style.common_dialog_style);
	}

	/**
	 * 
	 * 有一个按钮的通用Dialog
	 */
	public void showSingleButton() {

		// Hides the left button container, so only dialog_button2 remains, labelled with
		// cancelText; confirmText is not used in this variant.
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.new_confirm_alert_dialog_view, null);

		messageView = (TextView) dialogView.findViewById(R.id.dialog_text);
		messageView.setText(message);
		if (messageColor != 0) {
			messageView.setTextColor(context.getResources().getColor(
					messageColor));
		}

		LinearLayout okBtnLlay = (LinearLayout) dialogView
				.findViewById(R.id.dialog_left_btn_llay);
		okBtnLlay.setVisibility(View.GONE);

		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_button2);
		cancelBtn.setText(cancelText);
		if (cancelTextColor != 0) {
			cancelBtn
					.setTextColor(context.getResources().getColor(
							cancelTextColor));
		}
		if (buttonBackground != 0) {
			cancelBtn.setBackgroundResource(buttonBackground);
		}
		// A click runs the dialog's cancel listener if one is set, then closes the dialog.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.getCancelListener() != null) {
					dialog.getCancelListener().onCancel();
				}
				dismiss();
			}
		});

		// CommonDialog.onBackPressed runs the cancel listener first and this back listener second,
		// so back acts like the button: cancel callback, then dismiss. The listener stays on the
		// dialog for later show calls on this instance.
		dialog.setBackListener(new CommonDialog.BackListener() {
			@Override
			public void onBack() {
				dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();

	}

	/**
	 * Read at the next show call; a dialog already on screen keeps its current colors.
	 */
	public void setConfirmTextColor(int confirmTextColor) {
		this.confirmTextColor = confirmTextColor;
	}

	public void showTwoButtons(View.OnClickListener okListener,
			View.OnClickListener cancelListener) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.new_confirm_alert_dialog_view, null);

		messageView = (TextView) dialogView.findViewById(R.id.dialog_text);
		messageView.setVisibility(View.GONE);

		// In this layout dialog_button1 is the confirm button and dialog_button2 the cancel one.
		Button okBtn = (Button) dialogView.findViewById(R.id.dialog_button1);
		okBtn.setText(confirmText);
		okBtn.setOnClickListener(okListener);
		// Must come after setOnClickListener, which makes the view clickable itself and would undo
		// a false set earlier.
		okBtn.setClickable(confirmClickable);
		if (confirmTextColor != 0) {
			okBtn.setTextColor(context.getResources().getColor(
					confirmTextColor));
		}
		if (confirmBackground != 0) {
			okBtn.setBackgroundResource(confirmBackground);
		}

		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_button2);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(cancelListener);
		cancelBtn.setClickable(cancelClickable);
		if (cancelTextColor != 0) {
			cancelBtn
					.setTextColor(context.getResources().getColor(
							cancelTextColor));
		}
		if (buttonBackground != 0) {
			cancelBtn.setBackgroundResource(buttonBackground);
		}
		// Changes to the attribute object reach the window only through setAttributes. The weight
		// stays on this dialog's window for later show calls.
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.horizontalWeight = 1.0f;
		dialog.getWindow().setAttributes(lp);

		// No back listener is set here, so back closes the dialog only if one left by an earlier
		// showSingleButton on this instance is still attached.
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	public void setCancelText(CharSequence cancelText) {
		this.cancelText = cancelText;
	}

	/**
	 * Applied only by showTwoButtons and showTwoButtonsPlain; showSingleButton ignores it.
	 */
	public void setCancelClickable(boolean cancelClickable) {
		this.cancelClickable = cancelClickable;
	}
	
	/**
	 * 
	 * 取消弹出的对话框
	 * 
	 */
	public void dismiss() {
		// The single-button click and back handling both end here, and the isShowing check keeps
		// repeated calls harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setCancelTextColor(int cancelTextColor) {
		this.cancelTextColor = cancelTextColor;
	}

	public void showTwoButtonsPlain(View.OnClickListener okListener,
			View.OnClickListener cancelListener) {

		// Same as showTwoButtons except the message stays visible with its optional color and the
		// window attributes are left untouched.
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.new_confirm_alert_dialog_view, null);
		messageView = (TextView) dialogView.findViewById(R.id.dialog_text);
		messageView.setText(message);
		if (messageColor != 0) {
			messageView.setTextColor(context.getResources().getColor(
					messageColor));
		}

		Button okBtn = (Button) dialogView.findViewById(R.id.dialog_button1);
		okBtn.setText(confirmText);
		okBtn.setOnClickListener(okListener);
		okBtn.setClickable(confirmClickable);
		if (confirmTextColor != 0) {
			okBtn.setTextColor(context.getResources().getColor(
					confirmTextColor));
		}
		if (confirmBackground != 0) {
			okBtn.setBackgroundResource(confirmBackground);
		}

		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.dialog_button2);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(cancelListener);
		cancelBtn.setClickable(cancelClickable);
		if (cancelTextColor != 0) {
			cancelBtn
					.setTextColor(context.getResources().getColor(
							cancelTextColor));
		}
		if (buttonBackground != 0) {
			cancelBtn.setBackgroundResource(buttonBackground);
		}
		
		dialog.setContentView(dialogView);
		dialog.show();
	}

	public void setCancelable(boolean cancelable) {
		// Acts on the dialog at once, unlike the field setters, which wait for the next show call.
		dialog.setCancelable(cancelable);
	}

	public void setConfirmBackground(int confirmBackground) {
		this.confirmBackground = confirmBackground;
	}

	/**
	 * Used for the cancel button in all three show methods; the confirm button takes
	 * confirmBackground instead.
	 */
	public void setButtonBackground(int buttonBackground) {
		this.buttonBackground = buttonBackground;
	}

}
