/*
 * Drives InsatantCheckinActivty under Robolectric against a HotelServer started for each test. The
 * activity is opened with the guest extras a scan hands over. Each test adds rooms through the
 * room field and add button, adjusts the adult and child counters and presses next. It then checks
 * either the check-in the server recorded or the message the screen shows. startServer and signIn
 * run before the activity is built, and stopServer runs after every test.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.post;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import co.solvario.aichain.hotel.R;

import java.time.Duration;

import standin.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsatantCheckinActivtyTest {
    private HotelServer server;
    /**
     * Built fresh in each setup, and every helper below reads its views.
     */
    private InsatantCheckinActivty instant;

    @Before
    public void openWithScannedGuest() throws Exception {
        server = startServer();
        signIn();
        // These are the same zid, mobile and guest details that ScanQRActivityTest expects a scan
        // to pass on, so the screen opens as if a known guest's code had just been read.
        Intent guest = new Intent(RuntimeEnvironment.getApplication(), InsatantCheckinActivty.class)
                .putExtra("zid", "ZB100001").putExtra("name", "Asha Rao").putExtra("mobile", "+919812345678")
                .putExtra("pincode", "560001").putExtra("idtype", "Aadhaar").putExtra("idno", "########4321")
                .putExtra("city", "Bengaluru");
        instant = Robolectric.buildActivity(InsatantCheckinActivty.class, guest).setup().get();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Waits until the adapter holds exactly roomsAfter rows. A refused duplicate is therefore
     * checked by passing the unchanged count, as the second test does by adding 205 twice with 1
     * each time.
     */
    private void addRoom(String room, int roomsAfter) {
        ((EditText) instant.findViewById(R.id.edt_Uroom_number)).setText(room);
        instant.findViewById(R.id.tv_add).performClick();
        RecyclerView rooms = instant.findViewById(R.id.room_recyclerview);
        waitFor("room " + room, () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == roomsAfter);
    }

    private boolean shows(int message) {
        // Advances the main looper by one second so that a posted message has time to appear
        // before showsText looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return showsText(instant, message);
    }

    @Test
    public void roomsAndAnAdultCompleteTheCheckinOnTheServer() {
        addRoom("101", 1);
        addRoom("102", 2);
        // Both counters start at zero, so one tap on each gives the 1 adult and 1 child the server
        // is expected to store.
        instant.findViewById(R.id.tv_plus_adult).performClick();
        instant.findViewById(R.id.tv_plus_child).performClick();
        ((EditText) instant.findViewById(R.id.edt_vehicle)).setText(" ka01 ab1234 ");
        instant.findViewById(R.id.btn_next).performClick();

        View success = instant.findViewById(R.id.rl_inc_sucess);
        waitFor("the success panel", () -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, instant.findViewById(R.id.rl_inc_confirm).getVisibility());
        HotelServer.Checkin stay = server.checkins().get(0);
        // The server keeps the rooms joined by a comma in the order they were added. It keeps the
        // vehicle trimmed and upper-cased, so " ka01 ab1234 " is stored as KA01 AB1234.
        assertEquals("ZB100001 101,102 1 1 KA01 AB1234",
                stay.zid() + " " + stay.rooms() + " " + stay.adults() + " " + stay.children() + " " + stay.vehicle());
    }

    @Test
    public void occupiedRoomIsMarkedAndARoomAndAnAdultAreNeeded() throws Exception {
        // Another guest already holds room 205 on the server, and this stay is the only check-in
        // the test expects the server to keep.
        post(server, "hotelv1/hotelCheckin2", "{hid:'HT1001',zid:'ZB100002',roomno:'205',totalAdults:'1'}");
        instant.findViewById(R.id.btn_next).performClick();
        assertTrue(shows(R.string.enter_room));

        // The occupied room is still added to the list (count 1) with a warning, while adding it a
        // second time is refused and leaves the count at 1.
        addRoom("205", 1);
        assertTrue(shows(R.string.room_ocupied));
        addRoom("205", 1);
        assertTrue(shows(R.string.enter_room_already));

        // Rooms are present but the adult count is still zero, so next stops at the adults message
        // and no new check-in reaches the server.
        instant.findViewById(R.id.btn_next).performClick();
        assertTrue(shows(R.string.enter_no_of_adults));
        assertEquals("you are proceeded with room numbers that are already occupied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.checkins().size());
    }
}
