/*
 * Shows a full-screen splash, gets an auth token and opens MainActivity or LoginActivity. onCreate
 * sends a silent token request and makes sure a UUID is stored; after 2000 ms, loadImage checks
 * SharePref for a saved i_auth token. With a token it navigates at once. Without one it asks for
 * the token again, this time navigating on success or showing a blocking error dialog on failure,
 * and the s_hotel_login flag decides which screen opens.
 */
package co.solvario.aichain.hotel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.SharePref;

import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Cached result of isFirstTime; it stays null until the first call, so the preference is read
     * only once.
     */
    private Boolean firstTime = null;
    private int delayTime=0;
    public static long mLastClickTime = 0;
    AlertDialog alert1;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with false, so this request only stores the token if one arrives and never
        // navigates or shows an error; the delayed check in loadImage decides what happens next.
        callAuthenticateService(false);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        GifImageView splashImagePrimary = (GifImageView) findViewById(R.id.splash_image_primary);
        GifImageView splashImageSecondary = (GifImageView) findViewById(R.id.splash_image_secondary);
        uuid(SplashActivity.this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        splashImageSecondary.setVisibility(View.VISIBLE);
        // loadImage reads delayTime when it posts its runnable, so the value must be set before
        // that call.
        delayTime=2000;
        loadImage();
    }

    /**
     * fetchingImages decides whether the result drives the screen. When it is true, a stored
     * non-blank token leads to startLoginActivity and every failure path shows someThingWrong. The
     * token is read from the JSON body under the key named by the tk1 resource and saved under
     * i_auth.
     */
    private void callAuthenticateService(final boolean fetchingImages){
        try {
        LogoImages apiService = BaseImages.getClient().create(LogoImages.class);
        Call<ResponseBody> call = apiService.auth();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        ResponseBody authResponse = response.body();
                        String jsonValue = null;
                        try {
                            jsonValue = authResponse.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jsonValue != null) {
                            JSONObject jsonObject = new JSONObject(jsonValue);
                            String value = jsonObject.getString(getResources().getString(R.string.tk1));
                            if (value != null && !value.trim().equals("")) {
                                SharePref.getInstance(SplashActivity.this).saveHotelPref(getResources().getString(R.string.i_auth),value);
                                if (fetchingImages)
                                startLoginActivity();
                            } else {
                                if (fetchingImages)
                                someThingWrong();
                            }
                        } else {
                            if (fetchingImages)
                            someThingWrong();
                        }

                    } catch (Exception e) {
                        if (fetchingImages)
                        someThingWrong();
                    }
                }else {
                    if (fetchingImages)
                    someThingWrong();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (fetchingImages)
                someThingWrong();
            }
        });
        } catch (Exception e) {
            if (fetchingImages)
            someThingWrong();
        }
    }

    private void someThingWrong() {
        // The dialog cannot be cancelled, so the only way out is OK, which finishes this activity.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Please check your network connection and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert1 = builder.create();
        alert1.setCancelable(false);
        alert1.show();
    }
    public void uuid(Context context) {
        // A random UUID is created and stored only when none is saved, so the value stays the same
        // across launches.
        String  uuid= SharePref.getInstance(context).getHotelPref(getResources().getString(R.string.s_uuid));

        if (uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();

            SharePref.getInstance(context).saveHotelPref(getResources().getString(R.string.s_uuid),uuid);
        }
    }
    private void loadImage() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored non-blank token, which the request sent from onCreate may have written
                // during the delay, skips the second request.
                if(SharePref.getInstance(SplashActivity.this).getHotelPref(getResources().getString(R.string.i_auth))!=null && !SharePref.getInstance(SplashActivity.this).getHotelPref(getResources().getString(R.string.i_auth)).trim().equals("")){
                    startLoginActivity();
                }else {
                    callAuthenticateService(true);
                }
            }
        }, delayTime);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed check so it cannot navigate after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startLoginActivity() {
        // Only the exact flag value "1", written after code or missed-call verification, opens
        // MainActivity.
        String login = loginInstance();
        Intent intent;
        if (login.equals("1")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
    private String loginInstance(){
        String login=SharePref.getInstance(this).
                getHotelPref(getResources().getString(R.string.s_hotel_login));
        // Null, empty and the literal text "null" all count as not logged in and return "0".
        if(null==login || login.equals("") || login.equals("null")){
            return "0";
        }
        return login;
    }
    /**
     * Returns true while the stored flag is unset and writes false with commit, so later launches
     * read false; the result is cached in firstTime.
     */
    private boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences mPreferences = getSharedPreferences("first_time", MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        }
        return firstTime;
    }
}
