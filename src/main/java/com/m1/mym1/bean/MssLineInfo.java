/*
 * One line entry; the three id strings start empty rather than null.
 */
package com.m1.mym1.bean;

public class MssLineInfo {
    public String serviceid = "";
    public String custid = "";
    public String mobileno = "";
    public boolean isprimary;
    public String result;

}
