/*
 * Event for real-time offer results. The no-argument constructor leaves every field at its
 * default.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class RealTimeOfferEvent extends AbstractBeanEvent
{
  public RealTimeOfferEvent()
  {
    
  }
  public RealTimeOfferEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
