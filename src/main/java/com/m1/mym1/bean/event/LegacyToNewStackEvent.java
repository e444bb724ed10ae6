/*
 * Event carrying a legacy-to-new-stack request result through the base constructor, with no fields
 * of its own.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class LegacyToNewStackEvent extends AbstractBeanEvent {
    public LegacyToNewStackEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
