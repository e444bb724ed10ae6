/*
 * Event for saved card requests. type is not set by the constructor and tells whether the event
 * answers GET_CARD or SAVE_CARD.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class ManageCardEvent extends AbstractBeanEvent {

    public ManageCardEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
        super(beanRequestId, isSuccessful, bean, status);
    }

    public enum RequestType {
        GET_CARD,
        SAVE_CARD
    }

    public RequestType type;
}
