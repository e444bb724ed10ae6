/*
 * Handles a chosen service ID for VAS: it shows loading and looks up the service type. A blank
 * type hides loading and shows a not-found toast; otherwise the router joins the bus before the
 * AccountVAS request, whose VASEvent the router handles.
 */
package com.m1.mym1.util;

import com.m1.mym1.R;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.ui.EligibleIdDialogFragment.EligibleIdCallback;

class VasIdSubmitListener implements EligibleIdCallback {
    final FeatureRouter owner;

    VasIdSubmitListener(FeatureRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onEligibleIdSelected(String serviceId) {
        owner.showLoading();
        String type = owner.findServiceType(serviceId);
        if (CommonUtil.isBlank(type)) {
            owner.hideLoading();
            CommonUtil.showToastWithResId(owner.context, R.string.service_id_not_found);
        } else {
            owner.registerBus();
            new AccountVAS(serviceId, type).getVAS(null, true);
        }
    }
}
