/*
 * Runs the splash screen's start-up under Robolectric, idling two simulated seconds so its delayed
 * step runs, and then checks where it leads. With a HotelServer and no stored token, it stores the
 * server's token as i_auth and opens login. With a stored token and the login flag set, it opens
 * the dashboard, which shows the offline banner and has a device uuid saved. Leaving during the
 * delay starts nothing, and with no token and no server it shows a network dialog instead of
 * moving on.
 */
package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.utils.SharePref;

import java.time.Duration;

import standin.HotelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start job's branches that need no server (the build's system property points at none). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startStoresTheServersTokenAndOpensLogin() throws Exception {
        HotelServer server = startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Idling past the delay runs the start step; waitFor then covers the token request,
            // which answers later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor("login", () -> shadowOf(splash).peekNextStartedActivity() != null);
            next(splash, LoginActivity.class);
            String token = SharePref.getInstance(splash).getHotelPref("i_auth");
            // The server must recognise the stored value as a token it issued, so a value made up
            // on the device would not pass.
            assertTrue(server.isToken(token));
        } finally {
            stopServer(server);
        }
    }

    @Test
    public void storedTokenAndLoginOpenDashboardWhichShowsOfflineBanner() {
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        // A stored token lets the splash go on without a server.
        pref.saveHotelPref("i_auth", "stored-token");
        pref.saveHotelPref("s_hotel_login", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainActivity main = next(splash, MainActivity.class).get();
        View banner = main.findViewById(R.id.ll_offline);
        // The banner is waited for rather than asserted at once, since it appears only after the
        // dashboard's request settles.
        waitFor("the offline banner", () -> banner.getVisibility() == View.VISIBLE);
        // Some non-empty uuid has been saved by the time the dashboard is up; its value is not
        // checked.
        assertTrue(pref.getHotelPref("s_uuid").length() > 0);
    }

    @Test
    public void leavingDuringTheDelayOpensNothing() {
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPref("i_auth", "stored-token");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back and a full destroy both happen before the delay ends; the idle after them lets any
        // pending step run, and nothing may be started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void noTokenAndNoServerAsksToCheckTheNetwork() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The failed token request ends in a dialog rather than navigation.
        waitFor("the network dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please check your network connection and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }
}
