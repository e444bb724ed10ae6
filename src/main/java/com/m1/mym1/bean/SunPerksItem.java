/*
 * A voucher entry whose identity is its account number and whose natural order is by expiry date,
 * so a sorted list puts the earliest expiry first.
 */
package com.m1.mym1.bean;

import java.util.Date;

public class SunPerksItem extends AbstractBean implements Comparable<SunPerksItem> {
    public String actnumber;
    public Date expdate;
    public Integer balance;

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        Class<?> oClass = obj.getClass();
        // This is an exact class match, so a subclass instance never equals a SunPerksItem.
        // balance and expdate are ignored.
        if (SunPerksItem.class != oClass) {
            return false;
        }
        SunPerksItem item = (SunPerksItem) obj;
        if (this.actnumber.equals(item.actnumber)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null actnumber hashes to 0, and the hash uses actnumber alone to match equals.
        return actnumber == null ? 0 : actnumber.hashCode();
    }

    /**
     * Order uses expdate while equals uses actnumber, so two items with the same expiry compare as
     * 0 yet can be unequal.
     */
    @Override
    public int compareTo(SunPerksItem another) {
        return this.expdate.compareTo(another.expdate);
    }

}
