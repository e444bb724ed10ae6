/*
 * Event carrying a nominate-lines result. Its clone narrows the return type to NominateLinesEvent.
 * It catches any Exception, not only CloneNotSupportedException, logs it and returns null, so
 * callers must check for null.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;
import com.m1.mym1.util.Logger;

public class NominateLinesEvent extends AbstractBeanEvent implements Cloneable
{
  public NominateLinesEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    super(beanRequestId, isSuccessful, bean, status);
  }

  @Override
  public NominateLinesEvent clone()
  {
    try
    {
      return (NominateLinesEvent)super.clone();
    }
    catch(Exception e)
    {
      Logger.reportError("Unable to clone nominate lines event:", e);
      return null;
    }
  }
}
