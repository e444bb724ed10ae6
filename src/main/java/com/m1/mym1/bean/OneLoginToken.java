/*
 * Fetches a one-login token for a service id and a Type, with at most one request pending.
 * getOneLoginToken takes an id and sends the request. The matching OneLoginTokenResponse clears
 * that id, unregisters, stores the token in value on success and posts a OneLoginTokenEvent.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.OneLoginTokenEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.OneLoginTokenResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class OneLoginToken extends AbstractBean {

	/**
	 * Chosen by the caller and passed unchanged to the token request.
	 */
	public enum Type {
		SERVICE_ID, M1ID, MINDY
	}

	/**
	 * -1 when idle. It is set in the constructor because an int field otherwise starts at 0, which
	 * the > -1 guard would treat as pending.
	 */
	private int reqId;

	public String value;

	public void onEvent(OneLoginTokenResponse oneLoginTokenResponse) {

		// A reply arriving when nothing is pending is only logged.
		if (this.reqId == -1) {
			Logger.info("Received a oneLoginTokenResponse event when no request is sent out: "
					+ oneLoginTokenResponse.myM1Response.requestId);
			return;
		}

		if (reqId != oneLoginTokenResponse.myM1Response.requestId) {
			Logger.error("Received a Event without a matching requestId: "
					+ oneLoginTokenResponse.myM1Response.requestId);
			return;
		}

		this.reqId = -1;
		unregisterEvent();

		OneLoginTokenEvent event = new OneLoginTokenEvent(
				oneLoginTokenResponse.myM1Response.requestId,
				oneLoginTokenResponse.myM1Response.isSuccess, this,
				oneLoginTokenResponse.status);

		event.errorType = oneLoginTokenResponse.errorType;

		// value keeps its previous token when the call fails or the body is null; the event is
		// posted in every matched case.
		if (oneLoginTokenResponse.myM1Response.isSuccess
				&& oneLoginTokenResponse.response != null) {
			value = oneLoginTokenResponse.response.token;
		}

		EventBus.getDefault().post(event);

	}

	private void unregisterEvent() {
		if (reqId == -1) {
			EventBus.getDefault().unregister(this);
		}
	}

	public OneLoginToken() {
		super();
		reqId = -1;
	}

	/**
	 * A second call while a request is pending is dropped, whatever type or service id it carries.
	 */
	public void getOneLoginToken(Type type, String serviceId) {
		if (reqId > -1) {
			return;
		}

		reqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().requestOneLoginToken(reqId, type,
				serviceId);
	}
}
