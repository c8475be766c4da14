/*
 * Tests MainApplication.offlineSYNC against the test server. setUp marks the app online with no
 * dashboard running, starts the server, signs hotel HT1001 in and stores a device id. Each test
 * then builds local rows with TestSupport.row and watches them leave the database.
 */
package co.solvario.aichain.hotel;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.row;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import standin.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: MainApplication.offlineSYNC uploads the due local rows to hotelCheckin3. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {
    private HotelServer server;
    /**
     * Reads the app's local rows; getData(id) turning null marks a row as sent and removed.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Static flags keep their values across tests, so each test sets them before starting.
        MainApplication.dashboard_running = false;
        MainApplication.ONLINE_STATUS = true;
        server = startServer();
        signIn();
        SharePref pref = SharePref.getInstance(app);
        pref.saveHotelPref("s_deviceId", "DV7");
        pref.saveHotelPref("s_oldFcm", "");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void aFinishedRowWaitsWhileTheServerIsDownAndTheDashboardUploadsItLater() {
        long id = row("+919800011122", "101", null, 36);
        // With the clients pointed where no server answers, the first upload fails and the row
        // stays.
        System.setProperty(BaseImages.SERVER_PROPERTY, "http://127.0.0.1:9/");
        app.offlineSYNC();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard must show the offline banner and, once the failed run ends, a sync card
        // counting one pending row.
        waitFor("the offline banner and the failed upload",
                () -> main.findViewById(R.id.ll_offline).getVisibility() == View.VISIBLE && !MainApplication.dashboard_running);
        assertNotNull(db.getData(id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_sync).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_offline_sync)).getText().toString());

        System.setProperty(BaseImages.SERVER_PROPERTY, server.url());
        // Tapping retries now that the server is back; the click must relaunch MainActivity (next
        // asserts this and sets it up), and the row must then be gone.
        main.findViewById(R.id.ll_offline_sync).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(main, MainActivity.class);
        waitFor("the upload", () -> db.getData(id) == null);
        assertEquals("+919800011122", server.checkins().get(0).mobile());
    }

    @Test
    public void everyDueRowIsSentInTurnAndTodaysUnfinishedOneStays() {
        // Two days back in the rows' own date format, that is, 2 × 86,400,000 ms before now.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 2 * 86_400_000L));
        // Rows 101 and 102 are finished (step 36); 103 stopped at 33 but is two days old; 104
        // stopped at 34 today and must stay.
        long first = row("+919800011122", "101", null, 36);
        long second = row("+447700900123", "102", null, 36);
        long old = row("+919800055566", "103", twoDaysAgo, 33);
        long today = row("+919800077788", "104", null, 34);

        app.offlineSYNC();
        waitFor("three uploads", () -> db.getData(first) == null && db.getData(second) == null && db.getData(old) == null);
        assertNotNull(db.getData(today));
        // The old row is gone, yet the server logged only two check-ins: the finished ones, in
        // insertion order.
        assertEquals(2, server.checkins().size());
        assertEquals("+447700900123", server.checkins().get(1).mobile());
    }
}
