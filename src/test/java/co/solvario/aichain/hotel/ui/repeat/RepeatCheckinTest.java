/*
 * Robolectric tests drive the repeat check-in screens against a local HotelServer. Each test
 * starts the server and signs in during setUp, and stops the server in tearDown. One test walks
 * the whole path: phone and room entry, the OTP read back from the server, the saved-identity
 * list, the completion screen and the check-in the server records. The other tests open a single
 * screen directly after seeding SharePref keys such as repeat_mobile_no. They check the list's
 * retry when no identity is found, row rebinding in its adapter, the local row written by a new
 * check-in, and the refusal to complete without an adult. Delays and repeats are run by advancing
 * the main looper's clock rather than by waiting in real time.
 */
package co.solvario.aichain.hotel.ui.repeat;

import static co.solvario.aichain.hotel.TestSupport.answerCamera;
import static co.solvario.aichain.hotel.TestSupport.camera;
import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.runFor;
import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.repeat.Result_;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.ui.SplashActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinDetailsActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinIDActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinNumberActivity;
import co.solvario.aichain.hotel.ui.checkin.CheckinOtpActivity;
import co.solvario.aichain.hotel.ui.repeat.adapters.RepeatCheckinAdapter;
import co.solvario.aichain.hotel.utils.SharePref;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Collections;

import standin.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A guest who checked in before (seeded Asha Rao, +919812345678, ZB100001) checks in again. */
@RunWith(RobolectricTestRunner.class)
public class RepeatCheckinTest {
    /**
     * A new server for each test, so counts from received() and checkins() start from nothing.
     */
    private HotelServer server;
    private SharePref pref;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn();
        pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        // The field is static, so a value left by an earlier test in the same run would carry
        // over; setting it to 0 gives every test the same start.
        SplashActivity.mLastClickTime = 0;
        camera();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Polls until the activity has launched another screen; peekNextStartedActivity reads the
     * launch intent without taking it off Robolectric's queue.
     */
    private static void waitForNext(Activity activity) {
        waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void repeatGuestPicksASavedIdentityAndIsCheckedIn() {
        CheckinNumberActivity number = Robolectric.buildActivity(CheckinNumberActivity.class).setup().get();
        ((EditText) number.findViewById(R.id.edt_uMobile_number)).setText("9812345678");
        ((EditText) number.findViewById(R.id.edt_Uroom_number)).setText("101,");
        RecyclerView rooms = number.findViewById(R.id.room_recyclerview);
        // The room list gets its adapter only after setup has returned, so the test waits for it
        // before pressing next.
        waitFor("room 101", () -> rooms.getAdapter() != null);
        number.findViewById(R.id.btn_next).performClick();
        waitForNext(number);

        // The server issued the OTP for the number with +91 in front, although only the ten digits
        // were typed, so the lookup uses the full form.
        CheckinOtpActivity otp = next(number, CheckinOtpActivity.class).get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(server.lastOtp("+919812345678"));
        otp.findViewById(R.id.btn_next).performClick();
        RepeatCheckinActivity list = next(otp, RepeatCheckinActivity.class).get();
        RecyclerView ids = list.findViewById(R.id.repeat_checkin_adapter);
        waitFor("the saved identities", () -> ids.getChildCount() == 1);
        // The list shows the name in capitals and the identity number masked down to its last four
        // digits.
        assertTrue(showsText(ids, "ASHA RAO") && showsText(ids, "ZB100001") && showsText(ids, "########4321"));

        ids.getChildAt(0).findViewById(R.id.rl_click).performClick();
        RepeatCompleteCheckin complete = next(list, RepeatCompleteCheckin.class).get();
        // The completion screen shows the name as stored, not in capitals, together with the ID
        // type, the masked number and the room.
        for (String shown : new String[]{"Asha Rao", "Aadhaar", "########4321", "101"}) {
            assertTrue(shown, showsText(complete.getWindow().getDecorView(), shown));
        }
        ImageView photo = complete.findViewById(R.id.circleImage);
        waitFor("the guest's photo", () -> photo.getDrawable() != null);
        // One tap on plus makes one adult, which the server's record checked below must show.
        complete.findViewById(R.id.tv_plus_adult).performClick();
        complete.findViewById(R.id.btn_next).performClick();
        waitFor("the success panel", () -> complete.findViewById(R.id.rl_inc_sucess).getVisibility() == View.VISIBLE);
        HotelServer.Checkin stay = server.checkins().get(0);
        // Joining the three values into one string makes a failure report all of them at once;
        // rooms is 101 although "101," with a trailing comma was typed.
        assertEquals("ZB100001 101 1", stay.zid() + " " + stay.rooms() + " " + stay.adults());
    }

    @Test
    public void aGuestWithNoSavedIdentityIsAskedAgainEveryFiveSecondsWhileTheScreenLasts() {
        // This number has no saved identity on the server, which holds only the guest seeded for
        // this class.
        pref.saveHotelPref("repeat_mobile_no", "+919000000001");
        ActivityController<RepeatCheckinActivity> list = Robolectric.buildActivity(RepeatCheckinActivity.class).setup();
        View bar = list.get().findViewById(R.id.rl_progress_bar);
        String route = "POST /hotelv1/hotelCheckin1";
        waitFor("the message", () -> showsText(list.get(), R.string.something_wrong_repeat));
        // The half second lets any extra request arrive before exactly one is counted.
        runFor(500);
        assertEquals(1, server.received(route));
        assertEquals(View.GONE, bar.getVisibility());
        // Moving the main looper's clock on five seconds fires the scheduled retry, which makes
        // the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the second answer", () -> server.received(route) == 2 && bar.getVisibility() == View.GONE);
        // Once the activity is destroyed, another five seconds must bring no third request, so the
        // retry has to end with the screen.
        list.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runFor(500);
        assertEquals(2, server.received(route));
    }

    @Test
    public void aRowReboundToAGuestWithoutAPhotoShowsNoPhoto() {
        pref.saveHotelPref("repeat_mobile_no", "+919812345678");
        RepeatCheckinActivity list = Robolectric.buildActivity(RepeatCheckinActivity.class).setup().get();
        RecyclerView ids = list.findViewById(R.id.repeat_checkin_adapter);
        waitFor("Asha's row", () -> ids.getChildCount() == 1);
        ImageView photo = ids.getChildAt(0).findViewById(R.id.circleImage);
        waitFor("Asha's photo", () -> photo.getDrawable() != null);
        // Gson fills only the name, leaving every other field, the photo included, null.
        Result_ other = new Gson().fromJson("{\"name\":\"Ravi Kumar\"}", Result_.class);
        // With false the existing views stay in place, so the new adapter binds the other guest
        // into the view that held Asha's photo; assertSame confirms that the view was reused.
        ids.swapAdapter(new RepeatCheckinAdapter(Collections.singletonList(other), list), false);
        waitFor("the other guest", () -> showsText(ids, "RAVI KUMAR"));
        assertSame(photo, ids.getChildAt(0).findViewById(R.id.circleImage));
        // Binding a row that has no photo must clear the image left behind by the previous guest.
        assertNull(photo.getDrawable());
    }

    @Test
    public void newCheckinTakesThePicturesAndMakesTheLocalRowFromTheRepeatData() throws Exception {
        pref.saveHotelPref("repeat_mobile_no", "+919812345678");
        pref.saveHotelPref("repeat_room_no", "101,102");
        // This date string must come back unchanged as the local row's check-in time.
        pref.saveHotelPref("repeat_date", "2024-05-01 10:00:00.000");
        RepeatCheckinActivity list = Robolectric.buildActivity(RepeatCheckinActivity.class).setup().get();
        list.findViewById(R.id.ll_new_checkin).performClick();

        CheckinIDActivity id = next(list, CheckinIDActivity.class).get();
        for (int view : new int[]{R.id.ll_guest_photo, R.id.ll_guest_frontID, R.id.ll_guest_backID}) {
            // The clock moves on six seconds before each tap. answerCamera is called once for the
            // capture and, after the crop screen has started, once more for the crop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            id.findViewById(view).performClick();
            answerCamera(id);
            waitFor("the crop", () -> shadowOf(id).peekNextStartedActivity() != null);
            answerCamera(id);
        }
        ((Spinner) id.findViewById(R.id.spinner_idType)).setSelection(2);
        // Spinner position 2 is the choice that must be stored as Passport in the row checked
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ((EditText) id.findViewById(R.id.edt_idNumber)).setText("K1234567");
        id.findViewById(R.id.btn_next).performClick();

        next(id, CheckinDetailsActivity.class);
        // The row is looked up by the id saved under s_offline_id, and only after the details
        // screen has started.
        HotelLite row = new DatabaseHelper(id).getData(pref.getHotelPrefLong("s_offline_id"));
        // The mobile, rooms and check-in time must come straight from the repeat_ prefs set at the
        // top of this test.
        assertEquals("33 +919812345678 101,102 Passport K1234567 1 2024-05-01 10:00:00.000 HT1001",
                row.getC_status() + " " + row.getMobile() + " " + row.getRoom() + " " + row.getId_type() + " "
                        + row.getId_number() + " " + row.getOtp_status() + " " + row.getT_checkin() + " " + row.getH_id());
        // Each of the three pictures taken must leave a non-empty path in the row.
        assertTrue(row.getP_face().length() > 0 && row.getP_front().length() > 0 && row.getP_back().length() > 0);
    }

    @Test
    public void completionWithoutAnAdultIsRefused() {
        pref.saveHotelPref("repeat_room_no", "101");
        // Opened directly with zid and name extras, skipping the list; no adult is ever added.
        RepeatCompleteCheckin complete = Robolectric.buildActivity(RepeatCompleteCheckin.class,
                new Intent().putExtra("zid", "ZB100001").putExtra("name", "Asha Rao")).setup().get();
        complete.findViewById(R.id.btn_next).performClick();
        // Runs the pending main-looper work so the refusal is on screen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(complete, R.string.enter_no_of_adults));
        assertEquals(View.GONE, complete.findViewById(R.id.rl_progress_bar).getVisibility());
        // The refusal happens before any request, so the server records no check-in.
        assertTrue(server.checkins().isEmpty());
    }
}
