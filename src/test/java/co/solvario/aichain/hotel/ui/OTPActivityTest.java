/*
 * Drives the OTP screen against a HotelServer started per test, reaching it through the login
 * screen with the owner's number so the server has issued a real code. Tests cover signing in with
 * that code, the messages for an empty and a wrong code, and the resend link, which appears only
 * after the countdown and restarts it. They also cover sign-in by missed call, where tapping a
 * link places a call and returning to the screen is what makes it look for the call. Success shows
 * as a started MainActivity together with s_hotel_login set to "1".
 */
package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.runFor;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.storeToken;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.SharePref;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {
    /**
     * The number the server holds as the hotel owner; logging in with it makes the server issue a
     * code.
     */
    private static final String OWNER = "9876543210";
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        MainApplication.dashboard_running = false;
        MainApplication.ONLINE_STATUS = true;
        server = startServer();
        storeToken();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Signs in with the owner's mobile on the login screen and lands on the OTP screen. */
    private ActivityController<OTPActivity> otpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phn_number)).setText(OWNER);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // next turns the intent queued by the login screen into a controller for the OTP screen,
        // so each test starts on a live OTP screen.
        return next(login, OTPActivity.class);
    }

    @Test
    public void theCodeSentBySmsSignsInAndOpensTheDashboard() {
        OTPActivity otp = otpScreen().get();
        assertEquals(OWNER, ((TextView) otp.findViewById(R.id.tv_hotelNumber)).getText().toString());
        ((EditText) otp.findViewById(R.id.hEdtOtp)).setText(server.lastOtp(OWNER));
        // The code entered is the one the server last issued for the owner, that is, what the SMS
        // would have carried.
        otp.findViewById(R.id.btn_verify).performClick();

        next(otp, MainActivity.class);
        assertEquals("1", SharePref.getInstance(otp).getHotelPref("s_hotel_login"));
    }

    @Test
    public void emptyAndWrongCodesShowTheirMessagesAndStay() {
        OTPActivity otp = otpScreen().get();
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("enter_otp", () -> showsText(otp, R.string.enter_otp));

        ((EditText) otp.findViewById(R.id.hEdtOtp)).setText("0000");
        // A four-digit code that does not match the issued one.
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("invalid_OTP", () -> showsText(otp, R.string.invalid_OTP));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // A failed verify leaves the login flag unset: null, not "0".
        assertNull(SharePref.getInstance(otp).getHotelPref("s_hotel_login"));
    }

    @Test
    public void resendAfterTheTimerSendsANewCodeAndRestartsIt() {
        OTPActivity otp = otpScreen().get();
        View timer = otp.findViewById(R.id.tv_timer);
        View resend = otp.findViewById(R.id.tv_resend_otp);
        // Before the countdown ends, only the timer is shown; 121 simulated seconds is enough for
        // it to finish and swap the timer for the resend link.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        resend.performClick();
        waitFor("the timer again", () -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, resend.getVisibility());
        // The resent code replaces the stored one, so the local copy follows the server's latest.
        assertEquals(server.lastOtp(OWNER), SharePref.getInstance(otp).getHotelPref("s_hotel_otp"));
        // A second full wait proves the countdown restarted after the resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
    }

    @Test
    public void aMissedCallFromTheOwnerSignsInWhenTheScreenComesBack() {
        ActivityController<OTPActivity> screen = otpScreen();
        OTPActivity otp = screen.get();
        // The test taps the clickable span inside the missed-call text. The permission result is
        // then passed in by hand, because Robolectric shows no permission dialog.
        TextView text = otp.findViewById(R.id.tv_missedCall);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        shadowOf(otp.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        otp.onRequestPermissionsResult(OTPActivity.REQUEST_Call_ACTION,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With CALL_PHONE granted, the screen starts an ACTION_CALL intent to the fixed number
        // asserted below.
        Intent call = shadowOf(otp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+915550100000", call.getDataString());
        // Cleared so the null check after the resume sees only activities started from then on.
        shadowOf(otp).clearNextStartedActivities();

        // Returning before the server has any missed call leaves the user on this screen and not
        // signed in.
        screen.pause().resume();
        runFor(1000);
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertNotEquals("1", SharePref.getInstance(otp).getHotelPref("s_hotel_login"));

        // Records a missed call from the owner on the server; the next pause and resume should
        // find it and sign in.
        server.missedCall(OWNER);
        screen.pause().resume();
        waitFor("the dashboard", () -> shadowOf(otp).peekNextStartedActivity() != null);
        next(otp, MainActivity.class);
        assertEquals("1", SharePref.getInstance(otp).getHotelPref("s_hotel_login"));
    }
}
