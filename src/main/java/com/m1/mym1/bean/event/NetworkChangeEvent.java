/*
 * Standalone event, not an AbstractBeanEvent, holding only whether the network is connected.
 */
package com.m1.mym1.bean.event;

public class NetworkChangeEvent {

    public boolean isConnected;

    public NetworkChangeEvent() {

    }
}
