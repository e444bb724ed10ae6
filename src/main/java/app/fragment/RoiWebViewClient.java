/*
 * WebViewClient for the usage screen's promotion banner. Once any page finishes loading, it sets
 * the fragment's refreshing flag and shows the banner. From then on every link opens outside the
 * WebView through a OneLoginUrlLauncher in custom-tab mode. Before that point, returning false
 * lets the WebView load links itself.
 */
package app.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.OneLoginUrlLauncher.OpenMode;

class RoiWebViewClient extends WebViewClient {
  final UsageFragment fragment;

  RoiWebViewClient(UsageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    fragment.refreshing = true;
    fragment.promotionBannerWebView.setVisibility(View.VISIBLE);
  }


  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (fragment.refreshing) {
      String returnUrlPrefix = ConfigProperties.getInstance().getStyledProperty("roi.url.prefix");
      OneLoginUrlLauncher launcher =
              new OneLoginUrlLauncher(fragment.activity, OpenMode.CUSTOM_TAB);

      if(url.contains(returnUrlPrefix)){
        launcher.setTokenType(OneLoginToken.Type.M1ID);
        url = url.replace(returnUrlPrefix, "");
        Logger.error("ROI Return url:"+url);
      }

      launcher.loadUrl(url);

      AnalyticsManager.logEvent("Usage Banner webview", RoiWebViewClient.class.getName());
      return true;
    }
    return false;
  }
}
