package com.tallenex.customerconnectsdk.util;

/**
 * The SDK's error codes, -4999 to -4000 (for example -4001 invalid, -4002 missing permission).
 * A negative measurement inside this range is an error code and is kept as it is.
 */
public class NumberRange {
    private static final int MIN_ERROR_CODE = -4999;
    private static final int MAX_ERROR_CODE = -4000;

    public static boolean isInRange(int value) {
        return value >= MIN_ERROR_CODE && value <= MAX_ERROR_CODE;
    }
}
