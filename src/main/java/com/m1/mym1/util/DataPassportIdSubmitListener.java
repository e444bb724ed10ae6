/*
 * Handles a chosen service ID for the data passport feature: it shows the router's loading dialog
 * and looks up the service type. An unknown ID hides loading and shows a toast; otherwise the
 * router joins the event bus before the request, so its DataRoamingEvent handler gets the result.
 */
package com.m1.mym1.util;

import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.ui.EligibleIdDialogFragment.EligibleIdCallback;

class DataPassportIdSubmitListener implements EligibleIdCallback {
    final FeatureRouter owner;

    DataPassportIdSubmitListener(FeatureRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onEligibleIdSelected(String serviceId) {
        owner.showLoading();
        DataRoaming dataRoaming = new DataRoaming(serviceId);
        String serviceType = owner.findServiceType(serviceId);
        if (CommonUtil.isBlank(serviceType)) {
            owner.hideLoading();
            CommonUtil.showToast(owner.context, "Service ID not found");
        } else {
            owner.registerBus();
            dataRoaming.getDataPassportVas(null, serviceType);
        }
    }
}
