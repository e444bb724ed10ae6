/*
 * Shows a login web page in a fixed-height, non-cancelable dialog, exchanges the resulting login
 * cookies for an upgraded token, and reports the outcome to a StepUpListener. onResume and onRetry
 * load the login URL, and LoginWebViewClient in STEP_UP mode drives the page. A CookiesEvent
 * carrying non-blank m1Id and m1IdSession values triggers upgradeToken2, which shows a progress
 * HUD and calls Login.upgradeToken. The UPGRADE_TOKEN LoginEvent that follows clears WebView
 * cookies and, on success, stores the token and customer fields in the session before routing to
 * biometric enrolment or onSuccess. On failure it shows a toast and reloads the login page.
 */
package com.m1.mym1.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import app.biometric.crypto.BiometricStatusChecker;
import app.callback.RetryCallback;

import com.m1.mym1.R;
import com.m1.mym1.activity.EnableStepUpBioLoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.Cookies;
import com.m1.mym1.bean.Login;
import com.m1.mym1.bean.event.CookiesEvent;
import com.m1.mym1.bean.event.LoginEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.LoginWebViewClient;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.WebViewCacheConfig;
import com.m1.mym1.util.cache.CacheManager;

import java.util.Map;

public class StepUpLoginDialog extends DialogFragment implements RetryCallback {
	/**
	 * Assigned in onActivityCreated and written to when an upgrade-token LoginEvent succeeds.
	 */
	private CacheManager session;
	private WebView webView;
	ProgressBar progressBar;
	private ImageView cancelImage;
	private CoordinatorLayout connectionErrorToast;
	private MessageDialog loadingDialog;
	/**
	 * Created by upgradeToken2 and dismissed when a LoginEvent arrives or the user cancels.
	 */
	ProgressHud progressDialog;

	/**
	 * May be null; every callback is skipped in that case.
	 */
	StepUpListener listener;

	public static interface StepUpListener {
		public void onSuccess();

		public void onCancel();
	}

	@Override
	public void onRetry() {
		// Passed to LoginWebViewClient as its RetryCallback; a retry always starts over from the
		// login page.
		webView.loadUrl(LocaleManager.getInstance().getLoginPageUrl());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		session = M1Application.getUserSession();
		// register for events only once
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.popup_stepup_login, null, false);

		cancelImage = (ImageView) view.findViewById(R.id.stepup_login_cancel_image);
		webView = (WebView) view.findViewById(R.id.stepup_login_webview);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		connectionErrorToast = (CoordinatorLayout) view.findViewById(R.id.connectionerrortoast);
		WebSettings webviewsettings = webView.getSettings();
		webviewsettings.setJavaScriptEnabled(true);

		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		loadingDialog = new MessageDialog(getContext());

		LoginWebViewClient webViewClient = new LoginWebViewClient(getActivity(), this, progressBar, loadingDialog, connectionErrorToast, LoginWebViewClient.LoginType.STEP_UP);
		webView.setWebViewClient(webViewClient);

		webView.setWebChromeClient(new ProgressChromeClient(StepUpLoginDialog.this));
		WebViewCacheConfig.configureNoCache(this.webView);

		cancelImage.setOnClickListener(cancelView -> {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (listener != null) {
				listener.onCancel();
			}
			StepUpLoginDialog.this.dismiss();
		});

        cancelImage.setOnClickListener(new DialogCloseListener(this));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated, so no events reach this dialog after
		// it is destroyed.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void onEventMainThread(final CookiesEvent event) {
		Logger.debug("-----CookiesEvent received: " + event);
		// Failed events, a missing cookie map, or a blank value for either key are ignored, and no
		// upgrade is attempted.
		if (event.isSuccessful) {
			Cookies cookies = (Cookies) event.bean;
			if (cookies.cookies != null) {

				Map<String, String> map = cookies.cookies;
				if (!CommonUtil.isBlank(map.get("m1Id")) && !CommonUtil.isBlank(map.get("m1IdSession"))) {
					upgradeToken2(cookies.cookies);
				}

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the dialog restarts the login from the first page.
		webView.loadUrl(LocaleManager.getInstance().getLoginPageUrl());
	}

	@Override
	public void onStart() {
		super.onStart();
		int height = getResources().getDimensionPixelSize(R.dimen.stepuplogin_height);
		// Full width with a fixed height from resources; setCancelable(false) keeps back presses
		// and outside taps from closing it.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, height);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().setCancelable(false);

		// mobile analytics - popup login window
		AnalyticsManager.logEvent("Step Up Login popup", StepUpLoginDialog.class.getName());
	}

	public void setListener(StepUpListener listener) {
		this.listener = listener;
	}

	private void upgradeToken2(Map<String, String> m1Map) {
		String m1Id = m1Map.get("m1Id");
		String idSession = m1Map.get("m1IdSession");

		// This local AppSession from getMainUiState supplies the selected service id; it is
		// separate from the CacheManager field of the same name.
		AppSession session = M1Application.getMainUiState();

		// call upgrade token
		progressDialog = ProgressHud.showMessage(getActivity(), getString(R.string.loading_send_req));
		// Only the two cookie values go into Login; the outcome arrives later as the LoginEvent
		// handled below.
		Login login = new Login(null, m1Id, idSession, null);
		login.upgradeToken(MyM1Request.getInstance(getActivity()), session.getSelectedServiceId());

	}

	public void onEventMainThread(LoginEvent event) {
		Logger.debug("Received LoginEvent in PopupLoginActivity: " + event);
		// Only UPGRADE_TOKEN events are handled; other LoginEvent types are ignored.
		if (event.type == LoginEvent.Type.UPGRADE_TOKEN) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// API 21 and later use the asynchronous removeAllCookies with a callback, and older
			// versions use the synchronous removeAllCookie. Cookies are cleared whether the
			// upgrade succeeded or failed.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance().removeAllCookies(new CookieRemovedCallback(StepUpLoginDialog.this));
			} else {
				CookieManager.getInstance().removeAllCookie();
			}
			if (event.isSuccessful) {
				Login login = (Login) event.bean;
				session.setJwtAccessToken(login.token);
				session.setCustId(login.custId);
				session.setCustIdType(login.custIdType);
				session.setM1Id(login.m1IdNo);

				// When biometrics are available but step-up biometric login is not yet enabled, a
				// MainActivity host opens EnableStepUpBioLoginActivity with the
				// FINGERPRINT_STEP_UP request code instead of calling onSuccess; any other host
				// calls onSuccess. The dialog is dismissed in both cases.
				if (BiometricStatusChecker.isBiometricAvailable(getContext()) && !BiometricManager.getInstance().isBiometricStepUpEnable()) {
					// enable bio login
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).moveToActivity(EnableStepUpBioLoginActivity.class, "authentication_mode", null, RequestCode.FINGERPRINT_STEP_UP.getCode());
					} else {
						if (listener != null) {
							listener.onSuccess();
						}
					}

					dismiss();

				} else {
					// Reached when biometrics are unavailable or already enabled; here dismissal
					// happens only together with onSuccess, when a listener is set.
					if (listener != null) {
						listener.onSuccess();
						dismiss();
					}
				}

			} else {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Shows the server's status description and reloads the login page so the user can
				// try again.
				CommonUtil.showToast(getActivity(), event.responseStatus.description);
				webView.loadUrl(LocaleManager.getInstance().getLoginPageUrl());
			}
		}
	}

}
