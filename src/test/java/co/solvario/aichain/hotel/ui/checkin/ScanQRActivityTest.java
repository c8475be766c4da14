/*
 * Tests ScanQRActivity, which takes a decoded QR result and, when the code is accepted, opens
 * InsatantCheckinActivty with the guest's details. qr builds codes the way the guest's app does.
 * Each test feeds one code to handleResult, answers the camera with answerCamera, and checks which
 * activity starts or which message shows. Codes that cannot be read, lack a time or are too old
 * are refused with no server running. Unknown guests and a guest with no stored photo are refused
 * with the server running. Camera permission is granted in setup and withdrawn in one test to
 * drive the permission path.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.answerCamera;
import static co.solvario.aichain.hotel.TestSupport.camera;
import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.post;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import co.solvario.aichain.hotel.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import co.solvario.aichain.hotel.utils.MCrypt;
import standin.HotelServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanQRActivityTest {

    @Before
    public void grantCamera() {
        // Grants the camera up front so that handleResult can go straight to capture in all but
        // the permission test.
        camera();
    }

    /** The guest's app's code: hex of AES("<zid>_<millis>") under the app's key. */
    static Result qr(String text) throws Exception {
        // With "ZB100001_" plus a 13-digit millis value, the plain text is 22 bytes. PKCS5 pads it
        // to 32 bytes, so the code text comes out as 64 hex characters.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MCrypt.SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(MCrypt.IV.getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : aes.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        // Raw bytes and result points are left null; only the hex text and the QR format are set.
        return new Result(hex.toString(), null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void freshCodeOfKnownGuestOpensInstantCheckinWithTheGuest() throws Exception {
        HotelServer server = startServer();
        try {
            signIn();
            ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
            scan.handleResult(qr("ZB100001_" + System.currentTimeMillis()));
            // The accepted flow here answers the camera twice, while the test with no crop app
            // gets through with a single answer.
            answerCamera(scan);
            answerCamera(scan);
            waitFor("the instant check-in", () -> shadowOf(scan).peekNextStartedActivity() != null);
            InsatantCheckinActivty instant = next(scan, InsatantCheckinActivty.class).get();
            Intent in = instant.getIntent();
            assertEquals("ZB100001", in.getStringExtra("zid"));
            assertEquals("+919812345678", in.getStringExtra("mobile"));
            // Each server-held detail must be visible on the opened screen, not only carried in
            // the extras.
            for (String shown : new String[]{"Asha Rao", "Bengaluru", "560001", "Aadhaar", "########4321"}) {
                assertTrue(shown, showsText(instant.getWindow().getDecorView(), shown));
            }
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void unreadableMalformedOrStaleCodesShowInvalidQr() throws Exception {
        long now = System.currentTimeMillis();
        // No server runs in this test, so every code must be refused without one. The four cases
        // are text that is not hex, a zid with no underscore and time, a time that is not a
        // number, and a time 181 seconds old.
        Result[] codes = {new Result("zz41", null, null, BarcodeFormat.QR_CODE), qr("ZB100001"),
                qr("ZB100001_soon"), qr("ZB100001_" + (now - 181_000))};
        for (Result code : codes) {
            ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
            scan.handleResult(code);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(code.getText(), showsText(scan, R.string.invalid_qr));
            // A null for-result start shows the camera was never opened for any refused code.
            assertNull(shadowOf(scan).getNextStartedActivityForResult());
        }
    }

    @Test
    public void unknownGuestOrFailedFaceCheckIsRefused() throws Exception {
        HotelServer server = startServer();
        try {
            signIn();
            // an earlier upload left a guest (ZB100004) without a photo: nothing for the face check to match
            post(server, "hotelv1/hotelCheckin3", "{hid:'HT1001',syncid:'s1',status:'36',mobileNumber:'+919845012345',name:'Ravi'}");
            // Paired by index with messages: the unknown zid expects invalid_qr, and the guest
            // left without a photo expects invalid_qr_face.
            String[] zids = {"ZB999999", "ZB100004"};
            int[] messages = {R.string.invalid_qr, R.string.invalid_qr_face};
            for (int i = 0; i < 2; i++) {
                ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
                scan.handleResult(qr(zids[i] + "_" + System.currentTimeMillis()));
                answerCamera(scan);
                answerCamera(scan);
                int message = messages[i];
                waitFor(scan.getString(message), () -> showsText(scan, message));
                // Neither refusal may start another activity.
                assertNull(shadowOf(scan).getNextStartedActivity());
            }
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void grantedPermissionsAndNoCropAppStillLeadToTheInstantCheckin() throws Exception {
        HotelServer server = startServer();
        try {
            signIn();
            // a camera app but no crop app, and the camera not yet allowed
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "camera";
            camera.activityInfo.name = "camera.Take";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            // With checkActivities on, Robolectric only starts intents that resolve. The
            // registered camera app resolves, and no crop app is registered.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
            scan.handleResult(qr("ZB100001_" + System.currentTimeMillis()));
            // While the camera is denied, handleResult asks for the permission instead of starting
            // the capture.
            assertNull(shadowOf(scan).peekNextStartedActivityForResult());
            camera();
            // Delivers the answer under request code 200 for the permissions last requested. An
            // int array starts as zeros, and 0 equals PackageManager.PERMISSION_GRANTED, so each
            // of the three entries reads as granted.
            scan.onRequestPermissionsResult(200, shadowOf(scan).getLastRequestedPermission().requestedPermissions, new int[3]);
            answerCamera(scan);
            waitFor("the instant check-in", () -> shadowOf(scan).peekNextStartedActivity() != null);
            next(scan, InsatantCheckinActivty.class);
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void enterNumberInsteadGoesBackToStepOne() {
        ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
        scan.findViewById(R.id.tv_enter_number).performClick();
        next(scan, CheckinNumberActivity.class);
        // Leaving for number entry also finishes the scan screen, so it is not left on the back
        // stack.
        assertTrue(scan.isFinishing());
    }
}
