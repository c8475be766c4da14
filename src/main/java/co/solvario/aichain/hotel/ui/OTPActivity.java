/*
 * Verifies a hotel owner's phone number, either by a four-digit code or by a missed call, and then
 * opens MainActivity. On creation it wires the views, makes the number inside the missed-call text
 * clickable and starts a two-minute countdown. Each resume posts the stored mobile to the
 * missed-call service, and a "1" reply logs the user in directly. Resending creates a new code on
 * the device, saves it in SharePref and posts it with the mobile to the login service; that reply
 * refreshes the stored hotel data and restarts the countdown. Verifying compares the typed code
 * with the saved one, and both success paths set the login flag and skip_otp before finishing.
 */
package co.solvario.aichain.hotel.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.HMissedCallResponse;
import co.solvario.aichain.hotel.model.LoginResponse;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.utils.CheckNetwork;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick switch on view id handles both the verify button and the resend link.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText edtOTP;
    private  Runnable runnable;
    private RelativeLayout mProgressBar;
    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult acts only when a
     * result comes back with this value.
     */
    public static final int REQUEST_Call_ACTION = 101;
    private AlertDialog alert;
    private Handler handler;
    /**
     * Holds the countdown last started by counterTimer; onDestroy cancels it.
     */
    private CountDownTimer timer;
private TextView tvResend,tv_timer, tv_missedCall, tv_hotelNumber;
private Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        gatherViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return to this screen after the call is placed,
        // so the server is asked again each time whether the missed call has been registered.
        callMissedCallService();
    }

    private void gatherViews() {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar navigation icon goes back to LoginActivity and finishes this screen, the
        // same as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(LoginActivity.class);
            }
        });
        mProgressBar = findViewById(R.id.rl_progress_bar);
        Button btnSubmit= findViewById(R.id.btn_verify);
        edtOTP= findViewById(R.id.hEdtOtp);
        tv_timer = findViewById(R.id.tv_timer);
        tv_hotelNumber = findViewById(R.id.tv_hotelNumber);
        // Shows the owner mobile saved under s_hotel_owner_mobile; the same key feeds both network
        // requests below.
        tv_hotelNumber.setText(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_owner_mobile)));
        tvResend = findViewById(R.id.tv_resend_otp);
        tv_missedCall = findViewById(R.id.tv_missedCall);

        SpannableString span = new SpannableString(getString(R.string.o_missedcall));
        // numberStart is where the searched number text begins inside the missed-call string. The
        // span below covers 14 characters, which is the length of that text including the country
        // code and the space.
        int numberStart = getString(R.string.o_missedcall).indexOf("+91 5550100000");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Placing the call needs CALL_PHONE. Without it the permission is requested, and
                // the call is then made from onRequestPermissionsResult if the user grants it.
                if (!checkPermissionCallAction()) {
                    requestPermissionCallAction();
                } else {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+915550100000")));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_light));
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(clickableSpan, numberStart, numberStart+14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight colour hides the selection flash when the number is pressed.
        tv_missedCall.setMovementMethod(LinkMovementMethod.getInstance());
        tv_missedCall.setText(span, TextView.BufferType.SPANNABLE);
        tv_missedCall.setHighlightColor(Color.TRANSPARENT);
        btnSubmit.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        // The countdown starts at once, so the resend link stays hidden for the first two minutes.
        counterTimer();

    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Swaps the resend link for the timer label, counts down 120 seconds in one-second ticks, and
     * shows the resend link again when the count ends.
     */
    private void counterTimer() {
        tv_timer.setVisibility(View.VISIBLE);
        tvResend.setVisibility(View.GONE);
        timer = new CountDownTimer(120*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as minutes and seconds. With 95000 ms left, toMinutes
                // gives 1 and toSeconds gives 95, and 95 % 60 is 35, so the label reads "01: 35".
                String hms = String.format(Locale.getDefault(),"%02d: %02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                         TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tv_timer.setText(hms);
            }

            public void onFinish() {
                tvResend.setVisibility(View.VISIBLE);
                tv_timer.setVisibility(View.GONE);
            }

        }.start();

    }
    private boolean checkPermissionCallAction() {
        // Reports whether CALL_PHONE is already granted to this activity.
        int result = ContextCompat.checkSelfPermission(OTPActivity.this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissionCallAction() {
        requestPermissions( new String[]{Manifest.permission.CALL_PHONE}, REQUEST_Call_ACTION);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the permission is granted, it is checked again before ACTION_CALL dials the same
        // number as the clickable span. The denial path runs only on API 23 and above: if the
        // system says a rationale should be shown, a dialog explains it and asks again on OK;
        // otherwise a snackbar reports the denial.
        switch (requestCode) {
            case REQUEST_Call_ACTION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                        return;
                    }
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+915550100000")));

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //explain why the permission is needed and ask for it again
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
                            showMessageOKCancel(getString(R.string.permission_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_Call_ACTION);
                                            }
                                        }
                                    });
                        }else {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().
                                    getString(R.string.permission_deneid), this);
                        }

                    }
                }
                break;
        }
    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The dialog that is shown is created after the Cancel button is added, so it has both
        // buttons; OK runs the listener passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        alert = builder.create();
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {

        // Back opens LoginActivity and finishes this screen, instead of returning through the back
        // stack.
        startNewActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Verify hides the keyboard before checking the typed code; resend starts a new login
        // request with a new code.
        switch (v.getId()){
            case R.id.btn_verify:
                Utils.hideKeyboard(this);
                validateOTP();
                break;
            case R.id.tv_resend_otp:
                callLoginService();
                break;
        }
    }
    /**
     * Posts {"userMobile": "91" + stored owner mobile} with the stored i_auth token. Only a
     * successful, non-null body is acted on; failures and exceptions change nothing, so manual
     * code entry stays available.
     */
    private void callMissedCallService() {
       try {
           LogoImages apiService = BaseImages.getClient().create(LogoImages.class);
           JSONObject send = new JSONObject();
           send.put("userMobile", "91" + SharePref.getInstance(this).
                   getHotelPref(getResources().getString(R.string.s_hotel_owner_mobile)));
           String sendDetails = send.toString();
           RequestBody requestBody =
                   RequestBody.create(MediaType.parse("application/json"), sendDetails);
           Call<HMissedCallResponse> call = apiService.missedCallService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth))
                   , requestBody);
           call.enqueue(new Callback<HMissedCallResponse>() {
               @Override
               public void onResponse(@NonNull Call<HMissedCallResponse> call, @NonNull Response<HMissedCallResponse> response) {
                   if (response.isSuccessful()) {
                       try {
                           HMissedCallResponse missedCallResponse = response.body();

                           if (missedCallResponse != null) {
                              MissedCallResponse(missedCallResponse);
                           }
                       } catch (Exception e) {
                       }
                   }

               }

               @Override
               public void onFailure(@NonNull Call<HMissedCallResponse> call, @NonNull Throwable t) {
               }
           });

       }catch (Exception e1){
       }
    }

    /**
     * A response value of "1" logs the user in the same way as a correct code, and any other value
     * leaves the screen unchanged. An exception, such as a null response field, is caught and its
     * stack trace printed.
     */
    private void MissedCallResponse(HMissedCallResponse missedCallResponse) {
        try {
            if (missedCallResponse.getResponse().equals("1")) {
                loginInstance();
                SharePref.getInstance(OTPActivity.this).
                        saveHotelPrefLong(getResources().getString(R.string.skip_otp), 1);
                startNewActivity(MainActivity.class);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginInstance() {
        // Marks the session as logged in; SplashActivity checks for this s_hotel_login value of
        // "1" to go straight to MainActivity.
        SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_login), "1");
    }
    /**
     * this function is used to navigate in different activity
     * @param activity activity class
     */
    public void startNewActivity(@NonNull Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        finish();
    }
    /**
     * Shows the progress overlay, then saves a new code in SharePref before sending it, so
     * validateOTP already compares against the new code while the request is in flight. The body
     * is {"mobile": stored owner mobile, "otp": code}, sent with the i_auth token. Every path that
     * does not succeed hides the overlay and then either goes through checkFailure or shows a
     * snackbar.
     */
    private void callLoginService() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages apiService = BaseImages.getClient().create(LogoImages.class);
            String otp = getOTP();
            SharePref.getInstance(this).
                    saveHotelPref(getResources().getString(R.string.s_hotel_otp),otp);
            JSONObject send = new JSONObject();
                send.put("mobile", SharePref.getInstance(this).
                        getHotelPref(getResources().getString(R.string.s_hotel_owner_mobile)));
                send.put("otp",otp);
            String sendDetails = send.toString();
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json"), sendDetails);
            Call<LoginResponse> call = apiService.loginService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth))
                    , requestBody);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        try {
                            LoginResponse loginResponse = response.body();

                            if (loginResponse != null) {

                                loginResponse(loginResponse);
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                checkFailure();
                            }
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), OTPActivity.this);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        checkFailure();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    checkFailure();
                }
            });

        }catch (Exception e){
            mProgressBar.setVisibility(View.GONE);
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong), OTPActivity.this);
        }
    }
    private void checkFailure() {
        // Picks which error screen to open: "server" when the device is online and "network" when
        // it is not. In both cases this activity finishes.
        if (CheckNetwork.isOnline(OTPActivity.this)) {
            Intent i = new Intent(OTPActivity.this, NoInternetServiceActivity.class);
            i.putExtra("errorType", "server");
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(OTPActivity.this, NoInternetServiceActivity.class);
            i.putExtra("errorType", "network");
            startActivity(i);
            finish();
        }
    }

    private void validateOTP() {
        // An empty entry and a wrong entry show different snackbars. The typed value is trimmed
        // before both checks and is compared with the code saved by the latest callLoginService.
        if (edtOTP.getText().toString().trim().equals("")) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_otp), this);
        } else if (!edtOTP.getText().toString().trim().equals(
                SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.s_hotel_otp)))) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_OTP), this);
        } else {
            loginInstance();
            SharePref.getInstance(this).
                    saveHotelPrefLong(getResources().getString(R.string.skip_otp), 1);
            startNewActivity(MainActivity.class);
        }
    }
    public String getOTP() {
        // nextInt(9000) returns 0 to 8999, so adding 1000 gives 1000 to 9999 and the code always
        // has four digits; for example, 4321 becomes 5321.
        return String.valueOf(new SecureRandom().nextInt(9000) + 1000);
    }
    private void loginResponse(LoginResponse loginResponse) {
        try{
            // A null or "0" hotelstatus means the number is not registered, and only a snackbar is
            // shown. Otherwise the hotel fields are written to SharePref, including the owner
            // mobile that later requests read, and the countdown restarts so resend is hidden for
            // another two minutes. Any exception, such as a null result or null hotel data, hides
            // the overlay and shows the generic error.
            if (loginResponse.getResult().getHotelstatus() != null && !loginResponse.getResult().getHotelstatus().equals("0")) {
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_id),loginResponse.getResult().getHotelData().getHId());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_name),loginResponse.getResult().getHotelData().getHName());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_email),loginResponse.getResult().getHotelData().getHEmail());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_owner_mobile),loginResponse.getResult().getHotelData().getHOwnerMobile());
                SharePref.getInstance(this).saveHotelPref(getResources().getString(R.string.s_hotel_ps_limits),loginResponse.getResult().getHotelData().gethPsLimits());
                counterTimer();
                mProgressBar.setVisibility(View.GONE);
            }else {
                mProgressBar.setVisibility(View.GONE);
                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.number_not_exist),this);
            }
        }catch (Exception e){
            mProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong),this);
        }
    }

}
