/*
 * Holds one plan entry: its DataType kind, plan_name, entitlement figures and start and end dates,
 * with the dates kept as strings.
 */
package com.m1.mym1.bean;

public class PlanDetail extends AbstractBean {

    public DataType type;
    public String plan_name;
    public Double entitlement;
    public String start_date;
    public String end_date;
    public Long voice_entitlement_sec;
    public Integer sms_entitlement_n;

    public enum DataType {
        BP, OBP, DP, VAS
    }

}
