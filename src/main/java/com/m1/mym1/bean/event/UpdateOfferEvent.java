/*
 * Event type offering an empty constructor and one forwarding task type, failure flag, bean and
 * status to AbstractBeanEvent.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class UpdateOfferEvent extends AbstractBeanEvent {

    public UpdateOfferEvent() {
    }

    public UpdateOfferEvent(int taskType, boolean isTransRespFail, AbstractBean bean, Status err) {
        super(taskType, isTransRespFail, bean, err);
    }
}
