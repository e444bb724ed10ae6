/*
 * Three data categories, each carrying a string from getValue, e.g. LOCALDATA gives LOCAL_DATA.
 */
package com.m1.mym1.util;

public enum  DataCategory {
    LOCALDATA("LOCAL_DATA") , TALKTIME  ("TALKTIME"), SMS  ("SMS") ;


    String value;
    DataCategory(String value) {
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
