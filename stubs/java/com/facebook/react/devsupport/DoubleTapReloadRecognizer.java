// Stand-in for React Native's DoubleTapReloadRecognizer: tells when R was pressed twice in quick
// succession outside a text field (the developer "reload" gesture).
package com.facebook.react.devsupport;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class DoubleTapReloadRecognizer {

    private static final long DOUBLE_TAP_DELAY_MS = 200;

    private boolean waitingForSecondTap;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        if (waitingForSecondTap) {
            waitingForSecondTap = false;
            return true;
        }
        waitingForSecondTap = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                waitingForSecondTap = false;
            }
        }, DOUBLE_TAP_DELAY_MS);
        return false;
    }
}
