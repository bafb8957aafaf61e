/*
 * Tests the remote-control screens NewCloudPhoneActivity and ProfessionRcActivity against three
 * local endpoints: a BusinessChannelServer websocket on 8373 that records touches, keys and file
 * frames, an ApiServer on 8374, and a ServerSocket on a free port that the screen's video stream
 * connects to. open makes CP0001 the current device and builds an intent whose RcConnectBean
 * points the room at 8373 and the video port at that socket; openDevice builds a screen from it
 * and keeps its ActivityController in screen so tests can drive the lifecycle. FileSender's
 * connectionParams is shared singleton state, cleared before each test and watched by openDevice
 * so one screen's business connection is not taken for another's.
 */
package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiServer;

import app.filetransfer.FileBlockReader;
import app.filetransfer.FileSender;

import com.britero.cp.activity.buy.BuyActivity;
import com.britero.cp.activity.cloudspace.CloudSpaceActivity;
import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.activity.newserver.NewServerActivity;
import com.britero.cp.activity.replacephone.ReplacePhoneActivity;
import com.britero.cp.activity.upgradepackage.UpgradePackageActivity;
import com.britero.cp.activity.web.WebViewActivity;
import com.britero.cp.bean.DeviceStateInfo;
import com.britero.cp.bean.RcConnectBean;
import com.britero.cp.utils.Constant;
import com.britero.cp.utils.DeviceInfoManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rcvideo.activity.NewCloudPhoneActivity;
import rcvideo.activity.ProfessionRcActivity;
import rcvideo.view.RenderGLSurfaceView;
import rcvideo.view.VideoRender;
import websocket.BusinessChannelServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private BusinessChannelServer device;
    private ApiServer api;
    /**
     * Port 0 gives a free port; JUnit makes a new instance per test, so each test has its own
     * video socket.
     */
    private final ServerSocket video = new ServerSocket(0);

    /**
     * Declared so the IOException the field initializer can throw is allowed to propagate.
     */
    public RemoteControlTest() throws IOException {
    }

    @Before
    public void startDevice() throws Exception {
        // FileSender is a singleton, so connections left by earlier tests are dropped before
        // openDevice waits for it to be empty.
        FileSender.getInstance().connectionParams.clear();
        device = new BusinessChannelServer(8373);
        device.start();
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8374);
        Constant.domainName = "http://127.0.0.1:8374/";
        Thread.sleep(300);
    }

    @After
    public void stopDevice() throws Exception {
        // Paused, the screen lets its business websocket go; else it would reconnect to later tests.
        if (screen != null) screen.close();
        device.stop();
        api.stop();
        // Closed per test, since each instance opens its own.
        video.close();
    }


    private Intent open() {
        // As the device list does on a tap, the tapped device becomes the current one.
        DeviceStateInfo current = new DeviceStateInfo();
        current.setServer_sn("CP0001");
        current.setSerid(1);
        current.setProduct_id(11);
        DeviceInfoManager.getInstance().setCurrentDevice(current);
        RcConnectBean bean = new RcConnectBean();
        bean.setConnect(new RcConnectBean.Connect());
        // The screen's video connection goes to the local video socket's port, which
        // openingADeviceConnectsItsVideoStream accepts.
        bean.getConnect().setInternetVideoPort(video.getLocalPort());
        RcConnectBean.Room room = new RcConnectBean.Room();
        // The room address points the business websocket at BusinessChannelServer on 8373.
        room.setInternetHttp("127.0.0.1:8373");
        bean.setRoom(Collections.singletonList(room));
        // No component is set here; openDevice adds the class to open.
        return new Intent().putExtra("key_data", bean).putExtra("key_ip", "127.0.0.1");
    }

    private ActivityController<? extends Activity> screen;

    private NewCloudPhoneActivity openDevice() throws InterruptedException {
        return (NewCloudPhoneActivity) openDevice(NewCloudPhoneActivity.class);
    }

    /** Opens that remote-control screen once the previous one's business websocket is gone. */
    private Activity openDevice(Class<? extends Activity> type) throws InterruptedException {
        // Waits for the previous screen's connection to leave FileSender, then for this screen's
        // to arrive, so each test starts with this screen connected.
        Waits.until(() -> FileSender.getInstance().connectionParams.isEmpty());
        screen = Robolectric.buildActivity(type, open().setClass(RuntimeEnvironment.getApplication(), type)).setup();
        Waits.until(() -> FileSender.getInstance().getFirstConnection() != null);
        return screen.get();
    }

    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(NewCloudPhoneActivity.class, ProfessionRcActivity.class);

    /** Opens the float menu and taps the item with that label; returns the labels it offers. */
    private static List<String> tapMenu(Activity activity, String label) {
        ViewGroup menu = activity.findViewById(R.id.float_menu);
        // Child 1 hidden means the menu is folded; child 0 unfolds it before the tap.
        if (menu.getChildAt(1).getVisibility() != View.VISIBLE) menu.getChildAt(0).performClick();
        tap(menu, label);
        ArrayList<View> items = new ArrayList<>();
        menu.findViewsWithText(items, "", View.FIND_VIEWS_WITH_TEXT);
        return items.stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /** Taps the shown view whose text is exactly this one. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches visible views case-insensitively and by substring, so the
        // filter keeps exact matches only; get throws when none is shown.
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View latestDialog() {
        // The decor view, so tap searches the whole dialog window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens a device and its "一键新机" screen. */
    private NewServerActivity openNewServer() throws InterruptedException {
        NewCloudPhoneActivity activity = openDevice();
        tapMenu(activity, "一键新机");
        // Builds the 一键新机 screen from the intent the menu tap started.
        return Robolectric.buildActivity(NewServerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static String next(Activity activity) {
        // Takes the started intent off the queue, so the next call sees a later one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void openingADeviceConnectsItsVideoStream() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        // The GL thread does not run here, so the test hands the drawer its texture, as it would.
        ((RenderGLSurfaceView) activity.findViewById(R.id.videoSurfaceView)).getVideoDrawer().setTextureID(1);
        // accept throws after 5 s if the screen never opens its video connection.
        video.setSoTimeout(5000);
        try (Socket stream = video.accept()) {
            assertTrue(stream.isConnected());
        }
    }

    @Test
    public void touchIsScaledToTheDeviceScreen() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        View surface = activity.findViewById(R.id.videoSurfaceView);
        // Touched at half the surface width and a quarter of its height; the device must see the
        // same fractions of getIWidth and getIHeight. With a 480-wide surface and getIWidth 720, x
        // 240 is expected as 360.
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 4f;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Waits.until(() -> device.touches.size() == 1);
        // Action 0 is MotionEvent.ACTION_DOWN.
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
        // Android key codes: 4 is back, 3 is home, in the order the buttons were clicked.
        assertEquals("4", device.keys.get(0).getString("keyCode"));
        assertEquals("3", device.keys.get(1).getString("keyCode"));
    }

    @Test
    public void floatMenuOffersTheItemsTheScreenHandles() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        List<String> labels = tapMenu(activity, "升级套餐");
        // 进入云机 is not offered on the remote screen itself.
        assertFalse(labels.contains("进入云机"));
        assertEquals(UpgradePackageActivity.class.getName(), next(activity));
        tapMenu(activity, "更换云机");
        assertEquals(ReplacePhoneActivity.class.getName(), next(activity));
        tapMenu(activity, "切换专业版");
        // 切换专业版 closes this screen and sets server_mode 1 on the server.
        assertTrue(activity.isFinishing());
        Waits.until(() -> "1".equals(api.devices.get(0).get("server_mode")));
        assertEquals("1", api.devices.get(0).get("server_mode"));
    }

    @Test
    public void rootAsksFirstThenLeadsToTheRealNamePage() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        tapMenu(activity, "ROOT");
        View rootDialog = latestDialog();
        // In the ROOT dialog the ROOT option is chosen, then 确定.
        tap(rootDialog, "ROOT");
        tap(rootDialog, "确定");
        // Done when the server holds root 1 and a new dialog has replaced the ROOT dialog.
        Waits.until(() -> "1".equals(api.devices.get(0).get("root")) && latestDialog() != rootDialog);
        assertEquals("Root 设置成功", ShadowToast.getTextOfLatestToast());
        // The user has no real name yet, so the check offers the real-name page.
        tap(latestDialog(), "确定");
        assertEquals(WebViewActivity.class.getName(), next(activity));
        // With root on, this menu tap turns it off with no dialog tapped.
        tapMenu(activity, "ROOT");
        Waits.until(() -> "0".equals(api.devices.get(0).get("root")));
        assertEquals("0", api.devices.get(0).get("root"));
        assertEquals("Root 设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renewFetchesTheGoodsAndOpensThePurchase() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        tapMenu(activity, "续费");
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BuyActivity.class.getName(), next(activity));
    }

    @Test
    public void oneKeyNewMachineShowsTheDeviceAndRenewsIt() throws Exception {
        NewServerActivity newServer = openNewServer();
        TextView serial = newServer.findViewById(R.id.tv_serial_no);
        // The serial shown comes from the API answer, so it needs a wait.
        Waits.until(() -> "A1B2C3D4E5F6".equals(serial.getText().toString()));
        assertEquals("A1B2C3D4E5F6", serial.getText().toString());
        newServer.findViewById(R.id.btn_new_server).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(latestDialog(), "确定");
        Waits.until(() -> "一键新机成功".equals(ShadowToast.getTextOfLatestToast()));
        // After 一键新机 the server's serialno has changed and the app returns to MainActivity.
        assertFalse("A1B2C3D4E5F6".equals(api.devices.get(0).get("serialno")));
        assertEquals(MainActivity.class.getName(), next(newServer));
    }

    @Test
    public void uploadReachesTheDeviceWhileTheScreenIsPaused() throws Exception {
        NewCloudPhoneActivity activity = openDevice();
        tapMenu(activity, "文件上传");
        Intent cloudSpace = shadowOf(activity).getNextStartedActivity();
        // Paused before the upload screen is built and stopped after, as when the upload screen
        // covers it; the wait then requires one connection both on the device and in FileSender.
        screen.pause();
        CloudSpaceActivity upload = Robolectric.buildActivity(CloudSpaceActivity.class, cloudSpace).setup().get();
        screen.stop();
        Waits.until(() -> device.getConnections().size() == 1 && FileSender.getInstance().connectionParams.size() == 1);
        ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click on the content's first child has started the ACTION_GET_CONTENT pick for a
        // result.
        ShadowActivity.IntentForResult pick = shadowOf(upload).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker hands back a content Uri, whose name is its display name.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/4711");
        RoboCursor name = new RoboCursor();
        name.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        name.setResults(new Object[][] {{"photo.jpg"}});
        // The cursor answers the display-name query for the picked Uri.
        shadowOf(upload.getContentResolver()).setCursor(picked, name);
        // One byte more than EACH_BLOCK_SIZE, so the bytes span two blocks; with the first frame,
        // which carries the name, the device expects three frames.
        shadowOf(upload.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[FileBlockReader.EACH_BLOCK_SIZE + 1]));
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Waits.until(() -> device.fileFrames.size() == 3);
        assertEquals(3, device.fileFrames.size());
        assertTrue(new String(device.fileFrames.get(0), StandardCharsets.UTF_8).contains("photo.jpg"));
    }

    @Test
    public void videoRenderSetsTheViewportOfTheSurface() throws Exception {
        View surface = openDevice().findViewById(R.id.videoSurfaceView);
        VideoRender render = ((RenderGLSurfaceView) surface).getVideoRender();
        // The GL thread does not run here, so the test reports the surface's size, as it would.
        render.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        // Guards against a zero size, which would let the checks below pass without the viewport
        // being set.
        assertTrue(surface.getWidth() > 0);
        assertEquals(surface.getWidth(), render.getMWidth());
        assertEquals(surface.getHeight(), render.getMHeight());
    }

    @Test
    public void returningFromTheBackgroundKeepsOneBusinessConnection() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            openDevice(type);
            // Pausing and stopping lets the business connection go; the wait confirms it is gone.
            screen.pause().stop();
            Waits.until(() -> FileSender.getInstance().connectionParams.isEmpty());
            screen.start().resume();
            Waits.until(() -> !FileSender.getInstance().connectionParams.isEmpty());
            // The pause gives a second reconnect time to show up before the count must be one.
            Thread.sleep(500);
            assertEquals(type.getName(), 1, FileSender.getInstance().connectionParams.size());
            // Closed here because screen keeps only the latest controller.
            screen.close();
        }
    }

    @Test
    public void keyboardFeedbackWithoutDataStillShowsTheDevice() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            View loading = openDevice(type).findViewById(R.id.loading_ll);
            // loading_ll shows until the device sends something that counts as displayable.
            assertEquals(View.VISIBLE, loading.getVisibility());
            // A keyboardFeedbackBean with no data is enough to hide it.
            device.broadcast("{\"type\":\"keyboardFeedbackBean\"}");
            Waits.until(() -> loading.getVisibility() == View.GONE);
            assertEquals(type.getName(), View.GONE, loading.getVisibility());
            screen.close();
        }
    }

    @Test
    public void titleBarBackClosesTheNewServerScreen() throws Exception {
        // The title bar's child 0 is its back control, whose click finishes the screen.
        NewServerActivity newServer = openNewServer();
        ((ViewGroup) newServer.findViewById(R.id.new_server_titleBar)).getChildAt(0).performClick();
        assertTrue(newServer.isFinishing());
    }
}
