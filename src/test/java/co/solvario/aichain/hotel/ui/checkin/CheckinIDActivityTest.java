/*
 * Tests the ID step of check-in, where the guest's face photo, the front and back of the ID, and
 * the ID type and number are captured before the guest-code screen opens. setUp inserts a fresh
 * local row and the prefs the number screen leaves, then builds the screen. tap clicks after six
 * seconds of looper time; answer replies to the capture or crop request the screen started and
 * returns the output Uri it asked for; take runs one capture and then the crop. The tests check
 * the order the pictures must be taken in, cancelled and empty captures, the preview and retake of
 * a picture, that cancelling deletes the saved pictures, the ID number rules, and the masked
 * number and status 32 stored on success.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.answerCamera;
import static co.solvario.aichain.hotel.TestSupport.camera;
import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.ui.SplashActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Starts from the row and prefs the number screen leaves; the test plays the camera and crop apps. */
@RunWith(RobolectricTestRunner.class)
public class CheckinIDActivityTest {
    /**
     * Built once in setUp and used by every helper below.
     */
    private CheckinIDActivity screen;
    private long id;

    @Before
    public void setUp() {
        // mLastClickTime is static, so a value left by an earlier test in the same run could block
        // the first tap here; zero clears it.
        SplashActivity.mLastClickTime = 0;
        camera();
        // insertMobile returns the row id. While nothing is accepted the row stays at status 30,
        // which the tests below assert.
        id = new DatabaseHelper(RuntimeEnvironment.getApplication()).insertMobile("+919000000001", "101", "HT1001", null);
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPrefLong("s_offline_id", id);
        // Not a repeat guest, the code already sent and +91: the prefs the number screen stores
        // before this one opens.
        pref.saveHotelPref("coming_from_repeat", "0");
        pref.saveHotelPref("s_checkin_otp_status", "1");
        pref.saveHotelPref("country_code", "+91");
        screen = Robolectric.buildActivity(CheckinIDActivity.class).setup().get();
    }

    /** Taps as a user would, more than the screen's 5 s apart. */
    private void tap(int view) {
        // Six seconds of looper time before each click keeps any two taps further apart than the
        // screen's gap, even when a test taps twice in a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera or crop app: writes a JPEG where the intent says and answers OK, or cancels. */
    private Uri answer(String action, boolean ok) throws Exception {
        // Replies to the activity the screen last started for a result, with OK or cancel as ok
        // says.
        Intent asked = answerCamera(screen, ok);
        // Checks which app the screen asked for: capture or crop.
        assertEquals(action, asked.getAction());
        // Lets the screen handle the result before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        // The file the screen asked the app to write. The retake test checks its name.
        return asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    private void take(int view, boolean face) throws Exception {
        tap(view);
        answer(MediaStore.ACTION_IMAGE_CAPTURE, true);
        // For the face photo, the crop request appears only after a face check, so the test polls
        // until the screen has started it.
        if (face) waitFor("the face check", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Each picture needs a capture followed by a crop before it counts.
        answer("com.android.camera.action.CROP", true);
    }

    private void idNumber(int type, String number) {
        Spinner spinner = screen.findViewById(R.id.spinner_idType);
        // Position 0 is no type and refuses with select_id_type. Position 1 is stored as
        // "Aadhaar". Position 2 is the type whose numbers look like "K1234567".
        spinner.setSelection(type);
        // Lets the selection's callbacks run before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edt_idNumber)).setText(number);
    }

    @Test
    public void picturesAndAadhaarAreStoredMaskedAndOpenTheGuestOtp() throws Exception {
        take(R.id.ll_guest_photo, true);
        take(R.id.ll_guest_frontID, false);
        take(R.id.ll_guest_backID, false);
        // Twelve digits at position 1 is the number this test expects to be accepted.
        idNumber(1, "123456789012");
        tap(R.id.btn_next);

        next(screen, CheckinOtpActivity.class);
        HotelLite row = new DatabaseHelper(screen).getData(id);
        // The row moves from 30 to 32 only once all three pictures and a valid number are in.
        assertEquals("32", row.getC_status());
        assertEquals("Aadhaar", row.getId_type());
        // Only the last four digits are kept; the rest are stored as '#'.
        assertEquals("########9012", row.getId_number());
        // Each picture field must hold over 100 characters, meaning picture data was stored and
        // not just a marker.
        assertTrue(row.getP_face().length() > 100 && row.getP_front().length() > 100 && row.getP_back().length() > 100);
    }

    @Test
    public void picturesAreTakenInOrderAndCancelledOnesDoNotCount() throws Exception {
        // The front ID is refused while the face photo is missing.
        tap(R.id.ll_guest_frontID);
        assertTrue(showsText(screen, R.string.upload_guest_photo));
        tap(R.id.ll_guest_photo);
        // The face capture is cancelled, and the next tap shows that it did not count.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, false);
        tap(R.id.ll_guest_backID);
        assertTrue(showsText(screen, R.string.upload_guest_photo));
        take(R.id.ll_guest_photo, true);
        // With the face taken, the back is refused until the front is done.
        tap(R.id.ll_guest_backID);
        assertTrue(showsText(screen, R.string.upload_guest_front));
        take(R.id.ll_guest_frontID, false);
        // Next is refused while the back ID is missing, and the row stays at status 30.
        tap(R.id.btn_next);
        assertTrue(showsText(screen, R.string.upload_guest_back));
        assertEquals("30", new DatabaseHelper(screen).getData(id).getC_status());
    }

    @Test
    public void tappedPictureIsPreviewedAndRetakeTakesItAgain() throws Exception {
        take(R.id.ll_guest_photo, true);
        // Tapping a picture that is already taken opens its preview instead of the camera.
        tap(R.id.ll_guest_photo);
        CheckinIDDialog preview = (CheckinIDDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(((ImageView) preview.findViewById(R.id.img_preview)).getDrawable() != null);
        preview.findViewById(R.id.btn_retake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isShowing());
        // Retake closes the preview and asks the camera for guest_photo.jpg again. The crop that
        // follows writes guest_photo_1.jpg.
        assertTrue(answer(MediaStore.ACTION_IMAGE_CAPTURE, true).getPath().endsWith("/guest_photo.jpg"));
        waitFor("the face check", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertTrue(answer("com.android.camera.action.CROP", true).getPath().endsWith("/guest_photo_1.jpg"));
    }

    @Test
    public void cancellingFromTheToolbarLeavesNoPictureInSharedStorage() throws Exception {
        take(R.id.ll_guest_photo, true);
        take(R.id.ll_guest_frontID, false);
        Toolbar bar = screen.findViewById(R.id.toolbar);
        // Clicks every touchable view in the toolbar, which reaches its cancel control without
        // naming it.
        for (View child : bar.getTouchables()) child.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // After cancelling, the vms_hotel folder in external storage holds no files, although two
        // pictures were taken.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "vms_hotel").list().length);
    }

    @Test
    public void aCameraThatWritesNothingLeavesThePictureToRetake() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file is no picture, as on a device
        tap(R.id.ll_guest_photo);
        // Answers OK without writing any file, so the capture has no picture to give.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor("the face check", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Cancels the crop that still follows the face check.
        answer("com.android.camera.action.CROP", false);
        take(R.id.ll_guest_frontID, false);
        take(R.id.ll_guest_backID, false);
        idNumber(2, "K1234567");
        tap(R.id.btn_next);
        // Next then fails with unable_to_upload, and the row stays at 30: an empty capture counts
        // as no picture.
        assertTrue(showsText(screen, R.string.unable_to_upload));
        assertEquals("30", new DatabaseHelper(screen).getData(id).getC_status());
    }

    @Test
    public void idTypeAndNumberRules() throws Exception {
        take(R.id.ll_guest_photo, true);
        take(R.id.ll_guest_frontID, false);
        take(R.id.ll_guest_backID, false);
        // Each case gives a spinner position, a number and the message expected. Eleven digits, or
        // eleven digits plus a letter, fail the Aadhaar check, and "K123" fails the check for
        // position 2.
        Object[][] cases = {{0, "", R.string.select_id_type}, {1, "", R.string.select_id_number},
                {1, "12345678901", R.string.check_id_number_aadhar}, {1, "12345678901x", R.string.check_id_number_aadhar},
                {2, "K123", R.string.check_id_number}};
        for (Object[] c : cases) {
            idNumber((int) c[0], (String) c[1]);
            tap(R.id.btn_next);
            assertTrue(c[1].toString(), showsText(screen, (int) c[2]));
        }
        // None of the refused cases may advance the row.
        assertEquals("30", new DatabaseHelper(screen).getData(id).getC_status());
        // Sixteen digits are also accepted at position 1 and masked the same way, leaving
        // "############3456".
        idNumber(1, "1234567890123456");
        tap(R.id.btn_next);
        next(screen, CheckinOtpActivity.class);
        assertEquals("############3456", new DatabaseHelper(screen).getData(id).getId_number());
    }
}
