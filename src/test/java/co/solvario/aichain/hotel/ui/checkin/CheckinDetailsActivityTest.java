/*
 * Exercises the guest-details step of check-in under Robolectric, starting from a local row at
 * status 33 and the prefs the screen reads. fill types a name, city and pin, taps next and runs
 * the main looper, so each test can then check the message shown or the next screen. The tests
 * read the row back through DatabaseHelper. A valid entry moves the row to status 34 with trimmed
 * values, each refused entry leaves it at 33, and a non-Indian country code lets a pin through
 * that the +91 rules would refuse.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.row;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.utils.SharePref;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts from a row at status 33 and the prefs the earlier screens store. */
@RunWith(RobolectricTestRunner.class)
public class CheckinDetailsActivityTest {
    /**
     * Reassigned in the second test, where a fresh screen is built after the country code pref
     * changes.
     */
    private CheckinDetailsActivity screen;
    private long id;

    @Before
    public void setUp() {
        // The id of the row being filled in; every assertion reads this same row back.
        id = row("+919000000001", "101", null, 33);
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        // s_offline_id tells the screen which local row to update, so it must be stored before the
        // activity is built.
        pref.saveHotelPrefLong("s_offline_id", id);
        // With +91 the pin must pass the Indian rules tested below; the second test switches to
        // +44 to check a pin outside them.
        pref.saveHotelPref("country_code", "+91");
        screen = Robolectric.buildActivity(CheckinDetailsActivity.class).setup().get();
    }

    private void fill(String name, String city, String pin) {
        ((EditText) screen.findViewById(R.id.edt_guest_full_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_city)).setText(city);
        ((EditText) screen.findViewById(R.id.edt_pincode)).setText(pin);
        screen.findViewById(R.id.btn_next).performClick();
        // Runs the work posted by the click, so the message or started activity exists before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsAreSavedAndOpenTheConfirmation() {
        // Padded with spaces on purpose: the row must hold "Ravi Kumar", showing the name is
        // trimmed before saving.
        fill(" Ravi Kumar ", "Pune", "411001");
        next(screen, CheckinConfirmationActivity.class);
        HotelLite row = new DatabaseHelper(screen).getData(id);
        assertEquals("34", row.getC_status());
        // No gender is entered, yet the row holds "MR", so that is the value stored when none is
        // chosen.
        assertEquals("MR", row.getGender());
        assertEquals("Ravi Kumar", row.getName());
        assertEquals("Pune", row.getCity());
        assertEquals("411001", row.getPin());
    }

    @Test
    public void nameCityAndIndianPinRulesThenAForeignPin() {
        // Each case breaks one rule and is paired by index with messages. For example, case 5 is
        // "4110", which is too short and must show valid_pin, and case 6 is six digits starting
        // with 0, which is refused with the same message.
        String[][] cases = {{"", "Pune", "411001"}, {"Ra", "Pune", "411001"}, {"Ravi", " ", "411001"},
                {"Ravi", "P", "411001"}, {"Ravi", "Pune", ""}, {"Ravi", "Pune", "4110"}, {"Ravi", "Pune", "041100"}};
        int[] messages = {R.string.enter_name, R.string.valid_name, R.string.enter_city, R.string.valid_city,
                R.string.enter_pin, R.string.valid_pin, R.string.valid_pin};
        for (int i = 0; i < cases.length; i++) {
            fill(cases[i][0], cases[i][1], cases[i][2]);
            assertTrue(String.join("|", cases[i]), showsText(screen, messages[i]));
            // Moves the looper clock on five seconds before the next case, so delayed work from
            // one case is run before the next one starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // None of the seven refused entries may advance the row past status 33.
        assertEquals("33", new DatabaseHelper(screen).getData(id).getC_status());

        SharePref.getInstance(screen).saveHotelPref("country_code", "+44");
        // Rebuilt so the new screen starts with the +44 country code rather than the one the first
        // screen was built with.
        screen = Robolectric.buildActivity(CheckinDetailsActivity.class).setup().get();
        fill("Ravi", "London", "0W1A");
        next(screen, CheckinConfirmationActivity.class);
        // The pin is saved exactly as typed, letters and leading zero included.
        assertEquals("0W1A", new DatabaseHelper(screen).getData(id).getPin());
    }
}
