package co.solvario.aichain.hotel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.utils.SharePref;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.HotelServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Helpers shared by the app's Robolectric tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in hotel server on a free port and points the app's clients at it. */
    public static HotelServer startServer() throws IOException {
        HotelServer server = HotelServer.start(0);
        System.setProperty(BaseImages.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Stops it and points the app back at no server. */
    public static void stopServer(HotelServer server) {
        server.stop();
        System.setProperty(BaseImages.SERVER_PROPERTY, "http://127.0.0.1:9/");
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started last, built and set up as Android would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + expected.getSimpleName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Whether a visible TextView below root shows exactly this text (a snackbar's, say). */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean showsText(Activity activity, int stringId) {
        return showsText(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    /** Signs hotel HT1001 in as the start and the OTP screen leave it: a token of the server's authenticate2 under i_auth. */
    public static void signIn(HotelServer server) throws IOException {
        try (InputStream in = new URL(server.url() + "hotelv1/authenticate2").openStream()) {
            String token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
            pref.saveHotelPref("i_auth", token);
            pref.saveHotelPref("s_hotel_id", "HT1001");
            pref.saveHotelPref("s_hotel_login", "1");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Posts JSON to the server as the signed-in app would, to set up what a test needs; returns the answer. */
    public static String post(HotelServer server, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + path))
                .header("x-access-token", SharePref.getInstance(RuntimeEnvironment.getApplication()).getHotelPref("i_auth"))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Plays the camera or crop app the activity started last: writes a JPEG where it asks and returns OK. */
    public static void answerCamera(Activity activity) throws IOException {
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
    }
}
