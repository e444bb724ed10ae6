/*
 * Event for redemption requests. The constructor does not set type, so it stays null until
 * assigned one of the five redemption calls.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class RedemptionEvent extends AbstractBeanEvent
{
  public enum Type
  {
    GET_REDEMPTION_HISTORY, GET_REWARD_ITEMS, VERIFY_REDEMPTION, CONFIRM_REDEMPTION,GET_M1_BOX_OFFICE
  }

  public Type type;

  public RedemptionEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }
}
