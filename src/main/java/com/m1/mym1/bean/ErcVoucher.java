/*
 * Holds one voucher's status, value and issue, expiry and redemption dates.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class ErcVoucher {
    public String status;
    public Long vouchervalue;
    public Date expiredate;
    public Date issuedate;
    public Date redemptiondate;
}
