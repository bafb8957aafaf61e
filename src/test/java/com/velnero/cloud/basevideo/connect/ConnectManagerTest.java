package com.velnero.cloud.basevideo.connect;

import static org.junit.Assert.assertEquals;

import com.velnero.cloud.basevideo.interfaces.VideoCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

    @Test
    public void screenCallbackReportsPortraitOnlyForTallFrames() {
        List<Integer> states = new ArrayList<>();
        ConnectManager.getInstance().setVideoCallBackListener(new VideoCallBackListener() {
            public void channelTransferData(int c, byte[] d, int l) {}
            public void netReport(int a, int b, int c, int d, int e, int f, int g, int h) {}
            public void jitterDelayMs(int ms) {}
            public void statsCallback(int s) { states.add(s); }
            public void screenCallback(int w, int h, int t) {}
            public void virAudioOrVideo(int a, int b, int c, int d, int e, int f) {}
            public void audioCallback(int a, int b, int c, int d, byte[] p) {}
        });
        ConnectManager.screenCallback(0, 720, 1280);
        ConnectManager.screenCallback(0, 1920, 1080);
        ConnectManager.screenCallback(0, 1080, 1080);
        ConnectManager.getInstance().removeAvCallBackListener();
        ConnectManager.screenCallback(0, 720, 1280);
        assertEquals(List.of(7, 8, 8), states);
    }
}
