/*
 * Plain data holder pairing a start date with an amount string.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class DataRoamDraChargeDetail extends AbstractBean {

    public Date startdate;
    public String draamt;
}
