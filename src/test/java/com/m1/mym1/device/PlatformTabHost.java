package com.m1.mym1.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's own TabHost. Robolectric's built-in shadow fakes tabs: it keeps tab specs in a list,
 * puts indicators on the host instead of its TabWidget, never switches content and finds the
 * TabWidget only when the host's context is an Activity (MainActivity inflates it in a themed
 * wrapper). These shadows take its place and implement nothing, so Android's TabHost runs
 * (registered in robolectric.properties).
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    /** Android's own TabSpec, in place of Robolectric's recording one. */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }
}
