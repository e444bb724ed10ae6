/*
 * Describes the user's services to JS, using the last selected service id in CacheManager and the
 * service list in the app session. getCurrent returns the selected service and getAllSiblings
 * returns the other services. Both reject with "Invalid promise" when no id is selected or when
 * nothing qualifies. getAccountId returns the cached account id unchecked.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.util.CommonUtil;

public class ServiceInfoBridge extends AbstractBridge {

    public ServiceInfoBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getAccountId(Promise promise) {
        promise.resolve(cacheManager.getM1Id());
    }

    @ReactMethod
    public void getCurrent(Promise promise) {
        if (CommonUtil.isBlank(cacheManager.getLastSelectedServiceId())) {
            promise.reject("Invalid promise");
            return;
        }

        WritableMap map;

        // Reads the session's service list fresh on each call instead of using the m1Services
        // field captured at construction.
        for (M1Service service : m1Data.getServices()) {
            if (cacheManager.getLastSelectedServiceId().equals(service.id)) {
                map = Arguments.createMap();
                map.putString("id", cacheManager.getLastSelectedServiceId());
                // A blank name becomes an empty alias and a blank type defaults to GSM, e.g. {id:
                // "s1", alias: "", type: "GSM"}.
                map.putString("alias", CommonUtil.isBlank(service.name) ? "" : service.name);
                map.putString("type", CommonUtil.isBlank(service.type) ? "GSM" : service.type);
                promise.resolve(map);
                return;
            }
        }
        promise.reject("Invalid promise");
    }

    @ReactMethod
    public void getAllSiblings(Promise promise) {
        if (CommonUtil.isBlank(cacheManager.getLastSelectedServiceId())) {
            promise.reject("Invalid promise");
            return;
        }
        WritableMap map;
        WritableArray array = Arguments.createArray();
        for (M1Service service : m1Data.getServices()) {
            // Each service whose id differs from the selected one is added, carrying only id and
            // alias, with no type.
            if (!service.id.equals(cacheManager.getLastSelectedServiceId())) {
                map = Arguments.createMap();
                map.putString("id", service.id);
                map.putString("alias", CommonUtil.isBlank(service.name) ? "" : service.name);
                array.pushMap(map);
            }
        }

        // A user whose only service is the selected one gets an empty array, which is rejected
        // rather than resolved.
        if (array.size() > 0) {
            promise.resolve(array);
        } else {
            promise.reject("Invalid promise");
        }

    }
}
