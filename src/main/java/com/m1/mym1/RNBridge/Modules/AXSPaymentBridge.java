package com.m1.mym1.RNBridge.Modules;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkUtils;

/**
 * React Native module that opens a bill-payment deep link, or the store listing for the "com.axs"
 * package when that package is not installed.
 */
public class AXSPaymentBridge extends AbstractBridge {

    public AXSPaymentBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * this function will redirect the user to AXS App for bill payment
     * @param uriString --> is the AXS deep link
     * @param promise --> js promise, will reject when error occurs
     *                otherwise resolve will be called when process succeeds
     */

    @ReactMethod
    public void triggerOneTimeBillPayment(String uriString, Promise promise) {

        String playStoreUrl = "https://play.google.com/store/apps/details?id=com.axs";
        Uri uri;


        // A blank link rejects with "missing_input" and nothing is launched.
        if (!CommonUtil.isBlank(uriString)) {

            try {

                // The install check decides which URI is parsed: without the package, the passed
                // link is ignored. A missing activity throws here and ends in the catch below.
                if (NetworkUtils.isPackageInstalled(getReactActivity().getPackageManager(), "com.axs")) {

                    //if the AXS app is found in the current phone, use it
                    uri = Uri.parse(uriString);
                } else {
                    Logger.error("AXS app not found. Creating uri for Playstore redirection");

                    //if AXS app is not found in the current phone, go to Play Store to download it
                    uri = Uri.parse(playStoreUrl);
                }

            } catch (Exception e) {
                String msg = "Uri parsing attempt failed for both passed url and Playstore url. " +
                        "Might be due to app id changed/bad URL?";
                Logger.reportException(msg, e);
                promise.reject("invalid_input", msg, e);
                // Stops the launch step from running and settling an already rejected promise a
                // second time.
                return;
            }

            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getReactActivity().startActivity(intent);
                // Resolves as soon as the activity starts. It does not wait for any payment
                // outcome.
                promise.resolve("success");

            } catch (Exception e) {
                String msg = "Error occurred when accessing AXS app and/or Play Store via Intent." +
                        "The AXS app in Play Store could have also been removed or changed it's app ID.";
                Logger.reportException(msg, e);
                promise.reject("invalid_input", msg, e);
            }
        } else {
            Logger.error("Empty URL passed in as parameter");
            promise.reject("missing_input", "Empty URL passed in as parameter");
        }
    }



}
