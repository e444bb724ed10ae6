package com.m1.mym1.bean;

import java.io.Serializable;

/**
 * Not an AbstractBean; issue and expiry dates are Long values and may be null.
 */
public class SunriserVoucherDetail implements Serializable {
    public String amt;
    public String status;
    public Long issuedate;
    public Long expirydate;
}
