/*
 * Event carrying the AbstractBeanEvent values plus a Type field that the constructor does not set.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class SunperksEvent extends AbstractBeanEvent {

    /**
     * Stays null until a caller assigns one of the three Type values after construction.
     */
    public Type type;

    public static enum Type {
        GET_SUNPERKS_POINTS,
        GET_SUNPERKS_ELIGIBILITY,
        GET_SUNPERKS_DETAIL
    }

    public SunperksEvent(int taskType, boolean isTransRespFail, AbstractBean bean, Status err) {
        super(taskType, isTransRespFail, bean, err);
    }
}
