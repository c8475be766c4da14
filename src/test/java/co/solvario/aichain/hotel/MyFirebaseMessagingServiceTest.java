/*
 * Tests the push service under Robolectric: each test builds a fresh service and feeds it a
 * RemoteMessage or a new token. It then checks what reaches the shadow NotificationManager,
 * GooglePlayDriver's job list, the preferences and the test server.
 */
package co.solvario.aichain.hotel;

import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.SplashActivity;
import co.solvario.aichain.hotel.utils.SharePref;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // GooglePlayDriver.scheduled is static and outlives a test; without clearing it, the
        // counts here would include jobs from earlier tests.
        GooglePlayDriver.scheduled.clear();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessagePostsItsNotificationAndSchedulesTheJob() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Room 101");
        data.put("body", "Guest checked out");
        // The two nulls leave out the notification title and body, so only the data map carries
        // them.
        service.onMessageReceived(new RemoteMessage(data, null, null));

        Notification n = posted().get(0);
        // the app gives both to the big-text style, which shows them when expanded
        assertEquals("Room 101", n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Guest checked out", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The notification must be posted on the channel whose id the string resource holds.
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        // Tapping the notification must open SplashActivity; the shadow pending intent gives back
        // the intent it wraps.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(MyJobService.class, GooglePlayDriver.scheduled.get(0).getService());
    }

    @Test
    public void notificationPartIsPostedUnderANewIdWithoutAJob() {
        // The same title twice must give two posted notifications, showing that the second gets
        // its own id rather than replacing the first.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Update", "New version"));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Update", "Again"));

        assertEquals(2, posted().size());
        assertEquals("New version", posted().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // With an empty data map, no job is expected.
        assertEquals(0, GooglePlayDriver.scheduled.size());
    }

    @Test
    public void newTokenReachesTheDashboardsDeviceRegistration() throws Exception {
        HotelServer server = startServer();
        try {
            TestSupport.signIn();
            // The token is expected under fcm_id in the default preferences, apart from the
            // hotel's own file.
            service.onNewToken("fcm-token-1");
            assertEquals("fcm-token-1", PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_id", ""));

            // Opening the dashboard sends the registration; the wait ends once the server holds a
            // device and s_oldFcm records the token sent.
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("the device registration", () -> !server.devices().isEmpty()
                    && "fcm-token-1".equals(SharePref.getInstance(app).getHotelPref("s_oldFcm")));
            assertEquals("fcm-token-1", server.devices().get(0).fcmid());
            assertNotEquals(null, SharePref.getInstance(app).getHotelPref("s_deviceId"));
        } finally {
            // Stopping the server also points the clients at no server, so later tests can't reach
            // this one.
            stopServer(server);
        }
    }
}
