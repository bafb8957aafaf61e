package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.filetransfer.FileBlockReader;
import app.filetransfer.FileSender;

import com.britero.cp.activity.cloudspace.CloudSpaceActivity;
import com.britero.cp.bean.RcConnectBean;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import rcvideo.activity.NewCloudPhoneActivity;
import rcvideo.view.RenderGLSurfaceView;
import websocket.BusinessChannelServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private BusinessChannelServer device;
    private final ServerSocket video = new ServerSocket(0);

    public RemoteControlTest() throws IOException {
    }

    @Before
    public void startDevice() throws Exception {
        FileSender.getInstance().connectionParams.clear();
        device = new BusinessChannelServer(8373);
        device.start();
        Thread.sleep(300);
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
        video.close();
    }


    private Intent open() {
        RcConnectBean bean = new RcConnectBean();
        bean.setConnect(new RcConnectBean.Connect());
        bean.getConnect().setInternetVideoPort(video.getLocalPort());
        RcConnectBean.Room room = new RcConnectBean.Room();
        room.setInternetHttp("127.0.0.1:8373");
        bean.setRoom(Collections.singletonList(room));
        return new Intent().putExtra("key_data", bean).putExtra("key_ip", "127.0.0.1");
    }

    private NewCloudPhoneActivity openDevice() throws InterruptedException {
        NewCloudPhoneActivity activity = Robolectric.buildActivity(NewCloudPhoneActivity.class,
                open().setClass(RuntimeEnvironment.getApplication(), NewCloudPhoneActivity.class)).setup().get();
        Waits.until(() -> FileSender.getInstance().getFirstConnection() != null);
        return activity;
    }

    @Test
    public void openingADeviceConnectsItsVideoStream() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        // The GL thread does not run here, so the test hands the drawer its texture, as it would.
        ((RenderGLSurfaceView) activity.findViewById(R.id.videoSurfaceView)).getVideoDrawer().setTextureID(1);
        video.setSoTimeout(5000);
        try (Socket stream = video.accept()) {
            assertTrue(stream.isConnected());
        }
    }

    @Test
    public void touchIsScaledToTheDeviceScreen() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        View surface = activity.findViewById(R.id.videoSurfaceView);
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 4f;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Waits.until(() -> device.touches.size() == 1);
        assertEquals(0, device.touches.get(0).getIntValue("action"));
        assertEquals(activity.getIWidth() / 2f, device.touches.get(0).getFloatValue("x"), 0.01);
        assertEquals(activity.getIHeight() / 4f, device.touches.get(0).getFloatValue("y"), 0.01);
    }

    @Test
    public void navigationKeysReachTheDevice() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        activity.findViewById(R.id.ic_back).performClick();
        activity.findViewById(R.id.ic_home).performClick();
        Waits.until(() -> device.keys.size() == 2);
        assertEquals("4", device.keys.get(0).getString("keyCode"));
        assertEquals("3", device.keys.get(1).getString("keyCode"));
    }

    @Test
    public void uploadSendsTheChosenFileToTheDevice() throws Exception {
        openDevice();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[FileBlockReader.EACH_BLOCK_SIZE + 1]);
        CloudSpaceActivity upload = Robolectric.setupActivity(CloudSpaceActivity.class);
        ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ReflectionHelpers.callInstanceMethod(upload, "onActivityResult",
                ClassParameter.from(int.class, pick.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(file))));
        Waits.until(() -> device.fileFrames.size() == 3);
        assertEquals(3, device.fileFrames.size());
        assertTrue(new String(device.fileFrames.get(0), StandardCharsets.UTF_8).contains("photo.jpg"));
    }
}
