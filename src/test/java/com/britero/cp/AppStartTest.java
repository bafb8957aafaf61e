/*
 * Starts MainActivity under Robolectric and checks that the launcher's first fragment is a
 * NewCloudPhoneFragment whose view exists; the cast fails the test if that first fragment has any
 * other type.
 */
package com.britero.cp;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.fragment.cloud.NewCloudPhoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheDeviceList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment list = activity.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(((NewCloudPhoneFragment) list).getView());
    }
}
