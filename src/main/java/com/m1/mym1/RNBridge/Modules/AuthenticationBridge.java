/*
 * Gives JS the cached JWT access token with a language tag, lets JS replace that token, and starts
 * a step-up login. getAuthHeader and setAuthToken share the token through CacheManager, so a token
 * set from JS is what later header requests return. Step-up login is not run here. A ReloginEvent
 * carrying a StepUpCallback is posted on the default EventBus, and the JS promise settles only
 * when that callback is invoked.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import de.greenrobot.event.EventBus;

public class AuthenticationBridge extends AbstractBridge {

    private static final String STEP_UP_TAG = "step_up_fragment";

    private static final String FINGERPRINT_TAG = "fingerprint_Fragment";

    public AuthenticationBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getAuthHeader(Promise promise) {

        //select language tag by locale
        String token = cacheManager.getJwtAccessToken();

        final SharedPreferenceStore sharedStore = SharedPreferenceStore.getInstance();

        String language = "en-US"; // default language.
        // Any locale other than exactly "zh" leaves the default in place.
        if (sharedStore.getString("locale_name").equals("zh")) {
            language = "zh";
        }

        // For example, with locale_name "zh" and cached token "abc", JS receives {language: "zh",
        // token: "abc"}.
        WritableMap param = Arguments.createMap();
        param.putString("language", language);
        param.putString("token", token);
        // language is never null here, so rejection happens only when no token is cached (the
        // store reads a missing token as "").
        if (!CommonUtil.isBlank(token) && language != null) {
            promise.resolve(param);
        } else {
            promise.reject("Invalid token or language");
        }
    }

    @ReactMethod
    public void setAuthToken(String token) {
        // The value goes straight into the cache with no check, and it replaces the token that
        // getAuthHeader returns.
        this.cacheManager.setJwtAccessToken(token);
    }

    @ReactMethod
    public void stepUpLogin(Promise promise) {
        ReloginEvent event = new ReloginEvent();
        event.errorType = AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED;
        // Only this callback holds the promise, so the promise stays pending until onSuccess or
        // onCancel is called on it.
        event.iStepUpLoginHandler = new StepUpCallback(this, promise);
        EventBus.getDefault().post(event);
    }
}
