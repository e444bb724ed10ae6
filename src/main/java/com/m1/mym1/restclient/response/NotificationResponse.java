/*
 * Here response maps straight to a single NotificationItem.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.NotificationItem;

public class NotificationResponse extends AbstractResponse {

    public NotificationItem response;
}
