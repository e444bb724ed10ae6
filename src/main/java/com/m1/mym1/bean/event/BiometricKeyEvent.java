/*
 * Event for biometric key requests. Unlike most events, its constructor also takes the request
 * type and the raw BiometricKeyResponse.Response, so both are set when the event is built.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;
import com.m1.mym1.restclient.response.BiometricKeyResponse;

public class BiometricKeyEvent extends AbstractBeanEvent
{
  public enum RequestType {
    BIO_LOGIN,
    GET_BIOKEY,
    UNLINK_BIOKEY,
    GET_STEPUP_BIOKEY,
    BIO_STEPUP_LOGIN
  }

  public RequestType type;

  public BiometricKeyResponse.Response response;

  public BiometricKeyEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status, RequestType type, BiometricKeyResponse.Response response)
  {
    super(beanRequestId, isSuccessful, bean, status);
    this.type = type;
    this.response = response;
  }
}
