/*
 * Receives the boolean result of a cookie removal request and only writes it to the debug log,
 * taking no other action.
 */
package app.fragment;

import android.webkit.ValueCallback;

import com.m1.mym1.util.Logger;

class CookieRemovedCallback2 implements ValueCallback<Boolean> {

    final TwoLoginFragment parent;

    CookieRemovedCallback2(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        Logger.debug("------URL cookie removed: " + value);
    }
}
