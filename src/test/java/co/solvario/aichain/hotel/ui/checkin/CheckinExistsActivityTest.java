/*
 * Tests the saved-guests list that opens from the guest-code screen. Each test starts a
 * HotelServer and signs in, and the server is stopped afterwards. savedGuests stores the prefs the
 * number screen leaves for a mobile, builds CheckinOtpActivity with the repeat status, taps the
 * first child of ll_new_checkin and returns the screen that tap opened. shown reads each list row
 * as "name|id type|id number". A guest known to the server has identities listed. A new guest gets
 * an empty list, and pressing back returns to the guest code, where the right code leads on to
 * details.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.post;
import static co.solvario.aichain.hotel.TestSupport.row;
import static co.solvario.aichain.hotel.TestSupport.runFor;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.utils.SharePref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class CheckinExistsActivityTest {
    /**
     * Started before and stopped after each test, so no server state carries between tests.
     */
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Sign-in is done before any screen is built.
        signIn();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Opens the saved guests from the guest-code screen as the number screen leaves it for that mobile. */
    private CheckinExistsActivity savedGuests(String mobile, String repeatStatus) {
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPref("s_hotel_user_mobile", mobile);
        // The same mobile is stored twice: here with a leading "+", above without it.
        pref.saveHotelPref("repeat_mobile_no", "+" + mobile);
        pref.saveHotelPref("coming_from_repeat", repeatStatus);
        pref.saveHotelPref("country_code", "+91");
        // An OTP status of "1" together with the code "4321" is the state the second test relies
        // on when it types 4321 after coming back.
        pref.saveHotelPref("s_checkin_otp_status", "1");
        pref.saveHotelPref("s_hotel_checkin_otp", "4321");
        CheckinOtpActivity otp = Robolectric.buildActivity(CheckinOtpActivity.class,
                new Intent().putExtra("repeat_status", repeatStatus)).setup().get();
        ((ViewGroup) otp.findViewById(R.id.ll_new_checkin)).getChildAt(0).performClick();
        return next(otp, CheckinExistsActivity.class).get();
    }

    private static List<String> shown(CheckinExistsActivity saved) {
        RecyclerView list = saved.findViewById(R.id.saved_recyclerview);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the row views laid out at that moment, not the adapter's
        // items, so a list still loading reads as empty.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            rows.add(((TextView) item.findViewById(R.id.tv_guest_name)).getText() + "|"
                    + ((TextView) item.findViewById(R.id.tv_guest_id)).getText() + "|"
                    + ((TextView) item.findViewById(R.id.tv_guest_number)).getText());
        }
        return rows;
    }

    @Test
    public void aKnownGuestsSavedIdentitiesAreListed() throws Exception {
        // Puts a guest with a passport proof on the server at status 36, so the mobile used below
        // is known there.
        post(server, "hotelv1/hotelCheckin3", "{\"hid\":\"HT1001\",\"syncid\":\"S1\",\"status\":\"36\","
                + "\"mobileNumber\":\"+919812345678\",\"name\":\"Asha Rao\",\"roomNo\":\"101\","
                + "\"proofType\":\"Passport\",\"proofNo\":\"M7654321\"}");
        CheckinExistsActivity saved = savedGuests("919812345678", "1");
        // The list fills after the screen opens, so the test waits until at least one row shows.
        waitFor("the list", () -> !shown(saved).isEmpty());
        // One posted guest yields two identities. The Aadhaar number is shown masked with '#' down
        // to its last four characters, while the passport number is shown in full.
        assertEquals(Arrays.asList("Asha Rao|Aadhaar|########4321", "Asha Rao|Passport|M7654321"), shown(saved));
    }

    @Test
    public void aNewGuestHasNoSavedGuestsAndBackReturnsToTheGuestCode() {
        // A status-32 row is what the guest-code screen expects, and the last assertion checks
        // that it moves to 33.
        long id = row("+919800011122", "101", null, 32);
        SharePref.getInstance(RuntimeEnvironment.getApplication()).saveHotelPrefLong("s_offline_id", id);
        // Repeat status "0" marks the guest as new for both the guest-code screen and the list.
        CheckinExistsActivity saved = savedGuests("919800011122", "0");
        // Gives any loading a second to finish, so an empty list is not just one that has not
        // loaded yet.
        runFor(1000);
        assertEquals(0, shown(saved).size());

        // Back must return to the guest-code screen rather than close the flow.
        saved.onBackPressed();
        CheckinOtpActivity otp = next(saved, CheckinOtpActivity.class).get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("4321");
        otp.findViewById(R.id.btn_next).performClick();
        next(otp, CheckinDetailsActivity.class);
        // The right code after coming back advances the row from status 32 to 33.
        assertEquals("33", new DatabaseHelper(otp).getData(id).getC_status());
    }
}
