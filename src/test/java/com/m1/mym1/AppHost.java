package com.m1.mym1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.m1.mym1.bean.Login;
import com.m1.mym1.bean.event.LoginEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.messaging.RegistrationIntentService;

import app.fragment.RootTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.selfcare.SelfCareServer;

/**
 * The host's side of the app under Robolectric, for tests and runs (run them with
 * {@link AppHostRunner}): each test starts on a fresh install whose backend is a fresh
 * {@link SelfCareServer}, and these helpers do what Android and the user would do: start the
 * launcher, run started services, let time pass, answer permission requests, tap, follow the
 * activities the app starts.
 */
public final class AppHost {
    /** How long any wait lasts at most. */
    private static final long WAIT_MS = 10_000;

    private static SelfCareServer server;
    private static ShadowActivity.PermissionsRequest answeredRequest;
    private static PrintStream narration;
    private static final List<ActivityController<?>> activities = new ArrayList<>();
    private static final List<Intent> servicesRun = new ArrayList<>();

    private AppHost() {
    }

    /**
     * Run by AppHostRunner before each test's application is created: a new backend for the
     * settings, and the app's singletons and static tables emptied as in a new process (Robolectric
     * keeps classes loaded from one test to the next, so they would still hold the last test's
     * application, session and settings).
     */
    public static void beforeApplication() throws ReflectiveOperationException {
        String[][] singletons = {
                {"com.m1.mym1.restclient.request.MyM1Request", "instance"},
                {"com.m1.mym1.restclient.request.GenericRequest", "myM1Request"},
                {"com.m1.mym1.util.cache.SharedPreferenceStore", "instance"},
                {"com.m1.mym1.util.cache.CacheManager", "instance"},
                {"com.m1.mym1.util.cache.CacheManager", "preferences"},
                {"com.m1.mym1.ui.AppSession", "instance"},
                {"com.m1.mym1.util.LocaleManager", "instance"},
                {"com.m1.mym1.util.ConfigProperties", "instance"},
                {"com.m1.mym1.util.ConfigProperties", "properties"},
                {"com.m1.mym1.util.VersionProperties", "instance"},
                {"com.m1.mym1.util.VersionProperties", "properties"},
                {"com.m1.mym1.util.AnalyticsManager", "engines"},
                {"com.m1.mym1.util.BundleManager", "instance"},
                {"com.m1.mym1.util.deeplink.DeeplinkManager", "instance"},
                {"com.m1.mym1.bean.Location", "instance"},
                {"com.m1.mym1.bean.BiometricManager", "instance"},
                {"app.biometric.crypto.BiometricLoginManager", "currentInstance"},
                {"app.biometric.crypto.LoginPrompt", "resultHandler"},
                {"app.db.SeenPromotionDb", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"},
                {"com.google.firebase.FirebaseApp", "INSTANCES"},
                {"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
        };
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                f.set(null, null);
            }
        }
        answeredRequest = null;
        narration = null;
        activities.clear();
        servicesRun.clear();
        if (server != null) {
            server.stop();
        }
        server = SelfCareServer.start();
        server.useForApp();
        // The device's keystore, as Android provides it (empty on a fresh install).
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** The self-care backend of this test. */
    public static SelfCareServer server() {
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Prints what the host does from now on (for a run), e.g. "tap CONTINUE". */
    public static void narrateTo(PrintStream out) {
        narration = out;
    }

    private static void narrate(String what) {
        if (narration != null) {
            narration.println("  [host] " + what);
        }
    }

    /** Prints the screen (or dialog) and what it shows, each text cut to one short line. */
    private static void narrateScreen(Object screen) {
        if (narration == null) {
            return;
        }
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        for (String text : texts(view)) {
            String line = text.replace('\n', ' ');
            shown.append(shown.length() == 0 ? "" : " | ").append(line.length() > 70 ? line.substring(0, 67) + "..." : line);
        }
        String what = screen instanceof Activity ? screen.getClass().getSimpleName()
                + (((Activity) screen).isFinishing() ? " (finishing)" : "") : "  dialog";
        narration.println(what + ": " + shown);
    }

    // ---- time and background work ----

    /**
     * Runs the main looper until nothing is due on it and no backend call is in flight (bounded),
     * and destroys the activities that finished, as Android does.
     */
    public static void settle() {
        waitFor("the app to settle", () -> false, true);
    }

    /** Lets time pass on the main looper (timers, countdowns), then settles. */
    public static void passTime(Duration duration) {
        narrate("let " + duration.toMillis() + " ms pass");
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Settles until the condition holds; fails after a bounded wait. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, false);
    }

    private static void waitFor(String what, BooleanSupplier condition, boolean untilQuiet) {
        long end = System.currentTimeMillis() + WAIT_MS;
        int quietRounds = 0;
        while (true) {
            boolean busy = backendCallsInFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<?> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    activities.remove(controller);
                    controller.close();
                    busy = true;
                }
            }
            if (condition.getAsBoolean()) {
                return;
            }
            quietRounds = busy ? 0 : quietRounds + 1;
            if (untilQuiet && quietRounds >= 3) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Waited " + WAIT_MS + " ms for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Has the backend's answers reach the app on the main thread, as Retrofit does on Android (it
     * hands callbacks to the main looper there; on the JVM under Robolectric it calls them on
     * OkHttp's threads, where an answer could reach EventBus before the screen that asked for it
     * has registered).
     */
    private static void answerOnMainThread() {
        try {
            MyM1Request request = MyM1Request.getInstance(app());
            Field field = MyM1Request.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(request);
            if (retrofit.callbackExecutor() == null) {
                android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
                field.set(request, retrofit.newBuilder().callbackExecutor(main::post).build());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls to the backend (IMyM1Rest) queued or running on the app's HTTP client. */
    private static int backendCallsInFlight() {
        try {
            Field instance = MyM1Request.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object request = instance.get(null);
            if (request == null) {
                return 0;
            }
            Field retrofit = MyM1Request.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(request)).callFactory();
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- activities and services ----

    /** Starts the manifest's launcher activity, as tapping the app's icon does, and settles. */
    public static Activity launch() {
        narrate("tap the app's icon");
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Launches the app and does the host's part on the splash screen: runs the device
     * registration the splash starts, taps the positive button of each dialog it shows (location
     * consent, background location), answers each permission request (granting or denying all)
     * and lets the splash's one-second timer pass. Answers the screen the splash routes to.
     */
    public static Activity launchPastSplash(boolean grantPermissions) {
        return passSplash(launch(), grantPermissions);
    }

    /** The host's part on a splash screen already started (e.g. by tapping a notification); see launchPastSplash. */
    public static Activity passSplash(Activity splash, boolean grantPermissions) {
        if (startedService(RegistrationIntentService.class) != null) {
            runStartedService(RegistrationIntentService.class);
        }
        answerDialogsAndPermissions(splash, grantPermissions);
        passTime(Duration.ofSeconds(1));
        return followNextActivity();
    }

    /**
     * Taps the positive button of each dialog shown and answers each permission request of the
     * activity (granting or denying all), until none is left.
     */
    public static void answerDialogsAndPermissions(Activity activity, boolean grantPermissions) {
        while (shownDialog() != null || pendingPermissionRequest(activity) != null) {
            if (shownDialog() != null) {
                tapDialogButton(AlertDialog.BUTTON_POSITIVE);
            } else {
                answerPermissionRequest(activity, grantPermissions);
            }
        }
    }

    /** Creates and resumes the activity the intent names, and settles. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            answerOnMainThread();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // As Android, an activity that finished in onCreate is not started or resumed.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            Activity activity = controller.get();
            activities.add(controller);
            settle();
            narrateScreen(activity);
            if (shownDialog() != null) {
                narrateScreen(shownDialog());
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start its next activity, then starts it (see start). */
    public static Activity followNextActivity() {
        return start(waitForStartedActivity("an activity to be started"));
    }

    /** Settles until the app starts an activity (see nextStartedActivity), and answers its intent. */
    public static Intent waitForStartedActivity(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    /** As followNextActivity, failing unless the activity started is of the given class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Activity next = followNextActivity();
        if (!expected.isInstance(next)) {
            throw new AssertionError("Expected " + expected.getSimpleName() + " to be started, was " + next.getClass().getSimpleName());
        }
        return expected.cast(next);
    }

    /** The next activity the app started, or null; Android's own permission screen is skipped. */
    public static Intent nextStartedActivity() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The last intent that started the service and that the host has not run yet, or null. */
    public static Intent startedService(Class<? extends Service> cls) {
        Intent intent = null;
        for (Intent started : shadowOf(app()).getAllStartedServices()) {
            if (started.getComponent() != null && cls.getName().equals(started.getComponent().getClassName())
                    && servicesRun.stream().noneMatch(run -> run == started)) {
                intent = started;
            }
        }
        return intent;
    }

    /** Runs the service with the last intent that started it, as Android would, and settles. */
    public static void runStartedService(Class<? extends Service> cls) {
        Intent intent = startedService(cls);
        if (intent == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        servicesRun.add(intent);
        narrate("run " + cls.getSimpleName() + " (" + intent.getAction() + ")");
        if (IntentService.class.isAssignableFrom(cls)) {
            Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        } else {
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
        settle();
    }

    // ---- the user ----

    /** The activity's permission request that the user has not answered yet, or null. */
    public static ShadowActivity.PermissionsRequest pendingPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == answeredRequest ? null : request;
    }

    /** Answers the activity's pending permission request as the user would, and settles. */
    public static void answerPermissionRequest(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = pendingPermissionRequest(activity);
        if (request == null) {
            throw new AssertionError("No permission request is pending");
        }
        answeredRequest = request;
        narrate((grant ? "grant " : "deny ") + Arrays.toString(request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        // Delivered the way Android's permission screen answers (Activity.dispatchActivityResult),
        // which also ends the activity's pending request.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        settle();
    }

    /** The dialog showing now, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps a button (e.g. AlertDialog.BUTTON_POSITIVE) of the dialog showing now, and settles. */
    public static void tapDialogButton(int which) {
        Dialog dialog = shownDialog();
        View button;
        if (dialog instanceof AlertDialog) {
            button = ((AlertDialog) dialog).getButton(which);
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        } else {
            throw new AssertionError("No alert dialog is showing: " + dialog);
        }
        narrateScreen(dialog);
        CharSequence label = ((TextView) button).getText();
        narrate("tap " + (label.length() > 0 ? label : "the dialog's " + new String[]{"positive", "negative", "neutral"}[-which - 1] + " button"));
        button.performClick();
        settle();
    }

    /** Taps the view and settles. */
    public static void tap(View view) {
        narrate("tap " + (view instanceof TextView ? ((TextView) view).getText() : view.getClass().getSimpleName()));
        view.performClick();
        settle();
    }

    /** Taps what shows the text on the activity's screen (the nearest clickable view holding it). */
    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The visible text view showing exactly the text under the view, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under the view, in layout order; a web view shows as "web page <url>". */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts the activity shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts the dialog showing now shows; fails if none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = shownDialog();
        if (dialog == null) {
            throw new AssertionError("No dialog is showing");
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** The first view of the class under the view (the view itself included), depth first, or null. */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shown in the main screen's current tab (the tab's top fragment), or null before the tab is set up. */
    public static Fragment shownScreen(com.m1.mym1.activity.MainActivity main) {
        RootTabFragment tab = (RootTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        return tab == null ? null : tab.getRootChildFragment();
    }

    // ---- a session ----

    /**
     * Signs in on the backend's login page and stores the session as the app's web login does
     * (POST v3/adstoken with the page's cookies, then the LoginEvent's token and customer in the
     * CacheManager), so the next start finds a stored session.
     */
    public static void signIn(String loginId, String password) {
        Map<String, String> cookies = server.signIn(loginId, password);
        if (cookies == null) {
            throw new AssertionError("The backend refused " + loginId);
        }
        narrate("sign in as " + loginId);
        answerOnMainThread();
        LoginListener listener = new LoginListener();
        EventBus.getDefault().register(listener);
        try {
            // The login page sets no session or msisdn cookie: null for both, as the app's StepUpLoginDialog passes.
            new Login(null, cookies.get("m1Id"), cookies.get("m1IdSession"), null)
                    .getToken(MyM1Request.getInstance(app()), CacheManager.getInstance().getAppDeviceId(), false);
            waitFor("the login token", () -> listener.event != null);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        if (!listener.event.isSuccessful) {
            throw new AssertionError("Login failed: " + listener.event.responseStatus.description);
        }
        Login login = (Login) listener.event.bean;
        CacheManager session = CacheManager.getInstance();
        session.setJwtAccessToken(login.token);
        session.setCustId(login.custId);
        session.setCustIdType(login.custIdType);
        session.setLoginId(login.loginId);
        session.setTokenType(NetworkClientUtil.getTokenType(login.token));
        session.setLastLoginUser(login.loginId);
        session.setM1Id(login.m1IdNo);
    }

    /**
     * With a stored session (signIn), the app's own steps to the main screen: launch past the
     * splash, choose the line (by its number on the service list), "Later" on the biometric offer.
     */
    public static com.m1.mym1.activity.MainActivity openMain(String serviceId) {
        Activity first = launchPastSplash(true);
        tapText(first, serviceId);
        follow(com.m1.mym1.activity.MainControllerActivity.class);
        tapText(follow(com.m1.mym1.activity.EnableBioLoginActivity.class), "Later");
        return follow(com.m1.mym1.activity.MainActivity.class);
    }

    /**
     * Waits for the app to start the activity of which this one is running (a singleTask activity
     * such as MainActivity) and hands it the intent through onNewIntent, as Android does, and settles.
     */
    public static <T extends Activity> T followToExisting(T running) {
        Intent next = waitForStartedActivity("an activity to be started");
        if (!running.getClass().getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + running.getClass().getSimpleName() + " to be started, was " + next.getComponent().getClassName());
        }
        ActivityController<?> controller = controllerOf(running);
        narrate("bring " + running.getClass().getSimpleName() + " to the front with the new intent");
        // Covered by the activities started over it, then restarted with the intent.
        controller.pause().stop().restart().newIntent(next).resume();
        settle();
        return running;
    }

    /**
     * Hands the result that the finished activity set to the activity that started it for a
     * result (onActivityResult), as Android does, and settles.
     */
    public static void returnResult(Activity finished, Activity starter) {
        narrate("return the result of " + finished.getClass().getSimpleName() + " to " + starter.getClass().getSimpleName());
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The user leaves the app and comes back to the activity (paused, stopped, restarted, resumed), and settles. */
    public static void leaveAndReturn(Activity running) {
        ActivityController<?> controller = controllerOf(running);
        narrate("leave the app and come back to " + running.getClass().getSimpleName());
        controller.pause().stop().restart().resume();
        settle();
    }

    /**
     * The finished activity, started for a result over the starter, closes: as Android does, the
     * starter (paused and stopped while covered) is restarted, handed the result, then resumed; settles.
     */
    public static void backFrom(Activity finished, Activity starter) {
        ActivityController<?> controller = controllerOf(starter);
        narrate("back from " + finished.getClass().getSimpleName() + " to " + starter.getClass().getSimpleName());
        controller.pause().stop().restart();
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller.resume();
        settle();
    }

    /** The controller of the running activity; fails if the host does not run it. */
    private static ActivityController<?> controllerOf(Activity running) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == running) {
                return controller;
            }
        }
        throw new AssertionError(running.getClass().getSimpleName() + " is not running");
    }

    /** Taps what shows the text under the view (a dialog's or pop-up's content), as tapText does on a screen. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown: " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        narrate("tap \"" + text + "\"");
        view.performClick();
        settle();
    }

    /**
     * The user signs in on the login page the web view shows: a Robolectric WebView loads nothing,
     * so the host does what Android's web view would: the page's cookies land in CookieManager for
     * the server's URL and the web view's client hears the /ext/mym1/ page load.
     */
    public static void submitLoginPage(WebView webView, String loginId, String password) {
        Map<String, String> cookies = server().signIn(loginId, password);
        for (Map.Entry<String, String> c : cookies.entrySet()) {
            CookieManager.getInstance().setCookie(server().webUrl(), c.getKey() + "=" + c.getValue());
        }
        String landing = server().webUrl() + "ext/mym1/loggedin?lang=en-US";
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, landing, null);
        client.onPageFinished(webView, landing);
        settle();
    }

    /** Receives the LoginEvent of signIn (EventBus calls public onEvent methods of public classes). */
    public static final class LoginListener {
        LoginEvent event;

        public void onEvent(LoginEvent event) {
            this.event = event;
        }
    }
}
