/*
 * Roaming usage for one country. Equality, hash and sort order depend only on country, so items
 * for the same country collapse in sets and sort by String.compareTo.
 */
package com.m1.mym1.bean;

public class RoamingUsageItem extends AbstractBean implements Comparable<RoamingUsageItem> {

    public String country;
    public Integer used;

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        // This is an exact class match, not instanceof, so an instance of a subclass never equals
        // a RoamingUsageItem.
        Class<?> oClass = obj.getClass();
        if (RoamingUsageItem.class != oClass) {
            return false;
        }
        RoamingUsageItem item = (RoamingUsageItem) obj;
        // used is ignored, so two items with the same country and different counts are equal.
        if (this.country.equals(item.country)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // A null country hashes to 0, and the hash uses country alone to match equals.
        return country == null ? 0 : country.hashCode();
    }

    @Override
    public int compareTo(RoamingUsageItem item) {
        return this.country.compareTo(item.country);
    }
}
