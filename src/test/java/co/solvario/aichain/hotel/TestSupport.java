package co.solvario.aichain.hotel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.SharePref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import standin.HotelServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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

    /** Runs the main looper for that many milliseconds, for answers that a test expects not to change anything. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("the time", () -> System.currentTimeMillis() > end);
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

    /** Stores a token from authenticate2 under i_auth, as the start job does. */
    public static String storeToken() throws Exception {
        String token = new JSONObject(api().auth().execute().body().string()).getString("token");
        SharePref.getInstance(RuntimeEnvironment.getApplication()).saveHotelPref("i_auth", token);
        return token;
    }

    /** Signs hotel HT1001 in as the login job leaves it, with a token under i_auth. */
    public static String signIn() throws Exception {
        String token = storeToken();
        SharePref pref = SharePref.getInstance(RuntimeEnvironment.getApplication());
        pref.saveHotelPref("s_hotel_id", "HT1001");
        pref.saveHotelPref("s_hotel_login", "1");
        return token;
    }

    /** Uploads a finished check-in (hotelCheckin3) as offlineSYNC does; time as yyyy-MM-dd HH:mm:ss.SSS. */
    public static void checkIn(String token, String name, String rooms, int adults, int children, String time)
            throws Exception {
        JSONObject row = new JSONObject().put("hid", "HT1001").put("syncid", "S" + System.nanoTime())
                .put("status", "36").put("mobileNumber", "+919800000001").put("name", name).put("roomNo", rooms)
                .put("totalAdults", adults).put("toatalChildren", children).put("checkIn", time);
        api().checkInOffline(token, RequestBody.create(MediaType.parse("application/json"), row.toString())).execute();
    }

    private static LogoImages api() {
        return BaseImages.getClient().create(LogoImages.class);
    }

    /** A local check-in row of hotel HT1001 made as the check-in screens make it, up to step 30, 32, 33, 34 or 36. */
    public static long row(String mobile, String room, String checkin, int step) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        long id = db.insertMobile(mobile, room, "HT1001", checkin);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        if (step >= 32) db.updatePhoto(photo, photo, photo, "Aadhaar", "########9012", id);
        if (step >= 33) db.updateOTPStatus(1, id);
        if (step >= 34) db.updateDetails("Male", "Ravi Kumar", "Pune", "411001", id);
        if (step >= 36) db.updateConfirmDetails("MH12AB1234", "2", "1", id);
        return id;
    }

    /** Posts JSON to the server as the signed-in app would, to set up what a test needs; returns the answer. */
    public static String post(HotelServer server, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + path))
                .header("x-access-token", SharePref.getInstance(RuntimeEnvironment.getApplication()).getHotelPref("i_auth"))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * A device ready for the camera steps: camera and storage granted, and a stand-in for the media
     * store, which Android asks to scan a camera intent's file:// output for an app that targets
     * SDK 28; it answers with the file's own URI.
     */
    public static void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Plays the camera or crop app the activity started last (the last for-result intent with an output path): writes a JPEG there and returns OK. */
    public static Intent answerCamera(Activity activity) throws IOException {
        return answerCamera(activity, true);
    }

    /** The same, or the user cancelling it (ok false); returns the intent it answered. */
    public static Intent answerCamera(Activity activity, boolean ok) throws IOException {
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(activity).getNextStartedActivityForResult();
        } while (!r.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        if (ok) {
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream file = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
            }
        }
        shadowOf(activity).receiveResult(r.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        return r.intent;
    }
}
