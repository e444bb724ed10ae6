// Stand-in for React Native's ReactInstanceManager. It runs no JS: creating the React context builds
// a ReactApplicationContext and the native modules of the host's packages
// (ReactPackage.createNativeModules), so bridge modules can be looked up on the context and called
// the way JS would call them. It passes the host activity's lifecycle, activity results and new
// intents on to the context, and, since no JS handles the back button, hands a back press straight
// to the default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private final DevSupportManager devSupportManager;

    private boolean hasStartedCreatingInitialContext;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private boolean resumed;

    ReactInstanceManager(Application application, List<ReactPackage> packages, boolean useDeveloperSupport) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
        this.devSupportManager = new LocalDevSupportManager(useDeveloperSupport);
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    /**
     * There is no JS bundle to load, so the context is set up at once on the calling thread.
     */
    public void createReactContextInBackground() {
        hasStartedCreatingInitialContext = true;
        recreateReactContextInBackground();
    }

    public void recreateReactContextInBackground() {
        ReactApplicationContext old = currentReactContext;
        if (old != null) {
            old.onHostDestroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstance(modules));
        currentReactContext = context;
        if (resumed && currentActivity != null) {
            context.onHostResume(currentActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public void showDevOptionsDialog() {
        devSupportManager.showDevOptionsDialog();
    }

    /**
     * No JS listens for the hardware back button, so the default handler always gets it.
     */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.currentActivity = activity;
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        this.resumed = true;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        resumed = false;
        defaultBackButtonImpl = null;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        resumed = false;
        defaultBackButtonImpl = null;
        currentActivity = null;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null) {
            currentReactContext.onNewIntent(currentActivity, intent);
        }
    }

    /**
     * Developer support: off, both calls do nothing; on, reload rebuilds the context and the menu
     * offers that reload.
     */
    private final class LocalDevSupportManager implements DevSupportManager {

        private final boolean enabled;

        LocalDevSupportManager(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void handleReloadJS() {
            if (enabled) {
                recreateReactContextInBackground();
            }
        }

        @Override
        public void showDevOptionsDialog() {
            if (!enabled || currentActivity == null) {
                return;
            }
            new AlertDialog.Builder(currentActivity)
                    .setItems(new String[]{"Reload"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleReloadJS();
                        }
                    })
                    .show();
        }
    }
}
