/*
 * Runs the two steps of OTP login. requestOtp asks for a one-time password for a service id, and
 * requestOtpToken sends the entered OTP with a register token and a bill-delivery choice to obtain
 * a token. Both replies arrive as OtpLoginResponse, so onEvent tells them apart by comparing the
 * reply id with otpRequestId and tokenRequestId. It then stores the fields that step returns on
 * success and posts an OtpLoginEvent typed OTP_REQ or OTP_TOKEN_REQ. The bean stays registered
 * until both ids are -1.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.OtpLoginEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.OtpLoginResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class OtpLogin extends AbstractBean {

	/**
	 * Each step has its own id, -1 when idle, so the two can be pending at the same time.
	 */
	private int otpRequestId;
	private int tokenRequestId;

	public String custId;
	public String custIdType;

	public String serviceId;
	public boolean isCorpUser;
	public String token;

	public OtpLogin() {
		super();
		this.otpRequestId = -1;
		this.tokenRequestId = -1;
	}

	public void onEvent(OtpLoginResponse otpLoginResponse) {
		// Logged and ignored when neither step is waiting for a reply.
		if (otpRequestId == -1 && tokenRequestId == -1) {
			Logger.error("Received unknown otpLoginResponse, request id: " + otpLoginResponse.myM1Response.requestId);
			return;
		}

		// Step one on success yields serviceId and whether the user is corporate; on failure both
		// keep their old values.
		if (otpRequestId == otpLoginResponse.myM1Response.requestId) {
			otpRequestId = -1;
			unregisterEvent();

			if (otpLoginResponse.myM1Response.isSuccess) {
				this.serviceId = otpLoginResponse.response.serviceid;
				this.isCorpUser = otpLoginResponse.response.iscorpuser;
			}

			OtpLoginEvent event = new OtpLoginEvent(otpLoginResponse.myM1Response.requestId,
					otpLoginResponse.myM1Response.isSuccess, this,
					otpLoginResponse.status);
			event.errorType = otpLoginResponse.errorType;
			event.type = OtpLoginEvent.Type.OTP_REQ;
			EventBus.getDefault().post(event);
		} else if (tokenRequestId == otpLoginResponse.myM1Response.requestId) {
			tokenRequestId = -1;
			unregisterEvent();

			if (otpLoginResponse.myM1Response.isSuccess) {
				this.token = otpLoginResponse.response.token;
				this.custId = otpLoginResponse.response.custid;
				this.custIdType = otpLoginResponse.response.custidtype;
			}

			OtpLoginEvent event = new OtpLoginEvent(otpRequestId,
					otpLoginResponse.myM1Response.isSuccess, this,
					otpLoginResponse.status);
			event.errorType = otpLoginResponse.errorType;
			event.type = OtpLoginEvent.Type.OTP_TOKEN_REQ;
			EventBus.getDefault().post(event);
		} else {
			Logger.error("Received a OtpLoginResponse Event without a matching request id: "
							+ otpLoginResponse.myM1Response.requestId);
		}
	}

	private void unregisterEvent() {
		if (otpRequestId == -1 && tokenRequestId == -1) {
			// Unregisters only when neither step is still waiting, since both replies come through
			// this one registration.
			EventBus.getDefault().unregister(OtpLogin.this);
		}
	}

	/**
	 * A second OTP request while one is pending is dropped.
	 */
	public void requestOtp(IMyM1Request request, String serviceId) {
		if (otpRequestId > -1) {
			return;
		}

		otpRequestId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().requestOtp(otpRequestId, serviceId);
	}

	/**
	 * A second token request while one is pending is dropped; the OTP step's id is not checked
	 * here.
	 */
	public void requestOtpToken(IMyM1Request request, String serviceId,
			String otp, String registerToken, boolean billDeliveryAccepted) {
		if (tokenRequestId > -1) {
			return;
		}

		tokenRequestId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().requestOtpToken(tokenRequestId,
				serviceId, otp, registerToken, billDeliveryAccepted);
	}
}
