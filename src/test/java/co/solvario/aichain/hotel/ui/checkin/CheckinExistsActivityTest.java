package co.solvario.aichain.hotel.ui.checkin;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckinExistsActivityTest {

    @Test
    public void savedGuestsListsItsGuestsAndBackReturnsToTheGuestCode() {
        long id = row("+919800011122", "101", null, 32);
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPrefLong("s_offline_id", id);
        pref.saveHotelPref("coming_from_repeat", "0");
        pref.saveHotelPref("country_code", "+91");
        pref.saveHotelPref("s_checkin_otp_status", "1");
        pref.saveHotelPref("s_hotel_checkin_otp", "4321");
        CheckinOtpActivity otp = Robolectric.buildActivity(CheckinOtpActivity.class,
                new Intent().putExtra("repeat_status", "0")).setup().get();

        ((ViewGroup) otp.findViewById(R.id.ll_new_checkin)).getChildAt(0).performClick();
        CheckinExistsActivity saved = next(otp, CheckinExistsActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = saved.findViewById(R.id.saved_recyclerview);
        assertEquals(3, list.getChildCount());
        assertEquals("Rohan", ((TextView) list.getChildAt(0).findViewById(R.id.tv_guest_name)).getText().toString());

        saved.onBackPressed();
        otp = next(saved, CheckinOtpActivity.class).get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("4321");
        otp.findViewById(R.id.btn_next).performClick();
        next(otp, CheckinDetailsActivity.class);
        assertEquals("33", new DatabaseHelper(otp).getData(id).getC_status());
    }
}
