/*
 * Chrome client that copies each page-load progress value, from 0 to 100, into the login
 * fragment's progress bar.
 */
package app.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient {
  final TwoLoginFragment fragment;

  WebChromeProgressClient(TwoLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    fragment.progressBar.setProgress(newProgress);
  }
}
