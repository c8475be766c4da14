/*
 * Checks that HotelProfileActivity fills its text fields and logo from the HotelServer after
 * sign-in. The name field reads NA until the profile arrives, so the test waits on it before
 * comparing every field with the value the server holds. It then waits for the logo separately.
 */
package co.solvario.aichain.hotel.ui.profile;

import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class HotelProfileActivityTest {

    @Test
    public void showsTheHotelsFieldsAndLogoFromTheServer() throws Exception {
        HotelServer server = startServer();
        try {
            signIn();
            HotelProfileActivity profile = Robolectric.buildActivity(HotelProfileActivity.class).setup().get();
            TextView name = profile.findViewById(R.id.tv_hotel_name);
            waitFor("the profile", () -> !name.getText().toString().equals("NA"));
            // ids and expected are parallel arrays, with entry i of one checked against entry i of
            // the other. Both must keep the same length and order.
            int[] ids = {R.id.tv_hotel_name, R.id.hotel_id, R.id.tv_owner_name, R.id.tv_owner_number,
                    R.id.tv_owner_email, R.id.tv_contact_person, R.id.tv_hotel_number, R.id.tv_hotel_landline,
                    R.id.tv_hotel_email, R.id.tv_hotel_grade, R.id.tv_hotel_address, R.id.tv_city, R.id.tv_pin,
                    R.id.tv_country};
            String[] expected = {"Hotel Sagar Residency", "HT1001", "Ramesh Nair", "9876543210",
                    "ramesh.nair@sagarresidency.example", "Anil Kumar", "9876501234", "0484-2345678",
                    "frontdesk@sagarresidency.example", "3", "12 MG Road, Ernakulam", "Kochi", "682011", "India"};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(expected[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
            }
            ImageView logo = profile.findViewById(R.id.img_logo);
            // The logo arrives apart from the text fields, so it has its own wait, which passes
            // once a bitmap 32 pixels wide is set on the view.
            waitFor("the logo", () -> {
                Drawable d = logo.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 32;
            });
        } finally {
            stopServer(server);
        }
    }
}
