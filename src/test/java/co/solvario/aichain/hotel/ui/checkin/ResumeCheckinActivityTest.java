/*
 * Exercises ResumeCheckinActivity, which lists unfinished check-ins kept in the local database,
 * and checks where tapping a row leads. Each test inserts rows with row(mobile, room, date,
 * status), builds the screen and filters the list with its SearchView. A tap then starts the next
 * activity, which next(...) checks. The shared preferences the tap writes (offline id, guest code
 * and code status) are compared with the HotelServer, which records the last code it sent to each
 * mobile. setUp resets static application flags and the repeat preference before every test.
 */
package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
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
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import co.solvario.aichain.hotel.MainApplication;
import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResumeCheckinActivityTest {
    private HotelServer server;
    /**
     * Reads the same application preferences the activity writes, so the asserts see its stored
     * values directly.
     */
    private final SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test in the same JVM, so both are set explicitly each
        // time.
        MainApplication.dashboard_running = false;
        MainApplication.ONLINE_STATUS = true;
        server = startServer();
        signIn();
        // Puts every test on the non-repeat path; the repeat test switches this to 1 itself.
        pref.saveHotelPref("coming_from_repeat", "0");
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Opens the list, types the query and taps the first row left; returns the screen. */
    private ResumeCheckinActivity resume(String query) {
        ResumeCheckinActivity screen = Robolectric.buildActivity(ResumeCheckinActivity.class).setup().get();
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.checkout_recyclerview);
        // The query must narrow the list to exactly one child, or this assert stops the test
        // before the tap.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Polls until the tap has started some activity; the caller checks which one with
        // next(...).
        waitFor("the next step", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    @Test
    public void listsTodaysUnfinishedRowsFiltersThemAndResumesAtTheOtpStep() {
        // today holds only the date part, so today + " 12:30:00.000" gives a timestamp for half
        // past noon today. twoDaysAgo uses the full format, set 48 hours back.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 2 * 86_400_000L));
        row("+919800011122", "101", null, 30);
        long id = row("+919800033344", "202", today + " 12:30:00.000", 32);
        row("+919800055566", "303", null, 34);
        row("+919800077788", "404", null, 36);
        row("+919800099900", "505", twoDaysAgo, 33);

        ResumeCheckinActivity screen = Robolectric.buildActivity(ResumeCheckinActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.checkout_recyclerview);
        // Five rows go in and three are listed. The 32 and 34 rows are confirmed by the searches
        // below, and a lone 30 row is listed in the other tests. That leaves the 36 row and the
        // two-day-old row as the ones dropped.
        assertEquals(3, list.getAdapter().getItemCount());
        SearchView search = screen.findViewById(R.id.searchView);
        search.setQuery("55566", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // Here "20" leaves only the 202 row. Its time is shown as dd MMM yyyy followed by 12:30
        // PM, so 12:30:00.000 today appears as today's date with 12:30 PM.
        search.setQuery("20", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        String shown = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date()) + " 12:30 PM";
        assertTrue(showsText(list, "+919800033344") && showsText(list, shown));

        list.getChildAt(0).performClick();
        waitFor("the guest OTP screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        CheckinOtpActivity otp = next(screen, CheckinOtpActivity.class).get();
        // A 32-status row resumes at CheckinOtpActivity after a fresh code has been requested. The
        // tap stores the row id in s_offline_id, stores the code the server sent to the row's
        // mobile, and sets the code status to 1.
        assertEquals("0", otp.getIntent().getStringExtra("repeat_status"));
        assertEquals(id, pref.getHotelPrefLong("s_offline_id"));
        assertEquals(server.lastOtp("+919800033344"), pref.getHotelPref("s_hotel_checkin_otp"));
        assertEquals("1", pref.getHotelPref("s_checkin_otp_status"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void aCheckinStartedUnderArabicDigitsIsListed() {
        row("+919800011122", "101", null, 30);
        ResumeCheckinActivity screen = Robolectric.buildActivity(ResumeCheckinActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.checkout_recyclerview)).getChildCount());
    }

    @Test
    public void eachStepResumesAtItsScreen() {
        row("+919800011122", "101", null, 30);
        row("+919800033344", "303", null, 33);
        long id = row("+919800055566", "404", null, 34);

        // Each status opens its own step. A 30 row goes to CheckinIDActivity after a code is sent
        // to its mobile, 33 goes to CheckinDetailsActivity, and 34 goes to
        // CheckinConfirmationActivity. The confirmation screen shows the guest's name in capitals
        // and stores that row's id.
        next(resume("101"), CheckinIDActivity.class);
        assertEquals(server.lastOtp("+919800011122"), pref.getHotelPref("s_hotel_checkin_otp"));
        next(resume("303"), CheckinDetailsActivity.class);
        CheckinConfirmationActivity confirm = next(resume("404"), CheckinConfirmationActivity.class).get();
        assertEquals(id, pref.getHotelPrefLong("s_offline_id"));
        assertTrue(showsText(confirm.getWindow().getDecorView(), "RAVI KUMAR"));
    }

    @Test
    public void aRowWithoutAMobileResumesAtItsStep() {
        // A null mobile is accepted, and a 33 row without one still opens CheckinDetailsActivity.
        row(null, "606", null, 33);
        next(resume("606"), CheckinDetailsActivity.class);
    }

    @Test
    public void afterARepeatCheckinTheResumedGuestGetsTheResentCode() {
        // With a repeat check-in recorded, the resend must still go to the resumed row's mobile,
        // and the repeat number must receive no code at all.
        pref.saveHotelPref("coming_from_repeat", "1");
        pref.saveHotelPref("repeat_mobile_no", "+919812345678");
        row("+919800033344", "202", null, 32);

        CheckinOtpActivity otp = next(resume("202"), CheckinOtpActivity.class).get();
        // Lets 121 seconds of scheduled main-looper work pass before the resend tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        otp.findViewById(R.id.tv_resend_otp).performClick();
        waitFor("the code", () -> showsText(otp, R.string.otp_sent));
        assertEquals(server.lastOtp("+919800033344"), pref.getHotelPref("s_hotel_checkin_otp"));
        assertEquals(null, server.lastOtp("+919812345678"));
    }

    @Test
    public void withTheServerDownTheGuestCodeCanBeSkipped() {
        row("+919800011122", "101", null, 30);
        long id = row("+447700900123", "202", null, 32);
        // Repoints the server address property away from the started HotelServer, so the later
        // calls in this test no longer reach it.
        System.setProperty(BaseImages.SERVER_PROPERTY, "http://127.0.0.1:9/");

        next(resume("101"), CheckinIDActivity.class);
        // Without the server, a 30 row still opens CheckinIDActivity, but the code status is
        // stored as 0.
        assertEquals("0", pref.getHotelPref("s_checkin_otp_status"));
        CheckinOtpActivity otp = next(resume("202"), CheckinOtpActivity.class).get();
        // For the +44 mobile, the stored country_code is only "+".
        assertEquals("+", pref.getHotelPref("country_code"));
        otp.findViewById(R.id.tv_skip).performClick();
        next(otp, CheckinDetailsActivity.class);
        HotelLite skipped = new DatabaseHelper(otp).getData(id);
        // Skipping moves the row from status 32 to 33 in the local database and leaves its code
        // status at 0.
        assertEquals("33 0", skipped.getC_status() + " " + skipped.getOtp_status());
    }
}
