/*
 * Asks for one Android runtime permission on behalf of JS and answers with a boolean.
 * getPermission resolves at once when the permission is already granted or is null. Otherwise it
 * stores the promise and asks the host Activity, which calls back onRequestPermissionsResult; that
 * callback resolves the stored promise and clears it. The field holds a single promise, so a
 * second request made before the first answers replaces it.
 */
package com.m1.mym1.RNBridge.Modules;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionListener;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.RequestCode;

public class PermissionBridge extends AbstractBridge implements PermissionListener {

    private Promise promise = null;

    public PermissionBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getPermission(String permission, Promise promise) {
        if (permission != null) {
            if (ContextCompat.checkSelfPermission(getReactActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                this.promise = promise;
                // Whatever the permission, it is requested under the PERMISSION_CAMERA code, which
                // is the only code onRequestPermissionsResult handles.
                getPermissionAwareActivity().requestPermissions(new String[]{permission}, RequestCode.PERMISSION_CAMERA.getCode(), this);
            } else {
                promise.resolve(true);
            }
        } else {
            promise.resolve(false);
            Logger.info("No permission found");
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RequestCode code = RequestCode.fromCode(requestCode);
        if (code.equals(RequestCode.PERMISSION_CAMERA)) {
            // An empty grantResults array counts as denied, so JS receives false rather than an
            // index error.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                this.promise.resolve(true);
            } else {
                this.promise.resolve(false);
            }
            Logger.debug(("Permission: " + (permissions.length > 0 ? permissions[0] : "") + " granted status: ") + granted);
            this.promise = null;
            return true;
        }
        // Returning false reports that this listener did not handle a result with a different
        // request code.
        return false;

    }

}
