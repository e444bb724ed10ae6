/*
 * Hosts a React Native app inside a fragment and passes host events on to it. A Builder collects
 * the entry name and launch options, starting from language, theme and service id defaults, and
 * build stores both in the fragment arguments. onCreate reads them back and refuses a blank entry
 * point. onCreateView creates a gesture-enabled root view, and onShown restarts the app in it.
 * Pause, resume, back and key events are forwarded only when a React instance exists, and
 * permission results go to the stored listener.
 */
package app.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;

public class ReactNativeFragment extends BaseFragment implements com.facebook.react.modules.core.PermissionAwareActivity {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_ENTRY_PT = "arg_entry_point";
    private static final String ARG_LAUNCH_OPTIONS = "arg_launch_options";

    private String entryPoint;
    private Bundle launchOptions;

    /**
     * Created in onCreateView and cleared in onDestroyView, so onShown needs the view to exist.
     */
    private com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView gestureRoot;

    /**
     * Detects the developer reload key sequence; created in onCreate and used only by
     * handleKeyEvent.
     */
    private com.facebook.react.devsupport.DoubleTapReloadRecognizer devSupport;
    /**
     * Set by requestPermissions and kept until it reports a result as handled.
     */
    private com.facebook.react.modules.core.PermissionListener permissionListener;

    /**
     * entry point could be the react native register app name or an alias
     * launch options are passed to react native app as initialProps
     */
    private static ReactNativeFragment newInstance(String entryPoint, Bundle launchOptions) {
        // Private, so fragments are made through newBuilder and Builder.build, which supply both
        // values.
        ReactNativeFragment fragment = new ReactNativeFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ENTRY_PT, entryPoint);
        args.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onShown() {
        // Each showing hides the main toolbars, then unmounts and restarts the React app with the
        // stored entry point and launch options instead of resuming a mounted one.
        super.onShown();

        // Hide toolbars
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).hideToolbars();
        }

        // Load react native app
        gestureRoot.unmountReactApplication();
        gestureRoot.startReactApplication(getReactInstanceManager().getReactInstanceManager(),
                this.entryPoint, this.launchOptions);
    }

    protected com.facebook.react.ReactNativeHost getReactInstanceManager() {
        // The cast throws unless the application class implements com.facebook.react.ReactApplication.
        return ((com.facebook.react.ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    /**
     * Handle back button press in the react native view
     *
     * @return true: handled, false: not
     */
    public boolean handleBackPressed() {

        // Back goes to React Native only while an instance exists; returning false lets the caller
        // handle it.
        final com.facebook.react.ReactNativeHost rIMgr = getReactInstanceManager();

        // If react native is running, use 'onBackPressed' callback
        if (rIMgr.hasInstance()) {
            rIMgr
                .getReactInstanceManager()
                .onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            this.entryPoint = args.getString(ARG_ENTRY_PT);
            this.launchOptions = args.getBundle(ARG_LAUNCH_OPTIONS);
        }

        // A blank entry point is rejected at creation, so later lifecycle methods can rely on
        // having one.
        if (CommonUtil.isBlank(this.entryPoint)) {
            Logger.info("Failed to load react application due to empty module name");
            throw new IllegalStateException("Cannot load react application without an entry point!");
        }

        devSupport = new com.facebook.react.devsupport.DoubleTapReloadRecognizer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new root view is made each time the view is created, and onShown mounts the app into
        // it.
        gestureRoot = new com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView(context);
        return gestureRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (gestureRoot != null) {
            // The app is unmounted before the root view is dropped along with the fragment's view.
            gestureRoot.unmountReactApplication();
            gestureRoot = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        final com.facebook.react.ReactNativeHost rIMgr = getReactInstanceManager();

        // If react is running, send onPause callback
        if (rIMgr.hasInstance())
            rIMgr
                .getReactInstanceManager()
                .onHostPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The listener is kept for further results until it returns true for one.
        if (permissionListener != null) {
            if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                permissionListener = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final com.facebook.react.ReactNativeHost rIMgr = getReactInstanceManager();

        // If react is running, set the current activity that react native needs
        if (rIMgr.hasInstance()) {
            // The cast throws unless the activity also implements
            // com.facebook.react.modules.core.DefaultHardwareBackBtnHandler.
            rIMgr.getReactInstanceManager().onHostResume(activity, (com.facebook.react.modules.core.DefaultHardwareBackBtnHandler) activity);
        }
    }

    public static Builder newBuilder(EntryPoint entryPoint) {
        return new Builder(entryPoint.getEntryName());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, com.facebook.react.modules.core.PermissionListener listener) {
        // Stored before asking, so that onRequestPermissionsResult can hand the result to it.
        permissionListener = listener;
        // Calls the fragment's own two-argument requestPermissions, so the result comes back to
        // this fragment.
        requestPermissions(permissions, requestCode);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        final com.facebook.react.ReactNativeHost rIMgr = getReactInstanceManager();

        // Developer shortcuts apply only with developer support on and a running instance;
        // otherwise every key returns false.
        if (rIMgr.getUseDeveloperSupport() && rIMgr.hasInstance()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                rIMgr
                    .getReactInstanceManager()
                    .showDevOptionsDialog();
                return true;
            }

            com.facebook.infer.annotation.Assertions.assertNotNull(devSupport);
            // The recognizer tracks presses across calls, so a single R press returns false and a
            // quick second one reloads the JavaScript.
            if (devSupport.didDoubleTapR(keyCode, activity.getCurrentFocus())) {
                rIMgr
                    .getReactInstanceManager()
                    .getDevSupportManager()
                    .handleReloadJS();
                return true;
            }

        }

        return false;
    }

    public static class Builder {

        private final String entryPoint;
        private Bundle launchOptions;

        private Builder(String entryPoint) {
            this.entryPoint = entryPoint;
            // Every builder starts with the defaults, so they reach React Native unless they are
            // overridden.
            this.launchOptions = defaultLaunchOptions();
        }

        public Builder withLaunchOptions(Bundle bundle) {

            if (bundle != null && !bundle.isEmpty()) {
                // putAll overwrites matching keys, so a caller's language, theme or serviceId
                // replaces the default. A null or empty bundle changes nothing.
                this.launchOptions.putAll(bundle);
            }

            return this;
        }

        private Bundle defaultLaunchOptions() {
            // The defaults are read when the builder is created, not when the fragment is built or
            // shown.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("language", LocaleManager.getInstance().getLanguageTag());
            bundle.putCharSequence("theme", CacheManager.getInstance().getAppTheme().name());
            bundle.putCharSequence("serviceId", M1Application.getMainUiState().getSelectedServiceId());

            return bundle;
        }

        public ReactNativeFragment build() {
            return ReactNativeFragment.newInstance(this.entryPoint, this.launchOptions);
        }
    }

    /**
     * Entries passed to newBuilder; each entry name becomes the module name given to
     * startReactApplication.
     */
    public enum EntryPoint {
        BILL_STATEMENT("billStatementEntry"),
        BILL_PAYMENT("billPaymentEntry"),
        @Deprecated
        BILL_PAY_NOW("billPayNowEntry"),
        COLD_CARD_ACTIVATION("coldCardActivation"),
        CONTRACT_DETAILS("contractDetails"),
        DATA_PASSPORT("dataPassportEntry"),
        DMP_CATALOGUE("digitalMarketplaceCatalogue"),
        ESIM_INSTALLATION("eSimInstallation"),
        M1_TREATS("m1Treats"),
        OPEN_SOURCE_NOTICES("openSourceNoticesEntry"),
        USAGE("usageEntry"),
        WALLET("walletEntry");

        private String entryName;

        EntryPoint(String name) {
            this.entryName = name;
        }

        public String getEntryName() {
            return entryName;
        }
    }
}
