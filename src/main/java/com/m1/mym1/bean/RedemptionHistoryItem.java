package com.m1.mym1.bean;

import java.util.Date;

/**
 * Equality uses rewardid only. Ordering is by redemptiondate, newest first.
 */
public class RedemptionHistoryItem extends AbstractBean implements Comparable<RedemptionHistoryItem> {
    public String rewardname;
    public String rewardid;
    public Date redemptiondate;
    public String rewardtitle;
    public Integer redemptionpoints;

    @Override
    public boolean equals(Object obj) {
        // Get the class of the other object and check if it is the same as this object's.
        if (obj == null) return false;
        Class<?> clazz = obj.getClass();
        if (!(RedemptionHistoryItem.class == clazz)) return false;
        // Check fields for equality
        RedemptionHistoryItem another = (RedemptionHistoryItem) obj;
        // Two entries with the same rewardid are equal even when their dates differ.
        return this.rewardid.equals(another.rewardid);
    }

    @Override
    public int hashCode() {
        return rewardid == null ? 0 : rewardid.hashCode();
    }

    @Override
    public int compareTo(RedemptionHistoryItem another) {
        // Arguments are reversed for descending order. An item with a later date sorts before an
        // earlier one.
        return another.redemptiondate.compareTo(this.redemptiondate);
    }

}
