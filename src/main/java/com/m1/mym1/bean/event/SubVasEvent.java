/*
 * Event type whose constructor passes task type, failure flag, bean and status unchanged to
 * AbstractBeanEvent.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class SubVasEvent extends AbstractBeanEvent {

    public SubVasEvent(int taskType, boolean isTransRespFail, AbstractBean bean, Status err) {
        super(taskType, isTransRespFail, bean, err);
    }
}
