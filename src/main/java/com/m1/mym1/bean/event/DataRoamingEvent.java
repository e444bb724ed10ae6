/*
 * Event for data roaming requests. The constructor does not set type, so it stays null until
 * assigned to say which of the five roaming calls produced the event.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class DataRoamingEvent extends AbstractBeanEvent {

  public enum Type {
    GET_ROAMING_USAGE,
    GET_DATAPASSPORT_VAS,
    GET_ROAMING_VAS,
    RESET_DRC,
    GET_DR_CHARGE_AMT
  }

  public Type type;

  public DataRoamingEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
