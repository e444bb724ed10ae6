/*
 * Runs the login screen, which offers two routes to a signed-in session: a web login page in an
 * embedded WebView and a phone-number one-time-password request. Both routes advance through
 * results delivered on the event bus, which is registered in onCreateView and unregistered in
 * onDestroyView. The web route goes from a CookiesEvent carrying session cookies to a token
 * request, then stores the token and customer fields in CacheManager, looks up service aliases and
 * opens the home or service-selection screen. The OTP route validates the typed number, checks
 * whether it belongs to the new stack, requests an OTP and switches to OtpLoginFragment. Corporate
 * users are stopped by a note dialog whose listener decides the next step.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import app.biometric.crypto.BiometricStatus;
import app.biometric.crypto.BiometricStatusChecker;
import app.biometric.crypto.BiometricLoginManager;
import app.callback.RetryCallback;

import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.R;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.Cookies;
import com.m1.mym1.bean.LegacyToNewStack;
import com.m1.mym1.bean.Login;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.OtpLogin;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.CookiesEvent;
import com.m1.mym1.bean.event.LegacyToNewStackEvent;
import com.m1.mym1.bean.event.LoginEvent;
import com.m1.mym1.bean.event.NetworkChangeEvent;
import com.m1.mym1.bean.event.OtpLoginEvent;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.CustomWebView;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.LoginWebViewClient;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.ProgressHud;
import com.m1.mym1.util.WebViewCacheConfig;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.cache.CacheManager;

import java.util.List;
import java.util.Map;

public class TwoLoginFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, RetryCallback {
    /**
     * Shows the page at url; its client and chrome client are attached in onCreateView before the
     * first load in onViewCreated.
     */
    private CustomWebView webView;
    private LoginWebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    private RelativeLayout locationContainer;

    private EditText phoneInput;

    private Button getOtpButton;

    TextView alertText;

    private TextView instructionText;

    /**
     * Parsed from the rememberMeCookie value in loginWithCookies and passed straight to the token
     * request.
     */
    private boolean rememberMe;

    /**
     * Login page address taken from LocaleManager in onCreate; every call to loadLoginPage loads
     * it again.
     */
    private String url;

    ProgressBar progressBar;

    private Snackbar snackbar;

    private CoordinatorLayout coordinatorLayout;

    private CoordinatorLayout connectionErrorLayout;

    /**
     * Created in onCreateView and handed to the web view client; onDestroy dismisses it.
     */
    private MessageDialog progressDialog;

    private BiometricManager biometricManager;
    private TextView hyperlinkText;
    Spanned privacyText;

    private LegacyToNewStack legacyStack;
    /**
     * Shared by loginWithCookies and the LegacyToNewStackEvent handler; the result handlers close
     * it through dismissLoadingDialog, which tolerates it never having been shown.
     */
    private ProgressHud loadingDialog;
    /**
     * Kept from the button click so the LegacyToNewStackEvent handler can request the OTP for the
     * same number after the stack check returns.
     */
    private String phoneNumber;

    /**
     * Biometric login is started only on API 23 and above; on older versions the method does
     * nothing.
     */
    final void requestRuntimePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            BiometricLoginManager.bioLogin(getActivity(), new CorpWhitelistCheck(this));
        }
    }

    private void requestSmsPermission() {
        String permission = "android.permission.RECEIVE_SMS";
        int grant = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission);
        Logger.debug("smsReceivePermission: " + grant);
        // Asks for RECEIVE_SMS with request code 0 only when it is not yet granted; no result
        // handling for that code appears in this fragment.
        if (grant != PackageManager.PERMISSION_GRANTED) {
            String[] permission_list = new String[1];
            permission_list[0] = permission;
            ActivityCompat.requestPermissions(getActivity(), permission_list, 0);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The services are parsed from the stored JWT and saved in the main UI state before the alias
     * request, because the ServiceAliasEvent handler renames those same service objects when the
     * reply arrives.
     */
    final void fetchServiceAlias() {
        List<M1Service> services = NetworkClientUtil
            .parseServices(CacheManager.getInstance().getJwtAccessToken());
        M1Application.getMainUiState().setServices(services);
        new ServiceAlias().getServiceAlias(MyM1Request.getInstance(getContext()),
            CacheManager.getInstance().getCustId(),
            CacheManager.getInstance().getCustIdType());
    }

    /**
     * Chooses the next screen by service count: more than one goes to service selection, otherwise
     * the main screen opens. With exactly one service its id is saved as the selection first,
     * while a null or empty list opens the main screen with nothing saved.
     */
    private void navigateToHome() {
        List<M1Service> services = M1Application.getMainUiState().getServices();
        Intent intent;
        if (services != null && services.size() > 1) {
            intent = new Intent(getActivity(), ServiceSelectActivity.class);
        } else {
            intent = new Intent(getActivity(), MainControllerActivity.class);
            if (services != null && services.size() > 0) {
                M1Application.getMainUiState().saveSelectedServiceId(services.get(0).id);
            }
        }
        startActivity(intent);
        // Finishing the hosting activity removes the login screen from the back stack once the
        // next screen is started.
        getActivity().finish();
    }

    private void openFindAStore() {
        String findAStore = ConfigProperties.getInstance().getStyledProperty("mym1.findastore.url");
        OneLoginUrlLauncher.openExternal(getActivity(), findAStore);
    }

    private void showOtpAdvice() {
        ConfigProperties conf = ConfigProperties.getInstance();
        String htmlAdvice = conf.getStyledProperty("login.otp.advice.txt");
        instructionText.setText(CommonUtil.fromHtmlSafe(htmlAdvice));
    }

    private void setListeners() {
        locationContainer.setOnClickListener(this);
        getOtpButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
    }

    /**
     * Only an id of eight digits starting with 8 or 9 is copied into the phone field; for example
     * "91234567" is filled in, while "61234567" or a seven-digit id leaves the field empty.
     */
    private void prefillPhoneNumber() {
        String loginId = CacheManager.getInstance().getLoginId();
        if (loginId.matches("^[8-9][0-9]{7}$")) {
            phoneInput.setText(loginId);
        }
    }

    /**
     * Retrying reloads the login page exactly as the initial load does.
     */
    @Override public void onRetry() {
        loadLoginPage();
    }

    public void loadLoginPage() {
        // The client's page-loaded state is cleared before each load so the new page load is
        // tracked from the start rather than inheriting the previous page's state.
        webViewClient.resetPageLoaded();
        webView.loadUrl(url);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_otp_get_button:
                phoneNumber = phoneInput.getText().toString();
                // Same eight-digit rule as prefillPhoneNumber: "81234567" passes, "8123456" (seven
                // digits) or "71234567" shows the format error instead.
                if (!CommonUtil.isBlank(phoneNumber) && phoneNumber.matches("^[8-9][0-9]{7}$")) {
                    // Only the new-stack check is sent here; the OTP itself is requested later by
                    // the LegacyToNewStackEvent handler using the stored phoneNumber.
                    legacyStack.requestServiceIdValidation(MyM1Request.getInstance(getContext()), phoneNumber);
                } else {
                    alertText.setText(getContext().getString(R.string.error_phone_validation_format));
                    alertText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.location_container:
                openFindAStore();
                break;
            default:
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = LocaleManager.getInstance().getLoginPageUrl();
        biometricManager = BiometricManager.getInstance();
    }

    /**
     * Binds the views, sets up the privacy link and the web view, registers for bus events and
     * clears all WebView cookies before the first page load in onViewCreated.
     */
    @Override @SuppressLint ("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_two_login, container, false);
        webView = (CustomWebView) rootView.findViewById(R.id.m1id_login_webview);
        locationContainer = (RelativeLayout) rootView.findViewById(R.id.location_container);
        phoneInput = (EditText) rootView.findViewById(R.id.login_otp_edittext);
        getOtpButton = (Button) rootView.findViewById(R.id.login_otp_get_button);
        alertText = (TextView) rootView.findViewById(R.id.login_otp_alert);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.myCoordinatorLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        connectionErrorLayout =
            (CoordinatorLayout) rootView.findViewById(R.id.connectionerrortoast);
        instructionText = (TextView) rootView.findViewById(R.id.login_otp_instruction);
        hyperlinkText = (TextView) rootView.findViewById(R.id.hyperlink);

        String content = "To find out more on how Acme Mobile treat sensitive user and   device data please check our<strong>" +
                "<font color='#FFFFFF'> <a href='https://acme.example/middleware/privacy.html'>   Privacy policy  </a></font>" +
                "</strong> page.";
        privacyText = Html.fromHtml(content);
        // LinkMovementMethod is what makes the anchor inside the HTML text clickable; without it
        // the link renders but does not respond to taps.
        hyperlinkText.setMovementMethod(LinkMovementMethod.getInstance());
        hyperlinkText.setText(privacyText);

        setListeners();
        progressDialog = new MessageDialog(getContext());

        // The fragment, progress bar, progress dialog and connection error layout are passed to
        // the client, which uses them while the login page loads.
        webViewClient =
            new LoginWebViewClient(getContext(), this, progressBar, progressDialog, connectionErrorLayout,
                LoginWebViewClient.LoginType.M1_LOGIN);
        webChromeClient = new WebChromeProgressClient(TwoLoginFragment.this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setRequestDisallowIntercept(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The login page is loaded with caching switched off for this web view.
        WebViewCacheConfig.configureNoCache(webView);
        prefillPhoneNumber();
        // Registration happens here and is undone in onDestroyView, so the event handlers below
        // only run while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // From Lollipop the cookie store is cleared asynchronously with a callback; older versions
        // use the synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieRemovedCallback callback = new CookieRemovedCallback(this);
            CookieManager.getInstance().removeAllCookies(callback);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        requestSmsPermission();
        // Created after the listeners are set, so it is ready before the Get OTP button can be
        // pressed and reach onClick.
        legacyStack = new LegacyToNewStack();
        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unregistering here matches the registration in onCreateView, keeping the two balanced when
     * the view is destroyed and recreated.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * While offline the snackbar is shown or reused and kept in the field. A connected event
     * dismisses it and reloads the login page, but only once a snackbar has been created in this
     * fragment, so a connected event before any disconnect does nothing.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        Logger.error("NETWORK CHANGE1:" + event.isConnected);
        if (!event.isConnected) {
            snackbar =
                CommonUtil.showOrReuseSnackbar(snackbar, coordinatorLayout,
                    getResources().getString(R.string.error_no_internet_connection));
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
                loadLoginPage();
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        // An automatic biometric refresh is posted only when the device reports biometric status
        // SUCCESS and an encrypted biometric key is stored.
        if (BiometricStatusChecker.getBiometricStatus(getContext()) == BiometricStatus.SUCCESS &&
            !CommonUtil.isBlank(biometricManager.getEncryptedBioKey())) {
            // Posting through a Handler runs the refresh after onResume returns instead of inside
            // it.
            new Handler().post(new RefreshRunnable(this));
        }
    }

    @Override public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Login screen", TwoLoginFragment.class.getName());
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        showOtpAdvice();
        loadLoginPage();
    }

    /**
     * Shown when the number belongs to the new stack, offering a jump to the other app or a
     * cancel.
     */
    public void showNewPlanDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Looks like you are on the new Acme Bespoke plan. Kindly login via the new Acme Mobile+ App instead.")
                .setTitle("Login Error")
                .setPositiveButton("Take me there", new TakeMeThereListener(this))
                .setNegativeButton("Cancel", new DismissClickListener2(this)
                );

        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are styled after show() because AlertDialog only returns its buttons once
        // the dialog has been shown.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.m1_orange_dark));
        positiveButton.setAllCaps(true);

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.m1_orange_dark));
        negativeButton.setAllCaps(true);
    }

    public void onEventMainThread(CookiesEvent event) {
        Logger.debug("-----CookiesEvent received: " + event);
        if (event.isSuccessful) {
            Cookies cookies = (Cookies) event.bean;
            Map<String, String> cookieFields = cookies.cookies;
            // The cookie login starts only when the map exists and both m1Id and m1IdSession are
            // non-blank; any other cookie event is ignored.
            if (cookieFields != null && !CommonUtil.isBlank(cookieFields.get("m1Id"))
                && !CommonUtil.isBlank(cookieFields.get("m1IdSession"))) {

                Logger.error("GET ADS TOKEN....");
                loginWithCookies(cookieFields);
            }
        }
    }

    /**
     * Handles the token reply for the cookie login. Cookies are cleared whatever the outcome, so
     * the web session does not outlive the token request.
     */
    public void onEventMainThread(LoginEvent event) {
        Logger.debug("Received LoginEvent in TwoLoginFragment: " + event);
        if (event.type == LoginEvent.Type.GET_LOGIN_TOKEN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieRemovedCallback2 callback = new CookieRemovedCallback2(this);
                CookieManager.getInstance().removeAllCookies(callback);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }

            // The bean is read before checking success, but it is only dereferenced on the success
            // branch.
            Login login = (Login) event.bean;
            if (event.isSuccessful) {
                // The token type is derived from the token itself and stored alongside it; it also
                // decides whether the corporate note is shown.
                String tokenType = NetworkClientUtil.getTokenType(login.token);
                CacheManager.getInstance().setJwtAccessToken(login.token);
                CacheManager.getInstance().setCustId(login.custId);
                CacheManager.getInstance().setCustIdType(login.custIdType);
                CacheManager.getInstance().setLoginId(login.loginId);
                CacheManager.getInstance().setTokenType(tokenType);
                // The last login user is rewritten only when it differs ignoring case, so "ABC"
                // replacing a stored "abc" is left unchanged.
                if (!login.loginId.equalsIgnoreCase(CacheManager.getInstance().getLastLoginUser())) {
                    CacheManager.getInstance().setLastLoginUser(login.loginId);
                }
                CacheManager.getInstance().setM1Id(login.m1IdNo);
                // Both corporate token types stop here with a note dialog whose listener
                // continues; every other type goes straight on to the alias lookup.
                if (tokenType.equals("SRVID_CORP_WHITELIST") || tokenType.equals("SRVID_CORP_NONWHITELIST")) {
                    showCorporateDialog(new DismissAndRefreshListener(this));
                } else {
                    fetchServiceAlias();
                }
            } else {
                // On failure the server's description is shown as a toast, the loading HUD is
                // closed and the login page is reloaded so the user can try again.
                CommonUtil.showToastWithDuration(getActivity(), event.responseStatus.description, 8L);
                dismissLoadingDialog();
                loadLoginPage();
            }
        }
    }

    /**
     * Generic note dialog for corporate users: the caller's listener decides what the OK button
     * does, such as dismiss-and-refresh after the token or dismiss-and-login after the OTP
     * request.
     */
    public void showCorporateDialog(MessageDialog.DialogButtonListener listener) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.loginAsCorporate));
        dialog.setConfirmButtonText(getString(R.string.ok));
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    /**
     * Builds the login from the session, msisdn, m1Id and m1IdSession cookies and requests a token
     * for this device id. The HUD shown here stays up until the token failure or the alias reply
     * closes it.
     */
    private void loginWithCookies(Map<String, String> cookieFields) {
        loadingDialog = ProgressHud.showMessage(getContext(),
            getResources().getString(R.string.loading_send_req));
        String appDeviceId = CacheManager.getInstance().getAppDeviceId();
        String vid = cookieFields.get("session");
        String msisdn = cookieFields.get("msisdn");
        String m1IdNo = cookieFields.get("m1Id");
        String m1IdSession = cookieFields.get("m1IdSession");
        // Boolean.parseBoolean yields true only for "true" in any case; a missing cookie or any
        // other value gives false.
        rememberMe = Boolean.parseBoolean(cookieFields.get("rememberMeCookie"));
        Login oneLogin = new Login(vid, m1IdNo, m1IdSession, msisdn);
        oneLogin.getToken(MyM1Request.getInstance(getContext()), appDeviceId, rememberMe);
    }

    public void onEventMainThread(OtpLoginEvent event) {
        Logger.debug("Received OtpLoginEvent in TwoLoginFragment, " + event);
        if (event.type == OtpLoginEvent.Type.OTP_REQ) {
            if (event.isSuccessful) {
                OtpLogin otpLogin = (OtpLogin) event.bean;
                // The service id from the OTP reply replaces the cached login id, which the OTP
                // screen can then use.
                CacheManager.getInstance().setLoginId(otpLogin.serviceId);
                dismissLoadingDialog();
                if (otpLogin.isCorpUser) {
                    showCorporateDialog(new DismissAndLoginListener(this));
                } else {
                    ((LoginActivity) getActivity()).switchFragment(
                        OtpLoginFragment.class);
                }
            } else {
                // The server's failure description may contain HTML, so it is converted before
                // being shown in the alert text.
                alertText.setText(CommonUtil.fromHtmlSafe(event.responseStatus.description));
                alertText.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Reply to the new-stack check made in onClick: new-stack customers get the plan dialog,
     * everyone else has an OTP requested for the stored phoneNumber. A failed check has no branch
     * here, so nothing is shown.
     */
    public void onEventMainThread(LegacyToNewStackEvent event) {
        Logger.debug("Received CoriEvent in NavAccountFragment, " + event);
        if (event.isSuccessful) {
            LegacyToNewStack legacyToNewStack = (LegacyToNewStack) event.bean;
            if (legacyToNewStack.isNewStackCustomer) {
                showNewPlanDialog(getContext());
            } else {
                new OtpLogin().requestOtp(MyM1Request.getInstance(getContext()), phoneNumber);
                loadingDialog = ProgressHud.showMessage(getContext(),
                    getResources().getString(R.string.loading_send_req));
            }
        }
    }

    /**
     * Renames services with their aliases, then leaves the login screen whether or not the alias
     * request succeeded.
     */
    public void onEventMainThread(ServiceAliasEvent event) {
        Logger.debug("Received ServiceAliasEvent in TwoLoginFragment, " + event);
        if (event.type == ServiceAliasEvent.Type.GET_ALIAS) {
            if (event.isSuccessful) {
                ServiceAlias serviceAlias = (ServiceAlias) event.bean;
                List<SrvAliasItem> aliasItems = serviceAlias.aliasItems;
                List<M1Service> services = M1Application.getMainUiState().getServices();

                // Each service takes the alias of the first item whose service id matches ignoring
                // case; for example service "91234567" with an item ("91234567", "Home") is
                // renamed "Home", and unmatched services keep their names.
                for (M1Service service : services) {
                    String serviceId = service.id;
                    for (SrvAliasItem item : aliasItems) {
                        String alias = item.alias;
                        if (item.serviceid.equalsIgnoreCase(serviceId)) {
                            service.name = alias;
                            break;
                        }
                    }
                }
            }
            // Reached on both success and failure, so the HUD opened by loginWithCookies is always
            // closed before navigating.
            dismissLoadingDialog();
            navigateToHome();
        }
    }
}
