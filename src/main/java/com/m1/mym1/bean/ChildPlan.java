/*
 * Adds a public service_id string to the fields inherited from PlanDetail.
 */
package com.m1.mym1.bean;

public class ChildPlan extends PlanDetail {

    public String service_id;

}
