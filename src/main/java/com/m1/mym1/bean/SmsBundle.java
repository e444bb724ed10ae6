/*
 * Holds two integer SMS bundle values, smsmms and sms.
 */
package com.m1.mym1.bean;

public class SmsBundle extends AbstractBean {

    public Integer smsmms;
    public Integer sms;
}
