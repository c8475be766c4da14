/*
 * Drives the login screen under Robolectric against a HotelServer that setUp starts and tearDown
 * stops for each test. Each test types a mobile number, taps the login button and waits for the
 * screen's asynchronous reply. The cases checked are a call made with no stored token, which ends
 * on the error screen, and the owner's number, which opens the OTP screen with the hotel's details
 * written to SharePref. Empty, nine-digit and unregistered numbers leave the user on the login
 * screen with a message. The server's record of the last OTP per number shows whether a code was
 * issued.
 */
package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.storeToken;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One instance per test, started in setUp and stopped in tearDown.
     */
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void callWithoutTokenIsRefusedAndLeavesForTheErrorScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phn_number)).setText("9876543210");
        login.findViewById(R.id.btn_login).performClick();

        // The login request answers asynchronously, so the test polls for a queued activity
        // instead of checking right after the click.
        waitFor("the error screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        NoInternetServiceActivity error = next(login, NoInternetServiceActivity.class).get();
        // Without a token the refused call is reported with errorType "network", and the server
        // holds no OTP for the number, so no code was sent.
        assertEquals("network", error.getIntent().getStringExtra("errorType"));
        assertNull(server.lastOtp("9876543210"));
    }

    @Test
    public void ownerMobileGetsTheCodeAndOpensOtpWithTheHotelStored() throws Exception {
        // The auth token is stored before the screen is built so that the login call can succeed.
        storeToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phn_number)).setText("9876543210");
        login.findViewById(R.id.btn_login).performClick();

        waitFor("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, OTPActivity.class);
        SharePref pref = SharePref.getInstance(login);
        // The server's hotel record for the owner's number is copied field by field into
        // SharePref.
        assertEquals("HT1001", pref.getHotelPref("s_hotel_id"));
        assertEquals("Hotel Sagar Residency", pref.getHotelPref("s_hotel_name"));
        assertEquals("frontdesk@sagarresidency.example", pref.getHotelPref("s_hotel_email"));
        assertEquals("9876543210", pref.getHotelPref("s_hotel_owner_mobile"));
        assertEquals("5", pref.getHotelPref("s_hotel_ps_limits"));
        // The stored OTP must equal the code the server last issued for this number, so the local
        // copy and the server agree.
        assertEquals(server.lastOtp("9876543210"), pref.getHotelPref("s_hotel_otp"));
    }

    @Test
    public void emptyShortAndUnknownNumbersShowTheirMessagesAndStay() throws Exception {
        storeToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.edt_phn_number);
        // First click with the field still empty; only the empty-number message is expected.
        login.findViewById(R.id.btn_login).performClick();
        waitFor("enter_phonenumber", () -> showsText(login, R.string.enter_phonenumber));

        // Nine digits, one short of the ten-digit numbers used elsewhere, should bring up the
        // validity message.
        number.setText("987654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("valid_phonenumber", () -> showsText(login, R.string.valid_phonenumber));

        // A well-formed ten-digit number that the server has no hotel for.
        number.setText("9000000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("number_not_exist", () -> showsText(login, R.string.number_not_exist));
        // None of the three clicks started a screen, and no code was issued to the owner's number.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(server.lastOtp("9876543210"));
    }
}
