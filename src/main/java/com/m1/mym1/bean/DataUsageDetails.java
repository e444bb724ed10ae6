/*
 * Groups one service's plan details, child plans and DataUsage, plus its is_surfshare_child flag.
 */
package com.m1.mym1.bean;

import java.util.List;

public class DataUsageDetails extends AbstractBean {
    public String service_id;
    public Boolean is_surfshare_child;
    public List<DataPlanDetail> plan_details;
    public List<DataChildPlan> child_plans;
    public DataUsage usage;
}
