/*
 * Holds one service's usage result as plain public fields: service id, bytes over the limit,
 * usage, child plans, data add-on and plan details.
 */
package com.m1.mym1.bean;

import java.util.List;

public class UsageResult extends AbstractBean
{
  public String service_id;
  public double exceeded_bytes;
  public Usage usage;
  public List<ChildPlan> child_plans;
  public Boolean is_surfshare_child;
  public DataAddOn data_add_on;
  public List<PlanDetail> plan_details;
}
