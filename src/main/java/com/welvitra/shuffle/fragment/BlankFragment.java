/*
 * Gives an empty support fragment through a static factory, with no arguments set.
 */
package com.welvitra.shuffle.fragment;

import android.support.v4.app.Fragment;

/**
 * An empty {@link Fragment}, created with {@link #newInstance()}.
 */
public class BlankFragment extends Fragment {

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }
}
