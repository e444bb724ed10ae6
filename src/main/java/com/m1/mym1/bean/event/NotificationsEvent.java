/*
 * Event for notification requests. type, which the constructor leaves null, tells whether the
 * event answers the unread count, the full list, a delete-all, a single delete or a details fetch.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class NotificationsEvent extends AbstractBeanEvent {

    public enum RequestType {
        NOTIFICATION_UNREAD_COUNT,
        ALL_NOTIFICATIONS,
        DELETE_ALL_NOTIFICATIONS,
        DELETE_ONE_NOTIFICATION,
        GET_NOTIFICATION_DETAILS
    }

    public RequestType type;

    public NotificationsEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
    {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
