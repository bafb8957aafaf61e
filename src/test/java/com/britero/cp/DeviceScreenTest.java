/*
 * Checks the device screen, NewDeviceActivity, reached from the list's details button, against an
 * ApiServer on port 8372. open builds the main list, takes the intent its details tap started and
 * builds the screen from it, so each call yields a fresh screen for that row built from the
 * current api.devices. Tests edit api.devices before open, then read the function grid through
 * labels, act through tap and confirm, and check the toasts, dialogs and started activities that
 * follow.
 */
package com.britero.cp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiServer;

import com.britero.cp.activity.buy.BuyActivity;
import com.britero.cp.activity.cloudspace.CloudSpaceActivity;
import com.britero.cp.activity.device.NewDeviceActivity;
import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.activity.newserver.NewServerActivity;
import com.britero.cp.activity.replacephone.ReplacePhoneActivity;
import com.britero.cp.activity.web.WebViewActivity;
import com.britero.cp.utils.Constant;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rcvideo.activity.NewCloudPhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8372);
        Constant.domainName = "http://127.0.0.1:8372/";
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Opens the device screen of the list's row through its "详情" button. */
    private NewDeviceActivity open(int row) throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = DeviceListTest.part(main, 1);
        Waits.until(() -> list.getChildCount() > 0);
        // getNextStartedActivity takes the intent the details tap started off the queue.
        DeviceListTest.click(list, row, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from that intent and run through setup, so each open call gives a new screen for
        // the row.
        NewDeviceActivity screen = Robolectric.buildActivity(NewDeviceActivity.class, intent).setup().get();
        // Runs the work queued on the main looper, so the grid has its items before labels reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<String> labels(NewDeviceActivity screen) {
        // Reads only the grid's attached children, in order, each item's text coming from its
        // bottom_str view.
        RecyclerView grid = screen.findViewById(R.id.rv_function);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.bottom_str)).getText().toString());
        }
        return labels;
    }

    private static void tap(NewDeviceActivity screen, String label) {
        RecyclerView grid = screen.findViewById(R.id.rv_function);
        // The label must be in the grid: indexOf gives the child position in the same order labels
        // used.
        grid.getChildAt(labels(screen).indexOf(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with this text in the latest plain dialog. */
    private static void confirm(String text) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Assumes the dialog's first content child holds its button row at index 2; every button
        // in that row with this text is clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            if (button.getText().toString().equals(text)) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastAfterAnswer(String expected) throws InterruptedException {
        // Answers come back after the tap has returned, so it waits for the latest toast to read
        // expected and returns that text.
        Waits.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String started(NewDeviceActivity screen) {
        // Takes the next started intent off the queue, so a second call sees the one after it.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gridListFollowsModeAndRenewal() throws Exception {
        // Row 1's grid places 续费 and 更换云机 before 文件上传 and 授权, unlike row 0's.
        assertEquals(List.of("进入云机", "重启", "恢复出厂", "文件上传", "授权", "续费", "更换云机"), labels(open(0)));
        assertEquals(List.of("进入云机", "重启", "恢复出厂", "续费", "更换云机", "文件上传", "授权"), labels(open(1)));
        // With a trade_no on device 1, 文件上传 and 更换云机 drop out of its grid.
        api.devices.get(1).put("trade_no", "T1");
        assertEquals(List.of("进入云机", "重启", "恢复出厂", "续费", "授权"), labels(open(1)));
        // sub_status 2 on device 0 adds 强化真机 and 一键新机 at the end of its grid.
        api.devices.get(0).put("sub_status", "2");
        assertEquals(List.of("进入云机", "重启", "恢复出厂", "文件上传", "授权", "续费", "强化真机", "一键新机"), labels(open(0)));
    }

    @Test
    public void enterOpensTheRemoteScreenOfTheDevice() throws Exception {
        NewDeviceActivity screen = open(0);
        tap(screen, "进入云机");
        // NewCloudPhoneActivity starts only after the tap's work completes, hence the wait on
        // peek.
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewCloudPhoneActivity.class.getName(), started(screen));
    }

    @Test
    public void restartAndFactoryResetAskFirstThenSendTheCommand() throws Exception {
        NewDeviceActivity screen = open(1);
        tap(screen, "重启");
        // Each command is sent only after 确定 in the confirm dialog; its toast follows the server's
        // answer.
        confirm("确定");
        assertEquals("正在重启", toastAfterAnswer("正在重启"));
        tap(screen, "恢复出厂");
        confirm("确定");
        assertEquals("正在恢复出厂设置", toastAfterAnswer("正在恢复出厂设置"));
    }

    @Test
    public void uploadGetsTheBusinessChannelAndChangeAndNewMachineOpenTheirScreens() throws Exception {
        api.devices.get(0).put("sub_status", "2");
        NewDeviceActivity screen = open(0);
        tap(screen, "文件上传");
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudSpaceActivity.class.getName(), upload.getComponent().getClassName());
        // The URL carries port 8362 rather than the API's 8372, cardIp=null, and the serial CP0001
        // as token.
        assertEquals("ws://127.0.0.1:8362/businessChannel?cardIp=null&token=CP0001&type=directives", upload.getStringExtra("key_url"));
        tap(screen, "一键新机");
        // 一键新机 starts its screen at once, so no wait comes first.
        assertEquals(NewServerActivity.class.getName(), started(screen));
        NewDeviceActivity professional = open(1);
        tap(professional, "更换云机");
        assertEquals(ReplacePhoneActivity.class.getName(), started(professional));
    }

    @Test
    public void renewOpensTheUnpaidPurchaseUnlessAnOrderIsPending() throws Exception {
        // sub_status 1 makes 续费 answer with a toast instead of opening a purchase.
        api.devices.get(0).put("sub_status", "1");
        tap(open(0), "续费");
        assertEquals("续费订单处理中", toastAfterAnswer("续费订单处理中"));
        NewDeviceActivity screen = open(1);
        tap(screen, "续费");
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent buy = shadowOf(screen).getNextStartedActivity();
        // Device 1's purchase is for product 12.
        assertEquals(12, buy.getIntExtra("product_id", 0));
        // The purchase page's first content child holds, at index 1, the control whose click here
        // ends in the toast 未支付.
        ViewGroup page = Robolectric.buildActivity(BuyActivity.class, buy).setup().get().findViewById(android.R.id.content);
        ((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("未支付", toastAfterAnswer("未支付"));
    }

    @Test
    public void enhanceTurnsRootOnThenAsksForRealName() throws Exception {
        api.devices.get(0).put("sub_status", "2");
        NewDeviceActivity screen = open(0);
        tap(screen, "强化真机");
        confirm("确定");
        // The next dialog's title, child 0 of its content's first child, reads 实名认证 once the
        // server has set root.
        Waits.until(() -> "实名认证".equals(((TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString()));
        assertEquals("1", api.devices.get(0).get("root"));
        confirm("确定");
        // 确定 in that second dialog starts WebViewActivity.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    /** Shares the device with a phone number, then confirms the share with the given code. */
    private void authorize(NewDeviceActivity screen, String code) throws InterruptedException {
        tap(screen, "授权");
        // In the accredit form child 1 takes the phone number, child 2 the value 7 and child 4
        // submits; the accredit_code form then has its code field at 1, send at 2 and confirm at
        // 3.
        ViewGroup form = (ViewGroup) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("accredit")).getView();
        ((EditText) form.getChildAt(1)).setText("13800000000");
        ((EditText) form.getChildAt(2)).setText("7");
        form.getChildAt(4).performClick();
        Waits.until(() -> screen.getSupportFragmentManager().findFragmentByTag("accredit_code") != null);
        ViewGroup codeForm = (ViewGroup) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("accredit_code")).getView();
        codeForm.getChildAt(2).performClick();
        // Once the send toast shows, the code field gets the code the ApiServer issued, read from
        // its private field code through ReflectionHelpers when code is null, or else the given
        // text.
        assertEquals("验证码已发送", toastAfterAnswer("验证码已发送"));
        ((EditText) codeForm.getChildAt(1)).setText(code == null ? ReflectionHelpers.getField(api, "code") : code);
        codeForm.getChildAt(3).performClick();
    }

    @Test
    public void authorizeSharesWithTheCodeSent() throws Exception {
        NewDeviceActivity screen = open(0);
        authorize(screen, null);
        // The success toast counts the devices shared, here one.
        assertEquals("授权成功，已授权 1 台设备", toastAfterAnswer("授权成功，已授权 1 台设备"));
    }

    @Test
    public void authorizeWithAWrongCodeShowsTheApiError() throws Exception {
        NewDeviceActivity screen = open(1);
        // "x" is not the issued code, so the toast shows the API's error text.
        authorize(screen, "x");
        assertEquals("wrong code", toastAfterAnswer("wrong code"));
    }
}
