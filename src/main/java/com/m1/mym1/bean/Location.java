/*
 * Reports the device's current country code to the backend through a single shared instance, and
 * on success records it as the last country sent. locationChanged collects the device id and a
 * service id from CacheManager, then sends the request under a random requestId. onEvent accepts
 * only the matching response, resets the id to -1 and unregisters. countryCode is kept in a field
 * between the two calls so the handler knows what to save.
 */
package com.m1.mym1.bean;

import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.LocationChangedResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Models location changed event.
 */
public class Location extends AbstractBean {
    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls build only
     * one instance.
     */
    private static Location instance;
    /**
     * -1 when idle; while a report is pending, further locationChanged calls are dropped, so a
     * newer country code is not sent until the response arrives.
     */
    public int requestId = -1;
    private String countryCode;

    private Location() {
    }

    public synchronized static Location getInstance() {
        if (instance == null) {
            instance = new Location();
        }
        return instance;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void locationChanged(String countryCode) {
        if (requestId > -1) {
            return;
        }

        this.countryCode = countryCode;

        String deviceId = CacheManager.getInstance().getAppDeviceId();
        String serviceId = CacheManager.getInstance().getLastSelectedServiceId();

        // Fall back to the first service from the access token when none was selected
        if (CommonUtil.isBlank(serviceId) && !CommonUtil.isBlank(CacheManager.getInstance().getJwtAccessToken())) {
            List<M1Service> services = NetworkClientUtil.parseServices(CacheManager.getInstance().getJwtAccessToken());
            if (services != null && !services.isEmpty()) {
                serviceId = services.get(0).id;
            }
        }
        requestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().locationChanged(requestId, countryCode, deviceId, serviceId);
    }

    public void onEvent(LocationChangedResponse locationChangedResponse) {
        if (requestId == -1) {
            Logger.error("Received response when there is no pending request: " + locationChangedResponse.myM1Response.requestId);
            return;
        }
        // Responses with another id are ignored without a log entry and leave the request pending.
        if (requestId == locationChangedResponse.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            // A failed report leaves the last-sent country code unchanged.
            if (locationChangedResponse.myM1Response.isSuccess) {
                CacheManager.getInstance().setLastSentCountryCode(countryCode);
            }
            Logger.debug("Received location changed response!!");
        }
    }
}
