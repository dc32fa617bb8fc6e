package com.welvitra.shuffle;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real ViewAnimator run under Robolectric (robolectric.properties names it). The default
 * shadow counts the shown child on its own, while TextSwitcher.setText writes the child that the
 * real field names, so a switcher showed stale text.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
