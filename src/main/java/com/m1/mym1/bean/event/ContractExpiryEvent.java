/*
 * Event for contract expiry results. The no-argument constructor leaves all fields at their
 * defaults.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class ContractExpiryEvent extends AbstractBeanEvent
{
  public ContractExpiryEvent()
  {
    
  }
  public ContractExpiryEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
