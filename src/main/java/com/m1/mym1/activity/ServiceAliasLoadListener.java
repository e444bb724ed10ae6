/*
 * Step-up listener for MainActivity: after a successful step-up login it replaces the activity's
 * ServiceAlias and requests aliases for the customer ID and ID type held in the user session;
 * cancelling does nothing.
 */
package com.m1.mym1.activity;

import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class ServiceAliasLoadListener implements StepUpLoginDialog.StepUpListener {
    final MainActivity activity;

    ServiceAliasLoadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess() {
        activity.serviceAlias = new ServiceAlias();
        final String custId = activity.appState.getCustId();
        final String custIdType = activity.appState.getCustIdType();
        activity.serviceAlias.getServiceAlias(MyM1Request.getInstance(activity.getApplicationContext()), custId, custIdType);
    }

    @Override
    public void onCancel() {

    }
}
