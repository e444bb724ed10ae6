/*
 * Plain data holder for add-on byte entitlement, usage and date range.
 */
package com.m1.mym1.bean;

public class DataAddOn extends AbstractBean {

    public double entitlement_bytes;

    public double usage_bytes;

    public long start_date;

    public long end_date;

}
