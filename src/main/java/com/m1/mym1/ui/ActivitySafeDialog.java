/*
 * Dialog that shows or dismisses itself only while its hosting activity is still usable, and
 * otherwise drops the call. A second dialog can be linked to it: the linked one is shown when this
 * one starts and dismissed when it stops, and it goes through the same checks.
 */
package com.m1.mym1.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class ActivitySafeDialog extends Dialog {
    private ActivitySafeDialog linkedDialog;
    public void setLinkedDialog(ActivitySafeDialog dialog){
        this.linkedDialog = dialog;
    }

    public ActivitySafeDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Only show while the hosting activity is neither finishing nor destroyed
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    super.show();
                }
            } else {
                if(!((Activity)context).isFinishing()){
                	super.show();
                }
            }
        } else {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Also skipped when not showing, so repeated dismiss calls do nothing.
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        super.dismiss();
                    }
                } else {
                    if(!((Activity)context).isFinishing()){
                        super.dismiss();
                    }
                }
            } else {
                super.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        if(this.linkedDialog != null) linkedDialog.show();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(this.linkedDialog != null) linkedDialog.dismiss();
    }
}
