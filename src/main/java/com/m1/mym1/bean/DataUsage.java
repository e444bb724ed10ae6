/*
 * Data holder for usage totals in bytes, the period's start and end text, and per-service
 * DataUsageSummary rows.
 */
package com.m1.mym1.bean;

import java.util.List;

public class DataUsage extends AbstractBean{
    public String bc_start;
    public String end_date;
    public Double total_entitlement_bytes;
    public Double current_usage_bytes;
    public Double dp_usage_bytes;
    public Double free_usage_bytes;
    public List<DataUsageSummary> details;
}
