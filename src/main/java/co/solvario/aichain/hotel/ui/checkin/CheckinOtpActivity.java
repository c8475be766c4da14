/*
 * Verifies a guest's check-in one-time code and then routes the guest onward. onCreate resolves
 * the phone number, from shared preferences when the coming_from_repeat flag is "1" and otherwise
 * from the SQLite check-in row. It then calls gatherView, which binds the views, decides which
 * skip links to show and starts a two-minute countdown that hides the resend link. A resend
 * generates a four-digit code and posts it to the server, and on status "1" stores it in
 * preferences, where validateOTP compares the typed entry against it. A match or a skip either
 * opens RepeatCheckinActivity or writes an OTP status to the database row and opens
 * CheckinDetailsActivity.
 */
package co.solvario.aichain.hotel.ui.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;
import co.solvario.aichain.hotel.model.HMissedCallResponse;
import co.solvario.aichain.hotel.model.sqlite.DatabaseHelper;
import co.solvario.aichain.hotel.model.sqlite.HotelLite;
import co.solvario.aichain.hotel.rest.BaseImages;
import co.solvario.aichain.hotel.rest.LogoImages;
import co.solvario.aichain.hotel.ui.MainActivity;
import co.solvario.aichain.hotel.ui.repeat.RepeatCheckinActivity;
import co.solvario.aichain.hotel.utils.SharePref;
import co.solvario.aichain.hotel.utils.Utils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the next button and the resend, skip and repeat-skip links, and
 * onClick dispatches on the view id.
 */
public class CheckinOtpActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtOTP;
    String phoneNumber;
    HotelLite hotelLite;
    DatabaseHelper db;
    private Handler handler;
    private Runnable runnable;
    TextView tvResend,tv_skip, tv_timer,tv_miss_lable,tv_miss_lable1,tv_skip_repeat,tv_or;
    RelativeLayout mProgressBar;
    String repeat_status;
    LinearLayout ll_new_checkin, ll_otp;
    Toolbar mToolbar;
    /**
     * Holds the cancel-confirmation dialog so its own Cancel button can dismiss it from inside the
     * listener.
     */
    AlertDialog alert1;
    /**
     * Set by counterTimer; the resend link stays hidden while a countdown runs, so a new timer is
     * started only after the previous one has finished.
     */
    private CountDownTimer mCountDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_otp);
        db = new DatabaseHelper(this);

        // A "1" in coming_from_repeat means a repeat check-in, whose number is stored directly in
        // preferences rather than in a database row.
        if (co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).
                getHotelPref(getResources().getString(R.string.coming_from_repeat)).equals("1"))
        {
            phoneNumber = co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).
                    getHotelPref(getResources().getString(R.string.repeat_mobile_no));
        }
        else
        {
            // The offline id saved as a long preference selects the check-in row this flow is
            // working on; the same id is used later by updateOTPStatus.
            hotelLite = db.getData(co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).
                    getHotelPrefLong(getResources().getString(R.string.s_offline_id)));
            phoneNumber = hotelLite.getMobile();
        }

        // Views are bound only after the phone number is known; gatherView also starts the first
        // countdown.
        gatherView();

    }
    /**
     * Shows the timer and hides the resend link, then counts down 120000 ms in 1000 ms ticks;
     * onFinish swaps them back, so resend becomes available only after two minutes.
     */
    private void counterTimer(){


        tv_timer.setVisibility(View.VISIBLE);

        tvResend.setVisibility(View.GONE);

        mCountDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long milliseconds) {

                // Takes whole minutes mod 60 and seconds mod 60, for example 95000 ms left gives 1
                // and 35 and displays "01: 35", with a space after the colon.
                String hms = String.format(Locale.getDefault(),"%02d: %02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) % TimeUnit.MINUTES.toSeconds(1));
                tv_timer.setText(hms);

            }

            @Override
            public void onFinish() {

                tvResend.setVisibility(View.VISIBLE);
                tv_timer.setVisibility(View.GONE);

            }
        }.start();
    }

    /**
     * Passes the current repeat_status on to CheckinExistsActivity and closes this screen so it is
     * not left on the back stack.
     */
    public void otpCLick(View view)
    {
        startActivity(new Intent(CheckinOtpActivity.this,CheckinExistsActivity.class).putExtra("repeat_status", repeat_status));
        finish();
    }
    /**
     * Because back does nothing, the toolbar navigation with its confirmation dialog is the only
     * way off this screen besides completing or skipping.
     */
    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Hiding the keyboard first keeps the result snackbar visible.
            case R.id.btn_next:
                Utils.hideKeyboard(this);
                validateOTP();
                break;

            case R.id.tv_resend_otp:
                callResendService();
                break;
            case R.id.tv_skip:
                // A skip records status 0 against the check-in row instead of the 1 written after
                // a verified code.
                updateOTPStatus(0);
                break;
            case R.id.tv_skip_repeat:
                // Sets the same repeat flag that onCreate reads to choose where the phone number
                // comes from, then opens the ID screen with otp_stat 0.
                co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).
                        saveHotelPref(getResources().getString(R.string.coming_from_repeat), "1");
                Intent idIntent = new Intent(CheckinOtpActivity.this, CheckinIDActivity.class);
                idIntent.putExtra("otp_stat",0);
                startActivity(idIntent);
                finish();
                break;

        }
    }
    /**
     * nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always has
     * four digits: 0 becomes "1000" and 8999 becomes "9999".
     */
    public String getOTP(){
        return "" + (new SecureRandom().nextInt(9000) + 1000);
    }
    /**
     * Shows the progress overlay, sends the new code with the hotel id and phone number, and
     * passes the stored i_auth value with the body. Every failure path, whether HTTP error,
     * network failure, unreadable body, bad JSON or a status other than "1", hides the overlay and
     * shows resend_failed.
     */
    private void callResendService(){
        try {

            mProgressBar.setVisibility(View.VISIBLE);
            LogoImages logoImages = BaseImages.getClient().create(LogoImages.class);

            // Declared final so the callback saves exactly the code that was sent.
            final String otp = getOTP();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hid", SharePref.getInstance(CheckinOtpActivity.this).getHotelPref(getResources().getString(R.string.s_hotel_id)));
            // The country code and room number fields are sent empty.
            jsonObject.put("guest_mob_cc", "");
            jsonObject.put("guest_otp", otp);
            jsonObject.put("guest_rno", "");
            jsonObject.put("guest_mob", phoneNumber);
            jsonObject.put("flag", "0");

            String requestBody = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);

            Call<ResponseBody> responseCall = logoImages.checkNewCheckin(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {

                            ResponseBody responseBody = response.body();

                            String responseData = null;

                            try {
                                // A read failure leaves responseData null, which falls through to
                                // the resend_failed branch below.
                                responseData = responseBody.string();
                            } catch (IOException e) {

                            }
                            if (responseData != null) {

                                JSONObject rootObject = new JSONObject(responseData);

                                // getJSONObject throws when "result" is missing, and the outer
                                // catch reports it as a failed resend.
                                JSONObject resultObject = rootObject.getJSONObject("result");

                                try {
                                    String status = resultObject.getString("status");

                                    // Only status "1" counts as sent. The code is stored under
                                    // s_hotel_checkin_otp for validateOTP to compare, and the
                                    // countdown restarts so resend is hidden again.
                                    if (status.equals("1")) {

                                        SharePref.getInstance(CheckinOtpActivity.this).saveHotelPref(getResources().getString(R.string.s_hotel_checkin_otp), otp);
                                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.otp_sent),CheckinOtpActivity.this);
                                        mProgressBar.setVisibility(View.GONE);
                                       counterTimer();

                                    } else {
                                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                                        mProgressBar.setVisibility(View.GONE);
                                    }


                                } catch (Exception e) {
                                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                                    mProgressBar.setVisibility(View.GONE);
                                }

                            } else {
                                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                                mProgressBar.setVisibility(View.GONE);
                            }


                        } catch (Exception e) {
                            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                            mProgressBar.setVisibility(View.GONE);
                        }


                    } else {
                        Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.resend_failed),CheckinOtpActivity.this);
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Trims the input. An empty entry only prompts. Otherwise the input must equal the code held
     * in preferences, and a match routes by repeat_status: "1" opens RepeatCheckinActivity and
     * anything else records status 1.
     */
    private void validateOTP(){
        if(edtOTP.getText().toString().trim().equals("")){
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.enter_otp_checkin),CheckinOtpActivity.this);
        }else{
            if(edtOTP.getText().toString().trim().equals(co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).getHotelPref(getResources().getString(R.string.s_hotel_checkin_otp)))){
                if (repeat_status.equals("1"))
                {
                    startActivity(new Intent(CheckinOtpActivity.this,RepeatCheckinActivity.class));
                    finish();
                }
                else
                {
                    updateOTPStatus(1);
                }
            }else{
                // The screen stays open on a mismatch, so the guest can retry or wait for resend.
                Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.invalid_OTP),CheckinOtpActivity.this);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not touch views after the activity is
        // gone; the timer exists because gatherView starts it during onCreate.
        mCountDownTimer.cancel();
    }
    /**
     * Writes the status to the row with the stored offline id and proceeds only when exactly one
     * row changed. With 0 rows, as when the id matches nothing, the guest stays here and sees
     * something_wrong.
     */
    private void updateOTPStatus(final int status){
        int countUpdate = db.updateOTPStatus(status,co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).
                getHotelPrefLong(getResources().getString(R.string.s_offline_id)));
        if(countUpdate == 1){
            startActivity(new Intent(CheckinOtpActivity.this,CheckinDetailsActivity.class));
            finish();
            //SQLITE - UPDATED
        }else{
            //FAILED
            Utils.snackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong),CheckinOtpActivity.this);
        }
    }
    private void gatherView() {
        // Read from the launching intent and compared with "1" both in the skip-link rules below
        // and after a successful verification.
        repeat_status = getIntent().getStringExtra("repeat_status");
        mProgressBar = findViewById(R.id.rl_progress_bar);
        ll_otp = findViewById(R.id.ll_otp);
        tv_timer = findViewById(R.id.tv_timer);
        tv_skip_repeat = findViewById(R.id.tv_skip_repeat);
        tvResend = findViewById(R.id.tv_resend_otp);
        ll_new_checkin = findViewById(R.id.ll_new_checkin);
        tv_or = findViewById(R.id.tv_or);
        edtOTP = findViewById(R.id.edt_otp);
        mToolbar = findViewById(R.id.toolbar);
        tv_skip = findViewById(R.id.tv_skip);
        tv_miss_lable = findViewById(R.id.tv_miss_lable);
        tv_miss_lable1 = findViewById(R.id.tv_miss_lable1);
        tv_skip.setOnClickListener(this);
        tv_skip_repeat.setOnClickListener(this);
        edtOTP.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        tvResend.setOnClickListener(this);
        // The checks below run in order and later ones can re-show tv_skip. For example, otp
        // status "1", skip_otp 2 and repeat_status "0" hide skip first and then show it again.
        if (co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).getHotelPref(getResources().getString(R.string.s_checkin_otp_status)).equals("1"))
        {
            tv_skip.setVisibility(View.GONE);
        }
        else
        {
            // The OTP block and the "or" divider are made visible only in this branch.
            ll_otp.setVisibility(View.VISIBLE);
            tv_or.setVisibility(View.VISIBLE);
            tv_skip.setVisibility(View.VISIBLE);
        }
        // Ordinary check-ins get the normal skip link when skip_otp is 2.
        if (co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).getHotelPrefLong(getResources().getString(R.string.skip_otp)) == 2
                && !repeat_status.equals("1"))
        {
            tv_skip.setVisibility(View.VISIBLE);
        }
        // Repeat check-ins get the separate repeat-skip link instead, which goes to the ID screen
        // rather than writing a status.
        if (co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).getHotelPrefLong(getResources().getString(R.string.skip_otp)) == 2
                && repeat_status.equals("1"))
        {
            tv_skip_repeat.setVisibility(View.VISIBLE);
        }
        // Any stored country code other than "+91" also offers skip on a non-repeat check-in,
        // whatever the other settings are.
        if (!co.solvario.aichain.hotel.utils.SharePref.getInstance(CheckinOtpActivity.this).getHotelPref(getResources().getString(R.string.country_code)).equals("+91")
                && !repeat_status.equals("1"))
        {
            tv_skip.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(mToolbar);

        // Asks for confirmation before leaving. OK returns to MainActivity and finishes this
        // screen, and Cancel only closes the dialog.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckinOtpActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to cancel Check-In?\nResume Check-In before 24hr's");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent new_intent = new Intent(CheckinOtpActivity.this,MainActivity.class);
                        startActivity(new_intent);
                        finish();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Uses the field because the dialog object does not exist yet when this
                        // listener is built; alert1 is assigned just below before show.
                        alert1.dismiss();
                    }
                });

                alert1 = builder.create();
                alert1.show();

            }
        });

        Button btnNext= findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The first countdown starts as soon as the screen opens, so resend is hidden for its
        // first two minutes.
        counterTimer();
    }

    /**
     * Posts the user mobile stored under s_hotel_user_mobile with the same i_auth value, and
     * passes a non-null parsed body to MissedCallResponse. Errors and failures are silently
     * ignored, leaving the screen unchanged.
     */
    private void callMissedCallService(){
        try {

            LogoImages logoImages = BaseImages.getClient().create(LogoImages.class);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userMobile", SharePref.getInstance(CheckinOtpActivity.this).getHotelPref(getResources().getString(R.string.s_hotel_user_mobile)));

            String requestBody = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);

            Call<HMissedCallResponse> responseCall = logoImages.missedCallService(SharePref.getInstance(this).getHotelPref(getResources().getString(R.string.i_auth)), body);
            responseCall.enqueue(new Callback<HMissedCallResponse>() {
                @Override
                public void onResponse(Call<HMissedCallResponse> call, Response<HMissedCallResponse> response) {
                    if (response.isSuccessful()) {
                        try {

                             HMissedCallResponse responseData = response.body();

                            if (responseData != null) {

                                MissedCallResponse(responseData);

                            }

                        } catch (Exception e) {

                        }

                    }
                }

                @Override
                public void onFailure(Call<HMissedCallResponse> call, Throwable t) {


                }
            });

        } catch (Exception e) {

        }
    }
    /**
     * A response value of "1" is treated like a correct code and uses the same routing as
     * validateOTP. Other values do nothing, and an exception, such as from a null response field,
     * is only printed.
     */
    private void MissedCallResponse(HMissedCallResponse response){
        try {
            if(response.getResponse().equals("1")){
                if (repeat_status.equals("1"))
                {
                    startActivity(new Intent(CheckinOtpActivity.this,RepeatCheckinActivity.class));
                    finish();
                }
                else
                {
                    updateOTPStatus(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //Failed
        }

    }
}
