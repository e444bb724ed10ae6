/*
 * Plain data holder pairing a start date with an amount string.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class DataRoamDrcChargeDetail extends AbstractBean {

    public Date startdate;
    public String drcamt;
}
