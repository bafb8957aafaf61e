/*
 * Checks three rules outside the remote-control screens: how GamePlayActivity handles notify codes
 * 3 and 5, that SdkUtils returns null for pushed text it cannot parse, and that
 * NewCloudPhonePresenter reports code 101 when releasing a shared device fails.
 */
package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.britero.cp.fragment.cloud.INewCloudPhoneView;
import com.britero.cp.fragment.cloud.NewCloudPhonePresenter;
import com.britero.cp.utils.Constant;
import com.britero.cp.utils.SpHelper;

import java.lang.reflect.Proxy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import third.activity.GamePlayActivity;
import third.activity.GamePlayActivityNotifyKt;
import third.utils.SdkUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void playNotifySetsOrientationAndClosesOnlyWhenTold() {
        GamePlayActivity play = Robolectric.setupActivity(GamePlayActivity.class);
        // Code 3 with value 0 keeps mScreenOrientation at 0 and requests orientation 1,
        // SCREEN_ORIENTATION_PORTRAIT; value 1 then requests 0, SCREEN_ORIENTATION_LANDSCAPE.
        GamePlayActivityNotifyKt.handleNotify(play, 3, 0, ByteBuffer.allocate(0));
        assertEquals(0, play.getMScreenOrientation());
        assertEquals(1, play.getRequestedOrientation());
        GamePlayActivityNotifyKt.handleNotify(play, 3, 1, ByteBuffer.allocate(0));
        assertEquals(0, play.getRequestedOrientation());

        GamePlayActivityNotifyKt.handleNotify(play, 5, 0, ByteBuffer.allocate(0));
        assertFalse(play.isFinishing());
        // Code 5 closes the screen only once LD_DIS_CONNECT is true in SpHelper; the same call
        // made before that leaves it open.
        SpHelper.INSTANCE.put("LD_DIS_CONNECT", true);
        GamePlayActivityNotifyKt.handleNotify(play, 5, 0, ByteBuffer.allocate(0));
        assertTrue(play.isFinishing());
    }

    @Test
    public void pushedInfoThatDoesNotParseIsNull() {
        assertNull(SdkUtils.INSTANCE.getPushMsgExCameraInfo(""));
        assertNull(SdkUtils.INSTANCE.getDeviceKeyBoardInfo("not json"));
        assertEquals("camera", SdkUtils.INSTANCE.getPushMsgExCameraInfo("{\"typestr\":\"camera\",\"start\":1}").getTypestr());
    }

    @Test
    public void failedReleaseReportsCode101() throws Exception {
        // Loopback port 1 is expected to have no listener, so the release request fails.
        Constant.domainName = "http://127.0.0.1:1/";
        List<String> reports = new ArrayList<>();
        NewCloudPhonePresenter presenter = new NewCloudPhonePresenter();
        // The view is a dynamic proxy: each callBackGroupControl call is recorded as "code
        // message", and every other method returns null.
        presenter.attachView((INewCloudPhoneView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INewCloudPhoneView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("callBackGroupControl")) reports.add(args[0] + " " + args[1]);
                    return null;
                }));
        presenter.disconnectShared("s1", "p");
        // Waits.until idles the main looper, so a result posted to the main thread gets delivered.
        Waits.until(() -> !reports.isEmpty());
        assertEquals(List.of("101 释放失败，请重试"), reports);
    }
}
