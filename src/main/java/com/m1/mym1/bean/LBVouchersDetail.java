/*
 * One voucher's status, amount, and issue and expiry dates.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class LBVouchersDetail  {

    public String status;
    public Integer amt;
    public Date issuedate;
    public Date expirydate;

}
