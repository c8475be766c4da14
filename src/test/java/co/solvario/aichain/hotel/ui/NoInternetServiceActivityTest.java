/*
 * Reaches the error screen while no HotelServer is running. One test gets there the way a user
 * would: it lets the OTP screen's countdown run out, taps resend, and checks that the panel
 * matching the reported errorType is shown and that back leads to login. The other test builds the
 * screen directly for each errorType and checks its panel. With the login flag set, it then
 * follows the back arrow to the dashboard.
 */
package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.SharePref;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The error screen, with no server: every call fails. */
@RunWith(RobolectricTestRunner.class)
public class NoInternetServiceActivityTest {

    @Test
    public void failedResendOpensTheErrorScreenWhoseBackLeadsToLogin() {
        // Saved so the OTP screen has an owner number for the resend request.
        SharePref.getInstance(RuntimeEnvironment.getApplication()).saveHotelPref("s_hotel_owner_mobile", "9876543210");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Runs the looper past the countdown so the resend link is shown and can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        otp.findViewById(R.id.tv_resend_otp).performClick();

        waitFor("the error screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        NoInternetServiceActivity error = next(otp, NoInternetServiceActivity.class).get();
        // "server" or "network" depending on whether this machine reaches the internet
        boolean server = "server".equals(error.getIntent().getStringExtra("errorType"));
        // Exactly one of the two panels is visible, chosen by the reported type.
        assertEquals(View.VISIBLE, error.findViewById(server ? R.id.rl_no_service : R.id.rl_no_net).getVisibility());
        assertEquals(View.GONE, error.findViewById(server ? R.id.rl_no_net : R.id.rl_no_service).getVisibility());

        error.onBackPressed();
        next(error, LoginActivity.class);
        assertTrue(error.isFinishing());
    }

    /**
     * Builds the error screen straight from an intent carrying errorType, with no failing call
     * needed to reach it.
     */
    private static NoInternetServiceActivity errorScreen(String errorType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoInternetServiceActivity.class);
        return Robolectric.buildActivity(NoInternetServiceActivity.class, intent.putExtra("errorType", errorType)).setup().get();
    }

    @Test
    public void eachErrorTypeShowsItsPanelAndTheBackArrowLeadsToTheDashboardWhenSignedIn() {
        // Set explicitly so this test does not depend on a value left by another test.
        MainApplication.dashboard_running = false;
        // The login flag decides where the back arrow leads; here it is "1" and the dashboard is
        // expected.
        SharePref.getInstance(RuntimeEnvironment.getApplication()).saveHotelPref("s_hotel_login", "1");
        NoInternetServiceActivity server = errorScreen("server");
        assertEquals(View.VISIBLE, server.findViewById(R.id.rl_no_service).getVisibility());
        assertEquals(View.GONE, server.findViewById(R.id.rl_no_net).getVisibility());
        NoInternetServiceActivity network = errorScreen("network");
        assertEquals(View.VISIBLE, network.findViewById(R.id.rl_no_net).getVisibility());
        assertEquals(View.GONE, network.findViewById(R.id.rl_no_service).getVisibility());

        network.findViewById(R.id.img_back).performClick();
        next(network, MainActivity.class);
        assertTrue(network.isFinishing());
    }
}
