/*
 * Base for events that carry the outcome of a bean request: request id, success flag, returned
 * bean, response status and an error type. Subclasses pass the first four through the protected
 * constructor and set errorType separately. getUnauthorizedErrType turns a server error code into
 * a GeneralErrorType. Events print as pretty JSON and can be shallow-cloned.
 */
package com.m1.mym1.bean.event;

import com.google.gson.GsonBuilder;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;
import com.m1.mym1.util.Logger;

import java.io.Serializable;

public abstract class AbstractBeanEvent implements Cloneable, Serializable
{
  /**
   * These are the error codes that getUnauthorizedErrType recognises; any other string falls
   * through to OTHERS.
   */
  private static final String UNAUTHORISED_ACCESS = "unauthorized_access";
  private static final String INVALID_TOKEN = "invalid_token";
  private static final String TOKEN_EXPIRED = "token_expired";
  private static final String TOKEN_REQUIRED = "ads_token_required";

  public int beanRequestId;
  public AbstractBean bean;
  public boolean isSuccessful;
  /**
   * No constructor sets errorType, so it stays null until setErrorType or a direct assignment
   * fills it.
   */
  public GeneralErrorType errorType;

  public Status responseStatus;

  public enum GeneralErrorType {
    OTHERS,
    UNEXPECTED_ERROR,
    RELOGIN_REQUIRED,
    STEPUP_LOGIN_REQUIRED,
    INVALID_INPUT,
    FORBIDDEN,
    DUPLICATE_REQUEST,
    NOT_FOUND,
    INVALID_BIOKEY
  }

  public AbstractBeanEvent()
  {
  }

  protected AbstractBeanEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status)
  {
    this.beanRequestId = beanRequestId;
    this.isSuccessful = isSuccessful;
    this.bean = bean;
    this.responseStatus = status;
  }

  /**
   * Maps an error code to a type. "unauthorized_access", "invalid_token" and "token_expired" set
   * option 0, 1 or 2 and give RELOGIN_REQUIRED. "ads_token_required" sets 3 and gives
   * STEPUP_LOGIN_REQUIRED. Any other code leaves option at -1 and gives OTHERS. error must not be
   * null, because switching on a null String throws NullPointerException.
   */
  public GeneralErrorType getUnauthorizedErrType(String error)
  {
    int option = -1;
    switch (error)
    {
      case UNAUTHORISED_ACCESS:
      {
        option = 0;
        break;
      }
      case INVALID_TOKEN:
      {
        option = 1;
        break;
      }
      case TOKEN_EXPIRED:
      {
        option = 2;
        break;
      }
      case TOKEN_REQUIRED:
      {
        option = 3;
        break;
      }
    }


    if (option == 0 || option == 1 || option == 2)
    {
      return GeneralErrorType.RELOGIN_REQUIRED;
    }
    else if (option == 3)
    {
      return GeneralErrorType.STEPUP_LOGIN_REQUIRED;
    }
    else
    {
      return GeneralErrorType.OTHERS;
    }
  }

  public void setBean(AbstractBean bean)
  {
    this.bean = bean;
  }

  public void setBeanRequestId(int beanRequestId)
  {
    this.beanRequestId = beanRequestId;
  }

  public void setErrorType(GeneralErrorType errorType)
  {
    this.errorType = errorType;
  }

  public void setIsSuccessful(boolean isSuccessful)
  {
    this.isSuccessful = isSuccessful;
  }

  public void setResponseStatus(Status responseStatus)
  {
    this.responseStatus = responseStatus;
  }

  /**
   * Gson writes every non-transient field as indented JSON, including fields declared in
   * subclasses.
   */
  @Override
  public String toString()
  {
    GsonBuilder gson = new GsonBuilder();
    gson.setPrettyPrinting();

    return gson.create().toJson(this);
  }

  /**
   * Shallow copy: the clone shares bean and responseStatus with the original. If cloning fails, it
   * logs the error and returns null, so callers need a null check.
   */
  @Override
  public AbstractBeanEvent clone()
  {
    try
    {
      return (AbstractBeanEvent) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      Logger.reportError("Unable to clone AbstractBeanEvent", e);
      return null;
    }
  }  
}
