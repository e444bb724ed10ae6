/*
 * Data holder for one plan: its DataType, entitlement, start and end date text, and name.
 */
package com.m1.mym1.bean;

public class DataPlanDetail extends AbstractBean {
    public enum DataType {
        BP,
        OBP,
        DP,
        VAS
    }
    public DataType type;
    public Double entitlement;
    public String start_date;
    public String end_date;
    public String plan_name;
}
