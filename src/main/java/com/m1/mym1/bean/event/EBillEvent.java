/*
 * Event for e-bill requests. type, which the constructor does not set, tells whether the event
 * answers a subscribe, an email change or an unsubscribe.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class EBillEvent extends AbstractBeanEvent {
  
    public enum RequestType {
        SUBSCRIBE,
        CHANGE_EMAIL,
        UNSUBSCRIBE
    }

    public RequestType type;
    
    public EBillEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
    {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
