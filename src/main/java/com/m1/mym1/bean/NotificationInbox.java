/*
 * Client-side store for the notification inbox. It sends list, detail, unread-count, delete and
 * button-click requests through GenericRequest and turns the matching replies into
 * NotificationsEvent posts tagged with a RequestType. List, detail and unread-count share
 * requestId, so only one of those three can be pending at a time. Single delete, delete-all and
 * button click each have their own id. Any pending id keeps the bean registered, and
 * unregisterEvent drops the registration only once all four ids are -1. Details fetched
 * successfully are kept in notificationMap by campaign id and served from there on later lookups.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.NotificationsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.AllNotificationsResponse;
import com.m1.mym1.restclient.response.NotificationResponse;
import com.m1.mym1.restclient.response.StatusOnlyNotificationResponse;
import com.m1.mym1.restclient.response.UnreadNotificationCountResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationInbox extends AbstractBean implements Serializable {

	/**
	 * Shared by the list, detail and unread-count requests; -1 when none of them is pending.
	 */
	private int requestId;
	private int deleteAllNtfReqId;
	private int deleteOneNtfReqId;
	private int buttonClickedReqId;
	/**
	 * Detail items keyed by campid; in this class entries are only added, and the delete calls do
	 * not remove them.
	 */
	private Map<String, NotificationItem> notificationMap;
	/**
	 * Changed only by a successful unread-count reply.
	 */
	public int unreadNotificationCount;
	/**
	 * Null until a successful list reply replaces it; failed replies leave it as it was.
	 */
	public List<NotificationItem> allNotifications;

	public NotificationInbox() {
		super();
		this.requestId = -1;
		this.buttonClickedReqId = -1;
		this.deleteAllNtfReqId = -1;
		this.deleteOneNtfReqId = -1;
		this.notificationMap = new HashMap<String, NotificationItem>();
	}

	/**
	 * All four ids must be -1, because one registration serves every pending request.
	 */
	private void unregisterEvent() {
		if (requestId == -1 && buttonClickedReqId ==-1
				&& deleteAllNtfReqId == -1 && deleteOneNtfReqId == -1) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * A reply to this request is consumed, but no event is posted for it (see the status-only
	 * handler).
	 */
	public void buttonClicked(String campaignId) {
		if (buttonClickedReqId > -1) {
			Logger.debug("-----buttonClickedReqId: " + buttonClickedReqId);
			return;
		}

		buttonClickedReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().notificationButtonClicked(buttonClickedReqId, campaignId);
	}

	/**
	 * Only one delete-all may be pending; a second call meanwhile is logged and dropped.
	 */
	public void deleteAllNotifications() {
		if (deleteAllNtfReqId > -1) {
			Logger.debug("-----deleteAllNtfReqId: " + deleteAllNtfReqId);
			return;
		}

		deleteAllNtfReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().deleteAllNotifications(deleteAllNtfReqId);
	}

	/**
	 * Only one single delete may be pending; a call for another campaign meanwhile is dropped, not
	 * queued.
	 */
	public void deleteOneNotification(String campaignId) {
		if (deleteOneNtfReqId > -1) {
			Logger.debug("-----deleteOneNtfReqId: " + deleteOneNtfReqId);
			return;
		}

		deleteOneNtfReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().deleteOneNotifications(deleteOneNtfReqId, campaignId);
	}

	public void getAllNotifications() {
		if (requestId > -1) {
			Logger.debug("-----RequestId: " + requestId);
			return;
		}

		requestId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().getAllNotifications(requestId);
	}

	/**
	 * Blocked while any list, detail or count request is pending, even when the item is already
	 * cached.
	 */
	public void getNotificationDetails(String campaignId){
		if (requestId > -1) {
			Logger.debug("a request is sent out: " + requestId);
			return;
		}
		
		if (notificationMap.containsKey(campaignId)) {
			NotificationItem item = notificationMap.get(campaignId);
			// The guard above left requestId at -1, so a cached answer is posted with id -1,
			// success true and the item itself as payload, without registering.
			NotificationsEvent event = new NotificationsEvent(requestId, true, item, null);
			event.errorType = null;
			event.type = NotificationsEvent.RequestType.GET_NOTIFICATION_DETAILS;
			EventBus.getDefault().post(event);
		} else {
			requestId = CommonUtil.nextRandomInt();
			registerEvent();
			GenericRequest.getInstance().getNotificationDetails(requestId, campaignId);
		}
	}

	public void getUnreadNotificationCount() {
		if (requestId > -1) {
			Logger.debug("-----RequestId: " + requestId);
			return;
		}

		requestId = CommonUtil.nextRandomInt();
		registerEvent();
		GenericRequest.getInstance().getUnreadNotificationCount(requestId);
	}
	
	/**
	 * Serves three request kinds, matched by comparing the reply id with each pending id in turn:
	 * button click first, then single delete, then delete-all.
	 */
	public void onEvent(StatusOnlyNotificationResponse statusOnlyNotificationResponse) {
		if (deleteOneNtfReqId == -1 && deleteAllNtfReqId == -1 && buttonClickedReqId == -1) {
			Logger.error("Received a StatusOnlyNotificationResponse event when no request is sent out" +
					statusOnlyNotificationResponse.myM1Response.requestId);
			return;
		}
		
		NotificationsEvent event = new NotificationsEvent(statusOnlyNotificationResponse.myM1Response.requestId,
				statusOnlyNotificationResponse.myM1Response.isSuccess, this, statusOnlyNotificationResponse.status);
		
		if (buttonClickedReqId == statusOnlyNotificationResponse.myM1Response.requestId) {
			buttonClickedReqId = -1;
			unregisterEvent();
			// A null type marks a button-click reply, and the check at the end skips posting it,
			// so only delete replies reach listeners.
			event.type = null;
		} else if (deleteOneNtfReqId == statusOnlyNotificationResponse.myM1Response.requestId) {
			deleteOneNtfReqId = -1;
			unregisterEvent();
			event.type = NotificationsEvent.RequestType.DELETE_ONE_NOTIFICATION;
		} else if (deleteAllNtfReqId == statusOnlyNotificationResponse.myM1Response.requestId) {
			deleteAllNtfReqId = -1;
			unregisterEvent();
			event.type = NotificationsEvent.RequestType.DELETE_ALL_NOTIFICATIONS;
		}  else {
			Logger.error("Received a StatusOnlyNotificationResponse Event without a matching requestId: " +
					statusOnlyNotificationResponse.myM1Response.requestId);			
			return;
		}
		
		// Success or failure is only logged here; listeners get the outcome from the event.
		if (statusOnlyNotificationResponse.myM1Response.isSuccess) {
			Logger.debug("Notification API call success");
		} else {
			Logger.debug("Notification API call failed: " + statusOnlyNotificationResponse.status);
		}

		event.errorType = statusOnlyNotificationResponse.errorType;
		
		if (event.type != null) {
			EventBus.getDefault().post(event);
		}
	}	
	
	/**
	 * On success reads response.count; on failure the old count stays, and the event is posted
	 * either way.
	 */
	public void onEvent(UnreadNotificationCountResponse unreadNotificationCountResponse) {
		if (this.requestId == -1) {
			Logger.error("Received a UnreadNotificationCountResponse event when no request is sent out" +
					unreadNotificationCountResponse.myM1Response.requestId);
			return;
		}

		if (requestId == unreadNotificationCountResponse.myM1Response.requestId) {

			requestId = -1;
			unregisterEvent();

			if (unreadNotificationCountResponse.myM1Response.isSuccess) {
				unreadNotificationCount = unreadNotificationCountResponse.response.count;
			}

			NotificationsEvent event = new NotificationsEvent(unreadNotificationCountResponse.myM1Response.requestId,
					unreadNotificationCountResponse.myM1Response.isSuccess, this, unreadNotificationCountResponse.status);

			event.errorType = unreadNotificationCountResponse.errorType;
			event.type = NotificationsEvent.RequestType.NOTIFICATION_UNREAD_COUNT;
			EventBus.getDefault().post(event);
		} else {
			Logger.error("Received a UnreadNotificationCountResponse Event without a matching requestId: "
					+ unreadNotificationCountResponse.myM1Response.requestId);
		}		
	}
	
	/**
	 * On success replaces allNotifications with the reply's list; on failure the old list stays,
	 * and the event is posted either way.
	 */
	public void onEvent(AllNotificationsResponse allNotificationsResponse) {
		if (this.requestId == -1) {
			Logger.error("Received a AllNotificationsResponse event when no request is sent out" +
					allNotificationsResponse.myM1Response.requestId);
			return;
		}

		if (requestId == allNotificationsResponse.myM1Response.requestId) {
			requestId = -1;
			unregisterEvent();

			if (allNotificationsResponse.myM1Response.isSuccess) {
				allNotifications = allNotificationsResponse.response.notifications;
			}

			NotificationsEvent event = new NotificationsEvent(allNotificationsResponse.myM1Response.requestId,
					allNotificationsResponse.myM1Response.isSuccess, this, allNotificationsResponse.status);

			event.errorType = allNotificationsResponse.errorType;
			event.type = NotificationsEvent.RequestType.ALL_NOTIFICATIONS;
			EventBus.getDefault().post(event);		
		} else {
			Logger.error("Received a AllNotificationsResponse Event without a matching requestId: "
					+ allNotificationsResponse.myM1Response.requestId);
		}
	}	
	
	/**
	 * Unlike the other handlers, the event payload is the reply's NotificationItem rather than
	 * this bean.
	 */
	public void onEvent(NotificationResponse notificationResponse) {

		if (requestId == -1) {
			Logger.debug("Received NotificationResponse when no request is sent out: " +
					notificationResponse.myM1Response.requestId);
			return;
		}

		if (requestId == notificationResponse.myM1Response.requestId) {

			requestId = -1;
			unregisterEvent();

			NotificationsEvent event = new NotificationsEvent(notificationResponse.myM1Response.requestId,
					notificationResponse.myM1Response.isSuccess, notificationResponse.response, notificationResponse.status);

			// A successful non-null item is cached under its campid, so the next
			// getNotificationDetails call for that campaign skips the network.
			if (notificationResponse.myM1Response.isSuccess) {
				if(notificationResponse.response != null){
					notificationMap.put(notificationResponse.response.campid, notificationResponse.response);
				}
			}
			event.errorType = notificationResponse.errorType;
			event.type = NotificationsEvent.RequestType.GET_NOTIFICATION_DETAILS;
			EventBus.getDefault().post(event);
		} else {
			Logger.debug("Received NotificationResponse without a matching requestId: " +
					notificationResponse.myM1Response.requestId);
		}
	}	
}
