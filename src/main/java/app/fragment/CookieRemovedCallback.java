/*
 * Receives the boolean result of a WebView cookie removal and only writes it to the debug log.
 */
package app.fragment;

import android.webkit.ValueCallback;

import com.m1.mym1.util.Logger;

class CookieRemovedCallback implements ValueCallback<Boolean> {
  final TwoLoginFragment fragment;

  CookieRemovedCallback(TwoLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceiveValue(Boolean value) {
    Logger.debug("------URL cookie removed: " + value);
  }
}
