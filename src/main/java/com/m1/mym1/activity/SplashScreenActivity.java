/*
 * Runs app startup from the splash screen. It exits on rooted devices, registers the device for
 * messaging when no token has been sent or no device id is stored, asks for a fixed list of
 * runtime permissions one at a time, and then routes the user on. Routing goes to the language or
 * terms screen on a first run without a session token, to a notification screen when a
 * notification arrived and a token exists, and otherwise to login or, after fetching service
 * aliases, to service selection or the main controller. Network, device-registration and alias
 * results arrive as EventBus events that resume the flow on the main thread, and
 * pendingPermissionIndex is the shared cursor between requestNextPermission and
 * onRequestPermissionsResult.
 */
package com.m1.mym1.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.R;
import com.m1.mym1.bean.DeviceProfile;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.bean.SrvAliasItem;
import com.m1.mym1.bean.event.DeviceProfileEvent;
import com.m1.mym1.bean.event.NetworkChangeEvent;
import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.NetworkUtils;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;
import com.m1.mym1.util.deeplink.DeeplinkManager;
import com.m1.mym1.util.messaging.RegistrationIntentService;
import com.tallenex.customerconnectsdk.util.TallenexInit;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Splash screen activity
 */
public class SplashScreenActivity extends LocalizedActivity {
    /**
     * Hidden here only when device registration fails.
     */
    private ProgressBar progressBar;
    /**
     * Non-null while the no-internet snackbar is on screen. The reconnect handler treats a
     * non-null value as a sign that startup was blocked offline, and only then resumes the flow.
     */
    private Snackbar networkSnackbar;
    private CoordinatorLayout errorLayout;

    private com.google.gson.Gson gson;
    /**
     * User session cache, used for the JWT access token, customer id and type, and the last
     * selected service id.
     */
    private CacheManager sessionStore;
    /**
     * Main UI state. It holds the services decoded from the token, the selected service id or
     * index, and a notification handed on to the login screen.
     */
    private AppSession serviceManager;

    private RootBeer rootBeerChecker;

    /**
     * Parsed from the "ntfJson" extra in onCreate. It stays null when the extra is absent or the
     * JSON fails to parse, and it is turned back into JSON whenever it is passed to another
     * screen.
     */
    private NotificationItem notification;

    private Handler handler;

    /**
     * Parallel to permissionCodes: entry i of each list describes the same request, so both lists
     * must be appended together and in the same order. The result callback only reacts to codes
     * found in permissionCodes.
     */
    private final ArrayList<String> permissionNames = new ArrayList<String>();
    private final ArrayList<Integer> permissionCodes = new ArrayList<Integer>();

    /**
     * Position of the next permission to request in both lists. It equals permissionNames.size()
     * once the chain has finished, and onStart checks this so the disclosure is not shown again.
     */
    final AtomicInteger pendingPermissionIndex = new AtomicInteger(0);
    /**
     * Makes routeAfterStartup a two-step gate. The first call only sets this flag, and routing
     * happens on the following call.
     */
    boolean startupChecked = false;

    /**
     * Posted one second after onCreate and removed in onDestroy, so it cannot run after the
     * activity is destroyed.
     */
    private Runnable delayedStartTask = new SplashResumeRunnable(this);

    /**
     * These two listeners are passed to the rationale dialogs shown from the permission result
     * callback and from requestPermission.
     */
    private final DialogInterface.OnClickListener positiveListener = new SplashProceedClickListener(this);

    private final DialogInterface.OnClickListener negativeListener = new SplashRetryCounterListener(this);


    /**
     * With no token, the user goes to login. Otherwise the services decoded from the JWT are
     * stored first, so the ServiceAliasEvent handler has a list to rename when the alias response
     * arrives. That handler then navigates.
     */
    private void loadServiceAliases() {
        final String jwtToken = sessionStore.getJwtAccessToken();
        if (CommonUtil.isBlank(jwtToken)) {
            goToLogin();
        } else {
            List<M1Service> services = NetworkClientUtil.parseServices(jwtToken);
            serviceManager.setServices(services);

            ServiceAlias bean = new ServiceAlias();
            bean.getServiceAlias(MyM1Request.getInstance(this), sessionStore.getCustId(), sessionStore.getCustIdType());
        }
    }

    private void showNoInternetSnackbar() {
        // CommonUtil reuses the current snackbar if there is one. The stored reference is what the
        // reconnect handler checks.
        networkSnackbar = CommonUtil.showOrReuseSnackbar(networkSnackbar, errorLayout, getString(R.string.error_no_internet_connection));
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the Play
     * services dialog with request code 9000 and keeps the activity open, while any other error
     * finishes it; both cases return false.
     */
    private boolean checkPlayServices() {
        final int GOOGLE_PLAY_API_REQUEST_CODE = 9000;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int result = apiAvailability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(result)) {
                // Show dialog to let user take action. Usually opening Google Play
                apiAvailability.getErrorDialog(this, result, GOOGLE_PLAY_API_REQUEST_CODE).show();
            } else {
                Logger.warn("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    // True when fine location is not granted yet and a rationale should be shown first.
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The notification is not put into the login intent. Instead it is stored in serviceManager
     * before this activity finishes.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (notification != null) {
            serviceManager.setNotificationItem(notification);
        }
        finish();
    }

    /**
     * Reuses the launching intent, so its extras and any deep-link data reach the next screen.
     * Example: with a saved last service id, the user goes to MainControllerActivity whatever the
     * service count. With no saved id and 3 services, the user goes to ServiceSelectActivity. With
     * 1 service, that service's id is saved and the user goes to MainControllerActivity. With 0
     * services, the user goes to MainControllerActivity and nothing is saved.
     */
    private void goToMainScreen() {
        final List<M1Service> services = serviceManager.getServices();
        final Intent activityIntent = this.getIntent() != null ? this.getIntent() : new Intent();
        final String lastSelectedServiceId = sessionStore.getLastSelectedServiceId();

        if (!CommonUtil.isBlank(lastSelectedServiceId)) {
            activityIntent.setClass(this, MainControllerActivity.class);
            serviceManager.saveSelectedServiceId(lastSelectedServiceId);
        } else {
            if (services.size() > 1) {
                activityIntent.setClass(this, ServiceSelectActivity.class);
            } else {
                activityIntent.setClass(this, MainControllerActivity.class);
                if (!services.isEmpty()) {
                    serviceManager.saveSelectedServiceId(services.get(0).id);
                }
            }
        }
        // The incoming deep-link URI is replaced by its app form from DeeplinkManager before the
        // next screen sees it.
        final Uri deeplinkUri = activityIntent.getData();
        if (deeplinkUri != null) {
            activityIntent.setData(DeeplinkManager.toAppUri(deeplinkUri));
        }
        startActivity(activityIntent);
        finish();
    }

    /**
     * Must be reached twice before it does anything. The first call only records that it was
     * reached and returns, and the second call reads the token and routes.
     */
    final void routeAfterStartup() {
        if (!startupChecked) {
            startupChecked = true;
            return;
        }
        final String token = sessionStore.getJwtAccessToken();
        Intent intent = null;
        // activity intent to select language if its first time.
        if (CommonUtil.isBlank(token)) {
            // Both preference flags default to true when absent, so a fresh install without a
            // token sees the language screen first.
            boolean firstTimeLanguage = SharedPreferenceStore.getInstance().getPreferences().getBoolean(
                    "firsttimelanguage", true
            );
            if (firstTimeLanguage) {
                intent = new Intent(this, LanguageActivity.class);
            } else {
                // Read only once the language flag is false. TncActivity sets "firsttime" to false
                // when the terms are completed, which stops this branch.
                boolean firstTime = SharedPreferenceStore.getInstance().getPreferences().getBoolean("firsttime", true);
                if (firstTime) {
                    intent = new Intent(this, TncActivity.class);
                }
            }
        }

        // When a token exists, intent stays null even on a first run, so a signed-in user skips
        // the language and terms screens.
        if (intent != null) {
            if (notification != null) {
                intent.putExtra("ntfJson", gson.toJson(notification));
            }
            startActivity(intent);
            finish();
        } else if (!openNotificationIfAny()) {
            loadServiceAliases();
        }
    }

    /**
     * Needs both a notification and a token. The splash stays open under NotificationActivity, and
     * onActivityResult continues the flow with loadServiceAliases.
     */
    private boolean openNotificationIfAny() {
        final String token = sessionStore.getJwtAccessToken();
        if (notification != null && CommonUtil.isNotBlank(token)) {
            final Intent intent = new Intent(SplashScreenActivity.this, NotificationActivity.class);
            intent.putExtra("ntfJson", gson.toJson(notification));
            startActivityForResult(intent, RequestCode.NOTIFICATION.getCode());
            return true;
        }
        return false;
    }

    /**
     * Runs once the permission index passes the end of the list. Denials also advance the index,
     * so this runs whether or not the permissions were granted, unless a rationale dialog stopped
     * the chain.
     */
    private void onPermissionsGranted() {
        Log.d("MainActivity", "CHECKING PERMISSIONS DONE");
        TallenexInit.startTalleNex(this, 0);
        routeAfterStartup();
    }

    /**
     * Returns true whenever registration is needed, even when the Play services check fails and no
     * service is started. Callers treat true as "wait for DeviceProfileEvent" and skip the
     * permission dialogs. Example: sentToken true but a blank device id still counts as needing
     * registration.
     */
    private boolean registerDeviceIfNeeded() {
        CacheManager pref = M1Application.getUserSession();
        boolean sentToken = pref.isSentTokenToServer();
        String appDeviceId = pref.getAppDeviceId();

        Logger.debug("-----------------Token sent: " + sentToken + " deviceId: " + appDeviceId);

        if (!sentToken || CommonUtil.isBlank(appDeviceId)) {
            boolean validDevice = checkPlayServices();

            // Start IntentService to register this application in the background.
            if (validDevice) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                intent.setAction("com.m1.mym1.util.messaging.ACTION_REGISTER");
                startService(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the permission lists from the current index. Permissions already granted or skipped
     * advance the index and recurse; the lock is reentrant, so the recursive call does not block.
     * It returns true only when this call itself finds the list exhausted. When a nested call
     * reaches the end, that call runs onPermissionsGranted and this call returns false.
     */
    final synchronized boolean requestNextPermission() {
        final int index = pendingPermissionIndex.get();
        if (index >= permissionNames.size()) {
            onPermissionsGranted();
            return true;
        }
        // Example: if READ_PHONE_STATE at index 0 is denied, the result callback moves to index 1.
        // Code 2 then returns true because phone state is not granted, so index 2 is requested in
        // the same pass.
        if (requestPermission(permissionNames.get(index), permissionCodes.get(index))) {
            // already granted or skipped
            pendingPermissionIndex.addAndGet(1);
            requestNextPermission();
        }
        return false;
    }

    /**
     * Only when fine location is not granted and Android reports that a rationale should be shown
     * does this display a non-cancelable disclosure, whose CONTINUE button
     * SplashRetryClickListener handles. Otherwise the permission chain starts directly.
     */
    private void showLocationDisclosure() {
        if (hasLocationPermission()) {
            String prompt = ConfigProperties.getInstance().getProperty("permission.msg");
            // A missing "permission.msg" key, or the value "-", falls back to the built-in text.
            if (prompt == null || prompt.equalsIgnoreCase("-")) {
                prompt = "Agreeing will allow the service to collect location data even when the app is closed or not in use.\n\n" +
                        "My M1 app collects location data to help M1 identify areas of the network where the user is having a poor network experience.\n\n" +
                        "This information to improve M1 network for the benefit of M1 customers. Without the location permission it is impossible to identify the area where the network needs to be improved.\n\n" +
                        "M1's commitment to protect customers privacy and assure customers of the sound and accountable data protection practices that M1 has put in place, to boost customers confidence on how data are collected, used and disclosed at M1.";
            }
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

            alertDialogBuilder
                    .setMessage(prompt)
                    .setTitle("My M1")
                    .setCancelable(false)
                    .setPositiveButton("CONTINUE", new SplashRetryClickListener(this));

            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (requestNextPermission()) {
            Log.d("MainActivity", "CHECKING FOR PERMISSIONS");
        }
    }

    /**
     * Unlike showLocationDisclosure, this shows the dialog without checking permission state. It
     * is reached after a successful device registration, or on reconnect when no registration is
     * needed. The dialog is non-cancelable, so SplashPermissionClickListener's CONTINUE button is
     * the only way forward.
     */
    private void showLocationConsentDialog() {
        String prompt = ConfigProperties.getInstance().getProperty("permission.msg");
        if (prompt == null || prompt.equalsIgnoreCase("-")) {
            prompt = "Agreeing will allow the service to collect location data even when the app is closed or not in use.\n\n" +
                    "My M1 app collects location data to help M1 identify areas of the network where the user is having a poor network experience.\n\n" +
                    "This information to improve M1 network for the benefit of M1 customers. Without the location permission it is impossible to identify the area where the network needs to be improved.\n\n" +
                    "M1's commitment to protect customers privacy and assure customers of the sound and accountable data protection practices that M1 has put in place, to boost customers confidence on how data are collected, used and disclosed at M1.";
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(prompt)
                .setTitle("MY M1")
                .setCancelable(false)
                .setPositiveButton("CONTINUE", new SplashPermissionClickListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * On Android 11 (R) and above, only background location is asked for, since the platform
     * requires background access to be requested separately from foreground access. On Q both are
     * asked for together, and below Q only fine location. The result returns with code 9, which is
     * in permissionCodes, so it goes through the same chain logic.
     */
    void requestLocationPermissions() {
        final int sdk = Build.VERSION.SDK_INT;
        String[] permissions;
        if (sdk >= Build.VERSION_CODES.R) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else if (sdk >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        // 9: background location request code
        ActivityCompat.requestPermissions(this, permissions, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only NOTIFICATION results are handled, and resultCode is not read. Example: a "value" of
        // "2" selects index 2. "abc" is reported as an error, and loading the aliases still goes
        // ahead.
        if (RequestCode.fromCode(requestCode) == RequestCode.NOTIFICATION) {
            if (data != null) {
                String value = data.getStringExtra("value");
                if (CommonUtil.isNotBlank(value)) {
                    try {
                        int index = Integer.valueOf(value);
                        serviceManager.setSelectedIndex(index);
                    } catch (NumberFormatException e) {
                        Logger.reportError("Cannot parse param: " + value, e);
                    }
                }
            }
            loadServiceAliases();
        }
    }

    /**
     * The activity is finished explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The permission lists are filled at the end of this method, before onStart reads their
        // size.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        errorLayout = (CoordinatorLayout) findViewById(R.id.error_network_connection);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Paired with the unregister(this) call in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);

        sessionStore = M1Application.getUserSession();
        serviceManager = M1Application.getMainUiState();
        // The request singleton is first obtained with the application context, ahead of the later
        // getInstance(this) call in loadServiceAliases.
        MyM1Request.getInstance(getApplicationContext());
        gson = new com.google.gson.Gson();

        if (getIntent() != null) {
            String ntfJson = getIntent().getStringExtra("ntfJson");
            if (ntfJson != null) {
                try {
                    notification = gson.fromJson(ntfJson, NotificationItem.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    Logger.reportError("JSON exception", e);
                }
                if (notification != null) {
                    CommonUtil.isBlank(notification.campname);
                }
                Logger.debug("==================== Notification Received: " + notification);
            }
        }

        handler = new Handler();
        // Posted before the root check, so on a rooted device the process exits before this task
        // runs.
        handler.postDelayed(delayedStartTask, 1000);
        rootBeerChecker = new RootBeer(this);
        // When isRooted() returns true the activity finishes and the whole process exits.
        if (rootBeerChecker != null && rootBeerChecker.isRooted()) {
            finish();
            System.exit(0);
        }

        // Permissions are requested one after another, each paired with its request code.
        permissionNames.add(Manifest.permission.READ_PHONE_STATE);
        // Codes 2, 7, 8 and 9 are tested directly in requestPermission and the rationale checks,
        // so they must stay paired with these permissions.
        permissionCodes.add(1);

        permissionNames.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        permissionCodes.add(2);

        permissionNames.add(Manifest.permission.USE_FINGERPRINT);
        permissionCodes.add(3);

        permissionNames.add(Manifest.permission.USE_BIOMETRIC);
        permissionCodes.add(6);

        permissionNames.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionCodes.add(7);


        permissionNames.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionCodes.add(8);

        permissionNames.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        permissionCodes.add(9);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the delayed task and unregistering from EventBus keep callbacks from reaching a
        // destroyed activity.
        handler.removeCallbacks(delayedStartTask);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Acts on a connect event only if the offline snackbar was showing, that is, only if startup
     * had been blocked. A connect event with no snackbar does nothing, so the flow is not started
     * twice. When no registration is needed, this path shows the consent dialog, whereas onStart
     * shows the disclosure.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        if (event.isConnected) {
            if (networkSnackbar != null) {
                networkSnackbar.dismiss();
                networkSnackbar = null;
                if (!registerDeviceIfNeeded()) {
                    showLocationConsentDialog();
                }

            }
        } else {
            showNoInternetSnackbar();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // grantResults is never read, so a grant and a denial both advance the chain. If a
        // rationale dialog is shown, the index stays put and the dialog listeners decide what
        // happens next.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCodes.contains(requestCode)) {
            final boolean showed = showRationaleIfNeeded(requestCode, positiveListener, negativeListener);
            if (showed) {
                return;
            }
            pendingPermissionIndex.addAndGet(1);
            requestNextPermission();
        }
    }

    /**
     * Runs on every start, so registration can run again after returning to this screen; the
     * disclosure runs only while the permission chain is unfinished. When offline, the flow resumes
     * from NetworkChangeEvent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!registerDeviceIfNeeded() && pendingPermissionIndex.get() < permissionNames.size()) {
                showLocationDisclosure();
            }
        } else {
            showNoInternetSnackbar();
        }
    }

    /**
     * Returns true only on Android 11 (R) and above, for code 9, when fine location is already
     * granted and Android reports that a background rationale should be shown. The positive button
     * uses the system's label for the background location option.
     */
    private boolean showBackgroundLocationRationale(int requestCode,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener) {
        // 9: background location request code
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                requestCode != 9 ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                !ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return false;
        }

        showPermissionDialog(
                getString(R.string.location_permission_dialog_title),
                getString(R.string.location_permission_background_dialog_text),
                getPackageManager()
                        .getBackgroundPermissionOptionLabel().toString(),
                getString(R.string.location_permission_rationale_button_cancel),
                positiveListener, negativeListener);
        return true;
    }

    /**
     * Returns true to mean "move on now", because the permission is already granted or has been
     * skipped. Returns false when a system prompt or rationale dialog is pending and
     * onRequestPermissionsResult will advance the chain. Only permissionName is checked for grant
     * status, even when the request array holds more than one permission.
     */
    private boolean requestPermission(String permissionName, int permissionCode) {
        // 2: outgoing calls, skipped while phone state is not granted
        if (permissionCode == 2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        String[] permissions = new String[]{permissionName};

        // 7: fine location
        if (permissionCode == 7) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            }
        }

        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            if (showBackgroundLocationRationale(permissionCode, positiveListener, negativeListener)) {
                return false;
            }
            ActivityCompat.requestPermissions(this, permissions, permissionCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * On success the device id from the response is stored, and the flow moves on to the consent
     * dialog. On failure the progress bar is hidden and the server's description is shown as a
     * toast, and nothing in this class moves the flow on.
     */
    public void onEventMainThread(DeviceProfileEvent event) {
        Logger.debug("Received event: " + event);
        if (event.isSuccessful) {
            DeviceProfile bean = (DeviceProfile) event.bean;
            M1Application.getUserSession().setAppDeviceId(bean.deviceId);
            //Do this only when successfully sent token
            showLocationConsentDialog();
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtil.showToast(SplashScreenActivity.this, event.responseStatus.description);
            Logger.info("Register device event not success:" + event.responseStatus.description);
        }
    }

    /**
     * A null listener leaves out its button. The dialog is non-cancelable, so the user must choose
     * a button.
     */
    private void showPermissionDialog(String title, String message,
                                      String positiveBtnText, String negativeBtnText,
                                      DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (positiveListener != null) {
            dialog.setPositiveButton(positiveBtnText, positiveListener);
        }
        if (negativeListener != null) {
            dialog.setNegativeButton(negativeBtnText, negativeListener);
        }

        dialog.create();
        dialog.show();
    }

    /**
     * Navigates for every ServiceAliasEvent, including failures and other event types. On a
     * successful GET_ALIAS, each service takes the alias of the first item whose serviceid matches
     * its id, ignoring case. Services with no match keep their name.
     */
    public void onEventMainThread(ServiceAliasEvent event) {
        Logger.debug("Received ServiceAliasEvent in TwoLoginFragment, " + event);
        if (event.type == ServiceAliasEvent.Type.GET_ALIAS) {
            if (event.isSuccessful) {
                ServiceAlias serviceAlias = (ServiceAlias) event.bean;
                List<SrvAliasItem> items = serviceAlias.aliasItems;
                List<M1Service> services = serviceManager.getServices();
                for (M1Service s : services) {
                    for (SrvAliasItem item : items) {
                        if (item.serviceid.equalsIgnoreCase(s.id)) {
                            s.name = item.alias;
                            break;
                        }
                    }
                }
                Logger.error("Move to Main screen");
            }
        }
        goToMainScreen();
    }


    /**
     * On Android 11 (R) and above, after a result for code 7 or 8 where fine or coarse location is
     * granted, shows a dialog pointing to the background option and returns true. Example: coarse
     * location granted on Android 11 shows the dialog and holds the chain at its current index.
     */
    public boolean showRationaleIfNeeded(int requestCode,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener
    ) {
        // 7: fine location, 8: coarse location
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) &&
                ((requestCode == 7) ||
                        (requestCode == 8))
                && ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED))) {
            showPermissionDialog(getString(R.string.location_permission_dialog_title),
                    getString(R.string.location_permission_background_dialog_text),
                    getPackageManager()
                            .getBackgroundPermissionOptionLabel().toString(),
                    getString(R.string.location_permission_rationale_button_cancel),
                    positiveListener, negativeListener);
            return true;
        }
        return false;
    }
}
