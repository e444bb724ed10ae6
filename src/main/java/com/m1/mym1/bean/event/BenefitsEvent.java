/*
 * Event carrying a benefits request result. The no-argument constructor leaves every field at its
 * default.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class BenefitsEvent extends AbstractBeanEvent
{
  public BenefitsEvent()
  {
    
  }
  public BenefitsEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
  
}
