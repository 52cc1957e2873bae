/*
 * Checks scanning a code from the home header and confirming a web login with it. scan hands a
 * string to the handleDecode of the scan screen's first fragment, taken as the CaptureFragment, as
 * a decoded camera read would arrive. scanAndConfirm stubs barcodeScan, scans a fixed code, opens
 * the confirm screen and clicks confirm with a given barcodeLogin answer, then waits for the toast
 * that ends the request. The tests then check which screen each answer leaves open.
 */
package net.ralrivel.project.megrez.function.scan;

import static net.ralrivel.project.megrez.AppTestSupport.click;
import static net.ralrivel.project.megrez.AppTestSupport.next;
import static net.ralrivel.project.megrez.AppTestSupport.server;
import static net.ralrivel.project.megrez.AppTestSupport.startAndLogin;
import static net.ralrivel.project.megrez.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Scan a QR code from the home screen, then confirm the login on the other device. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static ScanActivity openScan() {
        MainTabActivity main = startAndLogin();
        click(main, R.id.header_scan_image_btn);
        return next(main, ScanActivity.class);
    }

    /** the camera reads this code */
    private static void scan(ScanActivity scan, String code) {
        ((CaptureFragment) scan.getSupportFragmentManager().getFragments().get(0)).handleDecode(code, null);
    }

    /**
     * Shared by the two confirm tests; only the barcodeLogin answer differs.
     */
    private static ConfirmLoginActivity scanAndConfirm(String barcodeLoginJson) {
        ScanActivity scan = openScan();
        server.setData("barcodeScan", "{}");
        scan(scan, "web-login-8f2a");
        ConfirmLoginActivity confirm = next(scan, ConfirmLoginActivity.class);
        server.setData("barcodeLogin", barcodeLoginJson);
        // Reset so the wait below ends on the login answer's toast, not an earlier one.
        ShadowToast.reset();
        click(confirm, R.id.confirm_login_btn);
        waitFor("the login answer", () -> ShadowToast.getLatestToast() != null);
        return confirm;
    }

    @Test
    public void scannedCodeIsConfirmedForTheWebLogin() {
        // A state of 1 is expected to finish the confirm screen with the success toast; both
        // requests carry the scanned code, and the login also carries the user name.
        ConfirmLoginActivity confirm = scanAndConfirm("{\"state\":\"1\"}");
        assertEquals("登录成功,页面跳转中，请稍后。。。！", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals("web-login-8f2a", server.getLastCall("barcodeScan").getParam("barcode"));
        assertEquals("1", server.getLastCall("barcodeScan").getParam("isScan"));
        assertEquals("web-login-8f2a", server.getLastCall("barcodeLogin").getParam("barcode"));
        assertEquals("student01", server.getLastCall("barcodeLogin").getParam("userName"));
    }

    @Test
    public void anExpiredCodeStaysOnTheConfirmScreen() {
        // A state of 0 keeps the confirm screen open, and cancel then closes it.
        ConfirmLoginActivity confirm = scanAndConfirm("{\"state\":\"0\"}");
        assertEquals("二维码已失效或网络错误，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        click(confirm, R.id.cancel_btn);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void anUnreadableOrRefusedCodeKeepsScanning() {
        ScanActivity scan = openScan();
        // An empty decode is refused locally with no barcodeScan call.
        scan(scan, "");
        assertEquals("看不清你是谁\n请再扫一扫", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getCalls("barcodeScan").size());

        // A refused code toasts the server's message and the scan screen stays open for another
        // try.
        server.setError("barcodeScan", 1004, "二维码不属于本平台");
        scan(scan, "other-code");
        waitFor("the scan answer", () -> "二维码不属于本平台".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
    }
}
