/*
 * Handles a chosen service ID for rewards: it shows loading, registers the router on the bus, then
 * asks for eligibility with the cached customer ID. No service type lookup is done; the router's
 * SunperksEvent handler continues.
 */
package com.m1.mym1.util;

import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.ui.EligibleIdDialogFragment.EligibleIdCallback;
import com.m1.mym1.util.cache.CacheManager;

class SunPerksIdSubmitListener implements EligibleIdCallback {
    final FeatureRouter owner;

    SunPerksIdSubmitListener(FeatureRouter owner) {
        this.owner = owner;
    }

    @Override
    public void onEligibleIdSelected(String serviceId) {
        owner.showLoading();
        SunPerks sunPerks = new SunPerks(serviceId, CacheManager.getInstance().getCustId());
        owner.registerBus();
        sunPerks.getEligibility(null);
    }
}
