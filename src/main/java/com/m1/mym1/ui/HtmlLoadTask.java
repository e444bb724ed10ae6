/*
 * Fetches HTML text from ConfigProperties on a background thread and shows it in a WebView once it
 * is ready. With more than one parameter the first is used as the HTML to format and the rest as
 * its arguments; with exactly one, it is a key for a styled property. The result is wrapped in a
 * paragraph, followed by the theme style, and loaded with JavaScript off, and link taps go to
 * WebViewUrlClient, which reads this task's title.
 */
package com.m1.mym1.ui;

import android.os.AsyncTask;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HtmlLoadTask extends AsyncTask<String, Void, String> {
	/**
	 * Held weakly so a pending task does not keep the view alive; if the view has been collected,
	 * onPostExecute loads nothing.
	 */
	private final WeakReference<WebView> webViewRef;
	final String title;
	
	public HtmlLoadTask(WebView webView, String title) {
		webViewRef = new WeakReference<>(webView);
		this.title = title;
	}

	@Override
	protected String doInBackground(String... params) {
		// For example, params ("tmpl", "a", "b") call formatHtml("tmpl", ["a", "b"]). At least one
		// parameter is required, because params[0] is read in the single-parameter case.
		if (params.length > 1) {
			List<String> paramList = new ArrayList<>(Arrays.asList(params));
			String html = paramList.remove(0);
			return ConfigProperties.getInstance().formatHtml(html, paramList.toArray(new String[paramList.size()]));
		}
		return ConfigProperties.getInstance().getStyledProperty(params[0]);
	}

	@Override
	protected void onPostExecute(String html) {
        if (html != null) {
		    WebView webView = webViewRef.get();
		    if (webView != null) {
				WebSettings webviewsettings = webView.getSettings();
				webviewsettings.setJavaScriptEnabled(false);
		        String text = "<p> " + html + " </p>" + ConfigProperties.getInstance().getThemeStyle();

		        webView.setWebViewClient(new WebViewUrlClient(this, webView));
		        Logger.debug("---html text: " + text);

		        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		    }
        }
	}
	

}
