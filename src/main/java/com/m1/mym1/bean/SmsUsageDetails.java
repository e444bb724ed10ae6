/*
 * Combines the SMS summary and the local/global SMS and MMS breakdown.
 */
package com.m1.mym1.bean;

public class SmsUsageDetails extends AbstractBean {

    public SmsSummary summary;
    public SmsDetail smsdetails;
}
