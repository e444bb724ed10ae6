/*
 * Plain event object carrying a single public agreement flag.
 */
package com.m1.mym1.bean.event;

public class VasTnCCisEvent {

    /**
     * Defaults to false until set.
     */
    public boolean isAgree;
}
