/*
 * Holds usage for one plan and service, with data in bytes, calls and video in seconds, and
 * messages as counts.
 */
package com.m1.mym1.bean;

public class UsageDetail extends AbstractBean {

    public String plan_name;
    public String service_id;
    public Double current_usage_bytes;
    public Double dp_usage_bytes;
    public Double free_usage_bytes;
    public Long usage_video_out_sec;
    public Long usage_video_in_sec;
    public Long usage_local_call_out_sec;
    public Long usage_local_call_in_sec;
    public Long usage_video_forward_sec;
    public Long usage_call_forward_sec;
    public Integer usage_sms_local_n;
    public Integer usage_mms_local_n;
    public Integer usage_sms_global_n;
    public Integer usage_mms_global_n;
    public Long usage_021_saver_sec;
    /**
     * view_indent starts at 0 and is not one of the usage figures. As a primitive it is never
     * null, unlike the other fields.
     */
    public int view_indent=0;

}
