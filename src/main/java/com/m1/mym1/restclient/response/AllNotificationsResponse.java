/*
 * List of notification items nested under the response key.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.NotificationItem;

import java.util.List;

public class AllNotificationsResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public List<NotificationItem> notifications;
    }
}
