/*
 * Event for recontract eligibility results. The no-argument constructor leaves every field at its
 * default value.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class RecontractEligibilityEvent extends AbstractBeanEvent
{
  public RecontractEligibilityEvent()
  {
    
  }
  public RecontractEligibilityEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
