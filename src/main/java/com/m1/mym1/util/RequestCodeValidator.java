/*
 * True only for codes 0 through 4 inclusive; for example, 5 and -1 both fail.
 */
package com.m1.mym1.util;

public class RequestCodeValidator {

    public static boolean isValidCode(int code) {
        return (code >= 0 && code <= 4);
    }
}
