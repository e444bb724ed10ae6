/*
 * Event for OTP login. type, which the constructor does not set, tells whether the event answers
 * OTP_REQ or OTP_TOKEN_REQ.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class OtpLoginEvent extends AbstractBeanEvent {

    public enum Type { OTP_REQ, OTP_TOKEN_REQ }

    public Type type;

    public OtpLoginEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
