package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import api.ApiServer;

import com.britero.cp.activity.buy.BuyActivity;
import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.utils.Constant;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import rcvideo.activity.NewCloudPhoneActivity;
import rcvideo.activity.ProfessionRcActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8371);
        Constant.domainName = "http://127.0.0.1:8371/";
    }

    @After
    public void stopApi() {
        api.stop();
    }


    @Test
    public void listShowsOwnDevicesAndATapOpensTheScreenOfItsMode() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = (ViewGroup) ((ScrollView) activity.getSupportFragmentManager()
                .getFragments().get(0).getView()).getChildAt(0);
        Waits.until(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        assertEquals("云机2", ((Button) list.getChildAt(1)).getText().toString());

        // Device 2 has server_mode 1, so its connection data opens the professional screen.
        list.getChildAt(1).performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProfessionRcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra("key_ip"));
    }

    @Test
    public void withoutDevicesTheListOffersToBuyOne() throws Exception {
        api.devices.clear();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = (ViewGroup) ((ScrollView) activity.getSupportFragmentManager()
                .getFragments().get(0).getView()).getChildAt(0);
        Waits.until(() -> list.getChildCount() > 0);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
