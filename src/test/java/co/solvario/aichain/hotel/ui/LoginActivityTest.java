package co.solvario.aichain.hotel.ui;

import static co.solvario.aichain.hotel.TestSupport.next;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.solvario.aichain.hotel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void callWithoutTokenIsRefusedAndLeavesForTheErrorScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phn_number)).setText("9876543210");
        login.findViewById(R.id.btn_login).performClick();

        waitFor("the error screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        NoInternetServiceActivity error = next(login, NoInternetServiceActivity.class).get();
        assertEquals("network", error.getIntent().getStringExtra("errorType"));
        assertNull(server.lastOtp("9876543210"));
    }
}
