package com.m1.mym1.util.location;

/**
 * <p>Priorities for the location detection.</p>
 *
 */
public enum LocationPriority {
    /**
     * Mapped to request priority codes in LocationProvider.requestUpdates, which must cover every
     * constant.
     */
    HIGH, MEDIUM, LOW
}
