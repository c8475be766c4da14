/*
 * Exercises the hotel dashboard under Robolectric against a HotelServer started per test. setUp
 * seeds a signed-in state: a stored token, hotel id HT1001, the login flag, a device uuid, and an
 * FCM id written to the default shared preferences. Tests check that the pie chart and counters
 * combine the server's stays with rows in the local SQLite helper, and that device registration
 * happens once per FCM id and is not retried after a refusal. They also check that a newer server
 * app version opens the store page, and that every tile and menu entry starts its screen while
 * finishing the dashboard.
 */
package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.post;
import static co.solvario.aichain.hotel.TestSupport.runFor;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.storeToken;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.ui.activitylog.GetActivityLog;
import co.solvario.aichain.hotel.ui.checkin.CheckinNumberActivity;
import co.solvario.aichain.hotel.ui.checkin.ResumeCheckinActivity;
import co.solvario.aichain.hotel.ui.checkout.CheckOutActivity;
import co.solvario.aichain.hotel.ui.profile.HotelProfileActivity;
import co.solvario.aichain.hotel.ui.profile.RaiseConcernActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HotelServer server;
    private String token;
    private SharePref pref;

    @Before
    public void setUp() throws Exception {
        // MainApplication's static flags are set explicitly so each test starts from the same
        // values, whatever ran before it.
        MainApplication.dashboard_running = false;
        MainApplication.ONLINE_STATUS = true;
        server = startServer();
        token = storeToken();
        pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPref("s_hotel_id", "HT1001");
        pref.saveHotelPref("s_hotel_login", "1");
        pref.saveHotelPref("s_uuid", "uuid-1");
        // The FCM id goes into the default shared preferences, not SharePref; the device test
        // changes it there to trigger a new registration.
        fcm("fcm-1");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private static void fcm(String id) {
        // commit is synchronous, so the value is on disk before any activity under test is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("fcm_id", id).commit();
    }

    /**
     * Formats a time days whole days before now; for example, days = 2 subtracts 2 × 86,400,000 =
     * 172,800,000 ms. The long literal keeps the product in long arithmetic, so larger day counts
     * cannot overflow int.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    /** The dashboard once its call has answered (its views are wired only then). */
    private MainActivity dashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the dashboard", () -> main.findViewById(R.id.chart1).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void dashboardShowsTheServersCountsAndTheLocalOnes() throws Exception {
        // on the server: a stay of two days ago in room 101, one of today in rooms 102 and 103
        post(server, "hotelv1/hotelCheckin3", "{\"hid\":\"HT1001\",\"syncid\":\"s1\",\"status\":\"36\",\"mobileNumber\":\"+919812345678\","
                + "\"name\":\"Asha Rao\",\"roomNo\":\"101\",\"checkIn\":\"" + daysAgo(2) + "\"}");
        // A second upload puts rooms 102 and 103 under the same hotel; together with room 101 that
        // makes the three occupied rooms and the 2 total check-ins asserted below.
        post(server, "hotelv1/hotelCheckin2", "{\"hid\":\"HT1001\",\"zid\":\"ZB100002\",\"roomno\":\"102,103\",\"totalAdults\":\"2\"}");
        // here: one check-in under way, one finished and one two days old waiting for the upload
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Row with no finish step: the check-in still under way.
        db.insertMobile("+919834567890", "104", "HT1001", null);
        // insertMobile returns the new row's id, and updateConfirmDetails uses that id to pick the
        // row it changes, here room 105's.
        db.updateConfirmDetails("", "1", "0", db.insertMobile("+919823456789", "105", "HT1001", null));
        // Row dated two days back, as in the check-in seeded on the server.
        db.insertMobile("+919845678901", "106", "HT1001", daysAgo(2));

        MainActivity main = dashboard();
        PieDataSet slices = ((PieChart) main.findViewById(R.id.chart1)).getData().getDataSet();
        // Slices are read by index, so reordering the chart entries breaks these three assertions.
        assertEquals(20f, slices.getEntryForIndex(0).getValue(), 0);
        assertEquals(3f, slices.getEntryForIndex(1).getValue(), 0);
        assertEquals(1f, slices.getEntryForIndex(2).getValue(), 0);
        assertEquals("2\nTotal Check-ins", ((PieChart) main.findViewById(R.id.chart1)).getCenterText().toString());
        assertEquals("3", text(main, R.id.tv_rooms_occupied));
        assertEquals("1", text(main, R.id.tv_resume_count));
        assertEquals("2", text(main, R.id.tv_offline_sync));
        // With local rows waiting and ONLINE_STATUS set in setUp, the sync card shows and the
        // offline banner stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_sync).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_offline).getVisibility());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceRegistersOnceAndAgainWhenItsFcmIdChanges() {
        dashboard();
        // Registration finishes after the dashboard appears, so the test waits until a device id
        // has been saved.
        waitFor("the device id", () -> pref.getHotelPref("s_deviceId") != null);
        assertEquals(1, server.devices().size());
        assertEquals("fcm-1", server.devices().get(0).fcmid());
        assertEquals("uuid-1", server.devices().get(0).guid());
        // The server-assigned device id and the FCM id it was registered under are both kept
        // locally.
        assertEquals(server.devices().get(0).devid(), pref.getHotelPref("s_deviceId"));
        assertEquals("fcm-1", pref.getHotelPref("s_oldFcm"));

        // A second launch with the same FCM id must not register again; only after the id changes
        // does the count reach two.
        dashboard();
        fcm("fcm-2");
        dashboard();
        waitFor("the new fcm id", () -> "fcm-2".equals(pref.getHotelPref("s_oldFcm")));
        assertEquals(2, server.devices().size());
        assertEquals("fcm-2", server.devices().get(1).fcmid());
    }

    @Test
    public void aRefusedDeviceRegistrationIsNotSentAgain() {
        // The server has no hotel with this id, so the registration is refused.
        pref.saveHotelPref("s_hotel_id", "HT9999");
        Robolectric.buildActivity(MainActivity.class).setup();
        String route = "POST /hotelv1/postHotelDeviceDetails";
        waitFor("the refusal", () -> server.received(route) >= 1);
        // runFor(500) gives any retry time to happen, and the route must still have been hit
        // exactly once.
        runFor(500);
        assertEquals(1, server.received(route));
        assertEquals(null, pref.getHotelPref("s_deviceId"));
    }

    @Test
    public void newerAppVersionOnTheServerOpensTheStorePage() {
        // The server reports a version newer than this build, and the dashboard is expected to
        // start PlaystoreActivity.
        server.setAppVersion(24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the store page", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PlaystoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh dashboard for each target, performs one click, and idles the main looper six
     * simulated seconds so any posted or delayed work from the click has run. Comparing class
     * names, with null when nothing started, makes a failure name the expected screen. The
     * dashboard must also be finishing.
     */
    private void opens(Class<?> screen, Consumer<MainActivity> click) {
        MainActivity main = dashboard();
        click.accept(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private void tile(int id, Class<?> screen) {
        opens(screen, main -> main.findViewById(id).performClick());
    }

    private void drawer(int id, Class<?> screen) {
        // Drawer entries are fired through the navigation view's menu without opening the drawer.
        opens(screen, main -> ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void tilesDrawerAndMenuOpenTheirScreensAndLogoutSignsOut() {
        tile(R.id.rl_newCheckin, CheckinNumberActivity.class);
        tile(R.id.ll_checkout, CheckOutActivity.class);
        tile(R.id.ll_resumeCheck_in, ResumeCheckinActivity.class);
        // The offline-sync tile relaunches the dashboard itself.
        tile(R.id.ll_offline_sync, MainActivity.class);
        drawer(R.id.nav_check_in, CheckinNumberActivity.class);
        drawer(R.id.nav_check_out, CheckOutActivity.class);
        drawer(R.id.nav_resume, ResumeCheckinActivity.class);
        drawer(R.id.nav_profile, HotelProfileActivity.class);
        drawer(R.id.nav_sos, RaiseConcernActivity.class);
        drawer(R.id.nav_log, GetActivityLog.class);
        // The toolbar's settings item leads to the concern screen, as does the SOS drawer entry.
        opens(RaiseConcernActivity.class, main -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_settings, 0));
        // Logout comes last because it sets s_hotel_login to "0"; the earlier screens all opened
        // with the flag still at "1".
        drawer(R.id.nav_logout, LoginActivity.class);
        assertEquals("0", pref.getHotelPref("s_hotel_login"));
    }
}
