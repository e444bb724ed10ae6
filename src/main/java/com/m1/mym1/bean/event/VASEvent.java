/*
 * Event type with an empty constructor and one passing all four values to AbstractBeanEvent.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class VASEvent extends AbstractBeanEvent {

    public VASEvent() {
    }

    public VASEvent(int taskType, boolean isTransRespFail, AbstractBean bean, Status err) {
        super(taskType, isTransRespFail, bean, err);
    }
}
