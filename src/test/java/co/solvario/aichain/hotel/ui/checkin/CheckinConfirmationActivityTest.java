/*
 * Drives the check-in confirmation screen against a HotelServer. setUp signs in, inserts a local
 * check-in row with status 34 for rooms 101,102, and stores that row's id as s_offline_id before
 * building the screen. Confirming with at least one adult saves the counts and status 36 to the
 * row, shows the success panel, and uploads the stay. After that the row can no longer be found
 * locally, and the server lists the guest with the entered details. With zero adults the button
 * only shows a message and the row stays unchanged.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.row;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.utils.SharePref;

import standin.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckinConfirmationActivityTest {
    private HotelServer server;
    private long id;
    private CheckinConfirmationActivity screen;

    @Before
    public void setUp() throws Exception {
        MainApplication.dashboard_running = false;
        MainApplication.ONLINE_STATUS = true;
        server = startServer();
        signIn();
        // row inserts a local check-in and returns its id; the confirm step is expected to move
        // its status from 34 to 36.
        id = row("+919800011122", "101,102", null, 34);
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        // The screen shows this row's guest, so its id is saved before the activity is built.
        pref.saveHotelPrefLong("s_offline_id", id);
        pref.saveHotelPref("s_deviceId", "DV7");
        screen = Robolectric.buildActivity(CheckinConfirmationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Clicks a view the given number of times, one synchronous click after another.
     */
    private void tap(int view, int times) {
        for (int i = 0; i < times; i++) screen.findViewById(view).performClick();
    }

    @Test
    public void confirmingSavesTheStayUploadsItAndTheServerListsTheGuest() {
        // The name is shown upper-case here, while the server receives it as Ravi Kumar.
        assertEquals("RAVI KUMAR", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("101,102", ((TextView) screen.findViewById(R.id.tv_edit_box)).getText().toString());
        tap(R.id.tv_plus_adult, 3);
        tap(R.id.tv_minus_adult, 1);
        tap(R.id.tv_plus_child, 1);
        ((EditText) screen.findViewById(R.id.edt_vehicle)).setText("mh12ab1234");
        // The vehicle number is typed in lower case, and the server receives it upper-cased.
        tap(R.id.btn_next, 1);

        DatabaseHelper db = new DatabaseHelper(screen);
        HotelLite saved = db.getData(id);
        assertEquals("36", saved.getC_status());
        assertEquals(2, saved.getN_adults());
        assertEquals(1, saved.getN_children());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_inc_sucess).getVisibility());
        // The upload follows the save, and the row disappearing from the local database is the
        // sign that it finished.
        waitFor("the upload", () -> db.getData(id) == null);
        HotelServer.Checkin stay = server.checkins().get(0);
        // All uploaded fields are joined into one string so a single assertion covers them.
        assertEquals("Ravi Kumar 101,102 2 1 MH12AB1234",
                stay.name() + " " + stay.rooms() + " " + stay.adults() + " " + stay.children() + " " + stay.vehicle());
        assertEquals("+919800011122", stay.mobile());
    }

    @Test
    public void withoutAnAdultNothingIsSaved() {
        // One minus takes the adults to 0, as asserted below, so children alone must not complete
        // the check-in.
        tap(R.id.tv_minus_adult, 1);
        tap(R.id.tv_plus_child, 2);
        tap(R.id.btn_next, 1);
        // Idling lets the validation message be shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_adult)).getText().toString());
        assertTrue(showsText(screen, R.string.enter_no_of_adults));
        // The row keeps its original status, so nothing was saved.
        assertEquals("34", new DatabaseHelper(screen).getData(id).getC_status());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_inc_sucess).getVisibility());
    }
}
