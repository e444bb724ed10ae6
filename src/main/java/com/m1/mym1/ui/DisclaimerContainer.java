/*
 * Layout that inflates a header TextView above a WebView and fills them in one of two ways:
 * loadContent runs an HtmlLoadTask on the shared thread pool, while showHtml loads an HTML string
 * directly. Both methods show the header only when it is non-empty and hide it otherwise. The
 * static helpers map a fully qualified class name to a screen title and description, returning
 * null for a null or unrecognised tag.
 */
package com.m1.mym1.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.ContractDetailsFragment;

import com.m1.mym1.R;
import com.m1.mym1.bean.SunriserVoucher;

public class DisclaimerContainer extends RelativeLayout {
    public WebView webView;
    public TextView headerView;
    public HtmlLoadTask loadTask;

    public DisclaimerContainer(Context context) {
        super(context);
        initViews(context);
    }

    public DisclaimerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DisclaimerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors share this setup. It gives the WebView a transparent background and
     * software layer rendering, and turns JavaScript off.
     */
    private void initViews(Context context) {
        View root = View.inflate(context, R.layout.webviewconfiglayoutwithheader, this);
        webView = (WebView) root.findViewById(R.id.configwebview);
        headerView = (TextView) root.findViewById(R.id.tncHeader);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(false);
    }

    public static void prepareScreen(final String tag, final String jsonArg) {
        getScreenTitle(tag);
        getScreenDescription(tag);
    }

    public static String getScreenDescription(final String tag) {
        if (tag == null) {
            return null;
        }

        // Tags are compared by fully qualified class name, so moving or renaming either class
        // makes the lookup fall through to null.
        if (tag.equals(SunriserVoucher.class.getName())) {
            return "Sunriser Handset Voucher screen";
        }

        if (tag.equals(ContractDetailsFragment.class.getName())) {
            return "Contract Details screen";
        }

        return null;
    }

    public static String getScreenTitle(final String tag) {
        if (tag == null) {
            return null;
        }

        if (tag.equals(SunriserVoucher.class.getName())) {
            return null;
        }

        if (tag.equals(ContractDetailsFragment.class.getName())) {
            return "Contract Details";
        }

        return null;
    }

    public void loadContent(String name, String header, String... items) {
        // Each call replaces the stored task reference. The varargs items become the task's
        // execute parameters.
        loadTask = new HtmlLoadTask(webView, name);
        if (header != null && header.length() > 0) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(header);
        } else {
            headerView.setVisibility(View.GONE);
        }
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    public void showHtml(String name, String header, String html) {
        if (header != null && header.length() > 0) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(header);
        } else {
            headerView.setVisibility(View.GONE);
        }
        // Wraps the fragment in a paragraph element. A null html becomes the literal text null
        // through string concatenation.
        final String myHtml = "<p> "+html+" </p>";
        webView.setWebViewClient(new DisclaimerWebViewClient(this,name));
        // With a null base URL, the markup is rendered as UTF-8 HTML with no origin for relative
        // links.
        webView.loadDataWithBaseURL(null, myHtml, "text/html;charset=utf-8", "utf-8", null);
    }

    public void reset() {
    }
}
