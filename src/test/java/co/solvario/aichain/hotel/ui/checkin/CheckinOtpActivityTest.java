/*
 * Tests the guest-code step, starting from a local row at status 32 with the code "4321" already
 * sent, against a HotelServer and a signed-in session. enter types a code, taps next and runs the
 * looper, and row reads the row back. The tests check that an empty or wrong code is refused and
 * the right one sets status 33 with otp_status 1, that resend appears after the timer and the new
 * code is accepted, that skip is offered only when no code went out and leaves otp_status 0, and
 * that the saved-guests screen opens from here.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.TestSupport;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.utils.SharePref;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HotelServer;

/** Starts from a row at status 32 and the prefs the earlier screens store, the code "4321" sent. */
@RunWith(RobolectricTestRunner.class)
public class CheckinOtpActivityTest {
    private HotelServer server;
    /**
     * Reassigned in the skip test, where a fresh screen is built after the OTP status pref
     * changes.
     */
    private CheckinOtpActivity screen;
    private long id;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn();
        // Status 32 is the state the ID screen leaves; each test checks how the code changes it.
        id = TestSupport.row("+919000000001", "101", null, 32);
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPrefLong("s_offline_id", id);
        // "1" means a code was sent, which hides skip. The skip test sets it to "0".
        pref.saveHotelPref("s_checkin_otp_status", "1");
        pref.saveHotelPref("country_code", "+91");
        pref.saveHotelPref("coming_from_repeat", "0");
        // The code the first test enters as the right one.
        pref.saveHotelPref("s_hotel_checkin_otp", "4321");
        screen = Robolectric.buildActivity(CheckinOtpActivity.class,
                new Intent().putExtra("repeat_status", "0")).setup().get();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private void enter(String code) {
        ((EditText) screen.findViewById(R.id.edt_otp)).setText(code);
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HotelLite row() {
        return new DatabaseHelper(screen).getData(id);
    }

    @Test
    public void emptyAndWrongCodesRefusedRightOneVerifiesAndOpensDetails() {
        enter("");
        assertTrue(showsText(screen, R.string.enter_otp_checkin));
        enter("1234");
        assertTrue(showsText(screen, R.string.invalid_OTP));
        // A wrong code shows invalid_OTP and leaves the row at 32.
        assertEquals("32", row().getC_status());
        enter("4321");
        next(screen, CheckinDetailsActivity.class);
        assertEquals("33", row().getC_status());
        // otp_status 1 records that the code was verified, as opposed to the 0 left by skip.
        assertEquals(1, row().getOtp_status());
    }

    @Test
    public void resendAfterTheTimerSendsANewCodeWhichIsTheOneAccepted() {
        View resend = screen.findViewById(R.id.tv_resend_otp);
        // Resend stays hidden until the timer ends; 121 seconds of looper time is enough for it to
        // show.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // The new code comes from the server, so the test waits for the otp_sent message.
        waitFor("the new code", () -> showsText(screen, R.string.otp_sent));
        // The code the server last got for this number. It must not be null, and entering it must
        // be accepted.
        String code = server.lastOtp("+919000000001");
        assertNotEquals(null, code);
        // Resend is hidden again once a new code has gone out.
        assertEquals(View.GONE, resend.getVisibility());
        enter(code);
        next(screen, CheckinDetailsActivity.class);
        assertEquals(1, row().getOtp_status());
    }

    @Test
    public void skipIsOfferedWhenNoCodeWentOutAndLeavesTheOtpUnverified() {
        assertEquals(View.GONE, screen.findViewById(R.id.tv_skip).getVisibility());
        SharePref.getInstance(screen).saveHotelPref("s_checkin_otp_status", "0");
        // Rebuilt so the new screen sees an OTP status of "0".
        screen = Robolectric.buildActivity(CheckinOtpActivity.class,
                new Intent().putExtra("repeat_status", "0")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_skip).getVisibility());
        screen.findViewById(R.id.tv_skip).performClick();
        next(screen, CheckinDetailsActivity.class);
        assertEquals("33", row().getC_status());
        // Skipping still moves the row to 33 but leaves otp_status at 0.
        assertEquals(0, row().getOtp_status());
    }

    @Test
    public void savedGuestsOpenFromTheOtpScreen() {
        ((ViewGroup) screen.findViewById(R.id.ll_new_checkin)).getChildAt(0).performClick();
        next(screen, CheckinExistsActivity.class);
    }
}
