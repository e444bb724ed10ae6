/*
 * Loads a service's VAS groups and sends VAS subscribe and unsubscribe requests through
 * GenericRequest, receiving the replies as EventBus events. Each request stores a random id in
 * reqId (list) or subscriptionId (subscribe or unsubscribe) and registers the bean; the matching
 * onEvent clears that id and posts a VASEvent or SubVasEvent. A successful list reply is cached in
 * the main UI state under serviceid, so later getVAS calls can replay it. The bean unregisters
 * only once both ids are back to -1.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.SubVasEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.SubVASResponse;
import com.m1.mym1.restclient.response.VASResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bean contains information related to Account's VAS:-
 * VAS groups with their VAS, and VAS subscription requests.
 */
public class AccountVAS extends AbstractBean {

	/**
	 * Filled only by a successful list response, sorted by VasGroup's natural order; null until
	 * then.
	 */
	public List<VasGroup> vasContents;
	private String vastype = "VAS";
	private String serviceid;
	private String servicetype;
	/**
	 * -1 means no list request is pending; otherwise it is the id the matching VASResponse must
	 * carry.
	 */
	private int reqId;
	/**
	 * Same convention as reqId for subscribe and unsubscribe requests; only one such request may
	 * be pending at a time.
	 */
	private int subscriptionId;

	public AccountVAS() {
		reqId = -1;
		subscriptionId = -1;
	}

	/**
	 * Keeps the subscription while the other kind of request is still pending, e.g. a list reply
	 * arriving while a subscribe is outstanding.
	 */
	private void unregisterEvent() {
		if (reqId == -1 && subscriptionId == -1) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * function to get subscribed and unsubscribe subscription
	 * 
	 * @param vasContents
	 * @param vasSubscriptionList
	 *            receives the subscribed VAS
	 * @param vasUnSubscriptionList
	 *            receives the VAS that are not subscribed
	 */
	public void getSubscribedUnsubscribeSubscription(List<VasGroup> vasContents, List<Vas> vasSubscriptionList,
			List<Vas> vasUnSubscriptionList) {

		if (vasContents == null) {
			return;
		}

		// Each Vas is tagged with its group's name, id and short description before going into one
		// of the two caller-owned lists, which are appended to and never cleared here.
		for (VasGroup vasGroup : vasContents) {
			for (Vas oVas : vasGroup.vases) {
				oVas.groupName = vasGroup.groupName;
				oVas.groupId = vasGroup.groupId;
				oVas.shortDesc = vasGroup.shortDesc;

				if (oVas.isSubscribed) {
					vasSubscriptionList.add(oVas);
				} else {
					vasUnSubscriptionList.add(oVas);
				}
			}
		}
	}

	/**
	 * Get VAS groups and VAS list
	 * 
	 * @param request
	 *            Request object
	 * @param forceRefresh
	 *            Skip cache
	 */
	public void getVAS(IMyM1Request request, boolean forceRefresh) {

		// An existing request is running, dont create one
		if (reqId > -1) {
			return;
		}

		// The cached event is the last successful VASEvent for this serviceid; replaying it posts
		// that same event object without a new request.
		VASEvent existingEvent = (VASEvent) M1Application.getMainUiState().getEvent(VASEvent.class, serviceid);

		if (forceRefresh || existingEvent == null) {
			reqId = CommonUtil.nextRandomInt();
			registerEvent();
			GenericRequest.getInstance().requestVas(reqId, serviceid, servicetype, vastype);

		} else {
			EventBus.getDefault().post(existingEvent);
		}

	}

	/**
	 * function to get Vases with that are specific subscription (filter out other vas with other subscription)
	 * 
	 * @param vasContents
	 * @param inVasSub
	 * @return
	 */

	public List<Vas> getVasSubscription(List<VasGroup> vasContents, boolean inVasSub) {

		// Unlike the method above, this returns a fresh list and leaves groupId untouched; pass
		// true for subscribed VAS, false for the rest.
		if (vasContents == null) {
			return null;
		}

		List<Vas> vasSubList = new ArrayList<>();

		for (VasGroup vasGroup : vasContents) {

			for (Vas oVas : vasGroup.vases) {

				if (oVas.isSubscribed == inVasSub) {
					oVas.groupName = vasGroup.groupName;
					oVas.shortDesc = vasGroup.shortDesc;
					vasSubList.add(oVas);
				}
			}
		}

		return vasSubList;
	}

	public void onEvent(VASResponse vasResponse) {

		if (reqId == -1) {
			Logger.error("Received a vasResponse event when no request is sent out: " + vasResponse.myM1Response.requestId);
			return;
		}

		// Responses for other requests are logged and dropped; reqId stays set until the matching
		// one arrives.
		if (reqId == vasResponse.myM1Response.requestId) {

			reqId = -1;

			unregisterEvent();

			Logger.error(AccountVAS.class.getName() + " VASResponse:" + vasResponse);

			VASEvent vasEvent = new VASEvent(vasResponse.myM1Response.requestId, vasResponse.myM1Response.isSuccess, this,
					vasResponse.status);
			vasEvent.errorType = vasResponse.errorType;

			if (vasResponse.myM1Response.isSuccess) {

				// A successful reply without groups keeps the previous vasContents but still
				// caches and posts the event.
				if (vasResponse.response != null && vasResponse.response.vasGroups != null) {
					Collections.sort(vasResponse.response.vasGroups);
					vasContents = vasResponse.response.vasGroups;
				}
				M1Application.getMainUiState().putEvent(VASEvent.class, serviceid, vasEvent);
			}

			// Posted on both success and failure; subscribers read isSuccess and errorType from
			// the event.
			EventBus.getDefault().post(vasEvent);
		} else {

			Logger.error("Received a Event without a matching requestId: " + vasResponse.myM1Response.requestId);

		}
	}

	/**
	 * Subscribe VAS service
	 * 
	 * @param request
	 *            Request object
	 * @param payLoad
	 *            {PayLoad} Object
	 */
	public void subscribeVas(IMyM1Request request, PayLoad payLoad) {

		// subscribeVas, subscribeVasWithCis and unSubscribeVas share this id, so any one of them
		// blocks the other two until its SubVASResponse arrives; the request argument is not used.
		if (subscriptionId > -1) {
			Logger.error("----- Don't call subs");

			return;
		}

		subscriptionId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().subscribeVas(subscriptionId, payLoad);

	}

	public void subscribeVasWithCis(IMyM1Request request, PayLoad payLoad){
		if(subscriptionId > -1){
			return;
		}
		subscriptionId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().subscribeVasWithCis(subscriptionId, payLoad);
	}

	/**
	 * Unsubscribe VAS service
	 * 
	 * @param request
	 *            Request object
	 * @param payLoad
	 *            {PayLoad} Object
	 */
	public void unSubscribeVas(IMyM1Request request, PayLoad payLoad) {
		if (subscriptionId > -1) {
			return;
		}
		subscriptionId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().unsubscribeVas(subscriptionId, payLoad);
	}

	public AccountVAS(String serviceid, String servicetype) {
		this.serviceid = serviceid;
		this.servicetype = servicetype;
		reqId = -1;
		subscriptionId = -1;
	}

	public void onEvent(SubVASResponse subVASResponse) {

		if (subscriptionId == -1) {
			Logger.error("Received a subVASResponse event when no request is sent out: " + subVASResponse.myM1Response.requestId);
			return;
		}

		if (subscriptionId == subVASResponse.myM1Response.requestId) {

			// Subscription replies are not cached, unlike list replies.
			subscriptionId = -1;

			unregisterEvent();

			Logger.error(AccountVAS.class.getName() + " subVASResponse:" + subVASResponse);

			SubVasEvent vasEvent = new SubVasEvent(subVASResponse.myM1Response.requestId,
					subVASResponse.myM1Response.isSuccess, this, subVASResponse.status);
			vasEvent.errorType = subVASResponse.errorType;

			EventBus.getDefault().post(vasEvent);
		} else {
			Logger.error("Received a Event without a matching requestId: " + subVASResponse.myM1Response.requestId);
		}
	}

	public class PayLoad {
		public String serviceid;
		public String vasid;
		public String type;
		public boolean reqdob;
		public boolean reqsms;
		public String phoneno;
		public String email;
		public String filepath;
		public String custidtype;
		public String custid;
	}
}
