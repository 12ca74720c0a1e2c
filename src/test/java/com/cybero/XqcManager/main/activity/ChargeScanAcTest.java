/*
 * Tests the charge-scan screen end to end against StubBackend. Each test starts on the main pile
 * list with station 1 selected, and most open the scanner through the scan button. A gun code is
 * then entered either as a QR frame fed to the shadow camera or through the manual-entry form.
 * Results are read from alert dialogs, from the stage text of the loading-charging dialog, from
 * toasts, from the next started screen and from the gun records the backend holds. The timing
 * checkbox with openTimePicker covers timed charging, while a camera shadow and a hand-built HTTP
 * server cover failures.
 */
package com.cybero.XqcManager.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybero.XqcManager.AppTestBase;
import com.cybero.XqcManager.R;
import com.cybero.XqcManager.main.util.CameraPreview;
import com.cybero.XqcManager.main.view.DialogForLoadingCharging;
import com.cybero.XqcManager.personCenter.activity.MyChargeSettingAc_;
import com.cybero.XqcManager.util.dataSave.UserMsgSF;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ChargeScanAcTest extends AppTestBase {
    /**
     * This is the screen the scanner is started from, and its station label is checked after a
     * station switch.
     */
    private MainPileListAc_ main;

    @Before
    public void openMain() {
        // UserMsgSF must be set up with the application before getInstance is used. Station 1 is
        // stored before the main screen starts, so that screen opens with it.
        UserMsgSF.init(RuntimeEnvironment.getApplication());
        UserMsgSF.getInstance().setCurrentStation(1, "城东充电站");
        main = launch(MainPileListAc_.class, null).get();
    }

    private ChargeScanAc_ openScan() {
        // The button only asks for the scanner to start. startNext then checks that request and
        // launches the screen.
        main.findViewById(R.id.bt_scan_charge).performClick();
        return startNext(main, ChargeScanAc_.class);
    }

    private static void type(ChargeScanAc_ scan, String code) {
        // Opening the manual-entry form also releases the camera, as
        // torchBackAndPauseFollowTheScreen checks. The code is then filled in and submitted.
        scan.bt_input_code.performClick();
        ((EditText) scan.findViewById(R.id.et_code)).setText(code);
        scan.findViewById(R.id.bt_ok).performClick();
    }

    private MyChargeSettingAc_ openTimePicker(ChargeScanAc_ scan) {
        // The picker is started only after the scanner's gun lookup answers. peek waits for that
        // start without taking the intent, which leaves it for startNext.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return startNext(scan, MyChargeSettingAc_.class);
    }

    private static DialogForLoadingCharging chargeDialog() {
        // This looks through every dialog recorded as shown, including ones shown before later
        // alerts. Dismissed dialogs stay in that list, so callers check isShowing, and null means
        // no loading-charging dialog was ever shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogForLoadingCharging) {
                return (DialogForLoadingCharging) dialog;
            }
        }
        return null;
    }

    private static void waitForStage(String message) {
        // The condition matches only while the dialog is showing and its stage text equals the
        // message exactly.
        waitFor(() -> chargeDialog() != null && chargeDialog().isShowing()
                && message.equals(((TextView) chargeDialog().findViewById(R.id.tv_stage_msg)).getText().toString()));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // One pass of the main looper runs the work the click handler posted before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodeStartsChargingAndOpensDetail() throws Exception {
        ChargeScanAc_ scan = openScan();
        // The scanner's camera is read from its mCamera field by reflection.
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encoding at the preview size gives a matrix with one entry for each frame pixel.
        BitMatrix qr = new QRCodeWriter().encode("http://qr.example/gun?no=1001", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width*height luma bytes followed by half as many chroma bytes.
        // For a 640x480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules become 0 and light ones 255, and
                // the chroma half stays zero. A decoder that reads luminance therefore sees the
                // code.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes to the preview callback the scanner registered, the same way a real
        // camera frame would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
        click(waitForDialog("1号桩A枪枪启动充电成功!"), AlertDialog.BUTTON_POSITIVE);
        // Gun 1001 on the backend now has status "03", which the detail screen then shows as
        // charging.
        assertEquals("03", backend.gun("1001").status);
        ChargingAc_ charging = startNext(scan, ChargingAc_.class);
        assertEquals("状态：充电中", charging.tv_gun_status.getText().toString());
        // The scanner finishes itself once it has asked for the detail screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void typedCodeStartsChargingAndEmptyCodeOnlyToasts() {
        ChargeScanAc_ scan = openScan();
        // An empty code only shows a toast and creates no loading-charging dialog, and the form
        // can still be used for the next entry.
        type(scan, "");
        assertEquals("请输入充电枪编号", ShadowToast.getTextOfLatestToast());
        assertNull(chargeDialog());
        // Gun 1001 belongs to station 1, the selected station, so the start goes through without a
        // switch prompt.
        type(scan, "1001");
        waitForDialog("1号桩A枪枪启动充电成功!");
        assertEquals("03", backend.gun("1001").status);
    }

    @Test
    public void gunOfAnotherStationSwitchesStation() {
        ChargeScanAc_ scan = openScan();
        // Gun 2101 belongs to another station. Confirming the switch stores station 2, finishes
        // the scanner and updates the main screen's label.
        type(scan, "2101");
        click(waitForDialog("充电枪非当前场站，是否切换场站."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(scan.isFinishing());
        assertEquals(2, UserMsgSF.getInstance().getCurrentStationId());
        assertEquals("当前场站：城西充电站", main.tv_station_name.getText().toString());
        // Scanning the same code again now passes the station check and starts charging.
        type(openScan(), "2101");
        waitForDialog("1号桩A枪枪启动充电成功!");
    }

    @Test
    public void refusedStartShowsItsMessageAndTimerGunStartsAfterCancel() {
        ChargeScanAc_ scan = openScan();
        // The backend refuses starts on gun 1202, which is in use, and on gun 1201, which has a
        // timer. Each refusal appears as the loading-charging dialog's stage text, and the left
        // button closes the first refusal.
        type(scan, "1202");
        waitForStage("充电枪正在使用中");
        chargeDialog().findViewById(R.id.bt_left).performClick();
        type(scan, "1201");
        waitForStage("此枪已设置07:30定时充电，需取消定时后启动");
        // On the timer refusal, the right button cancels the timer and then starts charging, which
        // leaves the gun's timing null.
        chargeDialog().findViewById(R.id.bt_right).performClick();
        waitForDialog("2号桩A枪枪启动充电成功!");
        assertNull(backend.gun("1201").timing);
    }

    @Test
    public void unconfirmedStartIsCancelledAfterSixtySeconds() {
        ChargeScanAc_ scan = openScan();
        // Gun 1301 accepts a start but never confirms it. After 60 seconds of looper time, reached
        // through waitFor's 250 ms steps, the scanner shows the timeout stage, the backend bill
        // number is cleared, and the status stays "01".
        type(scan, "1301");
        // Waiting for the bill number first shows the start was accepted before the timeout is
        // checked.
        waitFor(() -> backend.gun("1301").billPayNo != null);
        waitForStage("充电桩响应超时，已取消启动");
        waitFor(() -> backend.gun("1301").billPayNo == null);
        assertEquals("01", backend.gun("1301").status);
    }

    @Test
    public void startOfAnUnlistedGunTimesOut() throws Exception {
        ChargeScanAc_ scan = openScan();
        // The shared backend is stopped so a plain HttpServer can take its port for the rest of
        // this test.
        backend.stop();
        // a backend that starts the gun but lists no pile for it
        HttpServer noGuns = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        noGuns.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // stationInfo answers station 1, so the gun passes the station check. qrCode answers a
            // bill number, so the start is accepted. Every other path answers an empty list, so no
            // pile or gun status is ever found.
            String data = path.endsWith("/stationInfo") ? "{\"stationId\":1}"
                    : path.endsWith("/qrCode") ? "{\"billPayNo\":\"B1\"}" : "[]";
            // Each answer is wrapped in errorCode 0 around the chosen data.
            byte[] body = ("{\"errorCode\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noGuns.start();
        try {
            type(scan, "1001");
            // With no gun in any list, the scanner shows a toast saying it cannot get the gun
            // status, and it still times out the start.
            waitFor(() -> "无法获取充电枪状态！".equals(ShadowToast.getTextOfLatestToast()));
            waitForStage("充电桩响应超时，已取消启动");
        } finally {
            // The server is stopped in finally, so its port is freed even when a wait fails.
            noGuns.stop(0);
        }
    }

    @Test
    public void startWithoutNetworkClosesItsDialogOnCancel() {
        ChargeScanAc_ scan = openScan();
        // Ticking timing sends the entered code through the time picker instead of starting
        // charging at once.
        scan.cb_timing.setChecked(true);
        type(scan, "1001");
        MyChargeSettingAc_ setting = openTimePicker(scan);
        // The backend stops after the picker has opened, so only the request sent when OK is
        // pressed fails.
        backend.stop();
        setting.findViewById(R.id.bt_ok).performClick();
        // Pressing the negative button of the network-error dialog must also close the
        // loading-charging dialog.
        click(waitForDialog("网络连接失败，请检查网络"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(chargeDialog().isShowing());
    }

    /**
     * A camera that another app holds.
     */
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        /**
         * Every attempt to open a camera throws, as happens when the camera is held elsewhere.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("camera in use");
        }
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void scannerWithoutCameraAddsNoPreview() {
        main.findViewById(R.id.bt_scan_charge).performClick();
        // The scanner is launched from the recorded intent so the test keeps its controller for
        // the pause and resume below.
        ActivityController<ChargeScanAc_> controller = launch(ChargeScanAc_.class, shadowOf(main).getNextStartedActivity());
        // Pause and resume run the screen's lifecycle again while the camera still cannot be
        // opened.
        controller.pause().resume();
        // No child of the preview frame may be a CameraPreview.
        for (int i = 0; i < controller.get().fl_sm.getChildCount(); i++) {
            assertFalse(controller.get().fl_sm.getChildAt(i) instanceof CameraPreview);
        }
    }

    @Test
    public void torchBackAndPauseFollowTheScreen() {
        main.findViewById(R.id.bt_scan_charge).performClick();
        ActivityController<ChargeScanAc_> controller = launch(ChargeScanAc_.class, shadowOf(main).getNextStartedActivity());
        ChargeScanAc_ scan = controller.get();
        // The torch checkbox switches the camera's flash mode between torch and off.
        scan.cb_open_light.setChecked(true);
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scan.cb_open_light.setChecked(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Pausing releases the camera and resuming opens a new one, so the field is read again
        // rather than reusing the old camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(scan, "mCamera")).isReleased());
        // Opening manual entry releases the camera and sets the field to null.
        scan.bt_input_code.performClick();
        assertNull(ReflectionHelpers.getField(scan, "mCamera"));
        // The first back press only closes the manual-entry form; the second one finishes the
        // screen.
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, scan.vh_charge_input_code.getVisibility());
        assertFalse(scan.isFinishing());
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void timedChargeSetsTheGunsTimer() {
        ChargeScanAc_ scan = openScan();
        // With timing ticked, the entered code opens the time picker, and OK sends the picked
        // time.
        scan.cb_timing.setChecked(true);
        type(scan, "1001");
        MyChargeSettingAc_ setting = openTimePicker(scan);
        TimePicker picker = setting.findViewById(R.id.tp_time);
        // TimePicker hours run from 0 to 23, so 22 and 30 reach the backend as "22:30" with status
        // "02".
        picker.setHour(22);
        picker.setMinute(30);
        setting.findViewById(R.id.bt_ok).performClick();
        waitForDialog("设置定时充电成功!");
        assertEquals("02", backend.gun("1001").status);
        assertEquals("22:30", backend.gun("1001").timing);
    }

    @Test
    public void timedChargeWithoutCarAsksAgain() {
        ChargeScanAc_ scan = openScan();
        scan.cb_timing.setChecked(true);
        // Gun 1002 has no car plugged in, so the timed start shows the not-connected dialog
        // instead of the picker.
        type(scan, "1002");
        AlertDialog unlinked = waitForDialog("充电枪未连接，请先连接车辆再\n设置定时充电");
        // The car is plugged in on the backend before the click, so the request sent after
        // confirming finds it connected and the picker opens.
        backend.gun("1002").carPlugged = true;
        click(unlinked, AlertDialog.BUTTON_POSITIVE);
        openTimePicker(scan);
    }

    @Test
    public void timerOfTheGunCanBeCancelled() {
        ChargeScanAc_ scan = openScan();
        scan.cb_timing.setChecked(true);
        type(scan, "1201");
        // With timing ticked, a gun that already has a timer offers to cancel it instead of
        // opening the picker.
        click(waitForDialog("此枪已设置07:30定时开始充电,是否取消?"), AlertDialog.BUTTON_POSITIVE);
        // The cancel request answers asynchronously, so the status is polled rather than asserted
        // at once.
        waitFor(() -> "01".equals(backend.gun("1201").status));
        assertNull(backend.gun("1201").timing);
    }

    @Test
    public void cancelInTimePickerSendsNothing() {
        ChargeScanAc_ scan = openScan();
        scan.cb_timing.setChecked(true);
        type(scan, "1001");
        MyChargeSettingAc_ setting = openTimePicker(scan);
        // Cancel in the picker finishes that screen.
        setting.findViewById(R.id.bt_cancel).performClick();
        assertTrue(setting.isFinishing());
        // A condition that is always true runs one 250 ms looper pass, so any reaction to the
        // cancelled picker happens before the checks.
        waitFor(() -> true);
        assertNull(chargeDialog());
        assertEquals("01", backend.gun("1001").status);
    }

    @Test
    public void screenWithoutTimingSupportDisablesTiming() {
        // Passing false to launchAc turns timing off on the scanner, which shows that in tv_timing
        // and disables the checkbox.
        ChargeScanAc.launchAc(main, false);
        ChargeScanAc_ scan = startNext(main, ChargeScanAc_.class);
        assertEquals("不支持定时充电", scan.tv_timing.getText().toString());
        assertFalse(scan.cb_timing.isEnabled());
    }
}
