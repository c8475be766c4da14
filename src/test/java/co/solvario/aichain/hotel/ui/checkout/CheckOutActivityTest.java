/*
 * Covers CheckOutActivity, the list of currently occupied rooms, built from stays that checkIn
 * posts to the HotelServer with the signed-in token. openList waits for the rows or the empty
 * panel. text reads one field of one row after forcing a layout. The tests check row contents and
 * date formatting, the search filter, the empty state, and the handoff of the tapped row to
 * CheckOutDetailsActivity.
 */
package co.solvario.aichain.hotel.ui.checkout;

import static co.solvario.aichain.hotel.TestSupport.checkIn;
import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {
    private HotelServer server;
    /**
     * Kept from signIn because checkIn needs it to post stays.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        token = signIn();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private CheckOutActivity openList() {
        CheckOutActivity list = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // Either condition ends the wait, so the same helper serves the empty test, where the
        // no-data panel is what appears.
        waitFor("the list", () -> list.checkOutRecyclerAdapter != null
                || list.findViewById(R.id.rl_no_checkoutdata).getVisibility() == View.VISIBLE);
        return list;
    }

    private static String text(RecyclerView rows, int row, int id) {
        // A RecyclerView creates no child views until it is measured and laid out. A height of
        // 2000 pixels leaves room for every row these tests add.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOccupiedRoomsAndOpensTheChosenGuest() throws Exception {
        // The checkIn arguments are the name, rooms, adults, children and check-in time.
        checkIn(token, "Ravi Kumar", "101,102", 2, 1, "2024-03-05 14:07:09.123");
        checkIn(token, "Lata Menon", "205", 3, 0, "2024-03-06 09:30:00.000");
        CheckOutActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.checkout_recyclerview);

        assertEquals(2, rows.getAdapter().getItemCount());
        // Names come back upper-cased, and row 0 is the stay posted first.
        assertEquals("RAVI KUMAR", text(rows, 0, R.id.tv_guest_name));
        assertEquals("101,102", text(rows, 0, R.id.tv_guest_room));
        assertEquals("2", text(rows, 0, R.id.tv_guest_adults));
        assertEquals("1", text(rows, 0, R.id.tv_guest_child));
        // The stored time "2024-03-05 14:07:09.123" is shown as dd MMM yyyy hh:mm a. Seconds and
        // millis drop, and 14:07 becomes 02:07 PM.
        assertEquals("05 Mar 2024 02:07 PM", text(rows, 0, R.id.tv_guest_checkDt));
        assertEquals("06 Mar 2024 09:30 AM", text(rows, 1, R.id.tv_guest_checkDt));

        // Tapping row 1 must open the second stay, so the details screen has to receive the tapped
        // row rather than the first one.
        rows.getChildAt(1).performClick();
        CheckOutDetailsActivity details = next(list, CheckOutDetailsActivity.class).get();
        assertEquals("LATA MENON", ((TextView) details.findViewById(R.id.tv_guestName)).getText().toString());
        assertEquals("205", ((TextView) details.findViewById(R.id.tv_room_number)).getText().toString());
        assertEquals("Adults: 3", ((TextView) details.findViewById(R.id.tv_adults)).getText().toString());
        assertEquals("06 Mar 2024 09:30 AM", ((TextView) details.findViewById(R.id.tv_checkin_date)).getText().toString());
    }

    @Test
    public void searchKeepsTheRowsWhoseNameOrRoomMatches() throws Exception {
        checkIn(token, "Ravi Kumar", "101,102", 2, 1, "2024-03-05 14:07:09.123");
        checkIn(token, "Lata Menon", "205", 3, 0, "2024-03-06 09:30:00.000");
        CheckOutActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.checkout_recyclerview);
        SearchView search = list.findViewById(R.id.searchView);

        // "102" matches inside the joined rooms "101,102". "zzz" matches nothing, and an empty
        // query brings both rows back. An upper-case part of the second guest's name then matches
        // the upper-cased name.
        search.setQuery("102", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("RAVI KUMAR", text(rows, 0, R.id.tv_guest_name));
        search.setQuery("zzz", false);
        assertEquals(0, rows.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, rows.getAdapter().getItemCount());
        search.setQuery("LATA", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("LATA MENON", text(rows, 0, R.id.tv_guest_name));
        // After filtering, child 0 is the filtered stay, so the tap must open that guest and not
        // the first stay of the full list.
        rows.getChildAt(0).performClick();
        CheckOutDetailsActivity details = next(list, CheckOutDetailsActivity.class).get();
        assertEquals("LATA MENON", ((TextView) details.findViewById(R.id.tv_guestName)).getText().toString());
    }

    @Test
    public void noOccupiedRoomShowsTheNoDataPanel() {
        CheckOutActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_checkoutdata).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.checkout_recyclerview).getVisibility());
    }
}
