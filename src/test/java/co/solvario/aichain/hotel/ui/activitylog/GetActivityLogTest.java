/*
 * Checks the activity log screen against a HotelServer holding twelve check-ins made with a
 * signed-in token. The first page holds ten rows, newest first, each dated today in dd MMM yyyy
 * followed by a 12-hour time. Scrolling to the end reveals a load-more control, and tapping it
 * fetches the remaining two rows. After that the control stays hidden, even at the end of the
 * list.
 */
package co.solvario.aichain.hotel.ui.activitylog;

import static co.solvario.aichain.hotel.TestSupport.checkIn;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class GetActivityLogTest {

    /**
     * Reads a view in the first laid-out row; rows exist only after the looper has idled.
     */
    private static String text(RecyclerView rows, int id) {
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end as the user does, which is where "load more" may appear. */
    private static void scrollToEnd(RecyclerView rows) {
        // Targets the last adapter position: 9 on the first page, 11 after the second page.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Two simulated seconds let the smooth scroll finish and any scroll listener react.
        shadowOf(rows.getContext().getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void listsTheHotelsEventsTenAtATimeWithLoadMore() throws Exception {
        HotelServer server = startServer();
        try {
            String token = signIn();
            for (int i = 1; i <= 12; i++) {
                // Rooms run 101 to 112, so Guest 12 ends up in room 112.
                checkIn(token, "Guest " + i, String.valueOf(100 + i), 1, 0, "2024-03-05 14:07:09.123");
            }
            GetActivityLog log = Robolectric.buildActivity(GetActivityLog.class).setup().get();
            // The adapter field is set once the first page arrives, which is what the wait keys
            // on.
            waitFor("the first page", () -> log.getActivityLogAdapter != null);
            RecyclerView rows = log.findViewById(R.id.get_log_recyclerview);
            View loadMore = log.findViewById(R.id.loadMore);
            assertEquals(10, rows.getAdapter().getItemCount());
            shadowOf(log.getMainLooper()).idle();
            assertEquals("Check-in", text(rows, R.id.tv_title));
            assertEquals("2", text(rows, R.id.tv_eventID));
            // The newest check-in, Guest 12, comes first.
            assertEquals("Guest 12 checked in to room 112", text(rows, R.id.tv_desc));
            String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
            // Only the form is checked: today's date in the default locale, then hh:mm with AM or
            // PM.
            assertTrue(text(rows, R.id.tv_date).matches(today + " \\d\\d:\\d\\d [AP]M"));

            scrollToEnd(rows);
            assertEquals(View.VISIBLE, loadMore.getVisibility());
            loadMore.performClick();
            // Twelve rows after the second page: the first ten plus the remaining two.
            waitFor("the second page", () -> log.getActivityLogAdapter.getItemCount() == 12);
            // With nothing left to load, the control hides, and scrolling to the end again does
            // not bring it back.
            assertEquals(View.GONE, loadMore.getVisibility());
            scrollToEnd(rows);
            assertEquals(View.GONE, loadMore.getVisibility());
        } finally {
            stopServer(server);
        }
    }
}
