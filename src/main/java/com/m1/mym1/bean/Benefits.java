/*
 * Fetches a service's benefit text and end date through GenericRequest and reports them as a
 * BenefitsEvent on the default EventBus. getBenefits either sets a random reqId and registers the
 * bean, or replays the cached event for this serviceid; onEvent accepts only the reply whose id
 * matches, clears reqId, unregisters, and on success caches the event and copies the response
 * fields before posting.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.BenefitsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.BenefitsResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

/**
 *  Benefits of a service, with the eligibility types
 *  senior Citizen and Youth
 */
public class Benefits extends AbstractBean{
	/**
	 * NONE carries a null value, so getValue returns null for it.
	 */
	public static enum benefitsType {
		YOUTH	("youth"),
		SENIOR	("senior"),
		NONE	(null);

		String value;

		// Private constructor
		private benefitsType(String value){
			this.value = value;
		}

		public String getValue(){
			return value;
		}
	}

	public Long enddate;
	public String benefits = "";

	public String serviceid;
	/**
	 * -1 when idle; only one benefits request may be pending per bean.
	 */
	private int reqId;

	public Benefits() {
		reqId = -1;
	}
	
	private void unregisterEvent(){
		if(reqId == -1 ){
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Get benefits
	 * @param request Request object
	 * @param forceRefresh Skip cache
	 */
	public void getBenefits(IMyM1Request request, boolean forceRefresh) {
		
		//An existing request is running, dont create one
		if(reqId>-1){
			return;
		}
		
		BenefitsEvent benefitsEvent = (BenefitsEvent) M1Application.getMainUiState().getEvent(BenefitsEvent.class, serviceid);
		
		if(forceRefresh || benefitsEvent == null){
			reqId = CommonUtil.nextRandomInt();
			registerEvent();
			GenericRequest.getInstance().requestBenefits(reqId, serviceid);

		}else{
			EventBus.getDefault().post(benefitsEvent);
		}
		
	}

	/**
	 * 
	 * @param benefitsResponse
	 */
	public void onEvent(BenefitsResponse benefitsResponse) {
		if(reqId == -1){
			Logger.error("Received a Benefits Response when no request is sent out: "+benefitsResponse.myM1Response.requestId);
			return;
		}
		
		Logger.error("Benefits Response:" + benefitsResponse);

		if(reqId == benefitsResponse.myM1Response.requestId){
			
			reqId = -1;
			
			unregisterEvent();

			BenefitsEvent benefitsEvent = new BenefitsEvent(benefitsResponse.myM1Response.requestId, benefitsResponse.myM1Response.isSuccess, this, benefitsResponse.status);
			benefitsEvent.errorType = benefitsResponse.errorType;
			
			if(benefitsResponse.myM1Response.isSuccess){
				M1Application.getMainUiState().putEvent(BenefitsEvent.class, serviceid, benefitsEvent);

				// A successful reply with no body leaves benefits and enddate unchanged.
				if (benefitsResponse.response != null) {
					this.benefits = benefitsResponse.response.benefits;
					this.enddate = benefitsResponse.response.enddate;
				}
			}
			
			EventBus.getDefault().post(benefitsEvent);
		}else{
			Logger.error("Received a Event without a matching requestId: "+benefitsResponse.myM1Response.requestId);
		}
	}

	/**
	 * No-argument instances have a null serviceid, which is then both the request parameter and
	 * the cache key.
	 */
	public Benefits(String serviceid) {
		this.serviceid = serviceid;
		reqId = -1;
	}

}
