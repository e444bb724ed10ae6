/*
 * A data plan entry that also records its service_id.
 */
package com.m1.mym1.bean;

public class DataChildPlan extends DataPlanDetail{
    public String service_id;
}
