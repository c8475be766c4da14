/*
 * Tests CheckOutDetailsActivity for one stay posted in setUp, reaching it from the occupied-rooms
 * list as a user would. Check-out goes through a verify dialog and ends on
 * CheckOutCompletedActivity, after which the HotelServer holds no stays. A room change goes
 * through an edit dialog and a confirmation AlertDialog before returning to MainActivity.
 * assertOpens reads started activities one at a time, so each navigation is checked in the order
 * it happens.
 */
package co.solvario.aichain.hotel.ui.checkout;

import static co.solvario.aichain.hotel.TestSupport.checkIn;
import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOutDetailsActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Every test starts with one stay: room 101, two adults and one child.
        checkIn(signIn(), "Ravi Kumar", "101", 2, 1, "2024-03-05 14:07:09.123");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** The guest's details, reached as the user does: from the list of occupied rooms. */
    private CheckOutDetailsActivity openDetails() {
        CheckOutActivity list = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        waitFor("the list", () -> list.checkOutRecyclerAdapter != null);
        RecyclerView rows = list.findViewById(R.id.checkout_recyclerview);
        rows.measure(0, 0);
        // Forces a layout so that the list has a child view to click.
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        return next(list, CheckOutDetailsActivity.class).get();
    }

    private static void assertOpens(Activity from, Class<?> expected) {
        // Idles the looper first so that a start posted to it is recorded. getNextStartedActivity
        // consumes the entry, so two calls check two separate starts.
        shadowOf(from.getMainLooper()).idle();
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedCheckOutEndsTheStayAndLeadsHome() {
        CheckOutDetailsActivity details = openDetails();
        details.findViewById(R.id.btn_verify).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        // The verify dialog shows the stay's room before the check-out is confirmed.
        assertEquals("101", ((TextView) verify.findViewById(R.id.tv_room)).getText().toString());
        verify.findViewById(R.id.btn_checkout).performClick();

        waitFor("the completed screen", () -> shadowOf(details).peekNextStartedActivity() != null);
        CheckOutCompletedActivity done = next(details, CheckOutCompletedActivity.class).get();
        // The stay is gone from the server once the completed screen has opened.
        assertTrue(server.checkins().isEmpty());
        done.findViewById(R.id.rl_back_home).performClick();
        assertOpens(done, MainActivity.class);
        // Pressing back on the completed screen also leads to MainActivity, checked as a second
        // start.
        done.onBackPressed();
        assertOpens(done, MainActivity.class);
    }

    @Test
    public void roomChangeRefusesAnEmptyRoomAndOtherwiseMovesTheGuest() {
        CheckOutDetailsActivity details = openDetails();
        details.findViewById(R.id.ll_edit_room).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText room = edit.findViewById(R.id.edit_room_number_change);
        // The edit field starts out holding the current room.
        assertEquals("101", room.getText().toString());

        // A field of spaces counts as empty: the message shows and the dialog stays open for
        // another try.
        room.setText("  ");
        edit.findViewById(R.id.btn_change).performClick();
        shadowOf(details.getMainLooper()).idle();
        assertTrue(showsText(details, R.string.please_enter_room));
        assertTrue(edit.isShowing());

        room.setText("305");
        edit.findViewById(R.id.btn_change).performClick();
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Room Number Changed Successfully",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The server now holds 305 as the stay's only room, in place of 101.
        assertEquals("305", server.checkins().get(0).rooms());
        // Confirming the change sends the user to MainActivity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(details, MainActivity.class);
    }
}
