/*
 * Event that hands a request id, cache flag, bean and status to its base class; the no-argument
 * form leaves them to the base defaults.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class LBVoucherEvent extends AbstractBeanEvent {

    public LBVoucherEvent() {
        super();

    }

    public LBVoucherEvent(int requestId, boolean fromCache, AbstractBean bean, Status status) {
        super(requestId, fromCache, bean, status);
    }

}
