/*
 * Event for local usage requests, such as data usage alerts, data usage, voice and SMS usage, and
 * data boost. type stays null until the caller assigns it.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class LocalUsageEvent extends AbstractBeanEvent
{
  public Type type;

  public enum Type {
    GET_DATA_USAGE_ALERT,
    TOGGLE_DATA_USAGE_ALERT,
    GET_DATA_USAGE,
    GET_VOICE_SMS_USAGE,
    GET_DATA_BOOST,
    ACTIVATE_DATA_BOOST,
  }

  public LocalUsageEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
