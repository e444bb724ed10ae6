/*
 * Pairs the SMS count used with its SmsBundle allowance.
 */
package com.m1.mym1.bean;

public class SmsSummary extends AbstractBean {

    public Integer used;
    public SmsBundle bundle;
}
