/*
 * Click handler that opens ServiceNameCustomization for a result with the
 * SERVICE_NAME_CUSTOMIZATION request code, passing a bundle holding the selected service ID under
 * "service_id", itself stored as the "service_id" extra.
 */
package com.m1.mym1.activity;

import android.os.Bundle;
import android.view.View;

import com.m1.mym1.util.RequestCode;

class ServiceNameClickListener implements View.OnClickListener {
    final MainActivity activity;

    ServiceNameClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        final Bundle bundle = new Bundle();
        bundle.putString("service_id", activity.session.getSelectedServiceId());
        activity.moveToActivity(ServiceNameCustomization.class, "service_id", bundle, RequestCode.SERVICE_NAME_CUSTOMIZATION.getCode());
    }
}
