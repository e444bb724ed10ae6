/*
 * Loading dialog with an animated spinner and an optional message; one static field tracks the
 * last dialog shown. Each static show or create call dismisses the tracked dialog before building
 * a new one from the progress_hud layout, and onStop drops the reference once that dialog stops.
 * The spinner animation starts on each window focus change.
 */
package com.m1.mym1.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.m1.mym1.R;

public class ProgressHud extends Dialog {
	
	/**
	 * Last dialog built by createProgressHud, which every static helper goes through.
	 */
	private static ProgressHud currentDialog;

	public ProgressHud(Context context, int theme) {
		super(context, theme);
	}

	@Deprecated
	public static ProgressHud showProgress(Context context, CharSequence title,
										   boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {

		if (null != title) {
			currentDialog = createProgressHud(context, title.toString(), cancelable, cancelListener);
		} else {
			currentDialog = createProgressHud(context, null, cancelable, cancelListener);
		}

		currentDialog.show();

		return currentDialog;
	}

	@Deprecated
	public static ProgressHud showMessage(Context context, String message) {
		currentDialog = createProgressHud(context, message, false, null);

		currentDialog.show();

		return currentDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		// The spinner image's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	/**
	 * A dismissed dialog is let go, so currentDialog does not keep its activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (currentDialog == this) {
			currentDialog = null;
		}
	}

	public static ProgressHud createProgressHud(Context context, String message, boolean cancelable, OnCancelListener cancelListener) {

		if (null != currentDialog) {
			try {
				// Dismissing throws IllegalArgumentException once the owner's window is gone; it
				// is ignored so the new dialog is still built.
				currentDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// Its window went away with the activity that owned it.
			}
		}

		currentDialog = new ProgressHud(context, R.style.ProgressHUD);

		currentDialog.setTitle("");
		currentDialog.setContentView(R.layout.progress_hud);

		TextView messageView = (TextView) currentDialog.findViewById(R.id.message);

		// A null or blank message hides the text view, leaving only the spinner.
		if (CommonUtil.isBlank(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}

		currentDialog.setCancelable(cancelable);
		// Outside touches never cancel; the back key cancels only when cancelable is true.
		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setOnCancelListener(cancelListener);

		Window window = currentDialog.getWindow();
		if (null != window) {
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			window.setDimAmount(0.2f);
		}
		return currentDialog;
	}

	public static ProgressHud showDefault(Context context) {
		return showWithTextAndListener(context, null, null);
	}

	public static ProgressHud showWithText(Context context, String text) {
		return showWithTextAndListener(context, text, null);
	}

	/**
	 * The three non-deprecated helpers all build a cancelable dialog.
	 */
	public static ProgressHud showWithTextAndListener(Context context, String text, OnCancelListener cancelListner) {
		currentDialog = createProgressHud(context, text, true, cancelListner);
		currentDialog.show();

		return currentDialog;
	}
}
