/*
 * Holds roaming totals, with data as a decimal amount and sms and voice as whole counts.
 */
package com.m1.mym1.bean;

public class RoamingSummary extends AbstractBean {

    public Double data;
    public Integer sms;
    public Integer voice;
}
