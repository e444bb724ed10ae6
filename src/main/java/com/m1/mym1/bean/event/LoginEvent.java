/*
 * Event for login requests. type, which the constructor leaves null, tells whether it answers a
 * token fetch, a logout or a token upgrade.
 */
package com.m1.mym1.bean.event;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Status;

public class LoginEvent extends AbstractBeanEvent {

    public enum Type { GET_LOGIN_TOKEN, LOGOUT_REQ, UPGRADE_TOKEN }

    public Type type;

    public LoginEvent(int beanRequestId, boolean isSuccessful, AbstractBean bean, Status status) {
        super(beanRequestId, isSuccessful, bean, status);
    }
}
