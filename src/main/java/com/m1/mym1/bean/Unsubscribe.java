/*
 * Holds the prompts, terms settings and required inputs for an unsubscribe flow, plus whether an
 * ETC applies and the label shown for it.
 */
package com.m1.mym1.bean;

public class Unsubscribe {

    public String confirmMsg;
    public boolean includeTnc;
    public String tncText;
    public int tncType;
    public boolean reqDOB;
    public String tncLabel;
    public String summaryChargeInfo;
    public String disclaimerAfterSummary;
    public String ackMsg;
    public boolean agreeTnc;
    public boolean reqSms;
    public boolean hasETC;
    public String etcLabel;

}
