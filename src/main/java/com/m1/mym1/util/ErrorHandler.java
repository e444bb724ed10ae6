package com.m1.mym1.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;

import de.greenrobot.event.EventBus;

/**
 * Shows a failed request's error. Relogin and step-up errors go to the session guard
 * (SessionActivity) as a ReloginEvent carrying the step-up listener; any other error's description
 * is shown in a MessageDialog over the activity, whose button proceeds through the listener
 * (onSuccess: the caller's retry) where one is given. The view, where given, is the part of the screen
 * the error belongs to; it supplies the context when the activity is gone.
 */
public class ErrorHandler {

    private ErrorHandler() {
    }

    /**
     * Called when the error dialog's button is pressed, after the dialog is dismissed.
     */
    public interface ErrorDialogAction {
        void onButtonClick();
    }

    public static void handleError(Activity activity, AbstractBeanEvent.GeneralErrorType errorType, String description,
                                   StepUpLoginDialog.StepUpListener listener) {
        handleError(activity, null, errorType, description, listener, true);
    }

    /**
     * @param showDialog false handles relogin and step-up errors only, and shows no dialog for
     *                   others
     */
    public static void handleError(Activity activity, AbstractBeanEvent.GeneralErrorType errorType, String description,
                                   StepUpLoginDialog.StepUpListener listener, boolean showDialog) {
        handleError(activity, null, errorType, description, listener, showDialog);
    }

    public static void handleError(Activity activity, View view, AbstractBeanEvent.GeneralErrorType errorType,
                                   String description, StepUpLoginDialog.StepUpListener listener) {
        handleError(activity, view, errorType, description, listener, true);
    }

    public static void handleError(Activity activity, View view, AbstractBeanEvent.GeneralErrorType errorType,
                                   String description, StepUpLoginDialog.StepUpListener listener, boolean showDialog) {
        if (postRelogin(errorType, listener)) {
            return;
        }
        if (showDialog) {
            // The dialog's button proceeds through the listener (the callers' retry).
            showErrorDialog(activity, view, description, listener == null ? null : listener::onSuccess);
        }
    }

    public static void handleError(Activity activity, View view, AbstractBeanEvent.GeneralErrorType errorType,
                                   String description, ErrorDialogAction action) {
        if (postRelogin(errorType, null)) {
            return;
        }
        showErrorDialog(activity, view, description, action);
    }

    private static boolean postRelogin(AbstractBeanEvent.GeneralErrorType errorType, StepUpLoginDialog.StepUpListener listener) {
        if (errorType != AbstractBeanEvent.GeneralErrorType.RELOGIN_REQUIRED
                && errorType != AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED) {
            return false;
        }
        ReloginEvent event = new ReloginEvent();
        event.errorType = errorType;
        event.iStepUpLoginHandler = listener;
        EventBus.getDefault().post(event);
        return true;
    }

    private static void showErrorDialog(Activity activity, View view, String description, ErrorDialogAction action) {
        Context context = activity;
        if (context == null && view != null) {
            context = view.getContext();
        }
        if (context == null || (activity != null && activity.isFinishing())) {
            Logger.error("Error not shown, no screen to show it on: " + description);
            return;
        }
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(description);
        dialog.setConfirmButtonText(context.getString(R.string.ok));
        dialog.setConfirmListener(new ErrorDialogButtonListener(action));
        dialog.show();
    }

    private static final class ErrorDialogButtonListener implements MessageDialog.DialogButtonListener {
        final ErrorDialogAction action;

        ErrorDialogButtonListener(ErrorDialogAction action) {
            this.action = action;
        }

        @Override
        public void onButtonClick(Dialog dialog) {
            dialog.dismiss();
            if (action != null) {
                action.onButtonClick();
            }
        }
    }
}
