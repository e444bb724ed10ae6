/*
 * Holds a status code together with its description text.
 */
package com.m1.mym1.bean;

/***
 * 小状态报告
 */
public class Status extends AbstractBean {

    public String code;
    public String description;
}
