/*
 * androidx Fragment version of the bar manager fragment, with an extra get for an Activity and
 * Dialog pair. Both get overloads share one delegate: whichever runs first creates it, and later
 * calls return its ImmersionBar without looking at their arguments. Lifecycle events are forwarded
 * while the delegate exists, and onDestroyView destroys and clears it, so the next get builds a
 * fresh one.
 */
package com.lornelia.dlbaselib.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import immersion.BarDelegate;
import immersion.ImmersionBar;

public final class SupportRequestBarManagerFragment extends Fragment {

    private BarDelegate mDelegate;

    public ImmersionBar get(Activity activity, Dialog dialog) {
        if (mDelegate == null) {
            mDelegate = new BarDelegate(activity, dialog);
        }
        return mDelegate.get();
    }

    public ImmersionBar get(Object host) {
        if (mDelegate == null) {
            mDelegate = new BarDelegate(host);
        }
        return mDelegate.get();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            mDelegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mDelegate != null) {
            // Passes the fragment's current resource configuration, not anything from the saved
            // state bundle.
            mDelegate.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate = null;
        }
    }

}
