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

import android.os.Looper;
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

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {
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
    private OTPActivity otpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phn_number)).setText(OWNER);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, OTPActivity.class).get();
    }

    @Test
    public void theCodeSentBySmsSignsInAndOpensTheDashboard() {
        OTPActivity otp = otpScreen();
        assertEquals(OWNER, ((TextView) otp.findViewById(R.id.tv_hotelNumber)).getText().toString());
        ((EditText) otp.findViewById(R.id.hEdtOtp)).setText(server.lastOtp(OWNER));
        otp.findViewById(R.id.btn_verify).performClick();

        next(otp, MainActivity.class);
        assertEquals("1", SharePref.getInstance(otp).getHotelPref("s_hotel_login"));
    }

    @Test
    public void emptyAndWrongCodesShowTheirMessagesAndStay() {
        OTPActivity otp = otpScreen();
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("enter_otp", () -> showsText(otp, R.string.enter_otp));

        ((EditText) otp.findViewById(R.id.hEdtOtp)).setText("0000");
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor("invalid_OTP", () -> showsText(otp, R.string.invalid_OTP));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertNull(SharePref.getInstance(otp).getHotelPref("s_hotel_login"));
    }

    @Test
    public void resendAfterTheTimerSendsANewCodeAndRestartsIt() {
        OTPActivity otp = otpScreen();
        View timer = otp.findViewById(R.id.tv_timer);
        View resend = otp.findViewById(R.id.tv_resend_otp);
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        resend.performClick();
        waitFor("the timer again", () -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(server.lastOtp(OWNER), SharePref.getInstance(otp).getHotelPref("s_hotel_otp"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, resend.getVisibility());
    }
}
