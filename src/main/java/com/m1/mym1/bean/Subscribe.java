/*
 * Holds the prompts, terms settings and required inputs for a subscription flow, plus the
 * alternative options that can be chosen.
 */
package com.m1.mym1.bean;

public class Subscribe {

    /**
     * One entry of altVas, with flags for whether it is selected and whether it is disabled.
     */
    public static class AltVasOption {
        public String vasId;
        public String text;
        public boolean selected;
        public boolean disabled;
    }

    public String confirmMsg;
    public boolean includeTnc;
    public String tncText;
    public int tncType;
    public boolean reqPhoneNo;
    public boolean reqEmail;
    public boolean reqDOB;
    public AltVasOption[] altVas;
    public String tncLabel;
    public String summaryChargeInfo;
    public String disclaimerAfterSummary;
    public String ackMsg;
    public boolean agreeTnc;
    public boolean reqSms;

}
