/*
 * Obtains the Firebase installation id and messaging token through a secondary FirebaseApp built
 * from string resources, and registers them with the backend when needed. registerToken starts a
 * chain of listener objects. TokenFetchListener receives the installation id and asks for the
 * token, then TokenReceivedListener decides through forceRegister or isTokenChanged whether to
 * save the installation. InstallationSaveCallback then runs verifyRegistration and
 * registerInstallation, which store the token in MainPrefs only after a successful response. Each
 * shown path ends in notifyCallback, and startSdk marks the user as logged and schedules the
 * periodic workers.
 */
package com.tallenex.customerconnectsdk.firebase;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallenex.customerconnectsdk.R;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.dbtasks.DataUsageTracker;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.worker.ConfigurationPullWorker;
import com.tallenex.customerconnectsdk.service.worker.DefensiveRulesWorker;
import com.tallenex.customerconnectsdk.service.worker.HeartbeatTimeDifferenceWorker;
import com.tallenex.customerconnectsdk.service.worker.HeartbeatWorker;
import com.tallenex.customerconnectsdk.service.worker.SendDataWorker;
import com.tallenex.customerconnectsdk.service.worker.SpeedTestPeriodicWorker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.ExceptionHelper;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;

public class FirebaseTokenRegistrar {
    /**
     * Shared instance, created on the first getInstance call and kept for the process lifetime.
     */
    private static FirebaseTokenRegistrar instance;
    /**
     * Secondary FirebaseApp named after the project id resource. It is built once and reused,
     * because calling initializeApp again with the same name throws.
     */
    private FirebaseApp firebaseApp;

    private FirebaseTokenRegistrar() {
    }

    public static FirebaseTokenRegistrar getInstance() {
        if (instance == null) instance = new FirebaseTokenRegistrar();
        return instance;
    }

    /**
     * The lock only covers building the app and attaching listeners; the listeners run later, when
     * the tasks complete, outside this lock.
     */
    public synchronized void registerToken(final Context context, final boolean forceRegister, final TokenCallback callback) {
        CCLog.d(context, "Trying to obtain Firebase token");
        try {
            if (firebaseApp == null) {
                firebaseApp =
                        FirebaseApp.initializeApp(
                                context,
                                new FirebaseOptions.Builder()
                                        .setApplicationId("1:YOUR_SENDER_ID:android:" + context.getResources().getString(R.string.tallenex_gs_app_id))
                                        .setApiKey(context.getResources().getString(R.string.tallenex_gs_api_key))
                                        .setProjectId(context.getResources().getString(R.string.tallenex_gs_p_id))
                                        .build(),
                                context.getResources().getString(R.string.tallenex_gs_p_id));
            }
            // The installation id is fetched first, and its value is handed down to the token
            // step.
            final FirebaseInstallations fir = FirebaseInstallations.getInstance(firebaseApp);
            final Task<String> task = fir.getId();
            final FirebaseMessaging firebaseMessaging = firebaseApp.get(FirebaseMessaging.class);
            task.addOnSuccessListener(new TokenFetchListener(this, firebaseMessaging, context, forceRegister, callback));
            // One listener serves both cancel and failure, so either outcome ends the chain with a
            // null id.
            TaskEndListener ended = new TaskEndListener(this, context, callback);
            task.addOnCanceledListener(ended);
            task.addOnFailureListener(ended);

        } catch (Exception ex) {
            // Any setup error, such as a missing resource or a failing initializeApp, is reported
            // to the callback with a null id.
            CCLog.e(context, "RegisterToken Exception: ", ex);
            CrashlyticsLogger.recordException(ex);
            notifyCallback(callback, null, ex);
        }
    }


    /**
     * Returns true when either saved value is null or blank, so a first run always registers.
     * Otherwise it returns true only if both current values are non-blank and at least one differs
     * from the saved one. Example: saved token "a" and id "x" with current "b" and "x" gives true.
     * Current "" and "x" gives false, so a blank fetched token never replaces a saved one.
     */
    private boolean isTokenChanged(Context context, String currentToken, String currentInstanceId) {
        String savedRegistrationId = MainPrefs.getInstance(context).getRegistrationId();
        String savedInstanceId = MainPrefs.getInstance(context).getInstanceId();
        boolean noSavedValuesFound = false;
        if (savedRegistrationId == null || savedRegistrationId.trim().isEmpty() || savedInstanceId == null || savedInstanceId.trim().isEmpty()) {
            noSavedValuesFound = true;
        }
        boolean currentValuesSet = true;
        //check current values
        if (currentToken == null || currentToken.trim().isEmpty() || currentInstanceId == null || currentInstanceId.trim().isEmpty()) {
            currentValuesSet = false;
        }
        if (noSavedValuesFound) {
            return true;
        } else {
            //compare current values with saved
            if (currentValuesSet) {
                return !(savedRegistrationId.equals(currentToken) && savedInstanceId.equals(currentInstanceId));
            } else {
                return false;
            }
        }
    }

    /**
     * First link of the chain. Later listeners reach the request parameters, registrar and
     * callback through this object.
     */
    static class TokenFetchListener implements OnSuccessListener<String> {

        final FirebaseTokenRegistrar registrar;
        final FirebaseMessaging firebaseMessaging;
        final boolean forceRegister;
        final Context context;
        final TokenCallback callback;

        TokenFetchListener(FirebaseTokenRegistrar registrar, FirebaseMessaging firebaseMessaging, Context context, boolean forceRegister, TokenCallback callback) {
            this.registrar = registrar;
            this.firebaseMessaging = firebaseMessaging;
            this.context = context;
            this.forceRegister = forceRegister;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String currentInstanceId) {
            // The token is requested only after the installation id is known, so both values reach
            // TokenReceivedListener together.
            final Task<String> tokenTask = firebaseMessaging.getToken();
            tokenTask.addOnSuccessListener(new TokenReceivedListener(this, currentInstanceId));
            TaskEndListener ended = new TaskEndListener(registrar, context, callback);
            tokenTask.addOnCanceledListener(ended);
            tokenTask.addOnFailureListener(ended);
        }
    }

    /**
     * Ends the chain when a step is cancelled or fails: the callback gets a null id, with the
     * error of a failure.
     */
    static class TaskEndListener implements OnCanceledListener, OnFailureListener {

        final FirebaseTokenRegistrar registrar;
        final Context context;
        final TokenCallback callback;

        TaskEndListener(FirebaseTokenRegistrar registrar, Context context, TokenCallback callback) {
            this.registrar = registrar;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCanceled() {
            CCLog.d(context, "CALL onCanceled");
            registrar.notifyCallback(callback, null, null);
        }

        @Override
        public void onFailure(Exception ex) {
            CCLog.d(context, "CALL onFailure");
            registrar.notifyCallback(callback, null, ex);
        }
    }

    /**
     * Second link: receives the messaging token and carries the installation id captured by the
     * previous step.
     */
    static class TokenReceivedListener implements OnSuccessListener<String> {

        final String instanceId;
        final TokenFetchListener fetchListener;


        TokenReceivedListener(TokenFetchListener tokenFetchListener, String currentInstanceId) {
            fetchListener = tokenFetchListener;
            instanceId = currentInstanceId;
        }

        @Override
        public void onSuccess(String token) {
            CCLog.d(fetchListener.context, "CALL onSuccess");
            // forceRegister skips the comparison, so registration runs even when nothing changed.
            if (fetchListener.forceRegister || fetchListener.registrar.isTokenChanged(fetchListener.context, token, instanceId)) {
                CCLog.d(fetchListener.context, "Token not registered or changed.");
                CCLog.d(fetchListener.context, "instanceId: " + instanceId);
                // The instance id is saved before the backend calls because verifyRegistration and
                // registerInstallation read it back from MainPrefs. The registration id is saved
                // only after the backend accepts it.
                MainPrefs.getInstance(fetchListener.context).setInstanceId(instanceId);
                CCLog.d(fetchListener.context, "token: " + token);
                ConfigurationManager.getInstance().saveOrUpdateInstallation(fetchListener.context,
                        new InstallationSaveCallback(this, token));
            } else {
                CCLog.d(fetchListener.context, "Token already registered.");
                // Nothing changed, so the stored registration id is returned without contacting
                // the backend.
                fetchListener.registrar.notifyCallback(fetchListener.callback, MainPrefs.getInstance(fetchListener.context).getRegistrationId(), null);
            }
        }
    }

    static class InstallationSaveCallback implements ResponseCallback<ApiResponse> {

        final TokenReceivedListener receivedListener;
        final String token;

        InstallationSaveCallback(TokenReceivedListener tokenReceivedListener, String token) {
            receivedListener = tokenReceivedListener;
            this.token = token;
        }

        /**
         * The save result, response and exception are ignored here; verification proceeds whether
         * the installation save succeeded or failed.
         */
        @Override
        public void onResponse(String s, ApiResponse response, Exception ex) {
            TokenFetchListener fetchListener = receivedListener.fetchListener;
            fetchListener.registrar.verifyRegistration(fetchListener.context, token, fetchListener.callback);
        }
    }

    /**
     * Registration needs a stored instance id. If it is null or blank, the callback gets a null id
     * with no error and no request is sent.
     */
    private void verifyRegistration(final Context context, final String registrationId, final TokenCallback callback) {
        try {
            String instanceId = MainPrefs.getInstance(context).getInstanceId();
            if (instanceId == null || "".equals(instanceId.trim())) {
                CCLog.w(context, "Token:" + registrationId + " not registered for instanceId: " + instanceId);
                notifyCallback(callback, null, null);
            } else {
                registerInstallation(context, registrationId, callback);
            }
        } catch (Throwable t) {
            ExceptionHelper.logError(context, FirebaseTokenRegistrar.class, t);
            notifyCallback(callback, null, t);
        }
    }

    private void registerInstallation(final Context context, final String registrationId, final TokenCallback callback) {
        final WebServiceClient wsClient = new WebServiceClient();
        wsClient.registerKci(registrationId, MainPrefs.getInstance(context).getInstanceId(),
                new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onResponse(String requestId, ApiResponse response, Exception ex) {
                        // A null response or a non-success response leaves the stored registration
                        // id unchanged and reports null. ex is passed through even when the call
                        // succeeded.
                        boolean success = (response != null && response.isSuccess());
                        if (success) {
                            MainPrefs.getInstance(context).setRegistrationId(registrationId);
                        }
                        notifyCallback(callback, success ? registrationId : null, ex);
                    }
                }, context);
    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    private void notifyCallback(TokenCallback callback, String registrationId, Throwable error) {
        if (callback != null) {
            callback.onResult(registrationId, error);
        }
    }

    public interface TokenCallback {
        void onResult(String registrationId, Throwable error);
    }

    /**
     * Setting the logged flag is what lets CCFirebaseListenerService schedule token uploads. A
     * local broadcast then tells in-app listeners that the id was obtained.
     */
    public void startSdk(Context context) {
        MainPrefs.getInstance(context).setUserLogged(true);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("firebase-instanceId-obtained-intent"));
        try {
            HeartbeatWorker.schedule(context);
            ConfigurationPullWorker.schedulePullWork(context);
            // KEEP leaves an already scheduled periodic send job in place instead of replacing it.
            SendDataWorker.scheduleSendData(context, androidx.work.ExistingPeriodicWorkPolicy.KEEP);
            DefensiveRulesWorker.schedule(context);
            SpeedTestPeriodicWorker.scheduleSpeedTest(context);
            HeartbeatTimeDifferenceWorker.schedule(context);
            new DataUsageTracker(context).saveUsage(context);
        } catch (Throwable t) {
            // A throw from any scheduling call skips the calls after it, but the flag and
            // broadcast have already taken effect.
            CCLog.e(context, "Error starting talleNex SDK.", t);
        }
    }

    public boolean isRegistrationMissing(Context context) {
        String registrationId = MainPrefs.getInstance(context).getRegistrationId();
        String instanceId = MainPrefs.getInstance(context).getInstanceId();
        // Unlike isTokenChanged, this check does not trim, so a whitespace-only value counts as
        // present.
        return (registrationId == null || registrationId.isEmpty()) || (instanceId == null || instanceId.isEmpty());
    }

}
