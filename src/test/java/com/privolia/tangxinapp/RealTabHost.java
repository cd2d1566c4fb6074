package com.privolia.tangxinapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (named in robolectric.properties): Robolectric's
 * default TabHost and TabSpec shadows add tab indicators to the TabHost instead of its TabWidget, so
 * MainActivity's getTabWidget().getChildAt(i) would find none.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow goes with its TabHost shadow: the real one is used too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
