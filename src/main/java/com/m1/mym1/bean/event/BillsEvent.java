/*
 * Event for billing requests. The constructor does not set type, so it stays null until assigned
 * with one of the five bill request kinds.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class BillsEvent extends AbstractBeanEvent
{
  public BillsEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }

  public enum RequestType {
    BILL_SUMMARY,
    BILL_STATEMENT,
    BILL_PAYMENT_STATUS,
    BILL_PAYMENT,
    ELASTIC_PAYMENT_STATUS
  }

  public RequestType type;
}
