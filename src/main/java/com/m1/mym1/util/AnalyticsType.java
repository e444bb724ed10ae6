/*
 * Selects which engine class AnalyticsManager.createEngine builds, one per constant.
 */
package com.m1.mym1.util;

public enum AnalyticsType {
    FIREBASE, DYNATRACE
}
