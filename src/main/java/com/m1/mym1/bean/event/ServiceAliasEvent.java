/*
 * Event for service alias requests. type, which the constructor does not set, tells whether the
 * event answers GET_ALIAS or SET_ALIAS.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class ServiceAliasEvent extends AbstractBeanEvent
{
  public enum Type
  {
    GET_ALIAS,
    SET_ALIAS
  }

  public Type type;

  public ServiceAliasEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
