package com.tallenex.customerconnectsdk.dbtasks.mapping;

/**
 * Simple data holder.
 */
public class Pair {
    /**
     * Both fields are boxed and stay null until a caller sets them.
     */
    public Long timestamp;
    public Integer count;
}
