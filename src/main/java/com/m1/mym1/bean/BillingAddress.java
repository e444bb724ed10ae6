/*
 * Fetches a customer's billing address for a service and publishes it as a BillingAddrEvent on the
 * default EventBus. A request gets a random reqId and registers the bean; onEvent accepts only the
 * reply carrying that id, then clears it, unregisters and posts the event, caching successful ones
 * under serviceid joined with custid so later non-forced calls replay them.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.BillingAddrEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.BillingAddrResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class BillingAddress extends AbstractBean{
	public String address;
	

	private String serviceid;
	private String custid;
	
	/**
	 * -1 when no request is pending; getBillingAddress ignores calls until the matching reply
	 * arrives.
	 */
	private int reqId;

	public BillingAddress(String serviceid, String custid) {
		this.serviceid = serviceid;
		this.custid = custid;
		reqId = -1;
	}
	
	
	private void unregisterEvent(){
		if(reqId == -1){
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Get billing address
	 * @param request Request object
	 * @param forceRefresh Skip cache
	 */
	public void getBillingAddress(IMyM1Request request, boolean forceRefresh) {
		
		//An existing request is running, dont create one
		if(reqId>-1){
			return;
		}
		
		// The cache key joins the two ids directly, e.g. serviceid "12" with custid "34" gives the
		// key "1234".
		BillingAddrEvent tviodEvent = (BillingAddrEvent) M1Application.getMainUiState().getEvent(BillingAddrEvent.class, serviceid+custid);
		
		if(forceRefresh || tviodEvent == null){
			reqId = CommonUtil.nextRandomInt();
			
			registerEvent();

            GenericRequest.getInstance().getBillingAddress(reqId,custid,serviceid);
		}else{
			EventBus.getDefault().post(tviodEvent);
		}
		
	}


	/**
	 * 
	 * @param billingAddrResponse
	 */
	public void onEvent(BillingAddrResponse billingAddrResponse) {
		
		if(reqId == -1){
			Logger.error("Received a BillingAddrResponse event when no request is sent out: "+billingAddrResponse.myM1Response.requestId);
			return;
		}
		
		Logger.error(BillingAddress.class.getName()+" response:" + billingAddrResponse);
		
		if(reqId == billingAddrResponse.myM1Response.requestId){
			
			reqId = -1;
			
			unregisterEvent();
			
			BillingAddrEvent billingAddrEvent = new BillingAddrEvent(billingAddrResponse.myM1Response.requestId, billingAddrResponse.myM1Response.isSuccess, this, billingAddrResponse.status);
			billingAddrEvent.errorType = billingAddrResponse.errorType;
			
			if(billingAddrResponse.myM1Response.isSuccess){
				
				BillingAddrResponse.Response response = billingAddrResponse.response;
				// The address is stored on this bean before the event is cached and posted, so
				// subscribers can read it from the bean.
				this.address = response.billingaddr;
				
				M1Application.getMainUiState().putEvent(BillingAddrEvent.class, serviceid+custid, billingAddrEvent);

			}
			
			EventBus.getDefault().post(billingAddrEvent);
		}else{
			Logger.error("Received a Event without a matching requestId: "+billingAddrResponse.myM1Response.requestId);
		}
	}
}
