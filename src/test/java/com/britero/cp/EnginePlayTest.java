/*
 * Exercises the play screens, GamePlayActivity and its subclasses, against a line-based peer the
 * test runs on port 8363, with an ApiServer on 8375 for the device list. A screen connects to the
 * peer and first writes device followed by its serial; the test then writes numbered event lines
 * and reads the lines the screen writes back, such as orientation, message, microphone, camera,
 * audio and key lines. open sets the current device, builds the screen, accepts its connection and
 * sends 1 0, after which the float menu shows. The peer is bound in start, before any screen is
 * built.
 */
package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import api.ApiServer;

import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.activity.phone.PhoneRunningActivity;
import com.britero.cp.activity.phone.ProfessionBdActivity;
import com.britero.cp.bean.DeviceStateInfo;
import com.britero.cp.utils.Constant;
import com.britero.cp.utils.DeviceInfoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rcvideo.activity.ProfessionRcActivity;
import third.activity.GamePlayActivity;
import third.activity.ProfessionLdActivity;

@RunWith(RobolectricTestRunner.class)
public class EnginePlayTest {
    private ApiServer api;
    /** The engine's peer, on the stand-in's default address: it writes events and reads what the screen did. */
    private ServerSocket peer;
    private Socket link;
    private BufferedReader in;

    @Before
    public void start() throws Exception {
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8375);
        Constant.domainName = "http://127.0.0.1:8375/";
        // Bound before any screen is built; the 10 s accept timeout makes connect throw instead of
        // blocking when no screen connects.
        peer = new ServerSocket(8363);
        peer.setSoTimeout(10000);
        // Granted up front, so the screens' checks for camera and microphone permission pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() throws IOException {
        // Closing peer frees port 8363 for the next test.
        peer.close();
        api.stop();
    }

    private void connect(String serverSn) throws Exception {
        // Each call takes the newest connection and replaces link and in, so only the latest
        // screen is read and written.
        link = peer.accept();
        link.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
        // A screen's first line names the device it plays.
        assertEquals("device " + serverSn, line());
    }

    private void send(String line) throws IOException {
        // One event per line, UTF-8 encoded and ending in a newline.
        link.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private String line() throws Exception {
        // Waits for ready so readLine does not block the test thread; an IOException counts as
        // ready, leaving readLine to report the broken stream.
        Waits.until(() -> {
            try {
                return in.ready();
            } catch (IOException e) {
                return true;
            }
        });
        return in.readLine();
    }

    private static void click(View view, String label) {
        // Walks the whole tree and clicks every Button whose text is exactly label, not only the
        // first.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), label);
        }
    }

    private <T extends Activity> T open(Class<T> screen, String serverSn) throws Exception {
        // The current device is set before the screen is built, and connect then expects the
        // screen to name this same serial.
        DeviceStateInfo device = new DeviceStateInfo();
        device.setServer_sn(serverSn);
        DeviceInfoManager.getInstance().setCurrentDevice(device);
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("key_group_id", 1)).setup().get();
        connect(serverSn);
        // After event 1 0 the float menu becomes visible, which the wait takes as the sign the
        // screen handled it.
        send("1 0");
        Waits.until(() -> activity.findViewById(R.id.float_menu).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void deviceListOpensThePlayScreenOfItsEngineWhichReactsToTheEngineEvents() throws Exception {
        // With these res_factory values row 1 opens ProfessionBdActivity and row 0
        // GamePlayActivity.
        api.devices.get(0).put("res_factory", "3");
        api.devices.get(1).put("res_factory", "0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = DeviceListTest.part(main, 1);
        Waits.until(() -> list.getChildCount() > 0);
        DeviceListTest.click(list, 1, 1);
        assertEquals(ProfessionBdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        DeviceListTest.click(list, 0, 1);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());

        GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class, game).setup().get();
        connect("CP0001");
        // Until event 1 0 arrives the float menu stays hidden.
        assertEquals(View.GONE, play.findViewById(R.id.float_menu).getVisibility());
        send("1 0");
        // The events are sent together and the replies come in order: 3 1 gives orientation 1, 4 7
        // gives message 7, and the microphone start gives microphone start followed by audio
        // lines.
        send("3 1");
        send("4 7");
        send("40 0 {\"typestr\":\"microphone\",\"start\":1}");
        assertEquals("orientation 1", line());
        assertEquals("message 7", line());
        assertEquals("microphone start", line());
        assertTrue(line().startsWith("audio "));
        // The 1 0 event also hides loading_ll.
        assertEquals(View.GONE, play.findViewById(R.id.loading_ll).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.float_menu).getVisibility());

        send("40 0 {\"typestr\":\"microphone\",\"start\":0}");
        // 2 1 finishes the screen after the microphone stop request.
        send("2 1");
        Waits.until(play::isFinishing);
        assertTrue(play.isFinishing());
        // Audio lines written before the stop are skipped; the first other line must be microphone
        // stop.
        String line;
        while ((line = line()).startsWith("audio ")) ;
        assertEquals("microphone stop", line);
    }

    @Test
    public void cameraRequestAsksForThePermissionThenPushesTheCameraAndKeyboardPushesShowTheKeyboard() throws Exception {
        // The same flow runs on each play screen class, GamePlayActivity itself and two
        // subclasses.
        for (Class<? extends GamePlayActivity> screen : List.of(PhoneRunningActivity.class, ProfessionBdActivity.class, GamePlayActivity.class)) {
            GamePlayActivity play = open(screen, "CP0001");
            send("40 0 {\"typestr\":\"camera\",\"start\":1}");
            // A camera request first shows a dialog asking for permission.
            Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Clicking the R.string.ensure button closes the dialog and makes the screen write
            // camera start with the request's JSON.
            click(dialog.getWindow().getDecorView(), play.getString(R.string.ensure));
            assertFalse(dialog.isShowing());
            // The echoed JSON has its keys in a different order from the sent text, so the
            // expected string is written as the screen produces it.
            assertEquals(screen.getName(), "camera start {\"start\":1,\"typestr\":\"camera\"}", line());

            send("40 0 {\"typestr\":\"camera\",\"start\":0}");
            assertEquals("camera stop", line());
            // Clears the dialog record so the next class's wait sees only its own dialog.
            ShadowDialog.reset();
        }

        GamePlayActivity play = open(GamePlayActivity.class, "CP0001");
        InputMethodManager imm = (InputMethodManager) play.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Event 40 with type 1 asks for the soft keyboard.
        send("40 0 {\"type\":1}");
        Waits.until(() -> shadowOf(imm).isSoftInputVisible());
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void floatMenuSwitchesToTheRemoteControlScreenOfTheNextDeviceAndBackAndCloseActOnTheScreen() throws Exception {
        for (Class<? extends GamePlayActivity> screen : List.of(PhoneRunningActivity.class, ProfessionBdActivity.class, GamePlayActivity.class)) {
            GamePlayActivity play = open(screen, "CP0001");
            View menu = play.findViewById(R.id.float_menu);
            click(menu, "上一台");
            shadowOf(Looper.getMainLooper()).idle();
            // Before 切换云机, 上一台 on this device answers with the string_join_preview toast.
            assertEquals(play.getString(R.string.string_join_preview), ShadowToast.getTextOfLatestToast());
            // The device list arrives from the API stand-in; until then there is no next device.
            click(menu, "切换云机");
            // Each try clears toasts, taps 下一台 and idles; a tap that shows no toast means a next
            // device was found and the switch began.
            Waits.until(() -> {
                ShadowToast.reset();
                click(menu, "下一台");
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowToast.getTextOfLatestToast() == null;
            });
            Waits.until(() -> shadowOf(play).peekNextStartedActivity() != null);
            Intent next = shadowOf(play).getNextStartedActivity();
            assertEquals(screen.getName(), ProfessionRcActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("127.0.0.1", next.getStringExtra("key_ip"));
            assertTrue(screen.getName(), play.isFinishing());
        }

        GamePlayActivity play = open(ProfessionLdActivity.class, "CP0001");
        // ic_back sends key 4 to the engine without closing the screen; 界面关闭 in the float menu is
        // what finishes it.
        play.findViewById(R.id.ic_back).performClick();
        assertEquals("key 4", line());
        click(play.findViewById(R.id.float_menu), "界面关闭");
        assertTrue(play.isFinishing());
    }
}
