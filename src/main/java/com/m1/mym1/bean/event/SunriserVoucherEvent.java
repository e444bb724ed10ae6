/*
 * Event type with an empty constructor and one that forwards task type, failure flag, bean and
 * status to AbstractBeanEvent.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class SunriserVoucherEvent extends AbstractBeanEvent {

    public SunriserVoucherEvent() {
    }

    public SunriserVoucherEvent(int taskType, boolean isTransRespFail, AbstractBean bean, Status err) {
        super(taskType, isTransRespFail, bean, err);
    }
}
