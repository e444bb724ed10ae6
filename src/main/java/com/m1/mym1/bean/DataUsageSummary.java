/*
 * Per-service byte counts for free, current and dp usage.
 */
package com.m1.mym1.bean;

public class DataUsageSummary extends AbstractBean {
    public String service_id;
    public Double free_usage_bytes;
    public Double current_usage_bytes;
    public Double dp_usage_bytes;

}
