package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.britero.cp.bean.RcConnectBean;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rcvideo.activity.NewCloudPhoneActivity;
import websocket.BusinessChannelServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private BusinessChannelServer device;

    @Before
    public void startDevice() throws Exception {
        device = new BusinessChannelServer(8373);
        device.start();
        Thread.sleep(300);
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent open() {
        RcConnectBean bean = new RcConnectBean();
        bean.setConnect(new RcConnectBean.Connect());
        RcConnectBean.Room room = new RcConnectBean.Room();
        room.setInternetHttp("127.0.0.1:8373");
        bean.setRoom(Collections.singletonList(room));
        return new Intent().putExtra("key_data", bean).putExtra("key_ip", "127.0.0.1");
    }

    private NewCloudPhoneActivity openDevice() throws InterruptedException {
        NewCloudPhoneActivity activity = Robolectric.buildActivity(NewCloudPhoneActivity.class,
                open().setClass(RuntimeEnvironment.getApplication(), NewCloudPhoneActivity.class)).setup().get();
        waitFor(() -> false);
        return activity;
    }

    @Test
    public void touchIsScaledToTheDeviceScreen() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        View surface = activity.findViewById(R.id.videoSurfaceView);
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 4f;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(() -> device.touches.size() == 1);
        assertEquals(0, device.touches.get(0).getIntValue("action"));
        assertEquals(activity.getIWidth() / 2f, device.touches.get(0).getFloatValue("x"), 0.01);
        assertEquals(activity.getIHeight() / 4f, device.touches.get(0).getFloatValue("y"), 0.01);
    }

    @Test
    public void navigationKeysReachTheDevice() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        activity.findViewById(R.id.ic_back).performClick();
        activity.findViewById(R.id.ic_home).performClick();
        waitFor(() -> device.keys.size() == 2);
        assertEquals("4", device.keys.get(0).getString("keyCode"));
        assertEquals("3", device.keys.get(1).getString("keyCode"));
    }
}
