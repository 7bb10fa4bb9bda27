package com.fenteza.wash;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the host run the framework's own TabHost, so that the main screen's tab bar is laid out and
 * tapped as on a device: Robolectric's stock TabHost shadow keeps the tabs in a list of its own and
 * leaves the TabWidget empty. Both are named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
