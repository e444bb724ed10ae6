/*
 * Lists the triggers an event can carry, each paired with a camel-case label that toString returns
 * in place of the constant's name.
 */
package com.tallenex.customerconnectsdk.model;

public enum EventType {
    ON_TIME("OnTime"),
    ON_LOCATION_CHANGE("OnLocationChange"),
    ON_CALL_ANSWER("OnCallAnswer"),
    ON_CELL_CHANGE("OnCellChange"),
    ON_SPEED_TEST("OnSpeedTest"),
    ON_CALL_ENDED("OnCallEnded"),
    ON_CALL_DROPPED("OnCallDropped"),
    ON_CALL_IN_PROGRESS("OnCallInProgress"),
    ON_OUTGOING_CALL_REQUEST("OnOutgoingCallRequest"),
    ON_OUTGOING_CALL_CONNECT("OnOutgoingCallConnect"),
    ON_APPLICATION_ACTIVE("OnApplicationActive"),
    ON_PROBLEM_REPORT("OnProblemReport"),
    ON_DRIVE_TEST("OnDriveTest"),
    ON_SCREEN_ON_OFF("OnScreenOnOff");

    private final String label;

    EventType(String label) {
        this.label = label;
    }

    /**
     * Concatenation and String.valueOf give the label, e.g. OnTime for ON_TIME. name() and valueOf
     * still use the constant name, so valueOf("OnTime") throws IllegalArgumentException.
     */
    @Override
    public String toString() {
        return label;
    }
}
