/*
 * Groups per-country roaming usage items into incoming and outgoing lists.
 */
package com.m1.mym1.bean;

import java.util.List;

public class RoamingSmsVoice extends AbstractBean {

    public List<RoamingUsageItem> incoming;
    public List<RoamingUsageItem> outgoing;
}
