/*
 * On step-up success, replaces the activity's alias holder with a new ServiceAlias and has it
 * fetch aliases for the session's customer id and id type through the shared request client.
 * Cancelling does nothing.
 */
package com.m1.mym1.activity;

import com.m1.mym1.bean.ServiceAlias;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class ServiceAliasLoadCallback implements StepUpLoginDialog.StepUpListener {
	final ServiceSelectActivity activity;

	ServiceAliasLoadCallback(final ServiceSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.serviceAlias = new ServiceAlias();

		final String custId = activity.userSession.getCustId();
		final String custIdType = activity.userSession.getCustIdType();
		activity.serviceAlias.getServiceAlias(MyM1Request.getInstance(activity.getApplicationContext()),
				custId, custIdType);
	}

	@Override
	public void onCancel() {
	}
}
