package com.m1.mym1.device;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device the app runs on here is Robolectric on the build machine, whose own `su` RootBeer
 * finds. Tests run on an unrooted phone: this shadow answers RootBeer's check for it
 * (registered in robolectric.properties).
 */
@Implements(RootBeer.class)
public class UnrootedDevice {
    @Implementation
    protected boolean isRooted() {
        return false;
    }
}
