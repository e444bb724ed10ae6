/*
 * Event naming a mobile number and whether it is selected. It has only the default constructor.
 */
package com.m1.mym1.bean.event;

public class SelectLineEvent extends AbstractBeanEvent {
    public String mobileNum;
    public boolean selected;
}
