/*
 * Tracks the nominated lines of one service and sends fetch, add or remove, and validate requests
 * for them through GenericRequest, each kind guarded by its own request id. A caller starts a
 * request and the bean registers for events. The matching response then reaches one of the onEvent
 * overloads, which clears that id, unregisters once no id is pending, updates the bean's fields
 * and posts a NominateLinesEvent. Successful fetches are also cached in the main UI state, keyed
 * by service id, so a later non-forced fetch reposts the cached event without a network call.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.NominateLinesEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.MaintainNominatedLineResponse;
import com.m1.mym1.restclient.response.NominatedLineResponse;
import com.m1.mym1.restclient.response.ValidateNominatedLineResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NominateLines extends AbstractBean implements Cloneable {

	/**
	 * Request id for add or remove, -1 when none is pending; the two operations share it, so a
	 * remove is ignored while an add is still waiting and the reverse.
	 */
	private int addRemoveReqId;
	/**
	 * Request id for validation, -1 when none is pending.
	 */
	private int validateReqId;
	/**
	 * Becomes true only when a successful fetch returns a body; a successful fetch with no body
	 * sets it back to false, and a failed fetch leaves it unchanged.
	 */
	public boolean entitledForVas = false;
	public String event;
	public String serviceid;
	/**
	 * Starts empty and is replaced only by a successful fetch that carries a body.
	 */
	public String vasid = "";
	public List<NominateLinesDetail> nominateLinesDetail;
	/**
	 * Holds the last validation result; it is kept separate from nominateLinesDetail so validating
	 * does not overwrite the fetched list.
	 */
	public List<NominateLinesDetail> validateNominateLinesDetail;

	/**
	 * Request id for fetching the line list, -1 when idle.
	 */
	private int reqId;

	public NominateLines(String serviceid) {
		super();
		this.serviceid = serviceid;
		this.reqId = -1;
		this.addRemoveReqId = -1;
		this.validateReqId = -1;
	}

	/**
	 * Unregisters only when all three ids are -1, so finishing one request does not cut off the
	 * replies to others still pending.
	 */
	private void unregisterEvent() {
		if (reqId == -1 && addRemoveReqId == -1 && validateReqId ==-1) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Ignored while an add or remove is pending; otherwise takes a fresh id and registers before
	 * sending, so the reply has a listener when it arrives.
	 */
	public void addNorminateLine(IMyM1Request myM1Request, Payload.NominatedLinePayload payload) {
		if (addRemoveReqId > -1) {
			return;
		}
		addRemoveReqId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().setNominateLine(addRemoveReqId, payload);
	}

	public void getNorminateLine(IMyM1Request myM1Request, boolean forceRefresh) {
		if (reqId > -1) {
			return;
		}

		// Looks up a previously cached fetch result by event class and this bean's service id.
		NominateLinesEvent event = (NominateLinesEvent) M1Application.getMainUiState().getEvent(
				NominateLinesEvent.class, serviceid);

		// serve the cached event unless a refresh is forced
		if (!forceRefresh && event != null) {
			// The cached event is posted directly, so no id is taken and no registration happens.
			EventBus.getDefault().post(event);
			return;
		}

		reqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().requestNominateLine(reqId, serviceid);
	}

	/**
	 * Drops replies when no fetch is pending or the ids differ, such as a reply meant for another
	 * bean on the same bus; only the matching reply clears reqId.
	 */
	public void onEvent(NominatedLineResponse nominatedResponse) {

		if (reqId == -1) {
			Logger.error("Received a NominatedLineResponse event when no request is sent out: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		if (reqId != nominatedResponse.myM1Response.requestId) {
			Logger.error("Received a Event without a matching requestId: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		// The id must be cleared before unregisterEvent, which unregisters only when every id is
		// -1.
		reqId = -1;
		unregisterEvent();

		Logger.error(NominateLines.class.getName() + " norminatedResponse:" + nominatedResponse);
		NominateLinesEvent event = new NominateLinesEvent(
				nominatedResponse.myM1Response.requestId,
				nominatedResponse.myM1Response.isSuccess, this,
				nominatedResponse.status);

		event.errorType = nominatedResponse.errorType;

		// Failed fetches are posted but not cached, so the next non-forced fetch goes to the
		// network again.
		if (nominatedResponse.myM1Response.isSuccess) {
			if(nominatedResponse.response == null){
				this.entitledForVas = false;
			}else{
				this.nominateLinesDetail = nominatedResponse.response.nominatelines;
				this.vasid = nominatedResponse.response.vasid;
				this.entitledForVas = true;
			}
			// Caches a clone of the event rather than the instance posted below.
			M1Application.getMainUiState().putEvent(NominateLinesEvent.class, serviceid,event.clone());
		}

		// Posted on success and on failure alike; listeners read the outcome and errorType from
		// the event.
		EventBus.getDefault().post(event);

	}

	public void removeNominateLine(IMyM1Request myM1Request,Payload.NominatedLinePayload payload) {
		if (addRemoveReqId > -1) {
			return;
		}
		addRemoveReqId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().removeNominateLine(addRemoveReqId, payload);
	}

	public class NominatedLinePayload {
		public String serviceid;
		public String vasid;
		public List<NominateLinesDetail> nominatelines;
	}

	/**
	 * Sends this bean's service id along with the payload.
	 */
	public void validateNominateLine(IMyM1Request myM1Request, Payload.NominatedLinePayload payload) {
		if (validateReqId > -1) {
			return;
		}
		validateReqId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().validateNominatedLineRequest(validateReqId, serviceid, payload);
	}

	/**
	 * Returns super.clone cast to this type; callers must handle CloneNotSupportedException.
	 */
	@Override
	public NominateLines clone() throws CloneNotSupportedException {
		return (NominateLines)super.clone();
	}

	/**
	 * Replaces validateNominateLinesDetail only when the call succeeded and both the body and its
	 * list are non-null; otherwise the previous result stays, and nothing is cached.
	 */
	public void onEvent(final ValidateNominatedLineResponse nominatedResponse) {
		if (validateReqId == -1) {
			Logger.info("Received a validateNominatedLineResponse event when no request is sent out: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		if (validateReqId != nominatedResponse.myM1Response.requestId) {
			Logger.error("Received a ValidateNominatedLineResponse without a matching requestId: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		validateReqId = -1;
		unregisterEvent();

		Logger.error(NominateLines.class.getName() + " validateNominatedLineResponse:"
				+ nominatedResponse);
		NominateLinesEvent event = new NominateLinesEvent(
				nominatedResponse.myM1Response.requestId,
				nominatedResponse.myM1Response.isSuccess, this,
				nominatedResponse.status);

		event.errorType = nominatedResponse.errorType;
		if (nominatedResponse.myM1Response.isSuccess) {
			if(nominatedResponse.response != null){
				List<NominateLinesDetail> nominateLinesDetail = nominatedResponse.response.validatenominatelines;
				if(nominateLinesDetail != null){
					this.validateNominateLinesDetail = nominateLinesDetail;
				}
			}
		}

		EventBus.getDefault().post(event);
	}

	/**
	 * Clears the add or remove id and posts the outcome; the stored line list is not updated here,
	 * so a forced fetch is what reloads it.
	 */
	public void onEvent(final MaintainNominatedLineResponse nominatedResponse) {
		if (addRemoveReqId == -1) {
			Logger.error("Received a MaintainNominatedLineResponse event when no request is sent out: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		if (addRemoveReqId != nominatedResponse.myM1Response.requestId) {
			Logger.error("Received a Event without a matching requestId: "
					+ nominatedResponse.myM1Response.requestId);
			return;
		}

		addRemoveReqId = -1;
		unregisterEvent();

		Logger.error(NominateLines.class.getName() + " MaintainNominatedLineResponse:"
				+ nominatedResponse);
		NominateLinesEvent event = new NominateLinesEvent(
				nominatedResponse.myM1Response.requestId,
				nominatedResponse.myM1Response.isSuccess, this,
				nominatedResponse.status);

		event.errorType = nominatedResponse.errorType;
		EventBus.getDefault().post(event);

	}
}
