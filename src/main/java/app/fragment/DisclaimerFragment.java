/*
 * Shows a terms screen whose content and stored agreement depend on the "origin" argument.
 * "ManageCard" loads a configured URL into the web view behind a progress HUD, and onPageFinished
 * closes the HUD. "eBill" and any other origin render the configured HTML text in the disclaimer
 * container. Tapping agree records the agreement for ManageCard or eBill only, then pops the back
 * stack.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.ui.CustomWebView;
import com.m1.mym1.ui.DisclaimerContainer;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.WebViewManager;

public class DisclaimerFragment extends BaseFragment implements View.OnClickListener, WebViewManager.WebViewCallback {
    private Button agreeButton;
    private CustomWebView webView;
    private String origin;
    private Bundle args;
    private DisclaimerContainer disclaimerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        // Without arguments, origin keeps its field default.
        if (args != null) {
            origin = args.getString("origin", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        ((MainActivity) getActivity()).updateSubToolbarLeft(true, getResources().getString(R.string.terms_and_conditions));
        // Views must be bound first, because setupListeners and updateButtonVisibility both use
        // agreeButton.
        bindViews(view);
        setupListeners();
        updateButtonVisibility();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only ManageCard needs the HUD, because only the web view path reports back through
        // onPageFinished.
        switch (origin) {
            case "ManageCard":
                progressHelper = ProgressHud.showMessage(getContext(), getResources().getString(R.string.processing));
                progressHelper.show();

                disclaimerContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                loadUrl(ConfigProperties.getInstance().getStyledProperty("bill.payment.tnc.url"));
                break;

            case "eBill":
                disclaimerContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                String html = ConfigProperties.getInstance().wrapHtml(ConfigProperties.getInstance().getProperty("ebill.tnc.text"));
                disclaimerContainer.showHtml(DisclaimerFragment.class.getName(), null, html);
                break;

            // Renders the same eBill text as the eBill case but leaves both views at their layout
            // visibility.
            default:
                html = ConfigProperties.getInstance().wrapHtml(ConfigProperties.getInstance().getProperty("ebill.tnc.text"));
                disclaimerContainer.showHtml(DisclaimerFragment.class.getName(), null, html);
                break;
        }
    }

    public void bindViews(View view) {
        disclaimerContainer = view.findViewById(R.id.disclaimer_container);
        webView = view.findViewById(R.id.webview);
        agreeButton = view.findViewById(R.id.agree_term);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree_term:
                // Origins other than these two save no agreement, but the screen still closes
                // below.
                switch (origin) {
                    case "ManageCard":
                        appSettings.setManagecardTermsAgreed(true);
                        break;

                    case "eBill":
                        appSettings.setEbillTermsAgreed(true);
                        break;
                }

                // The pop happens only when there is a back stack entry, so a screen opened
                // without one stays in place.
                FragmentManager manager = getFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                }
                break;
        }
    }

    public void setupListeners() {
        agreeButton.setOnClickListener(this);
    }

    /**
     * The agree button is hidden once that origin's terms are stored as agreed. For other origins
     * its layout visibility is left unchanged.
     */
    private void updateButtonVisibility() {
        switch (origin) {
            case "ManageCard":
                if (appSettings.isManagecardTermsAgreed()) {
                    agreeButton.setVisibility(View.GONE);
                } else {
                    agreeButton.setVisibility(View.VISIBLE);
                }
                break;

            case "eBill":
                if (appSettings.isEbillTermsAgreed()) {
                    agreeButton.setVisibility(View.GONE);
                } else {
                    agreeButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void loadUrl(String url) {
        WebViewManager manager = new WebViewManager(context, webView, this);
        manager.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url) {

    }

    /**
     * Closes the processing HUD shown for the ManageCard URL load.
     */
    @Override
    public void onPageFinished(String url) {
        dismissLoading();
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onErrorOccurred(String url) {

    }
}
