/*
 * Event for contract auto-renewal results. The no-argument constructor leaves every field,
 * including the bean, at its default.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class ContractAutoRenewalEvent extends AbstractBeanEvent
{
  public ContractAutoRenewalEvent()
  {
    
  }
  public ContractAutoRenewalEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
