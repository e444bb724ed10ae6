/*
 * Holds SMS and MMS counts, each split into local and global.
 */
package com.m1.mym1.bean;

public class SmsDetail extends AbstractBean {

    public Integer local_sms;
    public Integer global_sms;
    public Integer local_mms;
    public Integer global_mms;
}
