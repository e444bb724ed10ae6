/*
 * Holds a service's usage totals for one period: data in bytes, calls and video in seconds, SMS
 * and MMS as counts, and per-plan breakdowns in details.
 */
package com.m1.mym1.bean;

import java.util.List;

public class Usage extends AbstractBean {

    public Double total_entitlement_bytes;
    public Double current_usage_bytes;
    public Double dp_usage_bytes;
    public Double free_usage_bytes;
    public Long total_voice_entitlement_sec;
    public String bc_start;
    public String end_date;
    public Long usage_local_call_out_sec;
    public Long usage_local_call_in_sec;
    public Integer total_sms_entitlement_n;
    public Integer usage_sms_local_n;
    public Long usage_video_in_sec;
    public Long usage_video_out_sec;
    public Long usage_video_forward_sec;
    public Long usage_call_forward_sec;
    public Integer usage_sms_global_n;
    public Integer usage_mms_local_n;
    public Integer usage_mms_global_n;
    public String mms_enabled;
    public String fic;
    /**
     * One UsageDetail per breakdown entry, each with its own plan_name and service_id.
     */
    public List<UsageDetail> details;
}
