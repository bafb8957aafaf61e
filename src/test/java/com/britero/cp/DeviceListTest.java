/*
 * Drives the main screen's device list against an ApiServer on port 8371 built from
 * stubs/api/devices.tsv, reading rows straight from the view tree. Each test builds MainActivity,
 * waits for the rows the API answer fills in, then clicks a row button and checks the started
 * activity, the visible rows or the rows api.devices now holds. The static helpers are shared with
 * the other screen tests, so they set the layout those tests rely on: fragment 0 is a ScrollView
 * whose one child holds the parts, and each row has its picture at child 0 and its name button at
 * child 1.
 */
package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import api.ApiServer;

import com.britero.cp.activity.buy.BuyActivity;
import com.britero.cp.activity.device.NewDeviceActivity;
import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.utils.Constant;
import com.britero.cp.utils.DeviceInfoManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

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
        // Each test gets a new ApiServer from the file's lines, so edits a test makes to
        // api.devices start from the same rows.
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8371);
        // Set before any activity is built in the test, so requests built from it go to this
        // server's port; each test class uses its own port.
        Constant.domainName = "http://127.0.0.1:8371/";
    }

    @After
    public void stopApi() {
        // Stops the server so the next test can start its own on the same port.
        api.stop();
    }


    /** The part of the list: 0 the groups, 1 the own devices, 2 the message, 3 the shared devices. */
    @SuppressWarnings("unchecked")
    static <V extends View> V part(MainActivity activity, int i) {
        // Fragment 0's view is taken as a ScrollView and its first child as the container of the
        // parts; the unchecked cast lets callers assign the part to a ViewGroup or a TextView, and
        // a wrong type fails only at that assignment.
        return (V) ((ViewGroup) ((ScrollView) activity.getSupportFragmentManager()
                .getFragments().get(0).getView()).getChildAt(0)).getChildAt(i);
    }

    static String name(ViewGroup part, int row) {
        return ((Button) ((ViewGroup) part.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    static boolean pictured(ViewGroup part, int row) {
        // A row counts as pictured only once its ImageView holds a BitmapDrawable; any other
        // drawable type, or none, reads as false.
        return ((ImageView) ((ViewGroup) part.getChildAt(row)).getChildAt(0)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * button is the row's child index: the tests use 1 to open a device, 2 for details and 3 for
     * move-up or release.
     */
    static void click(ViewGroup part, int row, int button) {
        ((ViewGroup) part.getChildAt(row)).getChildAt(button).performClick();
    }

    @Test
    public void listShowsOwnDevicesAndATapOpensTheScreenOfItsMode() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = part(activity, 1);
        // Rows come from the API answer after setup returns, so the test waits before counting
        // them.
        Waits.until(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        assertEquals("云机2", name(list, 1));
        // Pictures are set after the rows appear, so they need a wait of their own.
        Waits.until(() -> pictured(list, 0) && pictured(list, 1));
        assertTrue(pictured(list, 0) && pictured(list, 1));

        // Device 2 has server_mode 1, so its connection data opens the professional screen.
        click(list, 1, 1);
        // peek leaves the intent in place for getNextStartedActivity, which takes it off the
        // queue.
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProfessionRcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra("key_ip"));
    }

    @Test
    public void withoutDevicesTheListOffersToBuyOne() throws Exception {
        // Cleared before MainActivity is built, so the first answer lists no own devices.
        api.devices.clear();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = part(activity, 1);
        Waits.until(() -> list.getChildCount() > 0);
        // Without devices the own part still has children; its child 1 is the one whose click
        // starts BuyActivity.
        list.getChildAt(1).performClick();
        // With no wait here, idling the main looper runs the work the click queued before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingAGroupShowsOnlyItsDevices() throws Exception {
        // A copy of device 0 in a LinkedHashMap, given a new serial, serid and title and put in
        // group 2 named 游戏, makes a third own device in a second group.
        Map<String, String> other = new LinkedHashMap<>(api.devices.get(0));
        other.putAll(Map.of("server_sn", "CP0004", "serid", "4", "server_title", "云机4", "group_id", "2", "group_title", "游戏"));
        api.devices.add(other);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup groups = part(activity, 0), list = part(activity, 1);
        // Child 2 of the groups is the 游戏 button; clicking child 0 later brings back all three
        // rows.
        Waits.until(() -> groups.getChildCount() == 3 && list.getChildCount() == 3);
        assertEquals("游戏", ((Button) groups.getChildAt(2)).getText().toString());
        groups.getChildAt(2).performClick();
        // Choosing a group rebuilds the rows, so the wait also covers the new row's picture.
        Waits.until(() -> list.getChildCount() == 1 && pictured(list, 0));
        assertEquals("云机4", name(list, 0));
        assertTrue(pictured(list, 0));
        groups.getChildAt(0).performClick();
        Waits.until(() -> list.getChildCount() == 3);
    }

    @Test
    public void sharedDevicesAreListedAndReleased() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup shared = part(activity, 3);
        Waits.until(() -> shared.getChildCount() > 0);
        assertEquals("授权云机", name(shared, 0));
        // Part 2 is a TextView that shows the release answer as code and text.
        TextView message = part(activity, 2);
        // Once the stand-in no longer holds the device as shared, the release fails with its code.
        api.devices.get(2).put("shared", "0");
        // Button 3 of a shared row releases it.
        click(shared, 0, 3);
        Waits.until(() -> message.length() > 0);
        assertEquals("400 no such shared device", message.getText().toString());
        // With shared back at 1 the release succeeds: the row goes and the message reads 200 ok.
        api.devices.get(2).put("shared", "1");
        click(shared, 0, 3);
        Waits.until(() -> shared.getChildCount() == 0);
        assertEquals("200 ok", message.getText().toString());
    }

    @Test
    public void moveUpPutsTheDeviceFirstInItsGroup() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = part(activity, 1);
        Waits.until(() -> list.getChildCount() > 0);
        // Row 0 is already first, so moving it up keeps 云机1 first; moving row 1 up then puts 云机2
        // first at once, before any wait.
        click(list, 0, 3);
        assertEquals("云机1", name(list, 0));
        click(list, 1, 3);
        assertEquals("云机2", name(list, 0));
        // The server's order changes only after its request arrives, so api.devices is polled
        // until CP0002 is its first row.
        Waits.until(() -> api.devices.get(0).get("server_sn").equals("CP0002"));
        assertEquals("CP0002", api.devices.get(0).get("server_sn"));
    }

    @Test
    public void detailsOpenTheDeviceScreenOfThatDevice() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = part(activity, 1);
        Waits.until(() -> list.getChildCount() > 0);
        // Button 2, details, starts NewDeviceActivity at once and stores the row's device as
        // current in the DeviceInfoManager singleton.
        click(list, 0, 2);
        assertEquals(NewDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("CP0001", DeviceInfoManager.getInstance().getCurrentDevice().getServer_sn());
    }
}
