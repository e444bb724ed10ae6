/*
 * Registers this device and its push token with the server and records the device id the server
 * returns. register tags the request with a fresh requestId and registers for events. onEvent
 * accepts only the matching response, clears the id and unregisters. On success it replaces
 * deviceId and stores it in the user session, then posts a DeviceProfileEvent.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.DeviceProfileEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.DeviceResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class DeviceProfile extends AbstractBean {

    public String deviceId;

    public String pushToken;

    /**
     * Set to -1 in the constructor; any other value is the id of the pending registration.
     */
    private int requestId;

    public DeviceProfile(String deviceId, String regId) {
        this.deviceId = deviceId;
        this.pushToken = regId;
        this.requestId = -1;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(DeviceResponse mr) {
        // A response arriving with no pending request is dropped after logging.
        if (requestId == -1) {
            Logger.error("Received a DeviceResponse event when no request is sent out: " + mr.myM1Response.requestId);
            return;
        }
        Logger.error(DeviceProfile.class.getName() + " response:" + mr);
        if (requestId == mr.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            // deviceId is replaced only on success, so after a failure it keeps the id from the
            // constructor or from an earlier success.
            if (mr.myM1Response.isSuccess) {
                deviceId = mr.response.deviceid;
                M1Application.getUserSession().setAppDeviceId(deviceId);
            }
            AbstractBeanEvent event = new DeviceProfileEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess,
                    this, mr.status);
            event.errorType = mr.errorType;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a DeviceResponse Event without a matching requestId: " + mr.myM1Response.requestId);
        }
    }

    /**
     * Being synchronized, two threads cannot both pass the pending check and send two
     * registrations; a call while one is pending returns without sending.
     */
    public synchronized void register(IMyM1Request userSession) {
        if (requestId > -1)
            return;
        // Generate request Id before register event
        requestId = CommonUtil.nextRandomInt();
        // Start listening registered event
        registerEvent();
        GenericRequest.getInstance().registerDevice(requestId, deviceId, pushToken);
    }

}
