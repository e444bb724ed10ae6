/*
 * Event carrying an ERC waiver request result through the base constructor, with no fields of its
 * own.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class ERCWaiverEvent extends AbstractBeanEvent
{

  public ERCWaiverEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }

}
