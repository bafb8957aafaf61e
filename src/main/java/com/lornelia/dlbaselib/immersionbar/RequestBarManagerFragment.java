/*
 * Ties one BarDelegate to a platform Fragment so that the delegate follows the host's lifecycle.
 * get creates the delegate on its first call and afterwards returns the same delegate's
 * ImmersionBar, ignoring any different host argument. Configuration, activity-created and resume
 * events are passed on while a delegate exists, and onDestroyView destroys and clears it, so a
 * later get starts over with a new delegate.
 */
package com.lornelia.dlbaselib.immersionbar;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import immersion.BarDelegate;
import immersion.ImmersionBar;

public final class RequestBarManagerFragment extends Fragment {
    /**
     * Public, and null until the first get and again after onDestroyView.
     */
    public BarDelegate mDelegate;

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
