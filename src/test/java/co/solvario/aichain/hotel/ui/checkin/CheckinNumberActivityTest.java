/*
 * Tests the first check-in screen, where the guest's mobile and rooms are entered, against a
 * HotelServer and a signed-in token. setUp builds the screen, turns on automatic time and keeps
 * the number field, room field and room list. addRoom types a room, taps add and waits for the
 * adapter count to grow by one; nextAndRow taps next, follows to the ID screen and returns the row
 * id the screen saved. The tests cover the normal start, which creates a local row at status 30
 * whose code matches the server's, each validation message, repeated and occupied rooms, a guest
 * already known to the server, an unreachable server, and automatic time switched off.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.post;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.SharePref;

import com.hbb20.CountryCodePicker;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class CheckinNumberActivityTest {
    private HotelServer server;
    /**
     * Kept so one test can call the server's instant check-in directly with the same session.
     */
    private String token;
    private CheckinNumberActivity screen;
    private EditText number, room;
    private RecyclerView rooms;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        token = signIn();
        screen = Robolectric.buildActivity(CheckinNumberActivity.class).setup().get();
        // Automatic time on is needed for next to proceed; the last test turns it off to see the
        // refusal.
        Settings.Global.putInt(screen.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        number = screen.findViewById(R.id.edt_uMobile_number);
        room = screen.findViewById(R.id.edt_Uroom_number);
        rooms = screen.findViewById(R.id.room_recyclerview);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private int roomCount() {
        shadowOf(Looper.getMainLooper()).idle();
        // The list has no adapter until a room is added, so null counts as zero rooms.
        return rooms.getAdapter() == null ? 0 : rooms.getAdapter().getItemCount();
    }

    private void addRoom(String no) {
        int before = roomCount();
        room.setText(no);
        screen.findViewById(R.id.tv_add).performClick();
        // A room is added only after the screen has checked it, so the test waits for the count to
        // grow rather than reading it at once.
        waitFor("room " + no, () -> roomCount() == before + 1);
    }

    private long nextAndRow() {
        screen.findViewById(R.id.btn_next).performClick();
        waitFor("the ID screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, CheckinIDActivity.class);
        // The row id the screen stored in s_offline_id, which the later screens' tests also use.
        return SharePref.getInstance(screen).getHotelPrefLong("s_offline_id");
    }

    @Test
    public void numberAndRoomsStartTheCheckinOnTheServerAndLocally() {
        number.setText("9000000001");
        addRoom("101");
        room.setText("102");
        // The keyboard's done action adds a room the same way the add tap does.
        room.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("room 102", () -> roomCount() == 2);
        // A trailing comma in the field adds the room with no tap at all.
        room.setText("103,");
        waitFor("room 103", () -> roomCount() == 3);

        HotelLite row = new DatabaseHelper(screen).getData(nextAndRow());
        assertEquals("30", row.getC_status());
        assertEquals("+919000000001", row.getMobile());
        // The rooms are stored comma-joined in the order they were added.
        assertEquals("101,102,103", row.getRoom());
        assertEquals("HT1001", row.getH_id());
        // The code stored locally must be the one the server last got for this number.
        assertEquals(SharePref.getInstance(screen).getHotelPref("s_hotel_checkin_otp"), server.lastOtp("+919000000001"));
    }

    @Test
    public void badNumbersAndNoRoomAreRefusedEachWithItsMessage() {
        // Each case pairs a number with a country code and, by index, the message expected: empty,
        // nine digits, ten digits starting with 5, eight digits under +1, and finally a valid
        // number with no room added.
        String[][] cases = {{"", "+91"}, {"987654321", "+91"}, {"5876543210", "+91"}, {"12345678", "+1"}, {"9000000001", "+91"}};
        int[] messages = {R.string.enter_phonenumber, R.string.valid_phonenumber, R.string.valid_phonenumber,
                R.string.valid_phonenumber, R.string.enter_room};
        for (int i = 0; i < cases.length; i++) {
            number.setText(cases[i][0]);
            ((CountryCodePicker) screen.findViewById(R.id.ccp)).setCountryForPhoneCode(Integer.parseInt(cases[i][1]));
            screen.findViewById(R.id.btn_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cases[i][0], showsText(screen, messages[i]));
            // Five seconds of looper time pass before the next case.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // None of the cases may open the next screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void repeatedRoomRefusedOccupiedRoomMarkedAndWarnedTappedRoomRemoved() throws Exception {
        String stay = "{\"hid\":\"HT1001\",\"zid\":\"ZB100002\",\"roomno\":\"205\",\"totalAdults\":\"1\",\"totalChildren\":\"0\"}";
        // Completes a stay in room 205 on the server through the app's client, so the screen finds
        // that room occupied.
        BaseImages.getClient().create(LogoImages.class)
                .completeInstantCheckin(token, RequestBody.create(MediaType.parse("application/json"), stay)).execute();
        addRoom("205");
        // The occupied room is still added, but with a warning.
        assertTrue(showsText(screen, R.string.room_ocupied));
        addRoom("101");
        room.setText("101");
        screen.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding 101 a second time is refused, and the count stays at 2.
        assertTrue(showsText(screen, R.string.enter_room_already));
        assertEquals(2, roomCount());
        // The occupied room and the free one must be drawn with different backgrounds.
        assertFalse(rooms.getChildAt(0).getBackground().getConstantState()
                .equals(rooms.getChildAt(1).getBackground().getConstantState()));

        // Tapping the second item removes 101, leaving only the occupied 205.
        rooms.getChildAt(1).performClick();
        assertEquals(1, roomCount());
        number.setText("9000000001");
        long id = nextAndRow();
        // Going on with an occupied room is allowed, but the screen shows this toast.
        assertEquals("you are proceeded with room numbers that are already occupied", ShadowToast.getTextOfLatestToast());
        assertEquals("205", new DatabaseHelper(screen).getData(id).getRoom());
    }

    @Test
    public void knownGuestGoesToTheOtpAsRepeatGuestWithoutLocalRowKeepingTheCountryCode() throws Exception {
        // Makes the +44 number known to the server, so the screen treats the guest as a repeat
        // guest.
        post(server, "hotelv1/hotelCheckin3", "{\"hid\":\"HT1001\",\"syncid\":\"S1\",\"status\":\"36\","
                + "\"mobileNumber\":\"+447700900123\",\"name\":\"Jane Hall\",\"roomNo\":\"102\"}");
        ((CountryCodePicker) screen.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        number.setText("7700900123");
        addRoom("101");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor("the OTP screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        CheckinOtpActivity otp = next(screen, CheckinOtpActivity.class).get();
        // A known guest skips the ID screen and goes straight to the guest code with repeat_status
        // "1".
        assertEquals("1", otp.getIntent().getStringExtra("repeat_status"));
        SharePref pref = SharePref.getInstance(screen);
        assertEquals("+447700900123", pref.getHotelPref("repeat_mobile_no"));
        assertEquals("+44", pref.getHotelPref("country_code"));
        assertEquals("101", pref.getHotelPref("repeat_room_no"));
        assertEquals(pref.getHotelPref("s_hotel_checkin_otp"), server.lastOtp("+447700900123"));
        // getData(1) returning null shows no local row was made, since id 1 is what the first
        // insert would get.
        assertNull(new DatabaseHelper(screen).getData(1));
    }

    @Test
    public void unreachableServerStillStartsTheCheckinLocallyWithOtpUnsent() {
        // Points the client at a local address where no test server listens.
        System.setProperty(BaseImages.SERVER_PROPERTY, "http://127.0.0.1:9/");
        number.setText("9000000001");
        addRoom("101");
        assertEquals("30", new DatabaseHelper(screen).getData(nextAndRow()).getC_status());
        // The row is still made, but the OTP status "0" records that no code went out.
        assertEquals("0", SharePref.getInstance(screen).getHotelPref("s_checkin_otp_status"));
    }

    @Test
    public void withoutAutomaticTimeItAsksForItAndStays() {
        // With automatic time off, next must stop with the automatic message.
        Settings.Global.putInt(screen.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        number.setText("9000000001");
        addRoom("101");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor("the message", () -> showsText(screen, R.string.automatic));
        // The progress bar is hidden again, and no screen or row follows.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_progress_bar).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(new DatabaseHelper(screen).getData(1));
    }
}
