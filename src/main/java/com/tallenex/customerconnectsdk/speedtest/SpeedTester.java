/*
 * Runs a network speed test that reports ping, download and upload results, and separately sends
 * stored results as events for each SIM subscription. startTest checks connectivity and a retry
 * limit, then gets a location: the last known one from construction, or a single update with a
 * 5-second timeout. It then picks a server, either the configured URL or the nearest entry from a
 * loaded list, and chains the ping, download and upload tasks, each started from the previous
 * task's callback. The testRunning flag, testCount and the measured values are fields shared
 * across these callbacks. Failure paths report an empty SpeedTestData to the listener, so
 * setListener must be called before startTest for the caller to see any outcome.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.util.AirplaneModeChecker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SimUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Utility class for running speed tests.
 */
public class SpeedTester {
    private final Context context;
    /**
     * True from server selection until the upload finishes or the download fails. While it is set,
     * startTest skips resetting results and requesting location, and searchServer refuses a new
     * run.
     */
    private boolean testRunning = false;
    /**
     * Ping, download and upload are filled in by the task callbacks in that order and combined
     * into the final SpeedTestData.
     */
    private double pingMs;
    private double downloadSpeed;
    private double uploadSpeed;
    private SpeedTestListener listener;
    /**
     * Counts startTest calls since the last successful upload. Only a successful upload resets it,
     * so with no success in between the third call is refused.
     */
    private int testCount = 0;
    /**
     * Once found it is reused across runs. It is set at construction from the last known fix or
     * later by the single location update, and nothing here clears it.
     */
    private Location location;
    /**
     * Passed to the server list, download and upload tasks.
     */
    private final boolean quickTest;
    private final LocationManager locationManager;
    private String serverUrl;
    /**
     * Kept so the location callback, which runs later, can pass the same choice to searchServer.
     */
    private boolean usePublicServer = false;
    /**
     * Tasks are started with executeOnExecutor on this pool, sized to the CPU count, rather than
     * on the default AsyncTask executor.
     */
    private final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Main-looper handler used to schedule and cancel the location timeout.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 5 seconds after a location update is requested. If no fix has arrived by then, it
     * stops listening and reports an empty result so the caller is not left waiting.
     */
    private final Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(locationListener);
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
        }
    };
    /**
     * Receives the single update requested in startTest on the main looper. It cancels the pending
     * timeout before storing the fix so that an empty result is not reported as well, then
     * continues with server selection.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mainHandler.removeCallbacks(locationTimeout);
            SpeedTester.this.location = location;
            searchServer(usePublicServer);
        }

        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Looks up the last known location right away so a later startTest can skip the location
     * request.
     */
    public SpeedTester(Context context, boolean quickTest) {
        this.context = context;
        this.quickTest = quickTest;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        findLastKnownLocation(context);
    }

    private SpeedTestListener getListener() {
        return listener;
    }

    /**
     * Sets the server URL to use for speed tests.
     * For uploads, upload.php is appended to it when missing.
     */
    public void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Requests the server list and start testing.
     *
     * @param usePublicServer if true, use public Speed Test server
     */
    public void startTest(boolean usePublicServer) {
        CCLog.d(context, "Perform test with public server: " + usePublicServer);
        this.usePublicServer = usePublicServer;

        final ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network's state is read. Wi-Fi counts when the radio is enabled, whether
        // or not it is connected.
        NetworkInfo mNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isDataConnected = mNetwork != null && mNetwork.isConnectedOrConnecting();
        boolean isWifiEnabled = false;

        // Ensure at least one connection is available
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            isWifiEnabled = wifiMgr.isWifiEnabled();
        }

        if (!isDataConnected && !isWifiEnabled) {
            CCLog.w(context, "No WiFi or Mobile Data connection.");
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
            return;
        }

        // Incremented before the check. With no success in between, the first and second calls
        // proceed, and the third (count 3) gets an empty result.
        if (++testCount > 2) {
            CCLog.d(context, "SPEED TEST UTILS: Max number of tests performed.");
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
            return;
        }

        // Previous results are cleared only when no run is in progress, so a concurrent call does
        // not wipe values still being measured.
        if (!testRunning) {
            setDownloadSpeed(0);
            setUploadSpeed(0);
        }

        if (!testRunning) {
            // With a stored location the server search starts at once. Otherwise a coarse single
            // update is requested, and the search continues from locationListener.
            if (location != null) {
                searchServer(usePublicServer);
            } else {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // At least one of the fine or coarse location permissions must be granted. Without
                // either, the run ends with an empty result before any request is made.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    CCLog.e(context, "Location not found, permissions not enabled.");
                    if (listener != null) {
                        listener.onResult(new SpeedTestData());
                    }
                    return;
                }
                locationManager.requestSingleUpdate(criteria, locationListener, Looper.getMainLooper());
                CCLog.e(context, "Location not found, request location.");
                mainHandler.postDelayed(locationTimeout, 5000);
            }
        }
    }

    /**
     * Finds last know location.
     */
    private void findLastKnownLocation(Context context) {
        // All lookups are wrapped in a catch so that location errors do not escape the
        // constructor.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The GPS fix is preferred, and the network provider is asked only when GPS
                    // has none. The result may still be null.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } else {
                        CCLog.d(context, "Location is null.");
                    }
                }
            } else {
                CCLog.w(context, "LocationManager is null");
            }
        } catch (Exception ex) {
            CCLog.e(context, "findMyLoc ERROR: ", ex);
        }
    }

    /**
     * SetsListener for speed test result.
     *
     * @param listener current callback
     */
    public void setListener(SpeedTestListener listener) {
        this.listener = listener;
    }

    private void startDownload(final String url) {
        CCLog.d(context, "Start Downloading...");

        String testUrl = url;

        final int indexOfUploadPhpPart = url.indexOf("upload.");
        if (indexOfUploadPhpPart != -1) {
            testUrl = url.substring(0, indexOfUploadPhpPart);
        }
        DownloadSpeedTask downloadTest = new DownloadSpeedTask(context, testUrl, quickTest);
        downloadTest.setListener(new SpeedTestCallback() {
            @Override
            public void onResult(float speed, boolean success) {
                setDownloadSpeed(speed);
                CCLog.d(context, "End Downloading.");
                // The upload runs only after a successful download. On failure the run ends here:
                // testRunning is cleared and the ping, the download value and the stored upload
                // value (zero after a reset) are reported.
                if (success) {
                    startUpload(url);
                } else {
                    testRunning = false;
                    if (getListener() != null) {
                        getListener().onResult(new SpeedTestData(pingMs, downloadSpeed, uploadSpeed));
                    }
                }
            }
        });
        downloadTest.executeOnExecutor(executor);
    }

    private void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    /**
     * Searches the most near server location.
     */
    private synchronized void searchServer(final boolean usePublicServer) {
        // Synchronized on this instance, as is onServerListLoaded. A configured URL skips list
        // loading entirely; otherwise the list loads in the background and is handed to
        // onServerListLoaded.
        CCLog.d(context, "Start finding server.");
        // A second run while one is active is refused with an empty result rather than queued.
        if (testRunning) {
            CCLog.w(context, "Test already started!!!");
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
            return;
        }

        String serverUrl = getValidServerUrl();

        // A blank or whitespace-only URL counts as unset.
        if (serverUrl != null && !"".equals(serverUrl.trim())) { // Use the predefined server URL
            onServerListLoaded(null);
        } else {
            CCLog.w(context, "Server URL not found!!!");

            // A file name is passed for the server list, or null when the public server option is
            // set. ServerListLoader receives whichever value applies.
            String urlXML = "speed_test_servers.xml";
            if (usePublicServer) {
                urlXML = null;
            }

            ServerListTask serverListTask = new ServerListTask(urlXML, quickTest, context);
            serverListTask.setListener(new ServerListTask.ServerListCallback() {
                @Override
                public void onServersLoaded(List<SpeedTestServer> speedTestServers) {
                    onServerListLoaded(speedTestServers);
                }
            });
            serverListTask.executeOnExecutor(executor);
        }
    }

    /**
     * Pings only the host part of the server URL, then starts the download with the full URL from
     * the ping callback, so the three measurements run strictly one after another.
     */
    private void pingServer(final SpeedTestServer server) {
        CCLog.d(context, "Start Pinging...");
        String host = getHost(server);
        PingTask pingTask = new PingTask(host, context);
        pingTask.setListener(new PingTask.PingListener() {
            @Override
            public void onPing(float pingTime) {
                pingMs = pingTime;
                CCLog.d(context, "End Pinging.");

                startDownload(server.getUrl());
            }
        });
        pingTask.executeOnExecutor(executor);
    }

    /**
     * Returns the configured URL as it is, including null when none was set. Callers check for
     * both null and empty.
     */
    private String getValidServerUrl() {
        String url = getServerUrl();
        return "".equals(url) ? "" : url;
    }

    private void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * Chooses the server to test. A configured URL wins over the list; otherwise the list entry
     * closest to the stored location is used. Without a stored location every distance stays at
     * Float.MAX_VALUE, no entry is strictly closer, and the run ends with an empty result.
     */
    private synchronized void onServerListLoaded(List<SpeedTestServer> speedTestServers) {
        CCLog.d(context, "List of founded servers. ");

        if (speedTestServers != null && speedTestServers.size() > 0) {
            for (SpeedTestServer server : speedTestServers) {
                CCLog.d(context, server.toString());
            }
        }

        String serverUrl = getValidServerUrl();

        // Ends the run when both sources are missing. An empty configured URL with no list falls
        // through and is reported below as no server found.
        if (serverUrl == null && speedTestServers == null) {
            CCLog.w(context, "Predefined server not found and server list is empty ");
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
            return;
        }

        SpeedTestServer nearestServer = null;
        float distance = Float.MAX_VALUE;

        // The configured server has only its URL set, and the logged distance stays at
        // Float.MAX_VALUE.
        if (serverUrl != null && !"".equals(serverUrl)) {
            nearestServer = new SpeedTestServer();
            nearestServer.setUrl(serverUrl);
        }

        if (nearestServer == null && speedTestServers != null) {
            for (SpeedTestServer server : speedTestServers) {
                // distanceBetween writes the distance in meters to element 0. It starts at
                // Float.MAX_VALUE so that a missing location selects no server.
                float auxDistance[] = new float[3];
                auxDistance[0] = Float.MAX_VALUE;
                if (location != null) {
                    // Server coordinates are held as strings and parsed to floats here.
                    Location.distanceBetween(Float.parseFloat(server.getLatitude()), Float.parseFloat(server
                            .getLongitude()), location.getLatitude(), location.getLongitude(), auxDistance);
                }
                if (auxDistance[0] < distance) {
                    distance = auxDistance[0];
                    nearestServer = server;
                }
            }
        }

        if (nearestServer != null && !testRunning) {
            CCLog.d(context, "Nearest selected server name: " + nearestServer.getName() + " url: " + nearestServer.getUrl() +
                    " with distance: " + distance + "m");
            // Cleared again in the upload callback, or when the download fails.
            testRunning = true;
            if (getHost(nearestServer) != null) {
                pingServer(nearestServer);
            }
        } else if (nearestServer == null) {
            CCLog.w(context, "No nearest server found!!!");
            if (listener != null) {
                listener.onResult(new SpeedTestData());
            }
        }
    }

    /**
     * Uploads to the full server URL. UploadThread appends upload.php if it is missing.
     */
    private void startUpload(String url) {
        CCLog.d(context, "Start Uploading...");
        String testUrl = url;
        UploadTask uploadTest = new UploadTask(context, testUrl, quickTest);
        uploadTest.setListener(new SpeedTestCallback() {
            @Override
            public void onResult(float uploadSpeed, boolean success) {
                CCLog.d(context, "SPEED TEST UTILS:upload finished");
                setUploadSpeed(uploadSpeed);
                CCLog.d(context, "End Uploading.");
                // The normal end of a run: testRunning is cleared whatever the outcome, and only a
                // success resets the retry counter.
                testRunning = false;
                if (success) {
                    testCount = 0;
                }
                if (listener != null) {
                    listener.onResult(new SpeedTestData(pingMs, downloadSpeed, SpeedTester.this.uploadSpeed));
                }

            }
        });
        uploadTest.executeOnExecutor(executor);
    }

    private String getServerUrl() {
        return serverUrl;
    }

    private String getHost(SpeedTestServer server) {
        String host = "";
        String url = server.getUrl();
        if (url != null) {
            int index = url.indexOf("//");
            if (index != -1) {
                index += 2;
                if (index < url.length() - 1) {
                    host = url.substring(index);
                    if (host.contains("/")) {
                        host = host.substring(0, host.indexOf("/"));
                    }
                }
            }
        }
        return host;
    }

    /**
     * Sends the speed test results, one event per active subscription where available.
     */
    public void runSpeedTest(Context context, String instanceId, SpeedTestData speedTestResultAirplaneModeOn, boolean manualTest, EventService.ResultCallback callback) {
        // Airplane mode is sampled once here and applies to every event sent by this call.
        boolean isAirplaneModeOn = AirplaneModeChecker.isAirplaneModeOn(context);

        // SubscriptionInfo exists from API 22. Below that, or with no active subscriptions, a
        // single event without a subscription ID is sent.
        if (Build.VERSION.SDK_INT >= 22) {
            final List<SubscriptionInfo> subscriptionInfoList = SimUtils.getActiveSubscriptionInfoList(context);
            final SubscriptionInfo defaultDataSubscriptionInfo = SimUtils.getDefaultDataSubscriptionInfo(context);
            if (!subscriptionInfoList.isEmpty()) {
                runSubscriptionTest(subscriptionInfoList, defaultDataSubscriptionInfo, 0, isAirplaneModeOn, instanceId, speedTestResultAirplaneModeOn, manualTest, callback);
            } else{
                // The given results are sent only in airplane mode; otherwise an empty
                // SpeedTestData is sent.
                EventService.getInstance().saveAndSendSpeedTest(context, instanceId, isAirplaneModeOn ? speedTestResultAirplaneModeOn : new SpeedTestData(), manualTest, null, callback);
            }
        } else {
            // Without subscription support create test event without subscriptionId
            EventService.getInstance().saveAndSendSpeedTest(context, instanceId, isAirplaneModeOn ? speedTestResultAirplaneModeOn : new SpeedTestData(), manualTest, null, callback);
        }
    }

    /**
     * Recursively loops through the list of subscriptionInfos, sending a separate speed test for each.
     * Subscriptions other than the default one get an empty test unless airplaneModeOn is set.
     *
     * @param subscriptions the subscriptionInfo list
     * @param defaultSub the default data subscriptionInfo, or null
     * @param index The current subscription to test
     * @param airplaneModeOn true if airplane mode is currently on
     */
    private void runSubscriptionTest(final List<SubscriptionInfo> subscriptions, final SubscriptionInfo defaultSub,
                                     final int index, final boolean airplaneModeOn,
                                     final String instanceId, final SpeedTestData airplaneModeTest,
                                     final boolean manualTest, final EventService.ResultCallback completionCallback) {
        // The next subscription is sent only from the previous send's callback, so events go out
        // one at a time in list order. For example, with [A (default), B] and airplane mode off, A
        // gets airplaneModeTest, B gets an empty test, and then completionCallback receives null.
        if (subscriptions == null || subscriptions.size() == 0 || index >= subscriptions.size()) {
            // All subscriptions have had speed tests sent
            // Final callback to notify invocation of runSpeedTest that testing is complete
            if (completionCallback != null) {
                completionCallback.onResult(null);
            }
            return;
        }

        final SubscriptionInfo subInfo = subscriptions.get(index);

        if (subInfo != null) {
            // Matched by subscription ID, not by object identity.
            boolean isDefaultSubscription = defaultSub != null && subInfo.getSubscriptionId() == defaultSub.getSubscriptionId();

            // Send the given results for the default sub, or for every sub in airplane mode. Otherwise send a blank test
            final boolean sendAirplaneResults = airplaneModeOn || isDefaultSubscription;
            EventService.getInstance().saveAndSendSpeedTest(context, instanceId,
                    sendAirplaneResults ? airplaneModeTest : new SpeedTestData(),
                    manualTest,
                    subInfo.getSubscriptionId(), new EventService.ResultCallback() {
                @Override
                public void onResult(TestData testData) {
                    runSubscriptionTest(subscriptions, defaultSub, index + 1, airplaneModeOn,
                            instanceId, airplaneModeTest, manualTest, completionCallback);
                }
            });
        } else if (completionCallback != null) {
            // Send back a callback so the caller knows the job is done
            completionCallback.onResult(null);
        }
    }

    /**
     * Loads the server list off the main thread. It is static, so it holds no reference to
     * SpeedTester, and the list reaches the callback in onPostExecute on the main thread.
     */
    private static class ServerListTask extends AsyncTask<Void, Void, List<SpeedTestServer>> {

        final ServerListLoader fetcher;
        ServerListCallback listener;

        ServerListTask(String urlFile, boolean quickTest, Context context) {
            fetcher = new ServerListLoader(urlFile, quickTest, context);
        }

        @Override
        protected List<SpeedTestServer> doInBackground(Void... voids) {
            return fetcher.loadServers();
        }

        void setListener(ServerListCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(List<SpeedTestServer> speedTestServers) {
            super.onPostExecute(speedTestServers);
            if (listener != null) {
                listener.onServersLoaded(speedTestServers);
            }
        }

        interface ServerListCallback {
            void onServersLoaded(List<SpeedTestServer> speedTestServers);
        }
    }

    /**
     * Receives the outcome of startTest. Failures arrive as an empty SpeedTestData, and completed
     * runs carry the ping, download and upload values.
     */
    public interface  SpeedTestListener {
        void onResult(SpeedTestData speedTestData);
    }
}
