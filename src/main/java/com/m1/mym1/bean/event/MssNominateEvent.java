/*
 * Event for Mss nomination requests. actionType holds one of the four mode constants. Because it
 * is a plain int that starts at 0, an event that is never assigned reads as READ_MODE.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class MssNominateEvent extends AbstractBeanEvent {

    public static final int READ_MODE = 0;
    public static final int PRIMARY_MODE = 1;
    public static final int WRITE_MODE = 2;
    public static final int DELETE_MODE = 3;

    public int actionType;

    public MssNominateEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
