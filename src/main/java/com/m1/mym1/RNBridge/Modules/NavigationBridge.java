package com.m1.mym1.RNBridge.Modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.m1.mym1.bean.Login;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.CommonUtil;

public class NavigationBridge extends AbstractBridge {

    public NavigationBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // Lets BackToNativeTask read the protected current activity
    Activity currentActivity() {
        return getCurrentActivity();
    }

    @ReactMethod
    public void backToNative() {
        // Popping a fragment touches views, so it runs on the UI queue thread.
        getReactApplicationContext().runOnUiQueueThread(
                new BackToNativeTask(this)
        );
    }

    @ReactMethod
    public void backToNativeToLogout() {
        Login login = new Login();
        // Logout is handed to Login, and nothing is returned to JS.
        login.logout(MyM1Request.getInstance(getReactApplicationContext()));
    }

    //function for react js script to switch between different services, return back to native store service Id and restart react activity
    @ReactMethod
    public void backToNativeWith(String serviceId) {
        // Saved before the restart so the restarted screen uses the new service. finish then
        // closes the React activity.
        m1Data.saveSelectedServiceId(serviceId);
        CommonUtil.restartTheme(getReactActivity());
        getReactActivity().finish();
    }
}
